package com.lordavex.sale.tt.imservice.manager;

import android.text.TextUtils;

import com.lordavex.sale.tt.DB.sp.SystemConfigSp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 与消息服务器(SystemConfigSp LOGINSERVER)的 HTTP 通信。
 * 接口返回 {"CODE":"0|1|2","MESSAGE":"…","DATA":…}：0 成功，1 请求被拒绝，2 未登录。
 * 请求都在后台线程中进行。
 */
class MsgServerClient {

    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    /** 登录、加载、建群、发消息依次在这个线程中执行 */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "im-msg-server");
            t.setDaemon(true);
            return t;
        }
    });

    /** 登录后服务器发的令牌，其他接口都要带上 */
    private static volatile String token;

    /** 服务器拒绝了请求(CODE 不为 0) */
    static class ServerException extends Exception {
        final String code;

        ServerException(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    static void setToken(String t) {
        token = t;
    }

    static String getToken() {
        return token;
    }

    /**
     * POST 表单到 LOGINSERVER + "/" + path，返回 DATA(JSONObject 或 JSONArray)
     */
    static Object post(String path, Map<String, String> params) throws IOException, ServerException, JSONException {
        String server = SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER);
        if (TextUtils.isEmpty(server)) {
            throw new IOException("msg server not configured");
        }
        StringBuilder form = new StringBuilder();
        if (token != null) {
            form.append("token=").append(URLEncoder.encode(token, "UTF-8"));
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        String base = server.endsWith("/") ? server : server + "/";
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(form.toString().getBytes("UTF-8"));
            os.close();
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            in.close();
            JSONObject result = new JSONObject(new String(bos.toByteArray(), "UTF-8"));
            String code = result.optString("CODE");
            if (!"0".equals(code)) {
                throw new ServerException(code, result.optString("MESSAGE"));
            }
            return result.get("DATA");
        } finally {
            conn.disconnect();
        }
    }
}
