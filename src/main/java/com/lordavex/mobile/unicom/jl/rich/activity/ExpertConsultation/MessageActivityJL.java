/*
 * Chat screen for expert consultation sessions, built on the base MessageActivity, that adds
 * floating buttons for rating, calling and a knowledge base. Which buttons appear depends on the
 * jumpFlag extra (customer or expert) and on the first character of the chat_session_key extra:
 * "1" for a customer-expert session, "2" for a group. showSuspendBtn and hideSuspendBtn work this
 * out again from the current intent each time they run. Input-panel events hide the buttons, while
 * touching the list or returning to voice or keyboard input shows them again. A bound IM service
 * supplies the peer's phone number for the call button.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.activity.ManeuWebActivity;
import com.lordavex.mobile.unicom.jl.rich.net.UrlPools;
import com.lordavex.mobile.unicom.jl.rich.view.CustomRedPacketDialog;
import com.lordavex.sale.tt.DB.entity.PeerEntity;
import com.lordavex.sale.tt.imservice.service.IMService;
import com.lordavex.sale.tt.imservice.support.IMServiceConnector;
import com.lordavex.sale.tt.ui.activity.MessageActivity;
import com.lordavex.mobile.app.MResource;

/**
 * 咨询协同的聊天页面
 */

public class MessageActivityJL extends MessageActivity {
    private ImageView consultation_evaluate_image;
    private ImageView consultation_call_image;

