/*
 * Builds a themed dialog from a layout, style and view ids that ResourceUtil looks up by name at
 * runtime. The Builder setters only record a title, a message, button labels with their listeners
 * and an optional content view. Nothing touches a view until create(), which inflates the layout,
 * fills or hides each part from the recorded state and returns the dialog without showing it.
 * Setters chain and can be called in any order before create().
 */
package com.zenvitra.sdk.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitra.sdk.common.ResourceUtil;

/**
 * Adds nothing to Dialog; create() uses the theme constructor so that the named style is applied.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
	
	
	/**
	 * create() reads the fields when it is called, so one Builder can produce several dialogs that
	 * share its current values.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		/**
		 * These are DialogInterface.OnClickListener, inherited through Dialog, so callbacks get
		 * the dialog and a button constant rather than the clicked View.
		 */
		OnClickListener positiveButtonClickListener;
		OnClickListener negativeButtonClickListener;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		/**
		 * The resource is resolved when the setter runs, so the text comes from the context's
		 * configuration at that moment, not at create().
		 */
		public Builder setTitle(int id) {
			this.title = (String)context.getText(id);
			return this;
		}
		
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setMessage(int id) {
			this.message = (String)context.getText(id);
			return this;
		}
		
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public Builder setPositiveButton(int id, OnClickListener listener) {
			this.positiveButtonText = (String)context.getText(id);
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setPositiveButton(String text, OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(int id, OnClickListener listener) {
			this.negativeButtonText = (String)context.getText(id);
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(String text, OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}
		
		/**
		 * Every view lookup goes through ResourceUtil by name, so the layout must contain ids
		 * named title, message, content, positiveButton and negativeButton, or findViewById
		 * returns null and the call on it throws.
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(context, ResourceUtil.getStyleId(context, "Dialog"));
			View view = inflater.inflate(ResourceUtil.getLayoutId(context, "dialog_normal_layout"), null);
			dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView)view.findViewById(ResourceUtil.getId(context, "title"))).setText(title);
			// A null label hides the button with GONE, so it takes no space. A label with no
			// listener leaves a visible button that gets no click handler here.
			if (positiveButtonText != null) {
				((Button)view.findViewById(ResourceUtil.getId(context, "positiveButton"))).setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					((Button)view.findViewById(ResourceUtil.getId(context, "positiveButton"))).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The Builder field is read when the button is clicked, not when
							// create() ran, so setting a new listener on the Builder later changes
							// what an existing dialog calls.
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				view.findViewById(ResourceUtil.getId(context, "positiveButton")).setVisibility(View.GONE);
			}
			
			if (negativeButtonText != null) {
				((Button)view.findViewById(ResourceUtil.getId(context, "negativeButton"))).setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button)view.findViewById(ResourceUtil.getId(context, "negativeButton"))).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				view.findViewById(ResourceUtil.getId(context, "negativeButton")).setVisibility(View.GONE);
			}
			// The message takes precedence: if both a message and a content view are set, the
			// content view is ignored. With neither, the content area stays as inflated.
			if (message != null) {
				((TextView)view.findViewById(ResourceUtil.getId(context, "message"))).setText(message);
			} else if (contentView != null) {
				((LinearLayout)view.findViewById(ResourceUtil.getId(context, "content"))).removeAllViews();
				((LinearLayout)view.findViewById(ResourceUtil.getId(context, "content"))).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
			dialog.setContentView(view);
			// It is returned unshown, so the caller decides when to call show().
			return dialog;
		}
	}
}
