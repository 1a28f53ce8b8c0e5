/*
 * Carries what is needed to run one system permission request after a rationale has been shown:
 * the page context, the Rationale and the result callback. The constructor takes all three.
 * Setters let any of them be replaced later. @NonNull is only an annotation, so a null passed
 * anyway is stored as-is.
 */
package com.lordavex.mobile.normal.skin.bean;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lordavex.mobile.normal.skin.permission.PermissionUtils;
import com.yanzhenjie.permission.Rationale;

/**
 * Des:6.0应用动态权限申请对部分权限申请是需要先经过告知说明之后才会去申请系统权限那么将会将权限的说明(PermissionDescriptBean)放于Rationale中进行传递;
 * 此bean的作用就是用于通过onShowRationale()逻辑处理完成之后作为参数调用执行系统权限的申请逻辑(PermissionUtils.permissionHandler(PermissionRequestDataBean permissionRequestDataBean)),
 * 实现整个权限申请流程操作集中于一处;
 */

public class PermissionRequestDataBean {
    /**
     * A page context held here keeps that page reachable for as long as this bean is referenced.
     */
    private Context context;//上下文,当前页面的上下文,权限的申请操作将会在该上下文页面中打印权限申请时系统弹出权限申请的弹窗
    private PermissionUtils.PermissionCallback permissionCallback;//回调Callback,当前权限申请的回调接口,当权限申请结果确定之后将会在当前手机权限状态回调接口中通知申请结果属于哪种状态
    private Rationale rationale;//Rationale:权限对应的描述信息对应点的权限拒绝之后的权限提示语(只需要生成备注包含子信息也要申请整个大的权限)
    /**
     * Parameters come in the order context, rationale, callback; swapping the last two will not
     * compile, since their types differ.
     */
    public PermissionRequestDataBean(@NonNull Context context,
                                     @NonNull Rationale rationale,
                                     @NonNull PermissionUtils.PermissionCallback permissionCallback) {
        this.context = context;
        this.permissionCallback = permissionCallback;
        this.rationale = rationale;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Setters accept null with no check, unlike the annotated constructor parameters.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public PermissionUtils.PermissionCallback getPermissionCallback() {
        return permissionCallback;
    }

    public void setPermissionCallback(PermissionUtils.PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public Rationale getRationale() {
        return rationale;
    }

    public void setRationale(Rationale rationale) {
        this.rationale = rationale;
    }
}
