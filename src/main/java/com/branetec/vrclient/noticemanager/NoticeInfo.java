/*
 * Mutable holder for one announcement; startTime and endTime are in epoch seconds.
 */
package com.branetec.vrclient.noticemanager;

public class NoticeInfo {
	public int msgId;
	public String content;
	public String title;
	public long startTime;
	public long endTime;
	public boolean saw = false;
}
