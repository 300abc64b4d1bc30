/*
 * Builds the pay chooser in code as a vertical column of three buttons. Each button forwards its
 * click to the IThirdEngineEvent passed in, and the dialog never dismisses itself.
 */
package com.lanvorio.sdk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvorio.sdk.common.event.IThirdEngineEvent;

/**
 * The pay chooser: WeChat, Alipay or close, each reported to the engine event.
 */
public class ThirdEngineDialog extends Dialog {

	public ThirdEngineDialog(Context context, final IThirdEngineEvent engineEvent) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back presses cannot close it, so the buttons' events are the only way out the user has.
		setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(button(context, "微信支付", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 2 marks WeChat, as IThirdEngineEvent documents.
				engineEvent.pay(2);
			}
		}));
		layout.addView(button(context, "支付宝支付", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				engineEvent.pay(3);
			}
		}));
		layout.addView(button(context, "关闭", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				engineEvent.close();
			}
		}));
		setContentView(layout);
	}

	/**
	 * Makes one labelled button wired to its listener.
	 */
	private static Button button(Context context, String text, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}
}
