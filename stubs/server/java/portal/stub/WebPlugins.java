// Stand-in for the portal server's endpoints behind the web pages' native plug-ins
// (com.lordavex.mobile.plugin.web.WebPluginHelper and the card WebView normal.skin.view.ScrollWebView),
// which can't be had. BackendServer hands it the requests it has no answer for, and every
// "files/docs/<name>". Its data is the "webPlugins" section of BackendServer.data() (seeded from
// stubs/server/data.json, so reset() restores it), with the people and departments of the
// "contacts" section and the login users. Answers have the backend's shape {"CODE","MESSAGE","DATA"}:
// 0 done, 1 refused, 2 not logged in (token "ACCESSTOKEN").
//   getDeptUserInfo.do(ACCESSTOKEN)               the people of the caller's department:
//       [{USERID, LOGINNAME, FULLNAME, DEPTID, DEPTNAME, DUTY, MOBILE, EMAIL}]
//   getWebNativeInfo.do(ACCESSTOKEN, appId, appSecret)
//       what a page's app may call natively: [{name, command: [{action}]}]
//   files/docs/<name>                             a document to download and open: a one-page PDF
//       written from the document's title and lines
package portal.stub;

import static portal.stub.BackendServer.list;
import static portal.stub.BackendServer.map;
import static portal.stub.BackendServer.result;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WebPlugins {

    private static final String DOCS = "files/docs/";

    private WebPlugins() {
    }

    /** True when BackendServer should hand the request (path without the leading "/") here. */
    static boolean handles(String rel) {
        return rel.startsWith(DOCS);
    }

    /** Serves a document as a PDF, or 404 when the data has none of that name. */
    static void handle(HttpExchange ex, String rel) throws IOException {
        String name = rel.substring(DOCS.length());
        Map<String, Object> doc = map(map(section().get("documents")).get(name));
        if (doc.isEmpty()) {
            send(ex, 404, "text/plain;charset=UTF-8", ("no document " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        send(ex, 200, "application/pdf", pdf(String.valueOf(doc.get("title")), list(doc.get("lines"))));
    }

    /** The JSON answer of an endpoint (by its last path segment), or null when it is not one of these. */
    static Object answer(String name, Map<String, String> p) {
        switch (name) {
            case "getDeptUserInfo.do": return deptUsers(p);
            case "getWebNativeInfo.do": return webNativeInfo(p);
            default: return null;
        }
    }

    private static Object deptUsers(Map<String, String> p) {
        String userId = userOf(p);
        if (userId == null) return result("2", "登录信息无效，请重新登录", new LinkedHashMap<String, Object>());
        Map<String, Object> contacts = map(BackendServer.data().get("contacts"));
        String deptId = null;
        for (Object o : list(contacts.get("people"))) {
            if (userId.equals(map(o).get("CONTACTID"))) deptId = String.valueOf(map(o).get("ORGID"));
        }
        if (deptId == null) return result("1", "用户不属于任何部门", new ArrayList<Object>());
        String deptName = "";
        for (Object o : list(contacts.get("orgs"))) {
            if (deptId.equals(map(o).get("ID"))) deptName = String.valueOf(map(o).get("NAME"));
        }
        List<Object> staff = new ArrayList<>();
        for (Object o : list(contacts.get("people"))) {
            Map<String, Object> person = map(o);
            if (!deptId.equals(person.get("ORGID"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("USERID", person.get("CONTACTID"));
            row.put("LOGINNAME", loginName(String.valueOf(person.get("CONTACTID")), String.valueOf(person.get("PINYIN"))));
            row.put("FULLNAME", person.get("NAME"));
            row.put("DEPTID", deptId);
            row.put("DEPTNAME", deptName);
            row.put("DUTY", person.get("DUTY"));
            row.put("MOBILE", person.get("MOBILE"));
            row.put("EMAIL", person.get("EMAIL"));
            staff.add(row);
        }
        return result("0", "成功", staff);
    }

    private static Object webNativeInfo(Map<String, String> p) {
        if (userOf(p) == null) return result("2", "登录信息无效，请重新登录", new LinkedHashMap<String, Object>());
        for (Object o : list(section().get("pageApps"))) {
            Map<String, Object> app = map(o);
            if (String.valueOf(app.get("appId")).equals(p.get("appId"))
                    && String.valueOf(app.get("appSecret")).equals(p.get("appSecret"))) {
                return result("0", "成功", app.get("permissions"));
            }
        }
        return result("1", "应用标识或密钥错误", new ArrayList<Object>());
    }

    /** The login name of a user, or the person's pinyin when they have no login. */
    private static String loginName(String userId, String pinyin) {
        for (Object o : list(BackendServer.data().get("users"))) {
            if (userId.equals(map(o).get("USERID"))) return String.valueOf(map(o).get("LOGINNAME"));
        }
        return pinyin;
    }

    private static String userOf(Map<String, String> p) {
        String token = p.get("ACCESSTOKEN");
        return token == null || token.isEmpty() ? null : BackendServer.userOfToken(token);
    }

    /** A one-page PDF 1.4 (Helvetica, A4) with the title and the lines, ASCII text. */
    private static byte[] pdf(String title, List<Object> lines) {
        StringBuilder text = new StringBuilder("BT /F1 18 Tf 72 770 Td (").append(escape(title)).append(") Tj ET\n");
        int y = 740;
        for (Object line : lines) {
            text.append("BT /F1 12 Tf 72 ").append(y).append(" Td (").append(escape(String.valueOf(line))).append(") Tj ET\n");
            y -= 18;
        }
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int k = 0; k < objects.length; k++) {
            offsets.add(out.size());
            write(out, (k + 1) + " 0 obj\n" + objects[k] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder tail = new StringBuilder("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) tail.append(String.format("%010d 00000 n \n", offset));
        tail.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, tail.toString());
        return out.toByteArray();
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    private static Map<String, Object> section() {
        return map(BackendServer.data().get("webPlugins"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
