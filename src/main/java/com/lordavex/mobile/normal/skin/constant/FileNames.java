/*
 * String constants naming storage directories; as static final compile-time constants, they are
 * copied into callers, so changing a value needs callers rebuilt.
 */
package com.lordavex.mobile.normal.skin.constant;

public class FileNames {
    public static final String APK_DOWNLOAD_DIR = "apkDownload";
    public static final String ADVERTISEMENT_STORAGE_DIR = "advertisement";
    public static final String NOT_IN_CLEAN_CACHE_DIR = "NotInCleanCaChe";
    //文档管理 目录
    public static final String DOC_MANAGER_DIR = "docManagerDownload";
}