    private ImageView evaluate_btn;
    private ImageView knowledge_btn;
    /**
     * Null until onIMServiceConnected runs; while it is unset getExpertPhoneNum returns null, so
     * the call button does nothing before the service connects.
     */
    private IMService imService;
    /**
     * Re-read from the intent by showSuspendBtn and hideSuspendBtn; onClick and connectUrl use
     * whichever value was read last.
     */
    private String sessionKey = "";
    private String jumpFlag = "";//customer 客户进入  expert 专家进入
    /**
     * Intent captured in onCreate, put back with setIntent by showSuspendBtn and hideSuspendBtn if
     * getIntent() later returns null.
     */
    private Intent intent;
    private String sendUrl = "";//进入页面时需要发送的消息

    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            // Only stores the service reference; contact lookups happen on demand in
            // getExpertPhoneNum.
            imService = imServiceConnector.getIMService();
            if (imService == null) {
                return;
            }

        }

        @Override
        public void onServiceDisconnected() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with disconnect in onDestroy, which releases this binding.
        imServiceConnector.connect(this);
        consultation_evaluate_image = findViewById(R.id.consultation_evaluate_image);
        consultation_call_image = findViewById(R.id.consultation_call_image);
        evaluate_btn = findViewById(R.id.evaluate_btn);
        knowledge_btn = findViewById(R.id.knowledge_btn);
        // The activity itself is the listener; clicks are routed in onClick, which also forwards
        // them to the base class.
        consultation_evaluate_image.setOnClickListener(this);
        consultation_call_image.setOnClickListener(this);
        evaluate_btn.setOnClickListener(this);
        knowledge_btn.setOnClickListener(this);
        intent = getIntent();
        showSuspendBtn();
        // savedInstanceState is null only on first creation, so the sendUrl text is posted once
        // and not again when the activity is restored from saved state; an absent or empty extra
        // posts nothing.
        if (intent != null && savedInstanceState == null) {
            sendUrl = intent.getStringExtra("sendUrl");
            sendInvitation(sendUrl);
        }
    }

    @Override
    protected void onDestroy() {
        imServiceConnector.disconnect(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Works out button visibility again when the activity is reused; which extras it reads
        // depends on what getIntent() returns at this point.
        showSuspendBtn();
    }

    //拦截皮肤设置 使评价和知识库按钮的皮肤不随着主题改变
    @Override
    protected void updateTheme() {
        super.updateTheme();
        // Runs after super.updateTheme so these default drawables replace what the skin has just
        // applied.
        SkinConfig.setDefautImageDrawable(context, topRightBtn, "tt_top_right_group_manager");

        SkinConfig.setDefautImageDrawable(context, knowledge_btn, "knowledge_base");
    }

    /**
     * 展示知识库和评价按钮以及拨打电话按钮
     */
    private void showSuspendBtn() {
        if (getIntent() == null) {
            //没有当前intent时使用onCreate中保存的intent
            setIntent(intent);
        }
        // Both extras are needed: sessionKey.startsWith is called without a null check whenever
        // jumpFlag is customer or expert, while any other jumpFlag leaves every button as it is.
        sessionKey = getIntent().getStringExtra("chat_session_key");
        jumpFlag = getIntent().getStringExtra("jumpFlag");
        // Customer: a "1…" key shows rating and call, and a "2…" key shows rating only. Expert:
        // knowledge base, plus call for a "1…" key. This method only ever makes buttons visible
        // and never hides them.
        if ("customer".equals(jumpFlag)) {
            if (sessionKey.startsWith("1")) {//客户和专家会话
                if (!isShowView(consultation_evaluate_image)) {
                    consultation_evaluate_image.setVisibility(View.VISIBLE);
                }
                if (!isShowView(consultation_call_image)) {
                    consultation_call_image.setVisibility(View.VISIBLE);
                }

            } else if (sessionKey.startsWith("2")) {//客户和专家组
                if (!isShowView(consultation_evaluate_image)) {
                    consultation_evaluate_image.setVisibility(View.VISIBLE);
                }
            }
        } else if ("expert".equals(jumpFlag)) {//专家的会话 不显示评价按钮
            if (!isShowView(knowledge_btn)) {
                knowledge_btn.setVisibility(View.VISIBLE);
            }
            if (sessionKey.startsWith("1")) {//客户和专家会话
                if (!isShowView(consultation_call_image)) {
                    consultation_call_image.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * 隐藏知识库和评价按钮以及拨打电话按钮
     */
    private void hideSuspendBtn() {
        if (getIntent() == null) {
            //没有当前intent时使用onCreate中保存的intent
            setIntent(intent);
        }
        sessionKey = getIntent().getStringExtra("chat_session_key");
        jumpFlag = getIntent().getStringExtra("jumpFlag");
        // Mirrors showSuspendBtn but never touches knowledge_btn, so once shown it stays; for an
        // expert only the call button is hidden.
        if ("customer".equals(jumpFlag)) {
            if (sessionKey.startsWith("1")) {//客户和专家会话
                consultation_evaluate_image.setVisibility(View.GONE);
                consultation_call_image.setVisibility(View.GONE);
            } else if (sessionKey.startsWith("2")) {//客户和专家组
                consultation_evaluate_image.setVisibility(View.GONE);
            }

        } else if ("expert".equals(jumpFlag)) {
            if (sessionKey.startsWith("1")) {//客户和专家会话
                consultation_call_image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断该View有没有显示
     *
     * @param view
     * @return
     */
    private Boolean isShowView(View view) {
        // Only VISIBLE counts; INVISIBLE and GONE both return false.
        if (view.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * 从缓存中获取联系人电话
     *
     * @param sessionKey
     * @return
     */
    private String getExpertPhoneNum(String sessionKey) {
        //通过会话找到对方的peerEntity，再根据其ID在联系人中查找
        if (imService == null) {
            return null;
        }
        // Resolves the session key to a peer, then the peer id to a contact; a null at any step
        // gives null, which callPhone treats like an empty number.
        PeerEntity peerEntity = imService.getSessionManager().findPeerEntity(sessionKey);
        if (peerEntity == null || imService.getContactManager().findContact(peerEntity.getPeerId()) == null) {
            return null;
        }
        return imService.getContactManager().findContact(peerEntity.getPeerId()).getPhone();
    }

    /**
     * 拨打电话
     */
    private void callPhone(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            // ACTION_DIAL opens the dialer with the number filled in, and the user still places
            // the call; a null or empty number skips this.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    @Override

    public void onClick(View v) {
        // The base class handles its own buttons first, and the branches below then adjust the
        // floating buttons. Input-panel ids are looked up by name through MResource on each click.
        super.onClick(v);
        if (v.getId() == R.id.consultation_evaluate_image) {//评价按钮点击事件
            // Rating opens in a full-screen dialog whose URL carries the session type and id built
            // by connectUrl.
            showEvaluate(connectUrl(UrlPools.EXPERT_CONSULTATION_EVALUATE));
        } else if (v.getId() == R.id.consultation_call_image) {//专家通电话
            callPhone(getExpertPhoneNum(sessionKey));
        } else if (v.getId() == R.id.evaluate_btn) {//评价
            // Posts the rating link into the chat as a text message; clickMsgAction later rewrites
            // taps on this same link.
            String jumoText = "https://www.consult-portal.example/consult/grade";
            sendInvitation("请点击链接，对服务进行评价：\n" + jumoText);
        } else if (v.getId() == R.id.knowledge_btn) {//知识库
            goToNewWeb(UrlPools.getBusinessHost()+"woApp/pages/studyTrain/searchPage.html");
        } else if (v.getId() == MResource.getIdByName(context, "id", "show_emo_btn")) {//显示表情
            // Opening the emoji or photo panel hides the buttons; switching back to voice or
            // keyboard input shows them again.
            hideSuspendBtn();
        } else if (v.getId() == MResource.getIdByName(context, "id", "show_add_photo_btn")) {//选择图片
            hideSuspendBtn();
        } else if (v.getId() == MResource.getIdByName(context, "id", "voice_btn")) {//显示
            showSuspendBtn();
        } else if (v.getId() == MResource.getIdByName(context, "id", "show_keyboard_btn")) {
            showSuspendBtn();
        }
    }


    /**
     * 发送文本聊天消息
     *
     * @param evaluateUrl
     */
    private void sendInvitation(String evaluateUrl) {
        if (!TextUtils.isEmpty(evaluateUrl)) {
            sendTextMessage(evaluateUrl);
        }
    }

    @Override
    protected void onTouchOfLvPTR(View v, MotionEvent event) {
        // Touching the message list shows the buttons again after the base class has handled the
        // touch.
        super.onTouchOfLvPTR(v, event);
        showSuspendBtn();
    }

    @Override
    protected void onFocusChangeOfEt(View v, boolean hasFocus) {
        super.onFocusChangeOfEt(v, hasFocus);
        // Only gaining focus hides the buttons; losing focus does not restore them here.
        if (hasFocus) {
            hideSuspendBtn();
        }
    }


    @Override
    public void clickMsgAction(View view, String url) {
        //此链接为聊天中评价的链接 不能打开会报错需要拦截并且重新拼接
        if(url.contains("https://www.consult-portal.example/consult/grade")){
            url = UrlPools.EXPERT_CONSULTATION_EVALUATE_ERRO;
        }
        goToWeb(view,url);
    }

    /**
     * 连接Url
     *
     * @param str
     * @return
     */
    private String connectUrl(String str) {
        String url = str;
        // Strips everything up to the first underscore. For sessionKey "1_8a3", indexOf gives 1
        // and substring(2) yields "8a3", so the result is str +
        // "?sessionType=single&sessionId=8a3". With no underscore, indexOf is -1 and the whole key
        // is used. An empty key, or one starting with another character, returns str unchanged.
        if (!TextUtils.isEmpty(sessionKey)) {
            if (sessionKey.startsWith("1")) {
                int i = sessionKey.indexOf("_");
                String decriptSessionId = sessionKey.substring(i + 1);
                url += "?sessionType=single&sessionId=" + decriptSessionId;
            } else if (sessionKey.startsWith("2")) {
                int i = sessionKey.indexOf("_");
                String decriptSessionId = sessionKey.substring(i + 1);
                url += "?sessionType=group&sessionId=" + decriptSessionId;
            }
        }
        return url;
    }


    public void goToWeb(View view, String url) {
        // Starts the activity from the clicked view's context, unlike goToNewWeb, which starts it
        // from the activity.
        Intent intent = new Intent(view.getContext(), ManeuWebActivity.class);
        intent.putExtra("isBackShow", true);
        intent.putExtra("navigationBarDefaultBgColor", context.getResources().getColor(R.color.navigation_background_color));
        intent.putExtra("loadWebUrl", url);
        view.getContext().startActivity(intent);
    }

    /**
     * 在新页面中打开url
     *
     * @param url
     */
    private void goToNewWeb(String url) {

        Intent intent = new Intent(context, ManeuWebActivity.class);
        intent.putExtra("isBackShow", true);
        intent.putExtra("navigationBarDefaultBgColor", context.getResources().getColor(R.color.navigation_background_color));
        intent.putExtra("loadWebUrl", url);
        startActivity(intent);
    }

    private void showEvaluate(String url) {
        // Only the positive button dismisses the dialog; the negative handler is empty.
        final CustomRedPacketDialog dialog = new CustomRedPacketDialog(context);

        dialog.setUrl(url).setOnClickBottomListener(new CustomRedPacketDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {

            }
        }).show();
        // After show(), the dialog window is resized to the full display width and height.
        Display display = this.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.height = display.getHeight();
        p.width = display.getWidth();
        dialog.getWindow().setAttributes(p);
    }


}
