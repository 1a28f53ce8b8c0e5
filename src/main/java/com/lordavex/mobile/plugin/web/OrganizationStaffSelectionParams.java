package com.lordavex.mobile.plugin.web;

import android.content.res.Resources;
import android.webkit.WebView;

import java.util.List;
import java.util.Map;

/**
 * 描述: 组织人员选择的参数：同机构人员列表、发起调用的行为与 WebView
 */
public class OrganizationStaffSelectionParams {
    private List<Map> organizationList;
    private BehaviorOfWebCallNative behaviorOfWebCallNative;
    private WebView webView;

    /**
     * @param skinResources    换肤资源（选择框使用系统样式，不需要）
     * @param skinPackageName  换肤包名（同上）
     * @param organizationList 服务端 getDeptUserInfo.do 返回的人员列表
     */
    public OrganizationStaffSelectionParams(Resources skinResources, String skinPackageName, List<Map> organizationList,
                                            BehaviorOfWebCallNative behaviorOfWebCallNative, WebView webView) {
        this.organizationList = organizationList;
        this.behaviorOfWebCallNative = behaviorOfWebCallNative;
        this.webView = webView;
    }

    public List<Map> getOrganizationList() {
        return organizationList;
    }

    public BehaviorOfWebCallNative getBehaviorOfWebCallNative() {
        return behaviorOfWebCallNative;
    }

    public WebView getWebView() {
        return webView;
    }
}
