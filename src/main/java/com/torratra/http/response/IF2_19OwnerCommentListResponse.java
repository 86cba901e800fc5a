/*
 * Response that carries a list of CastInfo entries for the user's own comments; the list is passed
 * by reference and is null when unset.
 */
package com.torratra.http.response;

import com.torratra.http.common.CastInfo;

import java.util.List;

// IF2_19.我的评论信息返回

public class IF2_19OwnerCommentListResponse {

	private List<CastInfo> castInfos;

	public List<CastInfo> getCastInfos() {
		return castInfos;
	}

	public void setCastInfos(List<CastInfo> castInfos) {
		this.castInfos = castInfos;
	}

}
