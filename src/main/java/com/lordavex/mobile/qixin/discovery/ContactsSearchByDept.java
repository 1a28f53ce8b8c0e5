/*
 * Browses the organisation one department level at a time. onCreate reads orgId from the launching
 * intent, posts findOrgContact for it, and binds an adapter over SourceDateList, which
 * onHttpSuccessd refills from DATA. Tapping a row of TYPE "1" opens ContactInfo; any other row
 * opens another instance of this screen for that row's ID, so each level deeper is a new activity
 * on the back stack.
 */
package com.lordavex.mobile.qixin.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.qixin.discovery.listener.OnMyListViewScrollListener;
import com.lordavex.mobile.qixin.discovery.sortlistview.ContactsSearchByDeptAdapter;
import com.lordavex.mobile.qixin.discovery.sortlistview.GroupMemberBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ContactsSearchByDept
 * @Description:通讯录按部门搜索
 */
public class ContactsSearchByDept extends BaseActivity{
    private ListView lv;
    private ContactsSearchByDeptAdapter adapter;
    private List<GroupMemberBean> SourceDateList = new ArrayList<GroupMemberBean>();
    private String orgId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(MResource.getIdByName(context, "layout", "contacts_search_bydept"));
        // Null when launched without an orgId, as from the contacts screen; initData then sends an
        // empty orgId.
        orgId = getIntent().getStringExtra("orgId");
        initView();
        initData();
        adapter = new ContactsSearchByDeptAdapter(context,SourceDateList);
        adapter.setmResources(mResources);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new OnMyListViewScrollListener(context,adapter));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id){
                GroupMemberBean bean=(GroupMemberBean) adapter.getItem(position);
                Intent intent;
                // 类型为1是联系人，否则是下级部门
                if(bean.getType().equals("1")){
                    intent=new Intent(context, ContactInfo.class);
                    intent.putExtra("contactId",bean.getContactId());
                    logger.i(" bean.getContactId() "+bean.getContactId());
                    startActivity(intent);
                }else{
                    intent=new Intent(context, ContactsSearchByDept.class);
                    // The child screen receives the row's id, which onHttpSuccessd filled from the
                    // same ID field as contactId.
                    intent.putExtra("orgId",bean.getId());
                    startActivity(intent);
                }
                logger.i("onItemClick"+bean.getType());
            }
        });
        super.initWidget();
    }
    private void initData(){
        Map<String,String> m=getParamsMap();
        m.put("orgId",(orgId==null)?"":orgId);
        httpPost(logicUrl+"findOrgContact&", 1, m, null);
    }
    private void initView(){
        lv=(ListView) findViewById(MResource.getIdByName(context, "id", "contacts_lv"));
        super.initWidget();
    }
    
    /**
     * A CODE other than "0" shows the server's error, and a parse failure shows a toast; both keep
     * the current list. Otherwise the list is rebuilt and pushed to the adapter, and it is emptied
     * when DATA is missing.
     */
    @Override
    public void onHttpSuccessd(byte[] b, int requestCode, String url){
        super.onHttpSuccessd(b, requestCode, url);
        String str = new String(b);
        Map<String, Object> m = null;
        try
        {
            JsonStrUtil util = new JsonStrUtil(str);
            m = (Map<String, Object>) util.getResultObject();
            String CODE = (String) JsonStrUtil.getItemObject(m, "CODE");
            if (!"0".equals(CODE)){
                showErrMsg(context, m);
                return;
            }
        }catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (m != null){
            GroupMemberBean bean = null;
            SourceDateList.clear();
            List<Map<String, Object>> LL = (List<Map<String, Object>>) JsonStrUtil.getItemObject(m, "DATA");
            if (LL != null && LL.size() > 0){
                for (Map<String, Object> map : LL) {
                    bean = new GroupMemberBean();
                    // ID fills both contactId and id, so a row is opened by the same value whether
                    // it is a contact or a department.
                    bean.setContactId((String) map.get("ID"));
                    bean.setDepart((String) map.get("DEPART"));
                    bean.setDuty((String) map.get("DUTY"));
                    bean.setTele((String) map.get("TELE"));
                    bean.setImgUrl((String) map.get("IMGURL"));
                    bean.setName((String) map.get("NAME"));
                    bean.setType((String) map.get("TYPE"));
                    bean.setId((String) map.get("ID"));
                    // All rows share one sort letter and nothing is sorted, so rows appear in the
                    // order the server sent.
                    bean.setSortLetters("A");
                    bean.setPOSITION((String) map.get("POSITION"));
                    SourceDateList.add(bean);
                }
            }
        }
        adapter.updateListView(SourceDateList);
    }
}
