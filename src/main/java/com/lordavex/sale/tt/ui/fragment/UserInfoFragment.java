package com.lordavex.sale.tt.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavex.sale.tt.DB.entity.UserEntity;
import com.lordavex.sale.tt.R;
import com.lordavex.sale.tt.imservice.service.IMService;
import com.lordavex.sale.tt.imservice.support.IMServiceConnector;
import com.lordavex.sale.tt.ui.widget.IMBaseImageView;
import com.lordavex.sale.tt.utils.IMUIHelper;

/**
 * 联系人详情：头像、名称、电话，"发消息"进入与他的聊天。联系人id为所在界面 intent 的 key_peerid
 */
public class UserInfoFragment extends MainFragment {

    private IMService imService;
    private UserEntity currentUser;

    private IMBaseImageView portraitView;
    private TextView nameView;
    private TextView phoneView;

    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            imService = imServiceConnector.getIMService();
            if (imService == null) {
                return;
            }
            int peerId = getActivity().getIntent().getIntExtra("key_peerid", 0);
            currentUser = imService.getContactManager().findContact(peerId);
            if (currentUser != null) {
                portraitView.setImageUrl(currentUser.getAvatar());
                nameView.setText(currentUser.getMainName());
                phoneView.setText(currentUser.getPhone());
            }
        }

        @Override
        public void onServiceDisconnected() {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        setTopTitle(getString(R.string.tt_user_info_title));
        hideTopSearchBar();
        inflater.inflate(R.layout.tt_fragment_user_detail, topContentView);
        portraitView = (IMBaseImageView) topContentView.findViewById(R.id.user_portrait);
        nameView = (TextView) topContentView.findViewById(R.id.user_name);
        phoneView = (TextView) topContentView.findViewById(R.id.user_phone);
        topContentView.findViewById(R.id.chat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentUser != null) {
                    goToChatActivity(currentUser.getSessionKey());
                }
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imServiceConnector.connect(getActivity());
    }

    @Override
    public void onDestroyView() {
        imServiceConnector.disconnect(getActivity());
        super.onDestroyView();
    }

    /**
     * 进入与该联系人的聊天
     */
    protected void goToChatActivity(String sessionKey) {
        IMUIHelper.openChatActivity(getActivity(), sessionKey);
        getActivity().finish();
    }
}
