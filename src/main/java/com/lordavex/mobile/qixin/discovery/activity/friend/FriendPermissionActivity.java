/*
 * Lets the user choose a post's visibility from three options shown in a ListView, and hands the
 * choice back to the caller as the "privacyLevel" string extra. The adapter keeps one Boolean per
 * option and makes the checkboxes act as a single choice, while selectedPermiss tracks the chosen
 * row index. The confirm button returns that index, and the back key returns "0" (公开).
 * FriendEditWordActivity maps "0", "1" and "2" onto its own privateLevel values 3, 1 and 2.
 */
package com.lordavex.mobile.qixin.discovery.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendPermissionActivity extends BaseActivity {

    private ListView permission_lv;
    /**
     * Row index of the chosen option, which is also the value returned: 0 公开, 1 自己可见, 2 好友可见.
     */
    private int selectedPermiss = 0; //默认公开可见
    private TextView submit_tv; //确认
    private MyAdapter adapter;
    private boolean defItem = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "activity_friend_permission"));
        initWidget();
    }

    @Override
    protected void initWidget() {
        submit_tv = (TextView) findViewById(MResource.getIdByName(context, "id", "iv_friend_clear"));
        submit_tv.setVisibility(View.VISIBLE);
        submit_tv.setOnClickListener(this);
        submit_tv.setText("确定");
        permission_lv = (ListView) findViewById(MResource.getIdByName(context, "id", "permission_lv"));
        adapter = new MyAdapter(context);
        permission_lv.setAdapter(adapter);
        super.initWidget();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(context, "id", "rl_back")) {
            onBackPressed();
        } else if (v.getId() == MResource.getIdByName(context, "id", "iv_friend_clear")) {
            Intent intent = new Intent();
            // Sent as a string because the caller reads it with getStringExtra.
            intent.putExtra("privacyLevel", selectedPermiss + "");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports "0" with RESULT_OK. Leaving this way therefore resets the caller to
        // 公开 rather than keeping its earlier choice.
        Intent intent = new Intent();
        intent.putExtra("privacyLevel", "0");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
    }


    /**
     * Rows exist only by position. getItem and getItemId return fixed placeholders, and the order
     * of permissions fixes the index sent back.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private String permissions[] = {"公开", "自己可见", "好友可见"};
        /**
         * One flag per option. Exactly one is true after construction and after each click, which
         * gives radio-button behavior.
         */
        private List<Boolean> isClicks;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            isClicks = new ArrayList<Boolean>();
            for (int i = 0; i < permissions.length; i++) {
                isClicks.add(false);
            }
            // The first row starts checked to match the default selectedPermiss of 0.
            isClicks.set(0, true);
        }

        @Override
        public int getCount() {
            return permissions.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView; the checked state comes from
            // isClicks, not from the old view.
            View view = inflater.inflate(MResource.getIdByName(context, "layout", "friend_permission_items"), null);
            TextView permissison_tx = (TextView) view.findViewById(MResource.getIdByName(context, "id", "permisson_tx"));
            CheckBox check_btn = (CheckBox) view.findViewById(MResource.getIdByName(context, "id", "check_btn"));
            permissison_tx.setText(permissions[position]);
            check_btn.setChecked(isClicks.get(position));

            check_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear every flag, set the tapped one and redraw. A tap on the already
                    // checked box therefore leaves it checked after the redraw.
                    for (int i = 0; i < isClicks.size(); i++) {
                        isClicks.set(i, false);
                    }
                    isClicks.set(position, true);
                    notifyDataSetChanged();
                    selectedPermiss = position;
                }
            });

            //自定义样式
            final int resId = SkinConfig.getResId("permission_check_selector",
                    "drawable");
            if (SkinConfig.isLegal(resId)) {
                check_btn.setButtonDrawable(mResources.getDrawable(resId));
            }
            return view;
        }


    }

}
