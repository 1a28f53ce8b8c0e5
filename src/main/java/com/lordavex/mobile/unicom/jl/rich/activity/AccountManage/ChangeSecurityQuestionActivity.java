/*
 * Lets a logged-in user answer their three existing security questions before replacing them.
 * onCreate binds the views and posts request 100 with loginName to fetch the current questions.
 * onHttpSuccessd then fills the three labels, or offers a setup dialog when the server does not
 * return exactly three. The next button checks that every answer is non-empty and posts them as
 * request 101; success opens the new-question screen. A result code of 10 from that screen or from
 * the forgot flow closes this activity.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.AccountManage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.unicom.jl.rich.SkinBaseActivityJL;
import com.lordavex.mobile.unicom.jl.rich.net.UrlPools;
import com.lordavex.mobile.normal.skin.channel.channel_edit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
     * ClassName: ChangeSecurityQuestionActivity
     * @Description: 修改密保问题 页面
 */
public class ChangeSecurityQuestionActivity extends SkinBaseActivityJL {
    /**
     * Parallel to questionList: slot i shows the text of question i, and its answer is sent with
     * question i's ID.
     */
    private TextView[] questions = new TextView[3];
    private EditText[] anwsers = new EditText[3];
    private TextView mForgetSecurityQuestion;
    private RelativeLayout headerRelative;
    /**
     * Starts empty, so the next button does nothing until request 100 succeeds and replaces this
     * list with the server's DATA.
     */
    private List<Map<String, String>> questionList = new ArrayList<Map<String,String>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "activity_change_security_question"));
        initView();
        getDataForQuestion();
    }
    @Override
    protected void onStart() {
    	super.onStart();
    	initWidget();
    	subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
    }
    
    private void initView() {
        
        questions[0] = (TextView) findViewById(MResource.getIdByName(context, "id", "question1_text"));
        questions[1] = (TextView) findViewById(MResource.getIdByName(context, "id", "question2_text"));
        questions[2] = (TextView) findViewById(MResource.getIdByName(context, "id", "question3_text"));
        mForgetSecurityQuestion =(TextView) findViewById(MResource.getIdByName(context, "id", "forget_security_question_text"));
        this.anwsers[0] = (EditText) this.findViewById(MResource.getIdByName(
                context, "id", "anwser1_edittext"));
        this.anwsers[1] = (EditText) this.findViewById(MResource.getIdByName(
                context, "id", "anwser2_edittext"));
        this.anwsers[2] = (EditText) this.findViewById(MResource.getIdByName(
                context, "id", "anwser3_edittext"));
        // Every answer field gets the filter that drops a typed single space.
        for (int i=0; i<3; i++) {
        	setEditTextInhibitInputSpace(anwsers[i]);
		}
        mForgetSecurityQuestion.setOnClickListener(this);
    }
    

    
    /**
     * 获取json
     * 
     * @return 获取值后的json
     */
    private String getJson() {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray();
            // Builds one object per fetched question, pairing its ID with the trimmed answer at
            // the same index; e.g. ID "7" with input " blue " becomes
            // {"questionId":"7","answer":"blue"}.
            for (int i = 0; i < questionList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("questionId", questionList.get(i).get("ID"));
                jsonObject.put("answer", anwsers[i].getText().toString().trim());
                jsonArray.put(jsonObject);
            }
            return jsonArray.toString();
        } catch (JSONException e) {
            // Wraps the checked JSONException as unchecked so callers need no try block.
            throw new RuntimeException(e);
        }

    }
    
    /**
     * 校验用户输入信息是否完整
     */
    private boolean checkNullInfor(){
    	// Fields are checked in order and the method stops at the first empty one, so at most one
    	// prompt is shown per click. The prompt text at the same index names that question.
    	boolean flag=false;
    	String[] txt={"请输入问题1的答案","请输入问题2的答案","请输入问题3的答案"};
    	for(int i=0;i<anwsers.length;i++){
    		if(anwsers[i].getText()==null||anwsers[i].getText().toString().length()==0){
    			ToastUtil.showShort(this, txt[i]);
    			return flag;
    		}
    	}
    	flag=true;
    	return flag;
    }

    public void onClick(View v) {
        super.onClick(v);
        //下一步
        if (v.getId() == MResource.getIdByName(context, "id", "next_button")) {
        	// The empty-answer check runs before the list check, so the user is prompted even
        	// while the questions are still unloaded.
        	if(!checkNullInfor())return;
            if (questionList!=null  && questionList.size()>0) {
                verifyQuestion();
            }
        //忘记密保问题
        }else if (v.getId() == MResource.getIdByName(context, "id", "forget_security_question_text")) {
            Intent intent = new Intent(this,
            		   ChangePhoneForPsd.class);
		    // Tells the phone-based recovery screen which flow started it; request code 2 lets
		    // onActivityResult react to its result.
		    intent.putExtra("changeFlag", "securityQuestion");
            startActivityForResult(intent, 2);
        }
    }
    private void getDataForQuestion() {

        Map<String, String> maps = new HashMap<String, String>();
        // Request code 100 routes the response to the question-loading case in onHttpSuccessd.
        maps.put("userName", loginName);
        httpPost(UrlPool.HOST + UrlPools.CHANGE_SECURITY_QUESTION_FOR_OLD_QUESTION, 100, maps, null,
                true);
    }

    /**
     * 验证原问题
     */
    private void verifyQuestion() {
        Map<String, String> maps = new HashMap<String, String>();
        // Sends the session token with the JSON answer array; request code 101 routes the reply to
        // the verification case.
        maps.put("ACCESSTOKEN", sessionTokenId);
        maps.put("userSecurityAnswers", getJson());
        httpPost(UrlPool.HOST + UrlPools.CHANGE_SECURITY_QUESTION_FOR_VERIFY_OLD_QUESTION, 101, maps, null,
                true);
    }

    @SuppressWarnings("unchecked")
	@Override
    public void onHttpSuccessd(byte[] data, int requestCode, String url) {
    	super.onHttpSuccessd(data, requestCode, url);
        // Decodes the body with the platform default charset.
        String json = new String(data);
        Map<String, Object> map = null;
        // Parse failures are swallowed and leave map null, so neither case below reacts to an
        // unparseable response.
        try {
            map = (Map<String, Object>) new JsonStrUtil(json).getResultObject();
        } catch (Exception e1) {
        }
        switch (requestCode) {
            // 获取原来的问题
        case 100:
            if (map != null) {
                // The server signals success with CODE equal to the string "0".
                if (map.get("CODE").equals("0")) {
                	questionList = (List<Map<String, String>>) map.get("DATA");
                	// The layout has exactly three question slots, so a null list or any other
                	// count shows the setup dialog instead; e.g. a list of two questions triggers
                	// it.
                	if(questionList == null || questionList.size() != 3){
                		setSecurityQuestionDialog();
                	}else{
                		for (int i = 0; i < questionList.size(); i++) {
                			questions[i].setText(questionList.get(i).get("QUESTION"));
						} 
                	}
                } else {
                    // On failure, the server's MESSAGE is shown only when it is non-empty.
                    String tip = (String) map.get("MESSAGE");
                    if (!TextUtils.isEmpty(tip)) {
                        toast(this, tip);
                    }
                }
            }
            break;
            // 校验原来的问题
        case 101:
            if (map != null) {
                if (map.get("CODE").equals("0")) {
                		Intent intent = new Intent(this,
                				ChangeSecurityQuestionForNewActivity.class);
                		// Request code 1 lets onActivityResult close this screen once the new
                		// questions are saved.
                		startActivityForResult(intent, 1);
                } else {
                    String tip = (String) map.get("MESSAGE");
                    if (!TextUtils.isEmpty(tip)) {
                        toast(this, tip);
                    }
                }
            }
            break;
        }
    }
    private void setSecurityQuestionDialog(){
    	// The dialog cannot be cancelled, so the user must pick a button, and both buttons finish
    	// this activity. The positive button first starts the new-question screen with plain
    	// startActivity, so no result comes back here.
    	new AlertDialog.Builder(context).setTitle("提示")
        .setMessage("您尚未设置密保问题，是否现在立刻设置。")
        .setPositiveButton("立刻前往",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        Intent intent = new Intent(
                    			ChangeSecurityQuestionActivity.this,
                    			ChangeSecurityQuestionForNewActivity.class);
                        startActivity(intent);
                    	ChangeSecurityQuestionActivity.this.finish();
                    	
                    }
                }).setNegativeButton("暂不设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setCancelable(false).show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 10 from either child flow (requests 1 and 2) closes this screen; any
        // other code keeps it open for another attempt.
        if (requestCode == 1 || requestCode == 2) {
            if (resultCode == 10) {
                this.finish();
            }
        }
    }

	public static void setEditTextInhibitInputSpace(EditText editText){  
	    InputFilter filter = new InputFilter() {  
	          
	            public CharSequence filter(CharSequence source, int start, int end,  
	                        Spanned dest, int dstart, int dend) {  
	                // Only input whose source is exactly one space is replaced with nothing; a
	                // pasted "a b" differs from " " and passes through unchanged.
	                if (source.equals(" ")){
	                    return "";
	                }
	                    
	                // Returning null accepts the input as typed.
	                return null;  
	            }
	    };  
	       // setFilters replaces any filters already on the field, such as a length limit from the
	       // layout.
	       editText.setFilters(new InputFilter[] { filter });  
	}
}
