/*
 * Provides a single lazily created instance of this component through a nested holder class, which
 * the JVM initialises on the first getInstance call.
 */
package com.lordavex.mobile.plugin.dynamicweb;

import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;

/**
 * 扫码组件
 */
public class WebScanComponent {

    private static final class WebScanHolder {
        private static final WebScanComponent webScanComponent = new WebScanComponent();
    }

    public static WebScanComponent getInstance() {
        return WebScanHolder.webScanComponent;
    }

    private void executeQrCodeAction(ParamsOfWebCallNative paramsOfWebCallNative, BehaviorOfWebCallNative behaviorOfWebCallNative) {
    }
}
