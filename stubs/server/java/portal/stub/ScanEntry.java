// Stand-in for the document scan service of the scan screen (unicom activity.scan.ScanBaseActivity,
// string scan_items_url) and its entry page, which can't be had. State: the "scan" section of
// BackendServer.data() (seeded from stubs/server/data.json, so reset() restores it):
//   items: the scan tabs, each {SCAN_NAME, SCAN_TYPE ("01" QR code, "02" a document), SCAN_ID,
//     SCAN_URL (the entry page of a document)}
// Endpoints:
//   WebAppServer/scan/queryScanItem(JsonParam) -> {resultCode "1", resultDesc, resultData: items}
//   scan/entry.html?accessToken=<open token of a service app (portal.stub.Search)> -> the entry
//     page for the token's user (title 单据录入, the user's name); 403 and why when the token is
//     not valid
package portal.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ScanEntry {

    static final String ITEMS = "WebAppServer/scan/queryScanItem";
    static final String ENTRY = "scan/entry.html";

    private ScanEntry() {
    }

    /** True when BackendServer should hand the request (path without the leading "/") here. */
    static boolean handles(String rel) {
        return rel.equals(ITEMS) || rel.equals(ENTRY);
    }

    @SuppressWarnings("unchecked")
    static void handle(HttpExchange ex, String rel) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        FriendCircle.form(ex.getRequestURI().getRawQuery(), p);
        FriendCircle.readBody(ex, p, new LinkedHashMap<>());
        if (rel.equals(ITEMS)) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("resultCode", "1");
            answer.put("resultDesc", "成功");
            answer.put("resultData", items());
            FriendCircle.send(ex, 200, "application/json;charset=UTF-8",
                    Json.write(answer, s -> s.replace("{base}", BackendServer.baseUrl())).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String userId = Search.userOfOpenToken(p.get("accessToken"), null);
        Map<String, Object> user = null;
        for (Object o : (List<?>) BackendServer.data().get("users")) {
            if (userId != null && userId.equals(((Map<?, ?>) o).get("USERID"))) user = (Map<String, Object>) o;
        }
        if (user == null) {
            page(ex, 403, "<h1>单据录入</h1><p id=\"refused\">授权已失效，请重新扫描</p>");
            return;
        }
        page(ex, 200, "<h1>单据录入</h1><p id=\"user\">" + user.get("FULLNAME") + "</p>");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> items() {
        Object scan = BackendServer.data().get("scan");
        return (List<Object>) ((Map<String, Object>) scan).get("items");
    }

    private static void page(HttpExchange ex, int status, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>单据录入</title></head><body>" + body + "</body></html>";
        FriendCircle.send(ex, status, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
