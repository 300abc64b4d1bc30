/*
 * Shows one native text field at the bottom of the activity with the keyboard raised. Edits and
 * the Done key are reported through the two Runnables given to setCallBack, which must be set
 * before the panel is used. Every edit is copied into a volatile field, so getText can be polled
 * from the engine's thread.
 */
package com.ralvenia.warx.fun;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Native text input over the game: one text field at the bottom of the screen with the soft
 * keyboard up. Its text is kept as it changes, so the engine may read it from its own thread.
 */
public class InputWindow {
	private final Activity activity;
	private EditText editText;
	private Runnable onValueChanged, finish;
	/**
	 * Starts empty and keeps its last value after the field is hidden, so getText still answers
	 * once the panel is gone.
	 */
	private volatile String text = "";

	public InputWindow(Activity activity) {
		this.activity = activity;
	}

	public void setCallBack(Runnable onValueChanged, Runnable finish) {
		this.onValueChanged = onValueChanged;
		this.finish = finish;
	}

	public void showInputPanel(String txt, boolean isMultiLine, int inputType, int charLimit) {
		hideWindow();
		editText = new EditText(activity);
		editText.setInputType(isMultiLine ? inputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE : inputType);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// A limit of zero or less means no limit; with a limit of 8, a ninth character is refused.
		if (charLimit > 0) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(charLimit) });
		}
		editText.setText(txt);
		// Read back after setText so the length filter has already cut txt. It is taken before the
		// watcher is added, so the initial text does not fire onValueChanged.
		text = editText.getText().toString();
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				text = s.toString();
				onValueChanged.run();
			}
		});
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId != EditorInfo.IME_ACTION_DONE) {
					return false;
				}
				// The field is hidden first, so finish runs with the field gone but with text
				// still set.
				hideWindow();
				finish.run();
				return true;
			}
		});
		activity.addContentView(editText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		editText.requestFocus();
		// Captured so the posted keyboard call targets this field even if a later call replaces
		// editText.
		final EditText shown = editText;
		// The keyboard comes up once the field is attached to the window.
		editText.post(new Runnable() {
			@Override
			public void run() {
				getInputMethodManager().showSoftInput(shown, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	public String getText() {
		return text;
	}

	public void hideWindow() {
		if (editText == null) {
			return;
		}
		getInputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
		((ViewGroup) editText.getParent()).removeView(editText);
		editText = null;
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
