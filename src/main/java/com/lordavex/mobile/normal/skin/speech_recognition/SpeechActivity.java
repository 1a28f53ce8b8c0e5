/*
 * Screen where the user holds a button to speak a search query. Pressing starts the Baidu
 * recognizer and a wave animation, and partial results appear as they arrive. Releasing stops
 * recognition. On asr.finish, the last recognized text is sent to a search activity. Subclasses
 * can hook in through distinguishSpeechStart and the offline-engine methods.
 */
package com.lordavex.mobile.normal.skin.speech_recognition;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechActivity extends SkinBaseActivity implements EventListener,View.OnTouchListener{
    /**百度语音插件**/
    protected EventManager asr;

    /**显示语音识别结果**/
    protected TextView speechText;
    protected WaveView waveView;
    /**
     * Latest recognized text; overwritten by each partial result and cleared on each new press, so
     * asr.finish acts on the last partial.
     */
    protected String speechContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech);
        initBaiduSpeech();

        initWidget();
        initView();
        initWaveViewAttr();
    }

    /**初始化百度语音插件**/
    protected void initBaiduSpeech() {
        asr = EventManagerFactory.create(this, "asr");
        // All recognizer events come back through onEvent.
        asr.registerListener(this);

        isLoadOffLineEngine(); //是否加载离线引擎
    }

    /**回调**/
    @Override
    public void onEvent(String s, String params, byte[] bytes, int offset, int length) {
        // Event names other than these three are ignored.
        switch(s){
            case "asr.ready":
                //语音引擎准备就绪，可以开始说话
                distinguishSpeechStart();
                break;
            case "asr.partial":
                //临时识别结果，结果是“识别结束”和“长语音”的中间返回结果
                structDataAfterDistinguishVoice(params);
                break;
            case "asr.finish":
                //最终识别结果
                distinguishVoiceFinish();
                break;
        }
    }

    /**语音识别结束后处理数据**/
    protected void structDataAfterDistinguishVoice(String params) {
        // Only events whose params carry best_result are parsed, and full-width commas are
        // stripped from the text, so a，b is shown as ab.
        if (params.contains("\"best_result\"")) { //有返回结果
            try {
                JSONObject json = new JSONObject(params);
                speechContent = json.getString("best_result");
                if(!TextUtils.isEmpty(speechContent)){
                    if (speechContent.contains("，")) {
                        speechContent = speechContent.replace("，", "");
                    }
                    speechText.setText(speechContent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**语音识别结束**/
    protected void distinguishVoiceFinish() {
        //启动集搜搜索
        if(!TextUtils.isEmpty(speechContent)){
            //去掉逗号
            if (speechContent.contains("，")) {
                speechContent = speechContent.replace("，", "");
            }
            // The search screen receives the text and editStatus true.
            Intent intent = startSearch(context);
            intent.putExtra("speechContent",speechContent);
            intent.putExtra("editStatus",true);
            startActivity(intent);
        }else{
            Toast.makeText(context, "没有检测到语音", Toast.LENGTH_LONG).show();
        }
    }

    /**开启集搜搜索界面**/
    public Intent startSearch(Context context) {
        Intent intent;
        // The search screen class is named by the string resource page12, looked up by name
        // through MResource. An empty name, or a class that cannot be loaded, falls back to
        // SearchActivity.
        String commonSearchStr = getResources().getString(MResource.getIdByName(context, "string", "page12"));
        if (!TextUtils.isEmpty(commonSearchStr)) {
            Class searchClass = null;
            try {
                searchClass = Class.forName(commonSearchStr);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (null == searchClass) {
                intent = new Intent(this,SearchActivity.class);
            } else {
                intent = new Intent(this, searchClass);
            }
        } else {
            intent = new Intent(this,SearchActivity.class);
        }
        return intent;
    }

    /**检测离线引擎加载。暂未用到离线加载**/
    protected void isLoadOffLineEngine() {
    }

    /**加载离线引擎。暂未用**/
    protected void loadOfflineEngine() {
        Map<String, Object> params = new HashMap<>();
        params.put("decoder", 2);
        params.put("grammar", "assets://baidu_speech_grammar.bsg");
        String json = new JSONObject(params).toString();
        // Sends the grammar asset with decoder 2 to the recognizer's kws.load command.
        asr.send("asr.kws.load", json, null, 0, 0);
    }

    /**初始化View**/
    protected void initView() {
        speechText = (TextView) findViewById(R.id.speech_text);
        waveView = (WaveView) findViewById(R.id.speech_wave);

        findViewById(R.id.speech_close).setOnClickListener(this);
        findViewById(R.id.speech_btn).setOnTouchListener(this);
    }

    /**初始化WaveView属性**/
    protected void initWaveViewAttr() {
        // Half of what dp2px returns for 80. If that is 160, the wave starts at radius 80 and
        // grows to 200.
        int initialRadius = ScreenUtils.dp2px(context,80) / 2;
        waveView.setDuration(1000);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setSpeed(200);
        waveView.setColor(Color.parseColor("#FC9901"));
        waveView.setInterpolator(new AccelerateInterpolator(1.2f));
        waveView.setInitialRadius(initialRadius);
        waveView.setMaxRadius((int)(initialRadius * 2.5));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.speech_close) {
            finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                initSpeechTextShow();
                startSpeechRecognition();
                waveView.start();
                break;
            case MotionEvent.ACTION_UP:
                // performClick keeps accessibility click handling working for this touch-driven
                // button.
                v.performClick();
                stopSpeechecognition();
                waveView.stopImmediately();
                break;
        }
        // Returning true consumes the gesture from ACTION_DOWN on, which is what delivers
        // ACTION_UP to stop recognition.
        return true;
    }

    /**初始化显示语音识别结果控件**/
    protected void initSpeechTextShow() {
        speechText.setText(null);
        speechContent = "";
    }

    /**开始语音识别**/
    protected void startSpeechRecognition() {
        Map<String, Object> params = new HashMap<>();
        params.put("accept-audio-volume", false); //是否返回音量数据
        params.put("vad",
                "dnn");
        String json = new JSONObject(params).toString();
        // asr.start begins listening with volume data turned off; results arrive through onEvent.
        asr.send("asr.start", json, null, 0, 0);
    }

    /**停止语音识别**/
    protected void stopSpeechecognition() {
        // Guarded so a release before the recognizer exists sends nothing.
        if(null != asr){
            asr.send("asr.stop", null, null, 0, 0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(null != speechText){
            // Restores the prompt when the activity is brought back with a new intent.
            speechText.setText("按住说出你要搜索的内容");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any recognition still running before the offline engine is unloaded.
        asr.send("asr.cancel", "{}", null, 0, 0);
        unloadOfflineEngine();
    }


    /**卸载离线引擎**/
    protected void unloadOfflineEngine() {
        asr.send("asr.kws.unload", null, null, 0, 0);
    }

    /**开始识别语音，主要是子类要处理的事情 **/
    protected void distinguishSpeechStart(){}
}
