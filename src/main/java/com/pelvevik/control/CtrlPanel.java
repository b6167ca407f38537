/*
 * Focusable image view that acts as a soft-keyboard target and forwards typed input to the native
 * side. showKeyboard asks the input method manager to show the keyboard for this view. The IME
 * then connects through onCreateInputConnection, which returns a CtrlInputConnection. That
 * connection sends committed text with nativeSendText and turns Enter and Delete presses into key
 * down and key up pairs through onNativeKeyEvent.
 */
package com.pelvevik.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.pelvevik.decoder.PlayerUtils;
import com.pelvevik.utils.NativeHelper;

public class CtrlPanel extends ImageView
{
	private InputMethodManager inputMethodManager = null;
	
	public CtrlPanel(Context context) {
		super(context);
		init();
	}
	
	public CtrlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CtrlPanel(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CtrlPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	/**
	 * Every constructor runs this; focus in touch mode lets the view take input focus so
	 * showSoftInput can target it.
	 */
	private void init() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		inputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	public void showKeyboard() {
		this.inputMethodManager.showSoftInput(this, 0);
	}

	
	class CtrlInputConnection extends BaseInputConnection {

		String text = "";
		
		public CtrlInputConnection(View targetView, boolean fullEditor) {
			super(targetView, fullEditor);
		}
		
		SpannableStringBuilder editable = null;

		
		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			try
			{
				if(text.length() <= 0)
					return true;
				
				NativeHelper.nativeSendText(text.toString(), text.length());
				
				PlayerUtils.log(text.toString());
			}
			catch(Exception ex) { }
			
			
			return super.commitText(text, newCursorPosition);
		}

		
		@Override
		public Editable getEditable() {
			if(editable == null)
			{
				editable = (SpannableStringBuilder) Editable.Factory.getInstance().newEditable("Placeholder");
			}
			return editable;
		}
		

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) 
			{
				// key down, then key up
				NativeHelper.onNativeKeyEvent(true, 40, 0x0D, 0, 0);
				NativeHelper.onNativeKeyEvent(false, 40, 0x0D, 0, 0);
			}
			else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				// back key is left to the default handling
			}
			else if(event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				NativeHelper.onNativeKeyEvent(true, 42, 0x08, 0, 0);
				NativeHelper.onNativeKeyEvent(false, 42, 0x08, 0, 0);
			}

			return super.sendKeyEvent(event);			
		}
	}
	
    @Override 
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) 
	{ 
		outAttrs.inputType |= InputType.TYPE_CLASS_TEXT; 
		outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI; 
		outAttrs.actionLabel = null; 
		outAttrs.hintText = "Insert text"; 
		outAttrs.initialCapsMode = 0; 
		outAttrs.initialSelStart = -1; 
		outAttrs.initialSelEnd = -1; 
		outAttrs.label = "hello"; 
		return new CtrlInputConnection(this, true);
	}
}
