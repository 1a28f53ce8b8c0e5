/*
 * Base class that gives feed screens the write actions on moments: like, comment, reply, delete a
 * comment and delete one's own post. Each method builds a parameter map holding the session token
 * ATOK and posts it through httpPost with its own flag constant. A subclass can therefore handle
 * every reply in one callback and tell them apart by flag. selectPositon remembers which list row
 * started a like or self-delete, so the row is known when the response arrives. scrollTo and
 * initPopupWindow do nothing here and are left for subclasses to override.
 */
package com.lordavex.mobile.qixin.discovery.activity.friend;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.lordavex.mobile.qixin.discovery.util.EmojiFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息基类
 *
 */
public class FriendMessageBaseActivity extends BaseActivity {
	/**
	 * These flags go to httpPost; a response handler compares against them to know which request
	 * finished.
	 */
	protected static final int REMARK_DATA_FLAG = 17; //点赞
	protected static final int COMMENT_DATA_FLAG = 18; //评论
	protected static final int REPLAY_DATA_FLAG = 19; //回复
	protected static final int DELETE_DATA_FLAG = 20; //删除评论
	protected static final int DELETE_DATA_MESSAGE_FLAG = 21; //删除消息
	/**
	 * Row index of the last like or self-delete. The remarkData overload without a position leaves
	 * it unchanged, so it may still hold an earlier row.
	 */
	protected int selectPositon; //点击的条目
	/**
	 * 点赞
	 */
	public void remarkData(String messageId, String remarkType,int selectPositon) {
		this.selectPositon = selectPositon;
		Map<String, String> params = new HashMap<String, String>();
		params.put("ATOK", sessionTokenId);
		params.put("MOMENTID", messageId);
		params.put("remark", remarkType);
		httpPost(UrlPools.HOST+UrlPools.FRIEND_PRAISE_URL, REMARK_DATA_FLAG, params, null, true);
	}
	
	/**
	 * 点赞（不需要传递  selectPositon）
	 */
	public void remarkData(String messageId, String remarkType) {  
		// Same request as the overload above, without touching selectPositon.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ATOK", sessionTokenId);
		params.put("MOMENTID", messageId);
		params.put("remark", remarkType);
		httpPost(UrlPools.HOST+UrlPools.FRIEND_PRAISE_URL, REMARK_DATA_FLAG, params, null, true);
	}
	
	/**
	 * 评论
	 */
	public void commentData(String messageId, String msg) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ATOK", sessionTokenId);
		params.put("MOMENTID", messageId);
		params.put("CONTENT", EmojiFilter.filterEmoji(msg));//丢弃emoji表情
		httpPost(UrlPools.HOST+UrlPools.FRIEND_COMMENT_URL, COMMENT_DATA_FLAG, params, null, true);
	}

	/**
	 * 回复
	 */
	public void replyData(String commentId, String authorId, String msg) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ATOK", sessionTokenId);
		// The comment id is sent under the MOMENTID key, next to the reply target's USERID.
		params.put("MOMENTID", commentId);
		params.put("USERID", authorId);
		params.put("CONTENT", EmojiFilter.filterEmoji(msg));//丢弃emoji表情
		httpPost(UrlPools.HOST+UrlPools.FRIEND_FEEDBACK_URL, REPLAY_DATA_FLAG, params, null, true);
	}
	
	/**
	 * 删除评论
	 */
	public void deleteData(String messageId, String commentId) {
		// No request is made until the user confirms. The dialog is not cancelable, so only 确定 or
		// 取消 closes it.
		AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("ATOK", sessionTokenId);
				params.put("MOMENTID", messageId);
				params.put("COMMENTID", commentId);
				httpPost(UrlPools.HOST+UrlPools.FRIEND_DELETE_URL, DELETE_DATA_FLAG, params, null, true);
			}
		}).setMessage("删除").setNegativeButton("取消", null).create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * 删除自己发布的消息
	 */
	public void deleteSelfMessage(String messageId, int selectPositon) {
		// Stored before the dialog is shown, so it is updated even if the user then cancels.
		this.selectPositon = selectPositon;
		AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int which) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("ATOK", sessionTokenId);
				params.put("MOMENTID", messageId);

				httpPost(UrlPools.HOST+UrlPools.FRIEND_DELETE_SELF_URL, DELETE_DATA_MESSAGE_FLAG, params, null, true);
            }
        }).setMessage("删除").setNegativeButton("取消", null).create();
        dialog.setCancelable(false);
        dialog.show();
	}
	
	/**
	 * 滚动到指定条目，由子类实现
	 */
	public void scrollTo(int screenY){
		
	}
	
	/**
	 * 显示弹出框
	 */
	public void initPopupWindow(int position, int childViewPosition){
		
	}
	
}
