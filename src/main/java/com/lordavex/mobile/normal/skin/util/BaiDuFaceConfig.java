/*
 * Sets up Baidu face capture: copies the credentials from string resources into the plugin's
 * Config, initialises FaceSDKManager with the licence, then adjusts the SDK's FaceConfig with the
 * thresholds below and hands it back. initConfigs has to run before initialize, because initialize
 * reads Config.licenseID and Config.licenseFileName. Only blink liveness is enabled, with random
 * actions, quality checks on, two decode threads and sound off.
 */
package com.lordavex.mobile.normal.skin.util;

import android.content.Context;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.plugin.facerecognition.Config;

import java.util.ArrayList;
import java.util.List;

public class BaiDuFaceConfig {
    /*
   ----------------人脸参数配置--------------
     */
    // 模糊度阈值
    public static final float VALUE_BLURNESS = 0.7f;
    // 光照阈值
    public static final float VALUE_BRIGHTNESS = 40;
    // 图片的precropping最小边长大小
    public static final int VALUE_CROP_FACE_SIZE = 400;
    // 人脸三个方向角度的阈值
    public static final int VALUE_HEAD_PITCH = 15;
    /**
     * Pitch, roll and yaw share one limit of 15, each passed to its own setter.
     */
    public static final int VALUE_HEAD_ROLL = 15;
    public static final int VALUE_HEAD_YAW = 15;
    // 最小检测人脸大小
    public static final int VALUE_MIN_FACE_SIZE = 120;
    // 人脸检测阈值
    public static final float VALUE_NOT_FACE_THRESHOLD = 0.6f;
    // 遮挡阈值
    public static final float VALUE_OCCLUSION = 0.6f;
    /*
   ----------------人脸配置信息--------------
    */
    private static void initConfigs(Context context) {
        // These values are written into static fields of the shared plugin Config, so any later
        // reader sees them.
        Config.apiKey = context.getString(R.string.qm_face_apikey_name);
        Config.secretKey = context.getString(R.string.qm_face_secretkey_name);
        Config.licenseID = context.getString(R.string.qm_face_licenseid_name);
        // Fixed name of the licence file, handed to initialize together with the licence id.
        Config.licenseFileName = "idl-license.face-android";//license文件名
        Config.groupID = context.getString(R.string.qm_face_groupid_name);
    }

    /*
   ----------------初始化人脸信息--------------
    */
    public static void initBdFaceSdk(Context context) {
        // 百度人脸采集
        initConfigs(context);
        //SDK 提供的人脸SDK 授权方法
        FaceSDKManager.getInstance().initialize(context, Config.licenseID, Config.licenseFileName);
        // The config is read after initialize, so these settings change the SDK's current
        // settings.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        List<LivenessTypeEnum> livenessList = new ArrayList<LivenessTypeEnum>();
        // The list holds a single action, so the random order and the count of 2 apply only to
        // blinking.
        livenessList.add(LivenessTypeEnum.Eye);
        //只检测眨眼
        config.setLivenessTypeList(livenessList);
        // 随机活体动作
        config.setLivenessRandom(true);
        config.setLivenessRandomCount(2);
        // Each threshold constant is passed unchanged to its matching setter.
        config.setBlurnessValue(VALUE_BLURNESS);
        config.setBrightnessValue(VALUE_BRIGHTNESS);
        config.setCropFaceValue(VALUE_CROP_FACE_SIZE);
        config.setHeadPitchValue(VALUE_HEAD_PITCH);
        config.setHeadRollValue(VALUE_HEAD_ROLL);
        config.setHeadYawValue(VALUE_HEAD_YAW);
        config.setMinFaceSize(VALUE_MIN_FACE_SIZE);
        config.setNotFaceValue(VALUE_NOT_FACE_THRESHOLD);
        config.setOcclusionValue(VALUE_OCCLUSION);
        // 检查人脸质量
        config.setCheckFaceQuality(true);
        // 设置人脸解码线程数
        config.setFaceDecodeNumberOfThreads(2);
        // 设置提示音
        config.setSound(false);
        // The adjusted config is written back so the SDK uses it.
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

}
