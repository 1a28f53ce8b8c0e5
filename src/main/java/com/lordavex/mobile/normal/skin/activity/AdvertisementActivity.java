/*
 * Shows a launch advertisement described by a JSON string from the starting intent, then sends the
 * user on to the main page or the login screen. onCreate runs a fixed order: read the intent,
 * parse the JSON into advertisementDataInMap, bind the views, compute the countdown values, then
 * show a still image, an animated image or a video from a local file. That file is named by the
 * SHA-256 string of the ad URL. While the activity is resumed, a handler-driven runnable counts
 * advertisementTime down once per second, shows the skip text once it reaches forceDisplayTime,
 * and leaves at zero. Missing data, a missing file or a playback error moves on at once, to the
 * main page when isautologin is set and to login otherwise.
 */
package com.lordavex.mobile.normal.skin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lordavex.mobile.app.net.threadpool.ExecutorSupplier;
import com.lordavex.mobile.app.net.threadpool.Priority;
import com.lordavex.mobile.app.net.threadpool.PriorityRunnable;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.util.BoncFileUtils;
import com.lordavex.mobile.normal.skin.util.EncryptUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/*
    应用启动广告展示界面
 */
public class AdvertisementActivity extends SkinBaseActivity {
    /**
     * Runs the countdown runnable: it is posted in onResume and removed in onPause and onDestroy,
     * so ticks only happen while the activity is in the foreground.
     */
    private Handler handler = new Handler();

    private ImageView advertisementIv;
    private GifImageView advertisementGifImg;
    private TextView skinAdvertisementBtn;
    private VideoView advertisementVideoView;
    private View videoViewFrameLayout;

    /**
     * Set only by showGifAdvertisement; the lifecycle methods pause, resume and stop it only when
     * it is non-null.
     */
    private GifDrawable gifDrawable;

    private String advertisementDataInString;
    /**
     * Holds the DATA object of the parsed response only when CODE is "0"; null here makes
     * showAdvertisement leave straight for the next screen.
     */
    private Map advertisementDataInMap;
    /**
     * Playback positions saved in onPause and restored in onResume, so the ad continues where it
     * stopped.
     */
    private int gifCurrentPosition;
    private int videoCurrentPosition;

    private int WEB_PAGE_REQUESTCODE = 1;  // 加载网页的RequestCode

    /**
     * Seconds left in the ad, taken from ADVERTISINGTIME and decremented by the runnable on every
     * tick.
     */
    private int advertisementTime;
    /**
     * After initAutoGotoNextPageTime this holds ADVERTISINGTIME minus DISPLAYTIME, the
     * remaining-seconds value at or below which the countdown text appears; both fields stay 0
     * when the values are missing or not digits.
     */
    private int forceDisplayTime;
    private boolean isautologin=false;

