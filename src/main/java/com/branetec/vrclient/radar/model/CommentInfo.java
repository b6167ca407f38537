/*
 * Plain holder for one comment's fields as other code fills them; it has no behaviour of its own.
 */
package com.branetec.vrclient.radar.model;

/**
 * One comment of a video, game or post.
 */
public class CommentInfo {

	public String uid;
	public String nick;
	public String content;
	public String time;
	public int vip;
	/** uid and nick of the comment this one replies to */
	public String replyId;
	public String replyNick;
	public String plat;
}
