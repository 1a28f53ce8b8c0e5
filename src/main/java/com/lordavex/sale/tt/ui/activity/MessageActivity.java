package com.lordavex.sale.tt.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.sale.tt.DB.entity.PeerEntity;
import com.lordavex.sale.tt.DB.entity.UserEntity;
import com.lordavex.sale.tt.R;
import com.lordavex.sale.tt.imservice.entity.TextMessage;
import com.lordavex.sale.tt.imservice.event.MessageEvent;
import com.lordavex.sale.tt.imservice.service.IMService;
import com.lordavex.sale.tt.imservice.support.IMServiceConnector;
import com.lordavex.sale.tt.ui.base.TTBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import de.greenrobot.event.EventBus;

/**
 * 聊天界面：显示会话(intent 的 chat_session_key)的消息，发送文本消息，收到对方的新消息时刷新
 */
public class MessageActivity extends TTBaseActivity implements View.OnClickListener {
    private Logger logger = Logger.getLogger(MessageActivity.class);

    private IMService imService;
    private String currentSessionKey;
    private PeerEntity peerEntity;

    private ListView lvPTR;
    private EditText messageEdt;
    private TextView sendBtn;
    private MessageAdapter adapter;
    private final Handler uiHandler = new Handler();
    /** 服务连上之前要发送的文字，连上后发出 */
    private final List<String> pendingTexts = new ArrayList<String>();
    /** 最近一次加载消息的序号，只显示最新一次的结果 */
    private int historyLoadSeq = 0;

    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            imService = imServiceConnector.getIMService();
            if (imService == null) {
                return;
            }
            if (!EventBus.getDefault().isRegistered(MessageActivity.this)) {
                EventBus.getDefault().register(MessageActivity.this);
            }
            initData();
        }

        @Override
        public void onServiceDisconnected() {
            if (EventBus.getDefault().isRegistered(MessageActivity.this)) {
                EventBus.getDefault().unregister(MessageActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.tt_activity_message, topContentView);
        setLeftButton(R.drawable.tt_top_back);
        topLeftBtn.setOnClickListener(this);

        lvPTR = (ListView) findViewById(R.id.message_list);
        messageEdt = (EditText) findViewById(R.id.message_text);
        sendBtn = (TextView) findViewById(R.id.send_message_btn);
        sendBtn.setOnClickListener(this);
        adapter = new MessageAdapter();
        lvPTR.setAdapter(adapter);
        lvPTR.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchOfLvPTR(v, event);
                return false;
            }
        });
        messageEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onFocusChangeOfEt(v, hasFocus);
            }
        });

        currentSessionKey = getIntent().getStringExtra("chat_session_key");
        imServiceConnector.connect(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String sessionKey = intent.getStringExtra("chat_session_key");
        if (sessionKey != null && !sessionKey.equals(currentSessionKey)) {
            currentSessionKey = sessionKey;
            adapter.clear();
            initData();
        }
    }

    /**
     * 找到会话的对方，显示标题，加载消息，发出连上服务前要发的文字
     */
    private void initData() {
        if (imService == null) {
            return;
        }
        peerEntity = imService.getSessionManager().findPeerEntity(currentSessionKey);
        setTitle(peerEntity == null ? getString(R.string.tt_unknown_session) : peerEntity.getMainName());
        loadHistory();
        List<String> texts = new ArrayList<String>(pendingTexts);
        pendingTexts.clear();
        for (String text : texts) {
            sendTextMessage(text);
        }
    }

    /** 在后台线程中读取会话的消息(同时标记为已读)，回到主线程显示 */
    private void loadHistory() {
        final String sessionKey = currentSessionKey;
        final IMService service = imService;
        if (sessionKey == null || service == null) {
            return;
        }
        final int seq = ++historyLoadSeq;
        new Thread() {
            @Override
            public void run() {
                final List<TextMessage> list = service.getMessageManager().getHistoryMsg(sessionKey);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null && seq == historyLoadSeq && sessionKey.equals(currentSessionKey)) {
                            adapter.setData(list);
                            lvPTR.setSelection(adapter.getCount() - 1);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 发送文本消息；内容为空时不发送
     */
    protected void sendTextMessage(String content) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            Toast.makeText(this, getString(R.string.tt_message_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        if (imService == null) {
            pendingTexts.add(content);
            return;
        }
        UserEntity loginUser = imService.getLoginManager().getLoginInfo();
        TextMessage msg = TextMessage.buildForSend(content, loginUser, peerEntity);
        adapter.addMessage(msg);
        lvPTR.setSelection(adapter.getCount() - 1);
        imService.getMessageManager().sendText(msg);
    }

    public void onEventMainThread(MessageEvent event) {
        TextMessage msg = event.getMessage();
        switch (event.getEvent()) {
            case HANDLER_IM_MESSAGE_RECV:
                if (msg != null && msg.getSessionKey().equals(currentSessionKey)) {
                    loadHistory();
                }
                break;
            case ACK_SEND_MESSAGE_OK:
                if (adapter.contains(msg)) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case ACK_SEND_MESSAGE_FAILURE:
                if (adapter.contains(msg)) {
                    adapter.notifyDataSetChanged();
                    Toast.makeText(this, event.getReason(), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.send_message_btn) {
            String content = messageEdt.getText().toString();
            if (!TextUtils.isEmpty(content.trim())) {
                messageEdt.setText("");
            }
            sendTextMessage(content);
        }
    }

    /**
     * 触摸消息列表时收起键盘
     */
    protected void onTouchOfLvPTR(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(messageEdt.getWindowToken(), 0);
            }
            messageEdt.clearFocus();
        }
    }

    /**
     * 输入框得到焦点时滚到最新的消息
     */
    protected void onFocusChangeOfEt(View v, boolean hasFocus) {
        if (hasFocus) {
            lvPTR.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * 点击消息中的链接
     */
    public void clickMsgAction(View view, String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            logger.e("message#no activity for %s", url);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        imServiceConnector.disconnect(this);
        super.onDestroy();
    }

    /**
     * 消息列表：自己发的靠右，对方的靠左并显示发送者；发送失败的标出
     */
    private class MessageAdapter extends BaseAdapter {
        private List<TextMessage> messages = new ArrayList<TextMessage>();

        /** 换成服务器上的消息，本地还没发出或发送失败的留在最后 */
        void setData(List<TextMessage> list) {
            List<TextMessage> merged = new ArrayList<TextMessage>(list);
            for (TextMessage m : messages) {
                if (m.getStatus() != TextMessage.STATUS_SEND_SUCCESS) {
                    merged.add(m);
                }
            }
            messages = merged;
            notifyDataSetChanged();
        }

        void addMessage(TextMessage msg) {
            messages.add(msg);
            notifyDataSetChanged();
        }

        void clear() {
            messages = new ArrayList<TextMessage>();
            notifyDataSetChanged();
        }

        boolean contains(TextMessage msg) {
            return messages.contains(msg);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.tt_item_message, parent, false);
            }
            final TextMessage msg = messages.get(position);
            boolean mine = imService != null && msg.getFromId() == imService.getLoginManager().getLoginId();
            ((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);

            TextView from = (TextView) convertView.findViewById(R.id.message_from);
            UserEntity sender = imService == null ? null : imService.getContactManager().findContact(msg.getFromId());
            from.setText(sender == null ? String.valueOf(msg.getFromId()) : sender.getMainName());
            from.setVisibility(mine ? View.GONE : View.VISIBLE);

            TextView content = (TextView) convertView.findViewById(R.id.message_content);
            content.setText(msg.getContent());
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Matcher matcher = Patterns.WEB_URL.matcher(msg.getContent());
                    if (matcher.find()) {
                        String url = matcher.group();
                        clickMsgAction(v, url.contains("://") ? url : "http://" + url);
                    }
                }
            });

            View state = convertView.findViewById(R.id.message_state);
            state.setVisibility(msg.getStatus() == TextMessage.STATUS_SEND_FAILURE ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
