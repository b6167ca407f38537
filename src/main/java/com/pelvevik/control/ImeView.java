/*
 * Transparent, focusable image that serves as ControlView's touch surface and as the soft
 * keyboard's target. initIme makes it focusable in touch mode so showKeyboard can hand it the
 * input method. onCreateInputConnection sets up the editor info and returns an ImeInputConnection,
 * which sends Enter and Delete presses to the player as press-and-release pairs and then passes
 * every key event on to BaseInputConnection.
 */
package com.pelvevik.control;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.pelvevik.lgplayer.ILGPlayer;

public class ImeView extends ImageView {

	private ILGPlayer player = null;

	private InputMethodManager inputMethodManager = null;

	public ImeView(ILGPlayer player, Context context) {
		super(context);
		this.player = player;
		initIme();
	}

	private void initIme() {

		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void showKeyboard() {
		inputMethodManager.showSoftInput(this, 0);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

		// A text class asks the input method for a text keyboard; the no-extract flag keeps a
		// full-screen editing field from covering the view in landscape. A selection of -1 means
		// none.
		outAttrs.inputType |= EditorInfo.TYPE_CLASS_TEXT;
		outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		outAttrs.actionLabel = null;
		outAttrs.hintText = "Insert text";
		outAttrs.initialCapsMode = 0;
		outAttrs.initialSelStart = -1;
		outAttrs.initialSelEnd = -1;
		outAttrs.label = "hello";
		// A new connection, with its own empty editable, is built each time the input method
		// binds.
		return new ImeInputConnection(this, true);

	}

	class ImeInputConnection extends BaseInputConnection {

		String text = "";

		SpannableStringBuilder editable = null;

		public ImeInputConnection(View targetView, boolean fullEditor) {
			super(targetView, fullEditor);
		}

		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			return super.commitText(text, newCursorPosition);
		}

		/**
		 * Built lazily once per connection and reused; BaseInputConnection applies committed text
		 * to this buffer, and the cast relies on the default Editable factory returning a
		 * SpannableStringBuilder.
		 */
		@Override
		public Editable getEditable() {
			if (null == editable) {
				editable = (SpannableStringBuilder) Editable.Factory.getInstance().newEditable("Placeholder");
			}

			return editable;
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			// Only the down event sends a full press-and-release pair to the player.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				player.keyEvent(true, 40, 13, 0, 0);
				player.keyEvent(false, 40, 13, 0, 0);
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			} else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
				player.keyEvent(true, 42, 8, 0, 0);
				player.keyEvent(false, 42, 8, 0, 0);
			}
			// Every event, handled or not, still goes to the base connection.
			return super.sendKeyEvent(event);
		}

	}
}
