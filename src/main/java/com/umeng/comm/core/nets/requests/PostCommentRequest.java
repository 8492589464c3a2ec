/*
 * Builds the POST to v2/feed/comment from a Comment passed in with setComment. setComment must be
 * called before params are built, because buildParams reads the comment and its creator without
 * null checks.
 */
package com.umeng.comm.core.nets.requests;

import android.text.TextUtils;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.SimpleResponse;

public class PostCommentRequest extends Request<SimpleResponse>{

	private Comment comment;
	
	public PostCommentRequest() {
		super(HttpType.POST, "v2/feed/comment");
	}
	
	/**
	 * 设置要发布的评论
	 * @param comment
	 */
	public void setComment(Comment comment) {
		this.comment = comment;
	}
	
	@Override
	protected void buildParams() {
		super.buildParams();
		params.put("feed_id", comment.feedId);
		params.put("content", comment.text);
		params.put("cid", comment.creator.id);
		// custom and reply_uid are sent only when non-empty, so a comment with no reply user
		// carries no reply_uid.
		if (!TextUtils.isEmpty(comment.customField)) {
			params.put("custom", comment.customField);
		}
		CommUser replyUser = comment.replyUser;
		if (replyUser != null && !TextUtils.isEmpty(replyUser.id)) {
			params.put("reply_uid", replyUser.id);
		}
	}
}
