/*
 * Backs a list of groups in which each row shows the group's name and a composite avatar built
 * from up to four members' avatar URLs, looked up through the contact manager singleton. Tapping a
 * row passes that group's session key to the listener given to setOnItemClickListener. Rows appear
 * only after setListEntity supplies the data.
 */
package com.lordavex.sale.tt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordavex.sale.tt.DB.entity.GroupEntity;
import com.lordavex.sale.tt.DB.entity.UserEntity;
import com.lordavex.sale.tt.R;
import com.lordavex.sale.tt.imservice.manager.IMContactManager;
import com.lordavex.sale.tt.ui.widget.IMGroupAvatar;

import java.util.ArrayList;
import java.util.List;

public class GroupMemAdapter extends BaseAdapter {
	private List<GroupEntity> listEntity;
	private Context context;
	/**
	 * Shared across getView calls and holds whichever row was bound last.
	 */
	private GroupHolder groupHolder;
	private OnClickListener onClickListener;

	public GroupMemAdapter(Context ctx) {
		this.context = ctx;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so nothing is drawn until setListEntity is called.
		return listEntity == null ? 0 : listEntity.size();
	}

	@Override
	public Object getItem(int position) {
		return listEntity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Only new rows inflate the layout and look up children; recycled rows reuse the holder
		// stored in the tag.
		if (view == null) {
			groupHolder = new GroupHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.tt_item_group, parent, false);
			groupHolder.name = (TextView) view
					.findViewById(R.id.group_chat_name);
			groupHolder.avatar = (IMGroupAvatar) view
					.findViewById(R.id.group_chat_image);
			groupHolder.view = view.findViewById(R.id.group_chat_lin);
			view.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) view.getTag();
		}
		// 这句可以在列表中可以优化掉
		groupHolder.view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the list at click time, so the key comes from whatever entity sits at this
				// position then.
				onClickListener.onItemClickListener(listEntity.get(position)
						.getSessionKey());
			}

		});
		groupHolder.name.setText(listEntity.get(position).getMainName());

		GroupEntity groupEntity = listEntity.get(position);

		List<String> avatars = new ArrayList<>();

		// collect up to four member avatars for the group image
		ArrayList<Integer> memberList = new ArrayList<>();
		memberList.addAll(groupEntity.getlistGroupMemberIds());
		// Members with no contact entry are skipped; with six members and the second unknown, the
		// first, third, fourth and fifth give the avatars.
		for (Integer sessionId : memberList) {
			UserEntity entity = IMContactManager.instance().findContact(
					sessionId);
			if (entity != null) {
				avatars.add(entity.getAvatar());
			}
			if (avatars.size() >= 4) {
				break;
			}
		}

		setGroupAvatar(groupHolder, avatars);
		return view;
	}

	private void setGroupAvatar(GroupHolder groupHolder,
			List<String> stringList) {
		if (stringList == null) {
			return;
		}
		// Any exception from configuring the avatar widget is swallowed, leaving the row's image
		// unchanged.
		try {
			groupHolder.avatar.setAvatarUrlAppend("_32x32.jpg");
			groupHolder.avatar.setChildCorner(3);
			if (stringList != null) {
				groupHolder.avatar.setAvatarUrls(new ArrayList<>(stringList));
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it appear on the next getView.
	 */
	public void setListEntity(List<GroupEntity> listEntity) {
		this.listEntity = listEntity;
	}

	public class GroupHolder {
		TextView name;
		IMGroupAvatar avatar;
		View divider;
		View view;
	}

	public void setOnItemClickListener(OnClickListener listener) {
		onClickListener = listener;
	}

	public interface OnClickListener {
		void onItemClickListener(String sessionKey);

		/**
		 * This adapter never calls this method.
		 */
		void onItemLongClickListener();
	}
}
