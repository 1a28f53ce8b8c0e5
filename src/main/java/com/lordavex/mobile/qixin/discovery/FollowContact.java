package com.lordavex.mobile.qixin.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.qixin.discovery.listener.OnMyListViewScrollListener;
import com.lordavex.mobile.qixin.discovery.sortlistview.GroupMemberBean;
import com.lordavex.mobile.qixin.discovery.sortlistview.SortGroupMemberAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: FollowContact
 * @Description: 关注我的人（从自己的联系人信息页的关注数进入），点击进入联系人信息
 */
public class FollowContact extends BaseActivity {

    private static final int FINDFOLLOWME = 35;
    private ListView lv;
    private SortGroupMemberAdapter adapter;
    private List<GroupMemberBean> SourceDateList = new ArrayList<GroupMemberBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "follow_contact"));
        app_name = getString(MResource.getIdByName(context, "string", "follow_contact_title"));
        lv = (ListView) findViewById(MResource.getIdByName(context, "id", "contacts_lv"));
        adapter = new SortGroupMemberAdapter(context, SourceDateList, true);
        adapter.setmResources(mResources);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new OnMyListViewScrollListener(context, adapter));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ContactInfo.class);
                intent.putExtra("contactId", ((GroupMemberBean) adapter.getItem(position)).getContactId());
                startActivity(intent);
            }
        });
        super.initWidget();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从联系人信息返回时关注关系可能已变
        initData();
    }

    private void initData() {
        Map<String, String> m = getParamsMap();
        httpPost(logicUrl + "findFollowMeContact&", FINDFOLLOWME, m, null);
    }

    @Override
    public void onHttpSuccessd(byte[] b, int requestCode, String url) {
        super.onHttpSuccessd(b, requestCode, url);
        Map<String, Object> m = null;
        try {
            m = (Map<String, Object>) new JsonStrUtil(new String(b)).getResultObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (m == null) {
            return;
        }
        if (!"0".equals(JsonStrUtil.getItemObject(m, "CODE"))) {
            showErrMsg(context, m);
            return;
        }
        SourceDateList.clear();
        List<Map<String, Object>> list = (List<Map<String, Object>>) JsonStrUtil.getItemObject(m, "DATA");
        if (list != null) {
            for (Map<String, Object> map : list) {
                GroupMemberBean bean = new GroupMemberBean();
                bean.setContactId((String) map.get("CONTACTID"));
                bean.setDepart((String) map.get("DEPART"));
                bean.setDuty((String) map.get("DUTY"));
                bean.setTele((String) map.get("TELE"));
                bean.setImgUrl((String) map.get("IMGURL"));
                bean.setName((String) map.get("NAME"));
                bean.setPOSITION((String) map.get("POSITION"));
                // 不显示字母分组，统一一个分组字母
                bean.setSortLetters("A");
                SourceDateList.add(bean);
            }
        }
        adapter.updateListView(SourceDateList);
    }
}
