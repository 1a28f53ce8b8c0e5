package com.lordavex.sale.tt.ui.activity.tab;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.sale.tt.R;
import com.lordavex.sale.tt.imservice.entity.RecentInfo;
import com.lordavex.sale.tt.imservice.event.LoginEvent;
import com.lordavex.sale.tt.imservice.event.SessionEvent;
import com.lordavex.sale.tt.imservice.service.IMService;
import com.lordavex.sale.tt.imservice.support.IMServiceConnector;
import com.lordavex.sale.tt.ui.adapter.ChatAdapter;
import com.lordavex.sale.tt.ui.fragment.MainFragment;
import com.lordavex.sale.tt.utils.IMUIHelper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 会话(消息)页：最近会话列表和未读数，点击进入聊天；标题栏的搜索按钮打开搜索框，按名称筛选会话
 */
public class TabChatFragment extends MainFragment implements AdapterView.OnItemClickListener {
    protected Logger logger = Logger.getLogger(TabChatFragment.class);

    protected ChatAdapter contactAdapter;
    protected FrameLayout searchFrameLayout;
    private EditText searchEdt;
    private ListView contactListView;
    private View loginStatusView;
    private TextView noChatView;

    private IMService imService;

    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            imService = imServiceConnector.getIMService();
            if (imService == null) {
                return;
            }
            if (!EventBus.getDefault().isRegistered(TabChatFragment.this)) {
                EventBus.getDefault().registerSticky(TabChatFragment.this);
            }
            onRecentContactDataReady();
        }

        @Override
        public void onServiceDisconnected() {
            if (EventBus.getDefault().isRegistered(TabChatFragment.this)) {
                EventBus.getDefault().unregister(TabChatFragment.this);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        setTopTitle(getString(R.string.tt_chat_title));
        showTopSearchBar();
        topSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchFrameLayout();
            }
        });
        inflater.inflate(R.layout.tt_fragment_chat, topContentView);
        searchFrameLayout = (FrameLayout) topContentView.findViewById(R.id.search_frame_layout);
        searchEdt = (EditText) topContentView.findViewById(R.id.chat_search_edt);
        contactListView = (ListView) topContentView.findViewById(R.id.ContactListView);
        loginStatusView = topContentView.findViewById(R.id.login_status);
        noChatView = (TextView) topContentView.findViewById(R.id.no_chat_view);

        contactAdapter = new ChatAdapter(getActivity());
        contactListView.setAdapter(contactAdapter);
        contactListView.setOnItemClickListener(this);
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onRecentContactDataReady();
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 界面建好后再连接服务，连上时就能刷新列表
        imServiceConnector.connect(getActivity());
    }

    @Override
    public void onDestroyView() {
        imServiceConnector.disconnect(getActivity());
        super.onDestroyView();
    }

    /**
     * 用会话管理器中的最近会话刷新列表(按搜索框中的文字筛选)
     */
    private void onRecentContactDataReady() {
        if (imService == null || contactAdapter == null || !imService.getSessionManager().isSessionListReady()) {
            return;
        }
        String key = searchEdt.getText().toString().trim();
        List<RecentInfo> list = new ArrayList<RecentInfo>();
        for (RecentInfo info : imService.getSessionManager().getRecentListInfo()) {
            if (TextUtils.isEmpty(key) || (info.getName() != null && info.getName().contains(key))) {
                list.add(info);
            }
        }
        contactAdapter.setData(list);
        loginStatusView.setVisibility(View.GONE);
        noChatView.setText(R.string.tt_no_chat);
        noChatView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecentInfo recentInfo = (RecentInfo) contactAdapter.getItem(position);
        if (recentInfo == null) {
            logger.e("recent#null recentInfo -> position:%d", position);
            return;
        }
        IMUIHelper.openChatActivity(getActivity(), recentInfo.getSessionKey());
    }

    /**
     * 显示搜索框
     */
    protected void showSearchFrameLayout() {
        searchFrameLayout.setVisibility(View.VISIBLE);
        searchEdt.requestFocus();
    }

    public void onEventMainThread(SessionEvent event) {
        onRecentContactDataReady();
    }

    public void onEventMainThread(LoginEvent event) {
        switch (event) {
            case LOCAL_LOGIN_SUCCESS:
            case LOGIN_OK:
                onRecentContactDataReady();
                break;
            case LOGIN_AUTH_FAILED:
            case LOGIN_INNER_FAILED:
                if (loginStatusView != null) {
                    loginStatusView.setVisibility(View.GONE);
                    noChatView.setText(R.string.login_failed);
                    noChatView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
