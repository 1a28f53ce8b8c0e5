package com.lordavex.sale.tt.ui.share;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lordavex.sale.tt.DB.entity.GroupEntity;
import com.lordavex.sale.tt.DB.entity.UserEntity;
import com.lordavex.sale.tt.R;
import com.lordavex.sale.tt.imservice.entity.SearchElement;
import com.lordavex.sale.tt.imservice.service.IMService;
import com.lordavex.sale.tt.imservice.support.IMServiceConnector;
import com.lordavex.sale.tt.ui.base.TTBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享时搜索联系人和群：按名称搜索，点中一项就把 shareingContent 发给它(由 ShareingSearchAdapter 完成)
 */
public class TTShareingSearchActivity extends TTBaseActivity implements View.OnClickListener {

    private IMService imService;
    private EditText searchEdt;
    private ListView searchListView;
    private ShareingSearchAdapter adapter;
    private String shareingContent;

    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            imService = imServiceConnector.getIMService();
            if (imService == null) {
                return;
            }
            adapter = new ShareingSearchAdapter(TTShareingSearchActivity.this, imService);
            adapter.setShareingContent(shareingContent);
            searchListView.setAdapter(adapter);
            searchListView.setOnItemClickListener(adapter);
            search(searchEdt.getText().toString());
        }

        @Override
        public void onServiceDisconnected() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.tt_activity_shareing_search, topContentView);
        setLeftButton(R.drawable.tt_top_back);
        setTitle(getString(R.string.send_to_friend));
        topLeftBtn.setOnClickListener(this);
        shareingContent = getIntent().getStringExtra("shareingContent");

        searchListView = (ListView) findViewById(R.id.search_list);
        searchEdt = (EditText) findViewById(R.id.search_phrase);
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        imServiceConnector.connect(this);
    }

    /**
     * 名称包含 key 的联系人和群，命中部分记在各自的 SearchElement 中用于高亮
     */
    private void search(String key) {
        if (adapter == null) {
            return;
        }
        key = key.trim();
        adapter.setSearchKey(key);
        if (TextUtils.isEmpty(key)) {
            adapter.clear();
            return;
        }
        List<UserEntity> users = new ArrayList<UserEntity>();
        for (UserEntity user : imService.getContactManager().getUserMap().values()) {
            if (match(user.getMainName(), key, user.getSearchElement())) {
                users.add(user);
            }
        }
        List<GroupEntity> groups = new ArrayList<GroupEntity>();
        for (GroupEntity group : imService.getGroupManager().getGroupMap().values()) {
            if (match(group.getMainName(), key, group.getSearchElement())) {
                groups.add(group);
            }
        }
        adapter.putUserList(users);
        adapter.putGroupList(groups);
        adapter.notifyDataSetChanged();
    }

    private static boolean match(String name, String key, SearchElement element) {
        element.reset();
        int index = name == null ? -1 : name.indexOf(key);
        if (index < 0) {
            return false;
        }
        element.startIndex = index;
        element.endIndex = index + key.length();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        imServiceConnector.disconnect(this);
        super.onDestroy();
    }
}
