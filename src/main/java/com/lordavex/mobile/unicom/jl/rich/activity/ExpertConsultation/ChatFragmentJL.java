/*
 * Conversation list tab that hides the inherited top bar and search area and opens
 * MessageActivityJL for the conversation that was clicked. It passes along a jumpFlag read from
 * the fragment arguments on first creation or from saved state afterwards. onSaveInstanceState
 * stores the flag again so it survives recreation.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lordavex.sale.tt.imservice.entity.RecentInfo;
import com.lordavex.sale.tt.ui.activity.tab.TabChatFragment;

public class ChatFragmentJL extends TabChatFragment {
	
	//区分跳转到会话列表的专家还是客户
	protected String jumpFlag = "";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getMyValue(savedInstanceState);
	}

	/**
	 * Saved state takes priority over arguments, so on a fresh start the fragment must be created
	 * with arguments holding jumpFlag; CustomerMain and ExpertMain set "customer" and "expert".
	 */
	private void getMyValue(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			jumpFlag = savedInstanceState.getString("jumpFlag");
		} else {
			jumpFlag = getArguments().getString("jumpFlag");
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("jumpFlag", jumpFlag);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so the top bar and search area are hidden each time the fragment
		// starts.
		topBar.setVisibility(View.GONE);
		hideTopSearchBar();
		searchFrameLayout.setVisibility(View.GONE);

	}

	// 点击会话进入MessageActivityJL，并带上jumpFlag
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		RecentInfo recentInfo = (RecentInfo) contactAdapter.getItem(position);
		// A null item is logged with its position and the click is ignored.
		if (recentInfo == null) {
			logger.e(
					"recent#null recentInfo -> position:%d", position);
			return;
		}

		Intent intent = new Intent(getActivity(), MessageActivityJL.class);
		// The session key and flag are passed as intent extras.
		intent.putExtra("chat_session_key", recentInfo.getSessionKey());
		intent.putExtra("jumpFlag", jumpFlag);
		startActivity(intent);

	}

	/**
	 * 隐藏搜索框
	 */
	@Override
	protected void showSearchFrameLayout() {
		// The base method runs first and its frame is hidden again right after, so the search box
		// never stays visible.
		super.showSearchFrameLayout();
		if (searchFrameLayout != null) {
			searchFrameLayout.setVisibility(View.GONE);
		}
	}

	

}
