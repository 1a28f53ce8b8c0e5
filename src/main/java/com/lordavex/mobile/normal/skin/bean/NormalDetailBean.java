/*
 * Payload of the common response. It holds an avatar URL, a bound phone number and version-update
 * details (content, flags, new version, download URL, package size), all as strings. It is
 * Serializable so it is serialized together with its wrapper.
 */
package com.lordavex.mobile.normal.skin.bean;

import java.io.Serializable;

/**
 * Description:通用接口参数具体封装类
 */

public class NormalDetailBean implements Serializable {
    private String HEADIMGURL;
    /**
     * Public with only a getter, getBindPhoneNum and no setter, so it is filled by direct field
     * access.
     */
    public String LOGINPHONE;

    private String UPDATECONTENT;
    /**
     * Both flags are strings, so any yes/no or status test is a string comparison done by the
     * caller.
     */
    private String ISUPDATEVERSION;
    private String UPDATESTATUS;
    private String NEWVERSION;
    private String VERSIONUPDATEURL;
    /**
     * The package size is kept as text, not a number; its unit and format are whatever the source
     * data supplies.
     */
    private String PACKAGESIZE;


    public String getHeadImgUrl() {
        return HEADIMGURL;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.HEADIMGURL = headImgUrl;
    }

    public String getBindPhoneNum() {
        return LOGINPHONE;
    }


    public String getUpdateContent() {
        return UPDATECONTENT;
    }

    public void setUpdateContent(String updateContent) {
        this.UPDATECONTENT = updateContent;
    }

    public String getIsUpdateVersion() {
        return ISUPDATEVERSION;
    }

    public void setIsUpdateVersion(String isUpdateVersion) {
        this.ISUPDATEVERSION = isUpdateVersion;


    }

    public String getUpdateStatus() {
        return UPDATESTATUS;
    }

    public void setUpdateStatus(String updateStatus) {
        this.UPDATESTATUS = updateStatus;
    }

    public String getNewVersion() {
        return NEWVERSION;
    }

    public void setNewVersion(String newVersion) {
        this.NEWVERSION = newVersion;
    }


    public String getVersionUpdateUrl() {
        return VERSIONUPDATEURL;
    }

    public void setVersionUpdateUrl(String versionUpdateUrl) {
        this.VERSIONUPDATEURL = versionUpdateUrl;
    }

    public String getPackageSize() {
        return PACKAGESIZE;
    }

    public void setPackageSize(String packageSize) {
        PACKAGESIZE = packageSize;
    }


}
