/*
 * Title and content of a vote reply, with action strings for up, down and none.
 */
package com.branetec.vrclient.model;

public class VoteResult {
	public static final String ACTION_UP = "up";
	public static final String ACTION_DOWN = "down";
	public static final String ACTION_NONE = "no";

	public String title;
	public String content;
}
