/*
 * Runs HTTP GET and form-encoded POST requests on a shared thread pool and hands each result back
 * through ResponseCall, which delivers it to a StringCallbackListener on the main thread. Each
 * public call returns at once, and the request runs on a worker thread. On a 200 status the worker
 * reads the whole body as UTF-8 and calls doSuccess. Any other status becomes a
 * NetworkErrorException sent to doFail, and URL or I/O exceptions also go to doFail. Once a
 * connection has been opened, it is disconnected in finally.
 */
package bellavan.bcinfo.com.openwosdk.net;

import android.accounts.NetworkErrorException;
import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求访问工具类
 */

public class HttpUtils {

    //线程池
    static ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * 向服务端请求数据 get
     * @param urlAddress 请求地址
     * @param listener 请求响应后的回调接口
     */
    public static void doGet(final Context context, final String urlAddress, final StringCallbackListener listener){
        // The request runs on a pool thread, so doGet returns before any network work starts. A
        // cached pool reuses idle threads and creates a new one when none is free.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(urlAddress);
                    connection = (HttpURLConnection)url.openConnection();
                    //请求方法
                    connection.setRequestMethod("GET");
                    //连接超时时间 单位：毫秒
                    connection.setConnectTimeout(5000);
                    //读取超时时间 单位：毫秒
                    connection.setReadTimeout(8000);
                    //请求是否成功    code 200表示成功
                    if (connection.getResponseCode() == 200){
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
                        StringBuffer buffer = new StringBuffer();
                        String line = "";
                        // readLine drops line terminators, so a multi-line body comes back joined
                        // with no newlines; for example, a body of "a\nb" is delivered as "ab".
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                        }
                        reader.close();
                        inputStream.close();
                        //回调 onFinish()方法
                        new ResponseCall<String>(context,listener).doSuccess(buffer.toString());
                    }else {
                        // Every status other than 200, including other 2xx codes, is reported as a
                        // failure whose message carries the code. OpenWoUtils maps this exception
                        // type to its network-error message.
                        new ResponseCall<String>(context,listener).doFail(new NetworkErrorException("response err code:" + connection.getResponseCode()));
                    }
                } catch (MalformedURLException e) {
                    // ResponseCall calls the listener directly on the main thread, so the failure
                    // is only posted when a listener exists.
                    if (listener != null) {
                        //回调onError()方法,Exception e为错误信息
                        new ResponseCall<Exception>(context,listener).doFail(e);
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        //回调onError()方法
                        new ResponseCall<Exception>(context,listener).doFail(e);
                    }
                }finally {
                    // connection stays null when the URL cannot be parsed, so disconnect runs only
                    // after openConnection has succeeded.
                    if (connection != null){
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Encodes one key or value as application/x-www-form-urlencoded. String.valueOf turns a null
     * value into the text "null", and a space becomes "+". Java requires every platform to support
     * UTF-8, so the catch branch does not run in practice.
     */
    private static String encode(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 发送post请求
     * @param urlAddress 请求地址
     * @param listener 请求响应后的回调接口
     *  @param parameterMap 请求参数
     */
    public static void doPost(final Context context, final String urlAddress, final StringCallbackListener listener,
                              final Map<String,Object> parameterMap) {
        // The form body is built on the caller's thread before the task is queued, so later
        // changes to parameterMap do not alter it. For example, {appId="a b", uuId="x"} gives
        // "appId=a+b&uuId=x", in the map's iteration order, which a HashMap does not fix. An empty
        // map gives an empty body.
        StringBuffer str = new StringBuffer();
        for(Object key : parameterMap.keySet()){
            if (str.length() != 0){
                str.append("&");
            }
            str.append(encode(key)).append("=").append(encode(parameterMap.get(key)));
        }
        final String para = str.toString();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(urlAddress);
                    connection = (HttpURLConnection) url.openConnection();
                    // These headers, the timeouts and the method must all be set before connect(),
                    // because request properties cannot be changed once the connection is open.
                    connection.setRequestProperty("accept", "*/*");
                    connection.setRequestProperty("connection", "Keep-Alive");
                    //URLConnection.setDoInput(boolean doinput)：用于设置该URLConnection是否从httpUrlConnection读入，默认情况下是true;
                    connection.setDoInput(true);
                    //URLConnection.setDoOutput(boolean dooutput)：用于设置该URLConnection是否向httpUrlConnection输出，因为这个是 post请求，参数要放在http正文内，因此需要设为true, 默认情况下是false;
                    connection.setDoOutput(true);
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.connect();
                    JSONObject json = new JSONObject(parameterMap);
                    String jString =  json.toString();
                    // The url-encoded string para is the body that gets written. Closing the
                    // writer finishes the request before getResponseCode reads the status.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                    writer.write(para);
                    writer.flush();
                    writer.close();
                    //获取响应
                    if (connection.getResponseCode() == 200){
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
                        StringBuffer buffer = new StringBuffer();
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                        }
                        reader.close();
                        inputStream.close();
                        //回调 onFinish()方法
                        new ResponseCall<String>(context,listener).doSuccess(buffer.toString());
                    }else {
                        // Non-200 handling is the same as in doGet: the status code goes into the
                        // NetworkErrorException message.
                        new ResponseCall<String>(context,listener).doFail(new NetworkErrorException("response err code:" + connection.getResponseCode()));
                    }
                } catch (MalformedURLException e) {
                    if (listener != null) {
                        //回调onError()方法
                        new ResponseCall<Exception>(context,listener).doFail(e);
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        //回调onError()方法
                        new ResponseCall<Exception>(context,listener).doFail(e);
                    }
                }finally {
                    // The connection is released after both success and failure.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
