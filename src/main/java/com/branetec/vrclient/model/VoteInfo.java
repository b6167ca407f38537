/*
 * Label/value pair for a vote option, with string values for up, down and none.
 */
package com.branetec.vrclient.model;

public class VoteInfo {
	public static final String VOTE_UP = "up";
	public static final String VOTE_DOWN = "down";
	public static final String VOTE_NONE = "no";

	public String label;
	public String value;
}
