/*
 * Shares content taken from the launching intent to a recent chat session. onCreate builds the
 * views and starts parsing the content, hiding the list behind a progress bar until the parse
 * listener reports back. It then connects to IMService. Once user, session and group data are all
 * ready, the recent-session list is fetched on a worker thread and posted to ChatContactAdapter.
 * Tapping a row sends the content as a text message, and tapping the search bar opens
 * TTShareingSearchActivity, whose result code decides the outcome. The success, error and
 * not-logged-in paths each show a toast and finish.
 */
package com.lordavex.sale.tt.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lordavex.sale.tt.R;
import com.lordavex.sale.tt.imservice.entity.RecentInfo;
import com.lordavex.sale.tt.imservice.entity.TextMessage;
import com.lordavex.sale.tt.imservice.service.IMService;
import com.lordavex.sale.tt.imservice.support.IMServiceConnector;
import com.lordavex.sale.tt.ui.base.TTBaseActivity;
import com.lordavex.mobile.app.MResource;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TTShareingActivity extends TTBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView contactListView;
    private FrameLayout searchBar;
    private ProgressBar progressBar;
    /**
     * Null until onParseSuccessed sets it; after a failed parse it stays null, so a row tap ends
     * in the "share content is null" error.
     */
    protected String shareingContent;

    /**
     * Marks the search activity's result in onActivityResult.
     */
    private final int REQUEST_CODE = 1;

    private IMService imService;
    private ChatContactAdapter chatContactAdapter;

    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onServiceDisconnected() {
            // Inside this anonymous class, this is the connector itself, not the activity.
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);

        }

        @Override
        public void onIMServiceConnected() {
            // If the service is null, nothing is loaded and the list stays empty.
            imService = imServiceConnector.getIMService();
            if (null == imService) {
                // 理论上不会出现
                return;
            }
            onRecentContactDataReady();
        }
    };

    /**
     * 得到最近联系人的数据
     */
    private void onRecentContactDataReady() {
        // User, session and group data must all be ready; otherwise the activity toasts and
        // finishes.
        if (!checkTeamTalkIsConnected()) { // 检测联系人相关数据是否完备
            onUnLoginAction("application is not login"); // 未登录
            return;
        } else {
            freshChatList(); // 刷新列表
        }
    }

    /**
     * 检测 联系人相关数据是否合法
     * @return
     */
    protected boolean checkTeamTalkIsConnected() {
        boolean isUserDataReady = imService.getContactManager().isUserDataReady();
        boolean isSessionReady = imService.getSessionManager().isSessionListReady();
        boolean isGroupReady = imService.getGroupManager().isGroupReady();
        return isUserDataReady && isSessionReady && isGroupReady;
    }

    /**
     * 刷新最近会话列表
     */
    private void freshChatList(){
        // The Handler uses the Looper of the thread that calls freshChatList. The list is read on
        // a new thread, and setData is posted back through this Handler.
        final Handler handler = new Handler();
        new Thread(){
            @Override
            public void run() {
                final List<RecentInfo> recentSessionList = imService.getSessionManager().getRecentListInfo(); // 得到最近联系人列表
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        chatContactAdapter.setData(recentSessionList);
                    }
                });
            }
        }.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initWidget must run first, because the view-state methods used while getting the content
        // touch contactListView, searchBar and progressBar.
        initWidget();
        getShareingContent();
        // Connecting comes last, since the connection callback uses chatContactAdapter, which
        // initWidget creates.
        imServiceConnector.connect(TTShareingActivity.this);
    }


    /**
     * init view
     */
    private void initWidget() {
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.activity_share, topContentView);
        setLeftButton(MResource.getIdByName(context, "drawable", "ic_navigation_back"));
        setTitle(getResources().getString(R.string.send_to_friend));
        setLeftText(getResources().getString(R.string.top_left_back));

        // Clicks on the top-left button go to onClick, which finishes the activity for left_btn or
        // left_txt.
        topLeftBtn.setOnClickListener(this);

        searchBar = (FrameLayout) findViewById(R.id.searchbar);
        searchBar.setOnClickListener(this);

        initContactListView();

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    private void initContactListView() {
        contactListView = (ListView) findViewById(R.id.ContactListView);
        contactListView.setOnItemClickListener(this);
        chatContactAdapter = new ChatContactAdapter(this);
        contactListView.setAdapter(chatContactAdapter);
        // Universal Image Loader pauses loading while the list scrolls or flings.
        contactListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true)); // 加载优化,
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem gives null for an out-of-range position, which is reported as a share error.
        RecentInfo recentInfo = chatContactAdapter.getItem(position);
        if (null !=recentInfo) {
            shareContentToTarget(recentInfo.getSessionKey(), shareingContent);

        } else {
            onShareError("recent person or group info is null");
        }
    }

    /**
     * 将shareing的内容分享到最近联系人中去
     * @param recentSessionKey
     * @param content
     */
    protected void shareContentToTarget(String recentSessionKey, final String content) {
        // The message is built from the login info and the peer found by session key.
        // onShareSuccess is called right after sendText returns, with the content itself as the
        // toast text.
        if (!TextUtils.isEmpty(content)) {
            TextMessage msg = TextMessage.buildForSend(content, imService.getLoginManager().getLoginInfo(),
                    imService.getSessionManager().findPeerEntity(recentSessionKey)); // 生成待发送的消息
            imService.getMessageManager().sendText(msg); // 发送消息

            onShareSuccess(content);
        } else {
            onShareError("share content is null");
        }
    }

    /**
     * 获取shareing的内容
     */
    protected void getShareingContent() {
        showViewsStateBeforeGetShareingContent();

        // The parse listener is registered before parseUrl is called, so either callback restores
        // the views.
        ShareingContentParseUtil shareingContentParseUtil = new ShareingContentParseUtil();
        String shareingContent = shareingContentParseUtil.getShareingContentFromUrl(getIntent());
        shareingContentParseUtil.setOnParseResultListener(new OnUrlParseResultListener() {
            @Override
            public void onParseSuccessed(String result) {
                TTShareingActivity.this.shareingContent = result;
                showViewsStateAfterGetShareingContent();
            }

            @Override
            public void onParseFailed(String reason) {
                // On failure only the views are restored; the reason is not shown, and
                // shareingContent stays null.
                showViewsStateAfterGetShareingContent();
            }
        });
        shareingContentParseUtil.parseUrl(shareingContent);
    }

    protected void showViewsStateBeforeGetShareingContent() {
        contactListView.setVisibility(View.GONE);
        // The search bar is not clickable during parsing, so the search screen cannot be opened
        // before the content is known.
        searchBar.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);

    }

    protected void showViewsStateAfterGetShareingContent() {
        contactListView.setVisibility(View.VISIBLE);
        searchBar.setClickable(true);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn || id == R.id.left_txt) {
            TTShareingActivity.this.finish();
        } else if (id == R.id.searchbar) {
            gotoShareingSearchActivity();
        }

    }

    protected void gotoShareingSearchActivity() {
        Intent intent = new Intent(TTShareingActivity.this, TTShareingSearchActivity.class);
        // The search screen gets the content under the key "shareingContent"; it may be null if
        // parsing failed.
        intent.putExtra("shareingContent", shareingContent);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // RESULT_OK reports success and 2 reports an error. Any other code, such as
                // RESULT_CANCELED from pressing back, leaves this screen open.
                if (resultCode == RESULT_OK) {
                    onShareSuccess(shareingContent);
                } else if(resultCode == 2) {
                    onShareError("person or group info is null");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != imServiceConnector) {
            // Releases the IMService connection made in onCreate.
            imServiceConnector.disconnect(this);
        }

    }

    private void toast(String msg) {
        Toast.makeText(TTShareingActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the given text as a toast and closes the screen; onShareError and onShareSuccess below
     * end the same way.
     */
    public void onUnLoginAction(String actoinName) {
        toast(actoinName);
        TTShareingActivity.this.finish();
    }

    public void onShareError(String errorInfo) {
        toast(errorInfo);
        TTShareingActivity.this.finish();
    }

    public void onShareSuccess(String successInfo) {
        toast(successInfo);
        TTShareingActivity.this.finish();
    }


}
