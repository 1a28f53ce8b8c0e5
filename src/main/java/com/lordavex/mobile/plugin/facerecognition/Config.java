package com.lordavex.mobile.plugin.facerecognition;

/**
 * 人脸识别配置，由BaiDuFaceConfig从资源中填入
 */
public class Config {

    /** 人脸识别接口的API Key */
    public static String apiKey = "";
    /** 人脸识别接口的Secret Key */
    public static String secretKey = "";
    /** 活体检测SDK的license id */
    public static String licenseID = "";
    /** 活体检测SDK的license文件名 */
    public static String licenseFileName = "";
    /** 人脸库的用户组id */
    public static String groupID = "";
}
