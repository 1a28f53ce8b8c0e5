/*
 * Listens for four app broadcasts: installed, deleted, download progress and download failed. Each
 * one calls a refresh hook, which is empty here so that subclasses override only the ones they
 * need. The receiver is registered once the host activity exists and unregistered in onDestroy.
 */
package com.lordavex.mobile.qixin.discovery.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lordavex.mobile.qixin.discovery.BaseFragment;

public class MHBaseFragment extends BaseFragment {

	BroadcastReceiver updatebroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The checks are independent ifs, but each action string matches only one of them.
			if(intent.getAction().equals("data.broadcast.action.addappbroadcast")){
				refreshAppInstallState();
			}
			if(intent.getAction().equals("data.broadcast.action.delappbroadcast")){
				refreshAppUnInstallState();
			}
			if(intent.getAction().equals("data.broadcast.action.progressbroadcast")){
				// A progress broadcast without a "progress" value reports 0.
				int progress = intent.getExtras().getInt("progress", 0);
				refreshAppProgressState(progress);
			}
			if(intent.getAction().equals("data.broadcast.action.appfailedbroadcast")){
				refreshAppDownFail();
			}
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction("data.broadcast.action.addappbroadcast");
		filter.addAction("data.broadcast.action.delappbroadcast");
		filter.addAction("data.broadcast.action.progressbroadcast");
		filter.addAction("data.broadcast.action.appfailedbroadcast");
		// Registered on the host activity, so onDestroy must unregister it from that same
		// activity.
		getActivity().registerReceiver(updatebroadcastReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(updatebroadcastReceiver != null){
			getActivity().unregisterReceiver(updatebroadcastReceiver);
		}
	}

	@Override
	protected void refreshAppInstallState() {}

	@Override
	protected void refreshAppDownFail() {}

	@Override
	protected void refreshAppUnInstallState() {}

	@Override
	protected void refreshAppProgressState(int progress) {}
}
