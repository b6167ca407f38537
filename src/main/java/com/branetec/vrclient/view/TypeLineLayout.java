/*
 * Row layout that, on touch down and up, asks its touch target's parent not to intercept. The
 * gesture then stays in this row instead of being taken by that parent or its ancestors. With
 * interceptAll set it claims every event for itself; otherwise interception follows LinearLayout's
 * default. onTouchEvent consumes every event it receives. setTouchTarget must be called before any
 * touch, since both handlers dereference the target.
 */
package com.branetec.vrclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.branetec.vrclient.config.Logger;

public class TypeLineLayout extends LinearLayout {
	private View touchTarget;
	private boolean interceptAll = false;

	public TypeLineLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public TypeLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public TypeLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchTarget(View target){
		touchTarget = target;
	}
	
	
	public void setInterceptAll(boolean yes){
		this.interceptAll = yes;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Logger.debug("TypeLineLayout", "onInterceptTouchEvent");
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			touchTarget.getParent().requestDisallowInterceptTouchEvent(true);
			break;
		}
		if (interceptAll)
			return interceptAll;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg1) {
		Logger.debug("TypeLineLayout", "onTouchEvent");
		switch (arg1.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			touchTarget.getParent().requestDisallowInterceptTouchEvent(true);
			break;
		}
		return true;
	}
}
