/*
 * Holds a page of comments and its paging numbers; the constructor sets only the page number and
 * list, so totalCount and both indexes start at zero until set.
 */
package com.branetec.vrclient.radar.model;

import java.util.List;

/**
 * One loaded page of comments, with the paging indexes the server sent with it.
 */
public class CommentPage {

	public int pageIndex;
	public List<CommentInfo> comments;
	public int totalCount;
	/** the server's "hindex" and "lindex"; tailIndex is the cursor for the next page */
	public int headIndex;
	public int tailIndex;

	@SuppressWarnings("unchecked")
	public CommentPage(int pageIndex, List comments) {
		this.pageIndex = pageIndex;
		this.comments = comments;
	}
}
