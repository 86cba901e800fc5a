/*
 * Response that wraps just a list of comments. The getter and setter pass the same list reference
 * through, and an unset list is null, not empty.
 */
package com.torratra.http.response;

import com.torratra.http.common.CommentInfo;

import java.util.List;

// IF2_13.获取评论列表

public class IF2_13GetCommentListResponse {

	private List<CommentInfo> castCommentList;


	public List<CommentInfo> getCastCommentList() {
		return castCommentList;
	}

	public void setCastCommentList(List<CommentInfo> castCommentList) {
		this.castCommentList = castCommentList;
	}

}
