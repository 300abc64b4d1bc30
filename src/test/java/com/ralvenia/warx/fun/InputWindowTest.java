/*
 * Tests NAPI's text input panel over the player activity. ShowInput adds a focused EditText and
 * raises the soft keyboard. Edits go to one callback and the done action to the other, each
 * counted in a field. The panel goes away on done or on closeKeyboard.
 */
package com.ralvenia.warx.fun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralvenia.warx.NAPI;
import com.ralvenia.warx.NPlayerActivity;
import com.ralvenia.warx.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputWindowTest {
	private NPlayerActivity activity;
	/**
	 * Counters bumped by the two callbacks passed to ShowInput; JUnit gives each test a new
	 * instance, so they start at zero.
	 */
	private int changes, finishes;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(NPlayerActivity.class).setup().get();
	}

	/**
	 * Idling lets the posted view work finish before the field is looked up.
	 */
	private EditText show(String txt, boolean isMultiLine, int charLimit) {
		NAPI.ShowInput(txt, isMultiLine, InputType.TYPE_CLASS_TEXT, charLimit, () -> changes++, () -> finishes++);
		shadowOf(getMainLooper()).idle();
		return field();
	}

	private EditText field() {
		return Views.find(activity.getWindow().getDecorView(), EditText.class);
	}

	private boolean keyboardUp() {
		return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
	}

	@Test
	public void typingRunsOnValueChangedAndDoneRunsFinish() {
		EditText field = show("Warlord", false, 0);
		assertEquals("Warlord", field.getText().toString());
		assertTrue(field.hasFocus());
		assertTrue(keyboardUp());
		assertEquals(0, changes);

		field.setText("Warlord II");
		assertEquals(1, changes);
		assertEquals("Warlord II", NAPI.GetInputString());

		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		shadowOf(getMainLooper()).idle();
		assertEquals(1, finishes);
		assertNull(field());
		assertFalse(keyboardUp());
	}

	@Test
	public void charLimitCapsTheTextAndMultiLineTakesNewLines() {
		EditText field = show("abcdefgh", true, 5);
		assertEquals("abcde", NAPI.GetInputString());
		field.append("xyz");
		assertEquals("abcde", field.getText().toString());
		assertTrue((field.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
	}

	@Test
	public void closeKeyboardHidesThePanel() {
		show("", false, 0);
		NAPI.closeKeyboard();
		shadowOf(getMainLooper()).idle();
		assertNull(field());
		assertFalse(keyboardUp());
		assertEquals(0, finishes);
	}
}
