/*
 * A process-wide singleton that holds the state of the current payment: the context, callback,
 * ThirdInfo built from the caller's map and the loading flag. The pay overload that takes a
 * payType string dispatches at once. The other overload sends message 1 to PayHandler and leaves
 * dispatch to engineEvent's pay. In dispatchPay, type 2 starts ThirdActivity, which later reads
 * payCallback through setThirdCallback, and type 3 goes to ZPayAliPayManager. Each pay call
 * overwrites these shared fields.
 */
package com.lanvorio.sdk.common.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lanvorio.sdk.IThirdCallback;
import com.lanvorio.sdk.ThirdActivity;
import com.lanvorio.sdk.ThirdApi;
import com.lanvorio.sdk.common.ThirdInfo;
import com.lanvorio.sdk.common.event.IThirdEngineEvent;
import com.lanvorio.sdk.common.log.Logger;
import com.lanvorio.sdk.common.log.LoggerFactory;
import com.lanvorio.sdk.common.utils.AppCheckUtils;
import com.lanvorio.sdk.common.view.ThirdEngineDialog;
import com.lanvorio.sdk.common.view.ThirdLoadingDialog;
import com.lanvorio.sdk.sjy.alipay.ZPayAliPayManager;
import com.lanvorio.sdk.wx.ActivityCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ThirdManager {
	private static Logger logger = LoggerFactory.getInstance(ThirdManager.class.getSimpleName());
	private static ThirdManager instance;
	ThirdLoadingDialog loadingDialog;
	IThirdCallback payCallback;
	Context mContext;
	ThirdInfo payInfo;
	ThirdEngineDialog engineDialog;
	Handler mHandler = new PayHandler(this);

	private boolean loadingEnabled = false;

	IThirdEngineEvent engineEvent = new EngineEventListener(this);

	/**
	 * Type 2 stamps the payType that ThirdActivity.startPay expects and launches the activity with
	 * NEW_TASK, so that a non-Activity context can start it. Type 3 reports "1021" when
	 * com.eg.android.AlipayGphone is not installed. Other values do nothing.
	 */
	void dispatchPay(final int payType) {
		switch (payType) {
		case 2:
			if (loadingEnabled)
				mHandler.sendEmptyMessage(3);
			payInfo.setPayType("1000200010000000");
			Intent intent = new Intent(mContext, ThirdActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("payInfo", payInfo);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			break;
		case 3:
			payInfo.setPayType("1000200020000000");

			if (AppCheckUtils.checkApp(mContext, "com.eg.android.AlipayGphone")) {
				if (loadingEnabled)
					mHandler.sendEmptyMessage(3);
				ZPayAliPayManager.getInstance().pay(mContext, payInfo, payCallback);
			} else {
				payCallback.onPayFailed("1021");
			}
		}

	}

	/**
	 * The map must hold a String value for every key read here, since each value is trimmed. The
	 * price point name, cpParam, appName and packageName are URL-encoded as well.
	 */
	private void fillPayInfo(final Map param) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> hashMap = (HashMap<String, String>) param;
		payInfo = new ThirdInfo();
		payInfo.setAppId(hashMap.get("appId").trim());
		payInfo.setAppFeeId("0");
		payInfo.setPartnerId(hashMap.get("channelId").trim());
		payInfo.setQd(hashMap.get("qd").trim());
		payInfo.setKey(hashMap.get("key").trim());
		payInfo.setPriciePointName(urlEncode(hashMap.get("pricePointName").trim()));
		payInfo.setPriciePointDec(hashMap.get("pricePointDec").trim());
		payInfo.setMoney(hashMap.get("money").trim());
		payInfo.setCpparam(urlEncode(hashMap.get("cpParam")));
		payInfo.setAppName(urlEncode(hashMap.get("appName")));
		payInfo.setPackageName(urlEncode(hashMap.get("packageName")));
	}

	/**
	 * Trims, then encodes as UTF-8: for example, " a b" becomes "a+b". If encoding throws, s is
	 * returned untrimmed.
	 */
	private static String urlEncode(final String s) {
		String encoded = s;
		try {
			encoded = URLEncoder.encode(s.trim(), "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return encoded;
	}

	/**
	 * Created lazily on the first call; the null check runs under a lock on ThirdApi.class, so
	 * concurrent first calls share one instance.
	 */
	public static ThirdManager getInstance() {
		synchronized (ThirdApi.class) {
			if (instance == null)
				instance = new ThirdManager();
		}
		return instance;
	}

	private ThirdManager() {
	}

	public void closeLoading() {
		mHandler.sendEmptyMessage(4);
	}

	public void pay(final Context context, final Map params, final IThirdCallback callback, final String payType,
			final boolean showLoading) {
		mContext = context;
		payCallback = callback;
		loadingEnabled = showLoading;
		fillPayInfo(params);
		if (payType.equals("1000200010000000")) {
			dispatchPay(2);
		} else if (payType.equals("1000200020000000")) {
			dispatchPay(3);
		} else {
			callback.onPayFailed("1000");
		}

	}

	/**
	 * Unlike the other overload, this one chooses no pay type; it sends message 1 to PayHandler
	 * instead of calling dispatchPay.
	 */
	public void pay(final Context context, final Map params, final IThirdCallback callback, final boolean showLoading) {
		mContext = context;
		payCallback = callback;
		loadingEnabled = showLoading;
		fillPayInfo(params);
		mHandler.sendEmptyMessage(1);
	}

	public void setThirdCallback(final ActivityCallback activityCallback) {
		activityCallback.setPayCallback(payCallback);
	}

}
