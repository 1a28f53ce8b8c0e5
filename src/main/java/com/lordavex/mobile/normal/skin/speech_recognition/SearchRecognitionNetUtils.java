/*
 * Runs one search across several third-party sources. Each source is a map with PORT_URL, APPID,
 * APPNAME and RANK_ID. For each source it looks up a token stored in the OpenToken preferences
 * under the login name followed by the appId. With a token it posts the keywords to that source's
 * PORT_URL. Without one it sends a token request, or, when a request for that appId is already
 * pending in appIdList, waits for the token broadcast. Replies read searchID, searchContent and
 * the listener, so setSearchInfo and setSearchResultGetListener must be called before
 * getSearchResult.
 */
package com.lordavex.mobile.normal.skin.speech_recognition;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lordavex.mobile.app.net.base.HttpOnConnectionListener;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.HttpUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchRecognitionNetUtils {
    private final Context context;
    private SearchResultGetListener searchResultGetListener;
    /**
     * Request flag for the per-source search post, also passed to removeDialog1 to dismiss the
     * dialog tied to that request.
     */
    public static final int GET_SOME_ONE_RESULT_FLAG = 1502;
    private final String sessionTokenId;
    /**
     * Created without a Looper argument, so it posts to the thread that constructs this object;
     * every network callback hands its work here before touching appIdList, count, the listener or
     * a toast.
     */
    private Handler handler = new Handler();
    /**
     * Number of sources in the current search that answered with an empty RESULT_INFO; reset to
     * zero by getSearchResult.
     */
    private int count;
    /**
     * Id of the search now running; replies whose SEARCH_ID or moduleId differ from it are not
     * passed to the listener.
     */
    private String searchID;
    /**
     * AppIds whose token request is in flight; entries are added only when absent and removed on
     * reply or failure, so through this class an appId has at most one request at a time.
     */
    public List appIdList = new ArrayList();
    private String searchContent;

    public SearchRecognitionNetUtils(Context context, String sessionTokenId) {
        this.context = context;
        this.sessionTokenId = sessionTokenId;
    }

    public void setSearchInfo(String searchID, String searchContent) {
        this.searchID = searchID;
        this.searchContent = searchContent;
    }

    /**
     * Resets count and starts one independent chain per source; entries with an empty or missing
     * PORT_URL are skipped, and a null or empty list does nothing. Results arrive later, with at
     * most one listener call per source.
     */
    public void getSearchResult(List<Map<String, String>> mapList, String moduleId) {
        count = 0;
        if (mapList == null || mapList.isEmpty()) {
            return;
        }
        for (Map<String, String> searchUrlMap : mapList) {
            if (!TextUtils.isEmpty(searchUrlMap.get("PORT_URL"))) {
                chcekAccessToken(searchUrlMap, moduleId);
            }
        }
    }

    /**
     * Registers on context for the token broadcast; the receiver passed in from chcekAccessToken
     * unregisters itself once its appId arrives.
     */
    private void ifGetAccessToken(BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(ReqKeys.BroadcastNameKey.accessTokenbroadcastRedPacketKey);
        context.registerReceiver(receiver, filter);
    }

    /**
     * Picks one of three paths: search at once with a stored token, send the token request when
     * none is pending for this appId, or wait for the broadcast of a request already under way.
     */
    private void chcekAccessToken(final Map<String, String> searchUrlMap, final String moduleId) {
        final String appId = searchUrlMap.get("APPID");
        String accessToken = gotAccessToken(appId);
        if (!TextUtils.isEmpty(accessToken)) {
            getSomeOneSearchResult(accessToken, getKeyWords(searchContent), searchID, searchUrlMap);
        } else {
            if (addAppIdforGetToken(appId)) {
                getAcessToken(searchUrlMap, sessionTokenId, moduleId);
            } else {
                // a token request for this appId is already running; wait for its broadcast
                ifGetAccessToken(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Broadcasts for other appIds return here and leave this receiver
                        // registered for a later one.
                        String receivedAppId = intent.getStringExtra("appId");
                        if (!TextUtils.equals(appId, receivedAppId)) {
                            return;
                        }
                        SearchRecognitionNetUtils.this.context.unregisterReceiver(this);
                        // The token is read back from preferences rather than from the intent;
                        // saveAccessToken commits it before the broadcast is sent.
                        String accessToken = gotAccessToken(receivedAppId);
                        // A receiver left from an earlier search does not search again.
                        if (TextUtils.isEmpty(accessToken) || !searchID.equals(moduleId)) {
                            return;
                        }
                        // The token may come from a reply for an earlier search, so the current
                        // search id is sent.
                        getSomeOneSearchResult(accessToken, getKeyWords(searchContent), searchID, searchUrlMap);
                    }
                });
            }
        }
    }

    /**
     * Posts the appId, the session token as ACCESSTOKEN, moduleId and category 1 to the token
     * endpoint under request flag 1283. Each failure path clears the pending mark, so a later
     * search can ask again; onResponseOK only dismisses the dialog.
     */
    private void getAcessToken(final Map<String, String> searchUrlMap, String sessionTokenId, String moduleId) {
        final String appId = searchUrlMap.get("APPID");
        Map map = new HashMap();
        map.put("AppID", appId);
        map.put("ACCESSTOKEN", sessionTokenId);
        map.put("moduleId", moduleId);
        map.put("category", "1");

        HttpUtils.init(context).httpPost(UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN, 1283, map, null, false, new HttpOnConnectionListener() {
            @Override
            public void onResponseFailed(int i) {
                removeDialog(1283, UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN);
                clearPendingAppId(appId);
            }

            @Override
            public void onResponseOK() {
                removeDialog(1283, UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN);
            }

            @Override
            public void onError(Exception e) {
                removeDialog(1283, UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN);
                clearPendingAppId(appId);
            }

            @Override
            public void onDisconnected() {
                removeDialog(1283, UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN);
                clearPendingAppId(appId);
            }

            @Override
            public void onSuccessd(final byte[] bytes) {
                requestSuccessd(bytes, 1283, "");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        removeAppIdforGetToken(appId);
                        String data = new String(bytes);
                        Map map = null;
                        try {
                            map = (Map) new JsonStrUtil(data).getResultObject();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a parsed reply with CODE 0 supplies DATA with moduleId and
                        // accessToken; on a parse failure or another code nothing is saved or
                        // broadcast.
                        if (map != null && map.get("CODE").equals("0")) {
                            Map mapData = (Map) map.get("DATA");
                            String modilId = (String) mapData.get("moduleId");
                            String accessToken = (String) mapData.get("accessToken");
                            // Order matters: clear the pending mark, store the token, then
                            // broadcast. Waiting receivers can then find the token in
                            // preferences.
                            //保持accessToken
                            saveAccessToken(accessToken, appId);
                            sendBroadcastForToken(accessToken, appId, (String) mapData.get("moduleId"));
                            // A reply for a search other than the current one is not searched.
                            if (searchID.equals(modilId)) {
                                // The module id sent here comes from the reply and equals searchID
                                // by the check above.
                                getSomeOneSearchResult(accessToken, getKeyWords(searchContent), (String) mapData.get("moduleId"), searchUrlMap);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * setPackage keeps delivery inside this app's own package; the receivers from ifGetAccessToken
     * match on the appId extra.
     */
    public void sendBroadcastForToken(String token, String appId, String moduleId) {
        Intent redPacketBroadcastIntent = new Intent(ReqKeys.BroadcastNameKey.accessTokenbroadcastRedPacketKey);
        redPacketBroadcastIntent.setPackage(context.getPackageName());
        redPacketBroadcastIntent
                .putExtra("accessToken", token);
        redPacketBroadcastIntent
                .putExtra("appId", appId);
        redPacketBroadcastIntent
                .putExtra("moduleId", moduleId);
        redPacketBroadcastIntent
                .putExtra("isSuccess", "1");
        context.sendBroadcast(redPacketBroadcastIntent);
    }


    /**
     * Posts the token, the JSON keyword array and the search id to the source's own PORT_URL.
     * Failure callbacks only dismiss the dialog and make no listener call.
     */
    private void getSomeOneSearchResult(String accessToken, String keyWords, String searchId, Map<String, String> searchUrlMap) {
        final String PORT_URL = searchUrlMap.get("PORT_URL");
        HashMap map = new HashMap();
        map.put("ACCESSTOKEN", accessToken);
        map.put("KEYWORDS", keyWords);
        map.put("SEARCH_ID", searchId);

        HttpUtils.init(context).httpPost(PORT_URL, GET_SOME_ONE_RESULT_FLAG, map, null, false, new HttpOnConnectionListener() {
            @Override
            public void onResponseFailed(int i) {
                removeDialog(GET_SOME_ONE_RESULT_FLAG, PORT_URL);
            }

            @Override
            public void onResponseOK() {
                removeDialog(GET_SOME_ONE_RESULT_FLAG, PORT_URL);
            }

            @Override
            public void onError(Exception e) {
                removeDialog(GET_SOME_ONE_RESULT_FLAG, PORT_URL);
            }

            @Override
            public void onDisconnected() {
                removeDialog(GET_SOME_ONE_RESULT_FLAG, PORT_URL);
            }

            @Override
            public void onSuccessd(final byte[] bytes) {
                requestSuccessd(bytes, GET_SOME_ONE_RESULT_FLAG, "");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String data = new String(bytes);
                        Log.i("getSomeOneSearchResult", data);
                        Map map = null;
                        try {
                            map = (Map) new JsonStrUtil(data).getResultObject();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An unparsable reply shows the generic error message as a toast.
                        if (map == null) {
                            toast(context, context.getString(R.string.get_data_error_message));
                            return;
                        }
                        if (map.get("CODE").equals("0")) {
                            Map<String, Object> datas = (Map<String, Object>) map.get("DATA");
                            String search_id = (String) datas.get("SEARCH_ID");
                            // A reply for an earlier search is dropped without a callback, so a
                            // slow source cannot add results to a newer search.
                            if (searchID.equals(search_id)) {
                                List<Map<Object, Object>> listResult = new ArrayList<>();
                                listResult = (List<Map<Object, Object>>) datas.get("RESULT_INFO");
                                List<SearchBean> returnSearchResult = new ArrayList<SearchBean>();
                                // A non-empty RESULT_INFO becomes a header bean of type 1 holding
                                // APPNAME, then one type 2 bean per item. For example, three items
                                // give four beans, handed over with the source's RANK_ID so the
                                // listener can order sources.
                                if (listResult != null && listResult.size() > 0) {
                                    Map map1 = new HashMap();
                                    map1.put("APPNAME", searchUrlMap.get("APPNAME"));
                                    returnSearchResult.add(new SearchBean("1", map1));
                                    for (int i = 0; i < listResult.size(); i++) {
                                        returnSearchResult.add(new SearchBean("2", listResult.get(i)));
                                    }
                                    String rankId = searchUrlMap.get("RANK_ID");
                                    searchResultGetListener.onSearchResultSuccessCallback(new ResultSortBean(rankId, returnSearchResult));
                                } else {
                                    // Each empty source raises count, so with three empty sources
                                    // the callback receives 1, then 2, then 3.
                                    count++;
                                    searchResultGetListener.onSearchResultErrorCallback("" + count);
                                }
                            }

                        } else {
                            // A non-zero CODE shows MESSAGE as a toast when present, and the
                            // listener is not called.
                            String errorMsg = (String) map.get("MESSAGE");
                            if (!TextUtils.isEmpty(errorMsg)) {
                                toast(context, errorMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    //保存akk
    public void saveAccessToken(String access_roken, String appId) {
        SharedPreferences.Editor editor;
        // The key is the login name from App followed directly by appId, so tokens are kept per
        // user and per source. For example, login user1 with appId 7 gives the key user17.
        SharedPreferences preferences = context.getSharedPreferences("OpenToken", Context.MODE_PRIVATE);
        editor = preferences.edit();
        App app = new App(context);
        //appId是对应每个三方的标识
        editor.putString(app.getString("LOGINNAME") + appId, access_roken);
        // commit writes synchronously, so the token is stored before sendBroadcastForToken runs in
        // getAcessToken.
        editor.commit();
    }

    public String gotAccessToken(String appId) {
        SharedPreferences preferences = context.getSharedPreferences("OpenToken", Context.MODE_PRIVATE);
        App app = new App(context);
        // Returns an empty string when nothing is stored, which chcekAccessToken treats as a
        // missing token.
        String accessTokem = preferences.getString(app.getString("LOGINNAME") + appId, "");
        return accessTokem;
    }

    /**
     * Only the flag is used: the dialog tied to that request is dismissed on the handler's thread,
     * and bytes and s are ignored.
     */
    public void requestSuccessd(final byte[] bytes, int getGetByAppIdResultFlag, String s) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HttpUtils.init(context).removeDialog1(getGetByAppIdResultFlag);
            }
        });
    }

    /**
     * Posted to the handler so that appIdList changes only on the handler's thread, like the
     * additions made from getSearchResult.
     */
    private void clearPendingAppId(final String appId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                removeAppIdforGetToken(appId);
            }
        });
    }

    /**
     * url is not used; the dialog is found by the flag alone.
     */
    private void removeDialog(int getAppLinkUrlRequestFlag, String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HttpUtils.init(context).removeDialog1(getAppLinkUrlRequestFlag);
            }
        });
    }


    /**
     * Wraps the text in a one-element JSON array, so abc is sent as ["abc"].
     */
    private String getKeyWords(String searchContent1) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(searchContent1);
        return jsonArray.toString();
    }

    @SuppressLint("ShowToast")
    private void toast(Context context, String s) {
        if (!TextUtils.isEmpty(s)) {
            Toast.makeText(context, s, Toast.LENGTH_LONG).show();
        }
    }

    public void setSearchResultGetListener(SearchResultGetListener searchResultGetListener) {
        this.searchResultGetListener = searchResultGetListener;
    }

    /**
     * Success delivers one ResultSortBean per source that has results; error delivers the running
     * count of empty sources as a string.
     */
    public interface SearchResultGetListener {
        void onSearchResultErrorCallback(String msg);

        void onSearchResultSuccessCallback(ResultSortBean listBeans);
    }

    /**
     * Returns true when appId was not pending and has just been added, which tells the caller to
     * send the token request. Returns false when a request is already pending.
     */
    public Boolean addAppIdforGetToken(String appId) {
        if (appIdList.size() == 0) {
            appIdList.add(appId);
            return true;
        } else {
            for (int i = 0; i < appIdList.size(); i++) {
                if (appIdList.get(i).equals(appId)) {
                    return false;
                }
            }
            appIdList.add(appId);
            return true;
        }

    }

    /**
     * Removes the pending mark for appId; addAppIdforGetToken never stores a duplicate, so at most
     * one entry matches.
     */
    public void removeAppIdforGetToken(String appId) {
        if (appIdList.size() > 0) {
            for (int i = 0; i < appIdList.size(); i++) {
                if (appIdList.get(i).equals(appId)) {
                    appIdList.remove(i);
                }
            }
        }
    }

}
