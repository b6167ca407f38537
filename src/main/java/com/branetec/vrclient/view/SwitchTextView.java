/*
 * Text view that cycles through a list of words, starting at a random position. setShowContent
 * appends words and then either starts cycling or shows one word at once. startSwitch posts the
 * SwitchTextTask built in init, and the running flag blocks a second start while one is active.
 * stopSwitch, or detaching from the window, removes the pending task and clears the flag.
 */
package com.branetec.vrclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.branetec.vrclient.config.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SwitchTextView extends TextView {
	private final String tag=SwitchTextView.class.getSimpleName();
	
	private List<String> wordList;
	Runnable switchRunnable=null;
	boolean running=false;
	int intervalMs=30*1000;
	int curShowIndex=0;

	public SwitchTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SwitchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchTextView(Context context) {
		super(context);
		init();
	}

	public SwitchTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	private void init(){
		wordList=new ArrayList<String>();
		running=false;
		switchRunnable=new SwitchTextTask(this);
	}
	
	final void showText() {
		Logger.debug(tag, "showText curShowIndex="+curShowIndex);
		if(wordList!=null && wordList.size()>0){
			// The index is wrapped by the list size, so curShowIndex may exceed it: 13 with 5
			// words shows the word at index 3.
			int index = curShowIndex%wordList.size();
			setText(wordList.get(index));
		}
	}

	public synchronized void startSwitch() {
		Logger.debug(tag, "startSwtichText starting="+running+",  wordList.size()="+(wordList==null?0:wordList.size()));
		if(wordList==null || wordList.size()<=0 || running){
			return;
		}
		Logger.debug(tag, "startSwtichText 11111");
		// Any queued task is removed before posting, so only one chain of the task runs.
		stopSwitch();
		running=true;
		post(switchRunnable);
	}
	
	
	public void setShowContent(List<String> list, boolean canStart) {
		Logger.debug(tag,"setShowContent list.size="+(list==null?0:list.size())+" ,canStart="+canStart);
		// The list must not be null. Words are appended rather than replaced, so repeated calls
		// grow the list.
		wordList.addAll(list);
		// The start index is random in 0..15, and showText wraps it by the list size.
		curShowIndex = new Random().nextInt(16);
		if(canStart){
			startSwitch();
		}else{
			showText();
		}
	}
	
	public void stopSwitch(){
		removeCallbacks(switchRunnable);
		running=false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger.debug(tag, "onDetachedFromWindow");
		if(running){
			stopSwitch();
		}
	}

}
