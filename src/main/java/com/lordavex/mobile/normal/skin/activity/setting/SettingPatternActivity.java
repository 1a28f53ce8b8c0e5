/*
 * Lets the logged-in user turn a gesture lock on or off, change it and, when the screen is opened
 * with managerFlag "1", drop it after a confirmation dialog. The on/off state is read in onCreate
 * from App storage under loginId+"isGestureKey", and changeViewState both redraws the switch and
 * rows and writes that state back, so every display change is also saved. Opening, closing and
 * changing are handed to PatternLockAcitivty with a "login_flag" extra. Only the toggle waits for
 * a result, which onActivityResult maps back onto changeViewState. Back, from the key or the back
 * row, goes through onKeyDown.
 */
package com.lordavex.mobile.normal.skin.activity.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.PatternLockAcitivty;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.bean.NormalBean;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingPatternActivity extends SkinBaseActivity{
    private static final int CLOSE_PATTERN_PASS = 1<<20;
    private static final  int CANCEL_PASS_CODE=1000;
    private String manager_flag;
    private Switch setting_pattern_open_switch;
    private RelativeLayout setting_pattern_open_rl,setting_pattern_change_rl,setting_pattern_forget_rl;
    private Boolean isOpenPattern;
    private NormalBean bean;
    protected TextView setting_pattern_open_text,setting_pattern_change_text,setting_pattern_forget_text;
    protected ImageView setting_pattern_right_divider2,setting_pattern_right_divider3;
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_panttern);
        // Key is per user: loginId followed by "isGestureKey", the same key changeViewState
        // writes.
        isOpenPattern=new App(context).getBoolean(loginId+"isGestureKey");
        Intent intent=this.getIntent();
        if(intent!=null){
            manager_flag = intent.getStringExtra("managerFlag");
        }
        initWidget();
    }

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void initWidget() {
        setting_pattern_open_switch=(Switch)findViewById(R.id.setting_pattern_open_switch);
        setting_pattern_open_rl=(RelativeLayout)findViewById(R.id.setting_pattern_open_rl);
        setting_pattern_change_rl=(RelativeLayout)findViewById(R.id.setting_pattern_change_rl);
        setting_pattern_forget_rl=(RelativeLayout)findViewById(R.id.setting_pattern_forget_rl);
        setting_pattern_open_text=(TextView)findViewById(R.id.setting_pattern_open_text);
        setting_pattern_change_text=(TextView)findViewById(R.id.setting_pattern_change_text);
        setting_pattern_forget_text=(TextView)findViewById(R.id.setting_pattern_forget_text);
        setting_pattern_right_divider2 = (ImageView) findViewById(R.id.setting_pattern_right_divider2);
        setting_pattern_right_divider3 = (ImageView) findViewById(R.id.setting_pattern_right_divider3);

        // changeViewState also saves its argument, so opening the screen rewrites the stored flag
        // with the value just read.
        changeViewState(isOpenPattern);
        // Runs after changeViewState, so with flag "1" the forget row ends up visible even when
        // the lock is off. isEmpty is checked first so a null flag never reaches equals.
        if(!TextUtils.isEmpty(manager_flag) && manager_flag.equals("1")){
        	setting_pattern_forget_rl.setVisibility(View.VISIBLE);
        }
		super.initWidget();
	}

	@Override
	public void updateTheme() {
		super.updateTheme();
		// Sets skin drawables and colors by resource key on the views found in initWidget, so it
		// depends on those fields being filled.
		SkinConfig.setBackgroundDrawable(setting_pattern_open_rl,"setting_item_bg");
		SkinConfig.setBackgroundDrawable(setting_pattern_change_rl,"setting_item_bg");
		SkinConfig.setBackgroundDrawable(setting_pattern_forget_rl,"setting_item_bg");
		SkinConfig.setBackgroundDrawable(setting_pattern_right_divider2, "ic_right_divider");
		SkinConfig.setBackgroundDrawable(setting_pattern_right_divider3, "ic_right_divider");
		SkinConfig.setTextColor(setting_pattern_open_text, SkinResKey.NormalResKey.default_body_text_color);
        SkinConfig.setTextColor(setting_pattern_change_text, SkinResKey.NormalResKey.default_body_text_color);
        SkinConfig.setTextColor(setting_pattern_forget_text, SkinResKey.NormalResKey.default_body_text_color);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onClick(View v) {
        // Change mode is started without waiting for a result, so the stored on/off flag is not
        // touched here.
        if(v.getId()==R.id.setting_pattern_change_rl){//修改
        	Intent intent =new Intent(context,PatternLockAcitivty.class);
        	intent.putExtra("login_flag", "change_password");
        	startActivity(intent);
        }else if (v.getId() == R.id.setting_pattern_forget_rl){
	        // The message text comes from the config key "pass_input_cancel". Only the positive
	        // button acts, turning the lock off locally with no pattern entry; the negative button
	        // has no listener and just dismisses.
	        new AlertDialog.Builder(this)
	                .setTitle(R.string.hint)
	                .setMessage(ConfigFileUtils.init(context).queryValue("pass_input_cancel"))
	                .setPositiveButton(R.string.sure,new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        closePatternPass();
	                    }
	                })
	                .setNegativeButton(getString(R.string.cancel)+"...",null)
	                .create()
	                .show();
        }else if (v.getId() == R.id.setting_pattern_open_rl){
            //开启或者取消图形密码
            Intent intent=new Intent(context,PatternLockAcitivty.class);
            // The mode follows the switch, which changeViewState keeps equal to the saved flag:
            // checked means on, so ask to close; unchecked asks to open.
            if(setting_pattern_open_switch.isChecked()){
                intent.putExtra("login_flag", "close_password");
            }else{
                intent.putExtra("login_flag", "open_password");
            }
            if(intent!=null){
            	// onActivityResult reads only resultCode, not this request code.
            	startActivityForResult(intent,1000);
            }
        }else if (v.getId() == R.id.rl_back){
            // A null event is enough because the back branch of onKeyDown never reads it.
            onKeyDown(KeyEvent.KEYCODE_BACK,null);
        }
	}

    @SuppressLint("NewApi")
	private void changeViewState(Boolean isOpen){
        setting_pattern_open_switch.setChecked(isOpen);
        new App(context).saveBoolean(loginId+"isGestureKey",isOpen);
        if(isOpen){
            setting_pattern_change_rl.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(manager_flag) && manager_flag.equals("1")){
            	setting_pattern_forget_rl.setVisibility(View.VISIBLE);
            }
        }else{
            // When off, both change and forget rows are hidden whatever the manager flag.
            setting_pattern_change_rl.setVisibility(View.GONE);
            setting_pattern_forget_rl.setVisibility(View.GONE);
        }
    }

    private void closePatternPass(){
        // Turning off amounts to: switch unchecked, rows hidden, flag saved as false.
        changeViewState(false);
    }


    @Override
    public void onHttpSuccessd(byte[] arg1, int flag, String url) {
        super.onHttpSuccessd(arg1, flag, url);
        String s = new String(arg1, 0, arg1.length);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK (-1) from the pattern screen turns the lock off; code 1000 turns it on. Any
        // other code, such as RESULT_CANCELED (0), leaves the state unchanged.
        if(resultCode==RESULT_OK){
            closePatternPass();
        }else if(resultCode == 1000){
            changeViewState(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Goes to the main page in a new task only when bean holds code "0" and the manager
            // flag is "1"; every other case just finishes.
            if (null != bean
                    && bean.getCode().equals("0")) {
                if(!TextUtils.isEmpty(manager_flag)&& manager_flag.equals("1")){
                	ActivityUtils.gotMainPageActivityUseNewTask(context);
                }else{
                	finish();
                }
            } else{
                finish();
            }
            // Returning true stops the default back handling from also running.
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
