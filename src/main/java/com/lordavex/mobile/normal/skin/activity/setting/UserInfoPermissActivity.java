/*
 * Lets the user pick one of three information-visibility levels and submit it to the server. The
 * current level is read from the stored SECURITYLEVEL into selectedPermiss (default 1), which
 * seeds the adapter's single checked row. Tapping a row's checkbox moves the check and updates
 * selectedPermiss. The confirm button posts that level with request code 22275; on a success code
 * the level is saved, returned to the caller as privacyLevel, and the screen closes. Leaving with
 * back returns privacyLevel "0" instead.
 */
package com.lordavex.mobile.normal.skin.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友权限
 */
public class UserInfoPermissActivity extends SkinBaseActivity {
    private TextView submit_tv;
    private MyAdapter adapter;
    private ListView permission_lv;
    /**
     * Selected level, equal to the checked row's position plus one. The adapter constructor marks
     * row selectedPermiss - 1, so the value must be 1, 2 or 3 when the adapter is built.
     */
    private int selectedPermiss = 1;
    private String selectedPersmisson = "";
    private Map<String, Object> responObject;
    private boolean defItem = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_permission);
        initWidget();
    }

    @Override
    protected void initWidget() {
        // The header view with id iv_friend_clear is shown and relabelled here as the confirm
        // button.
        submit_tv = (TextView) findViewById(R.id.iv_friend_clear);
        submit_tv.setVisibility(View.VISIBLE);
        submit_tv.setOnClickListener(this);
        submit_tv.setText("确定");
        // An empty stored level keeps the default of 1.
        selectedPersmisson = app.getString("SECURITYLEVEL");
        if (!TextUtils.isEmpty(selectedPersmisson)) {
            selectedPermiss = Integer.valueOf(selectedPersmisson).intValue();
        }
        permission_lv = (ListView) findViewById(R.id.permission_lv);
        // The adapter is built only after selectedPermiss is loaded, because its constructor marks
        // that row as checked.
        adapter = new MyAdapter(context);
        permission_lv.setAdapter(adapter);
        super.initWidget();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_friend_clear) {
            // Sends the row currently checked; the stored level changes only after the server
            // accepts it.
            setInfoPermissState("" + selectedPermiss);
        }
    }

    /**
     * 设置个人信息权限
     */
    private void setInfoPermissState(String privacyLevel) {
        Map<String, Object> postParameterMap = new HashMap<String, Object>();
        postParameterMap.put("ACCESSTOKEN", sessionTokenId);
        postParameterMap.put("securityLevel", privacyLevel);
        // 22275 tags this request so onHttpSuccessd acts only on its reply.
        httpPost(UrlPool.HOST + UrlPool.UpUserInfo, 22275, postParameterMap, null, true);
    }

    @Override
    public void onHttpSuccessd(byte[] resultData, int requestCode, String url) {
        super.onHttpSuccessd(resultData, requestCode, url);
        String resultString = new String(resultData, 0, resultData.length);
        try {
            responObject = (Map<String, Object>) new JsonStrUtil(resultString)
                    .getResultObject();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (requestCode == 22275 && responObject != null) {
            if (((String) responObject.get("CODE")).equals("0")) {
                Intent intent = new Intent();
                // Returns the new level to the caller and saves it locally before closing; the
                // caller maps it to its label.
                intent.putExtra("privacyLevel", "" + selectedPermiss);
                setResult(Activity.RESULT_OK, intent);
                toast(context, (String) responObject.get("MESSAGE"));
                app.saveString("SECURITYLEVEL", "" + selectedPermiss);
                finish();

            } else {
                // On a non-zero CODE the server MESSAGE is toasted and the screen stays open for
                // another try.
                toast(context, (String) responObject.get("MESSAGE"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // "0" is not a valid level, so the caller keeps its current label; RESULT_OK is still set.
        Intent intent = new Intent();
        intent.putExtra("privacyLevel", "0");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
    }

    class MyAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private String[] permissions = {"信息公开", "仅关注的人可见", "仅自己可见",};
        /**
         * One flag per row, with exactly one set to true, kept in step with selectedPermiss.
         */
        private List<Boolean> isClicks;

        public MyAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            isClicks = new ArrayList<Boolean>();
            for (int i = 0; i < permissions.length; i++)
                isClicks.add(false);
            isClicks.set(selectedPermiss - 1, true);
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

            // A fresh row is inflated on every call, so each checkbox listener captures that row's
            // final position.
            View view = inflater.inflate(R.layout.friend_permission_items, null);
            TextView permission = (TextView) view.findViewById(R.id.permisson_tx);
            final CheckBox permission_check = (CheckBox) view.findViewById(R.id.check_btn);
            permission_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears every flag, checks the tapped row and redraws the list so the other
                    // checkboxes untick. selectedPermiss becomes position + 1, so tapping row 2
                    // gives level 3.
                    for (int i = 0; i < isClicks.size(); i++)
                        isClicks.set(i, false);
                    isClicks.set(position, true);
                    notifyDataSetChanged();
                    selectedPermiss = position + 1;
                }
            });
            permission.setText(permissions[position]);
            permission_check.setChecked(isClicks.get(position));

            // The skinned check drawable is applied only when the skin resolves a valid resource;
            // otherwise the layout's default button stays.
            int res = SkinConfig.getResId("permission_check_selector", "drawable");
            if (SkinConfig.isLegal(res)) {
                permission_check.setButtonDrawable(mResources.getDrawable(res));
            }

            return view;
        }
    }
}