    protected void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bae_activity_advertisement);

        getIntentData();
        initDataFromLastTime();
        initView();
        initAutoGotoNextPageTime();
        showAdvertisement();
    }

    private void getIntentData(){
        Intent intent = getIntent();
        // Defaults to false when the extra is absent, which selects the login screen on every exit
        // path.
        isautologin=intent.getBooleanExtra("isautologin",false);
        advertisementDataInString = intent.getStringExtra("advertisementData");
    }



    /**
     * 初始化上次访问服务器的时候的数据
     */
    private void initDataFromLastTime(){
        try {
            Map resultObject = (Map) new JsonStrUtil(advertisementDataInString).getResultObject();
            if (resultObject==null){
                return;
            }
            // String.valueOf turns a missing CODE into the text "null", which never equals "0", so
            // the map stays null.
            String resultCode = String.valueOf(resultObject.get("CODE"));
            if (resultCode.equals("0")){
                advertisementDataInMap = (Map) resultObject.get("DATA");
            }
        } catch (JSONException e) {
            // A parse failure leaves advertisementDataInMap null, which later triggers the
            // immediate navigation in showAdvertisement.
            e.printStackTrace();
        }
    }

    /**
     * 删除过时的图片
     */
    private void deleteOldAvertisetment(){
        // getAdvertisementPath returns null when the directory is unavailable, in which case
        // nothing is deleted.
        final String advertisementPath =getAdvertisementPath(); //获取图片存放的地址
        if(!TextUtils.isEmpty(advertisementPath)) {
            ExecutorSupplier.getInstance().getBackgroundTasksExecutor().submit(new PriorityRunnable(Priority.HIGH) {
                @Override
                public void run() {
                    // The filter returns true for files to delete, so every file in the directory
                    // except the current ad's cached file is removed.
                    BoncFileUtils.deleteFilesInDirWithFilter(advertisementPath, (File pathname) -> {//删除非本次广告图片
                        String lastAdvertisementPath = getAdvertisementPathInSDcard(String.valueOf(advertisementDataInMap.get("URL")));
                        return !pathname.getPath().equals(lastAdvertisementPath);
                    });
                }
            });
        }
    }

    /**
     * 初始化组件
     */
    protected void initView() {
        advertisementIv = (ImageView) findViewById(R.id.advertisement_iv);
        advertisementGifImg = (GifImageView) findViewById(R.id.advertisement_gif_img);
        skinAdvertisementBtn = (TextView) findViewById(R.id.skin_advertisement_btn);
        videoViewFrameLayout = findViewById(R.id.video_view_framelayout);
        advertisementVideoView = (VideoView) findViewById(R.id.advertisement_video_view);

        skinAdvertisementBtn.setOnClickListener(this);
    }

    /**
     * 初始化自动跳转下一页的参数
     * 例如跳动时间,广告持续时间等
     */
    private void initAutoGotoNextPageTime(){
        if (advertisementDataInMap == null){
            return;
        }
        String advertisementTimeString = String.valueOf(advertisementDataInMap.get("ADVERTISINGTIME"));
        String forceDisplayTimeString = String.valueOf(advertisementDataInMap.get("DISPLAYTIME"));
        // A missing key becomes "null", which fails isDigitsOnly and keeps both times at 0.
        // Example: ADVERTISINGTIME 5 and DISPLAYTIME 2 give forceDisplayTime 3, so the first two
        // ticks only count down and the text then shows 3s, 2s, 1s.
        if (!TextUtils.isEmpty(advertisementTimeString) && !TextUtils.isEmpty(forceDisplayTimeString)
                && TextUtils.isDigitsOnly(advertisementTimeString) && TextUtils.isDigitsOnly(forceDisplayTimeString)){
            advertisementTime = Integer.valueOf(advertisementTimeString);
            forceDisplayTime = Integer.valueOf(forceDisplayTimeString);
            forceDisplayTime = advertisementTime - forceDisplayTime;
        }
    }

    /*
    *   跳过广告栏的显示状态, 为0时显示1时不显示
    * */
    private void showSkipAdvertisementBtnState(){
        String skippableState = String.valueOf(advertisementDataInMap.get("SKIPPABLE"));
        // Values other than "0" and "1" leave the button with its layout visibility.
        if ("0".equals(skippableState))
            skinAdvertisementBtn.setVisibility(View.VISIBLE);
        if ("1".equals(skippableState))
            skinAdvertisementBtn.setVisibility(View.GONE);
    }

    /**
    *   显示广告界面
    * */
    protected void showAdvertisement() {
        //注意: 当解析服务端信息出错时, 都应该自动进行登陆
        if (advertisementDataInMap == null){
            // No usable ad data, so no ad is shown and the user moves on at once.
            if(isautologin){
                goToMainPage();
            }else{
                ActivityUtils.gotoLoginActivity(context);
                finish();
            }
            return;
        }
        //评估广告类型
        String advertisementType = String.valueOf(advertisementDataInMap.get("TYPE"));
        // Same URL-to-file mapping that the cached file was stored under, so a changed URL simply
        // finds no file.
        String advertisementPathInSDcard = getAdvertisementPathInSDcard(String.valueOf(advertisementDataInMap.get("URL")));
        Log.e("showAdvertisement", advertisementType + "  " + advertisementPathInSDcard + "  " + advertisementDataInMap.get("URL"));
        // TYPE "1" shows a static image, "2" an animated image and "3" a video; any other value
        // skips the ad.
        switch (advertisementType) {
            case "1":
                showBitmapAdvertisement(advertisementPathInSDcard);
                break;
            case "2":
                showGifAdvertisementNew(advertisementPathInSDcard);
                break;
            case "3":
                showVideoAdvertisement(advertisementPathInSDcard);
                break;
            default:
                if(isautologin){
                    goToMainPage();
                }else{
                    ActivityUtils.gotoLoginActivity(context);
                }
                break;
        }
    }

    protected void showGifAdvertisementNew(String gifAdvertisementPathInSDcard){
        if (!BoncFileUtils.isFileExists(gifAdvertisementPathInSDcard)){
            if(isautologin){
                goToMainPage();
            }else{
                ActivityUtils.gotoLoginActivity(context);
            }
            return;
        }else {
            try {
                advertisementIv.setVisibility(View.VISIBLE);
                // Loaded without asBitmap, so Glide is free to decode the file as an animated
                // image into the plain ImageView.
                Glide.with(this.getApplicationContext())
                        .load(gifAdvertisementPathInSDcard)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(advertisementIv);
                //添加点击事件
                setAdvertisementViewClickListener(advertisementIv);
            }catch(Exception e) {
                if(isautologin){
                    goToMainPage();
                }else{
                    ActivityUtils.gotoLoginActivity(context);
                }
                e.printStackTrace();
            }
        }
    }

    private String getAdvertisementPathInSDcard(String advertisementUrl){
        // Hashing the URL gives a fixed file name per ad, which deleteOldAvertisetment compares
        // against to keep only the current file.
        return getAdvertisementPath() + File.separator + EncryptUtils.encryptSHA256ToString(advertisementUrl);
    }

    private String getAdvertisementPath(){
        // getExternalFilesDir can return null when external storage is unavailable; the isDir
        // check then yields null instead of a path.
        File advertisementDir = getExternalFilesDir("NotInCleanCaChe" + File.separator + "advertisement");
        if (BoncFileUtils.isDir(advertisementDir)){
            return advertisementDir.getPath();
        }else{
            return null;
        }
    }

    /**
     * 显示网络位图广告
     */
    private void showBitmapAdvertisement(String advertisementPathInSDcard){
        if (!BoncFileUtils.isFileExists(advertisementPathInSDcard)){
            if(isautologin){
                goToMainPage();
            }else{
                ActivityUtils.gotoLoginActivity(context);
            }
            return;
        }
        advertisementIv.setVisibility(View.VISIBLE);
        // asBitmap forces a single still frame even if the file holds an animation.
        Glide.with(this.getApplicationContext())
                .load(advertisementPathInSDcard)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(advertisementIv);
        //添加点击事件
        setAdvertisementViewClickListener(advertisementIv);
    }

    /**
     * 显示gif广告
     */
    private void showGifAdvertisement(String gifAdvertisementPathInSDcard) {
        if (!BoncFileUtils.isFileExists(gifAdvertisementPathInSDcard)){
            if(isautologin){
                goToMainPage();
            }else{
                ActivityUtils.gotoLoginActivity(context);
            }
            return;
        }
        try {
            // Throws IOException when the file cannot be read or decoded, which is handled below
            // by moving on.
            gifDrawable = new GifDrawable(gifAdvertisementPathInSDcard);
            //显示gif广告
            advertisementGifImg.setVisibility(View.VISIBLE);
            advertisementGifImg.setImageDrawable(gifDrawable);
            gifDrawable.start();

            //添加点击事件
            setAdvertisementViewClickListener(advertisementGifImg);
        } catch (IOException e) {
            if(isautologin){
                goToMainPage();
            }else{
                ActivityUtils.gotoLoginActivity(context);
            }
            e.printStackTrace();
        }
    }

    /**
     * 显示视频广告
     */
    private void showVideoAdvertisement(String videoAdvertisementPathInSDcard) {
        if (!BoncFileUtils.isFileExists(videoAdvertisementPathInSDcard)){
            if(isautologin){
                goToMainPage();
            }else{
                ActivityUtils.gotoLoginActivity(context);
            }
            return;
        }
        //显示视频广告
        videoViewFrameLayout.setVisibility(View.VISIBLE);

        Uri videoUri = Uri.fromFile(new File(videoAdvertisementPathInSDcard));
        advertisementVideoView.setVideoURI(videoUri);
        // A finished video leaves through intentToNextPage, which picks its target from the
        // session token instead of isautologin.
        advertisementVideoView.setOnCompletionListener((MediaPlayer mediaPlayer) -> intentToNextPage());
        //播放视频时, 发生错误直接跳转到下一页面
        advertisementVideoView.setOnErrorListener((MediaPlayer mediaPlayer, int i, int i1) -> {
            if(isautologin){
                goToMainPage();
            }else{
                ActivityUtils.gotoLoginActivity(context);
            }
            // Returning false marks the error as not handled, so VideoView also runs its own
            // default error handling.
            return false;
        });

        //添加点击事件
        setAdvertisementViewClickListener(videoViewFrameLayout);

        advertisementVideoView.start();
    }

    /*
    *   当用户点击广告界面时设置广告事件
    * */
    private void setAdvertisementViewClickListener(View view){
        //取背后的链接
        String advertisementUrl = String.valueOf(advertisementDataInMap.get("DETAILURL"));

        /*webvie获取URL是否存在*/
        if (!advertisementUrl.equals("null") && !"".equals(advertisementUrl)) {
            // DETAILURL missing becomes "null" and is excluded by the check above; the web page is
            // opened for a result so onActivityResult can move on when it returns.
            view.setOnClickListener((View view1) -> {
                Intent intent = new Intent(context, AdvertisementWebViewActvity.class);
                intent.putExtra("isBackShow",true);
                intent.putExtra("navigationBarDefaultBgColor",SkinConfig.getColor(context,"navigation_background_color"));
                intent.putExtra("loadWebUrl", advertisementUrl);
                startActivityForResult(intent,WEB_PAGE_REQUESTCODE);
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The skip button leaves the ad before the countdown ends.
        if (view.getId() == R.id.skin_advertisement_btn) {
            if(isautologin){
                goToMainPage();
            }else{
                ActivityUtils.gotoLoginActivity(context);
                finish();
            }
        }
    }

    /**
     * 跳转到下一个启动页面
     */
    private void intentToNextPage(){
        // This activity is finished before the next one starts, so going back does not return to
        // the ad.
        finish();
        // sessionTokenId is inherited from SkinBaseActivity; an empty token means login is needed,
        // otherwise the auto-login screen is opened.
        if (TextUtils.isEmpty(sessionTokenId)){
            ActivityUtils.gotoLoginActivity(context);
        }else{
            ActivityUtils.gotoAutoLoginActivity(context);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // advertisementVideoView is bound in initView for every ad type, so this seek and start
        // run for image ads too.
        if (advertisementVideoView != null){
            advertisementVideoView.seekTo(videoCurrentPosition);
            advertisementVideoView.start();
        }
        if (gifDrawable != null){
            gifDrawable.seekTo(gifCurrentPosition);
            gifDrawable.start();
        }

        // Posting restarts the countdown from its current remaining value, since onPause removed
        // the pending tick.
        handler.post(runnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (advertisementVideoView != null){
            videoCurrentPosition = advertisementVideoView.getCurrentPosition();
            advertisementVideoView.pause();
        }
        if (gifDrawable != null){
            gifCurrentPosition = gifDrawable.getCurrentPosition();
            gifDrawable.pause();
        }
        // Stops further ticks while paused, so time spent on the web page does not count.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (advertisementVideoView != null){
            advertisementVideoView.stopPlayback();
        }
        if (gifDrawable != null){
            gifDrawable.stop();
        }
        handler.removeCallbacks(runnable);
    }

    @SuppressLint("StringFormatMatches")
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Above the threshold the runnable only reschedules itself; at or below it the text
            // updates until the count reaches 0. With both values 0 the first tick leaves at once.
            if (advertisementTime <= forceDisplayTime){
                if (advertisementTime > 0){
                    // Inserts the remaining seconds, for example "3s", into the localized prompt.
                    String skipAdvertisementText = String.format(Locale.CHINA,getString(R.string.skin_advertisement_prompt),advertisementTime+"s");
                    skinAdvertisementBtn.setText(skipAdvertisementText);
                    showSkipAdvertisementBtnState();
                    handler.postDelayed(this,1000);
                }else{
                    if(isautologin){
                        goToMainPage();
                    }else{
                        ActivityUtils.gotoLoginActivity(context);
                        finish();
                    }
                }
            }else{
                handler.postDelayed(this,1000);
            }

            // Runs after every branch, including the final one, so each tick lowers the count by
            // exactly one.
            advertisementTime--;   // 广告时间减1s
        }
    };

    @Override
    public void updateTheme() {
        // Reapplies the skin colour to the skip button when the theme changes.
        SkinConfig.setTextColor(skinAdvertisementBtn,"skin_advertisement_text_color");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is the value AdvertisementWebViewActvity sets on back, and it also equals
        // RESULT_CANCELED, the default when no result is set.
        if (requestCode == WEB_PAGE_REQUESTCODE && resultCode == 0){
            if(isautologin){
                goToMainPage();
            }else{
                ActivityUtils.gotoLoginActivity(context);
            }
        }
    }

    /**
     * Finishing here keeps the ad screen out of the back stack.
     */
    protected void goToMainPage() {
        ActivityUtils.gotoMainPageActivity(context);
        finish();
    }
}
