package com.lordavex.mobile.plugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.unicom.jl.rich.Launch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.stub.BackendServer;

/** What a page's app may call natively, as the server lists it (WebPermissionPlugin, getWebNativeInfo). */
@RunWith(RobolectricTestRunner.class)
public class WebPagePermissionsTest {

    private final List<Object> answers = new ArrayList<>();
    private WebPage page;
    private Map<String, String> params;

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
        BackendServer.reset();
        params = new HashMap<>();
        params.put("ACCESSTOKEN", SignedIn.as("zhangsan", "123456"));
        params.put("appId", "h5-approval");
        params.put("appSecret", "approval-secret");
        page = WebPage.open(WebPage.PLUGINS);
    }

    @Test
    public void theServerListsTheComponentsAndActionsOfThePagesApp() throws Exception {
        List<Map<String, Object>> permissions = ask(UrlPool.HOST + UrlPool.GET_WEB_TO_NATIVE_PERMISSION);
        assertEquals(3, permissions.size());
        assertEquals("organizerPicker", permissions.get(0).get("name"));
        assertEquals("locationManager", permissions.get(1).get("name"));
        List<?> commands = (List<?>) permissions.get(1).get("command");
        assertEquals("locateOnce", ((Map<?, ?>) commands.get(2)).get("action"));
        assertEquals("h5-approval", BackendServer.lastRequest("getWebNativeInfo.do").get("appId"));
    }

    @Test
    public void aRequestTheServerCannotAnswerIsErrorOne() throws Exception {
        assertEquals(Integer.valueOf(1), this.<Integer>ask(UrlPool.HOST + "logic/getWebNativeInfoV9.do?"));
    }

    /** Asks for the page's permissions; returns what the plug-in calls back with. */
    @SuppressWarnings("unchecked")
    private <T> T ask(String url) throws Exception {
        WebPermissionPlugin plugin = new WebPermissionPlugin(page.activity);
        plugin.setPermissionInterface(new WebPermissionPlugin.WebPermissInterface() {
            @Override
            public void setSuccessCallback(List<Map<String, Object>> resultList) {
                answers.add(resultList);
            }

            @Override
            public void setErrorCallback(int i) {
                answers.add(i);
            }
        });
        plugin.getPermissionData(page.activity, page.webView, null, url, params);
        long end = System.currentTimeMillis() + 5000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            Launch.run(50);
        }
        assertEquals(1, answers.size());
        assertNotNull(answers.get(0));
        return (T) answers.get(0);
    }
}
