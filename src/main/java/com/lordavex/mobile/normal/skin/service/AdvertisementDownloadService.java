/*
 * Downloads an advertisement file into an app-specific external directory, taking its URL from a
 * JSON string passed in the start intent, and stops itself once nothing is left to do.
 * onStartCommand runs initData first, which fills the shared map only for a successful response.
 * The existence check and the download both read the URL from that map, so they must run after it.
 * The file is named by the SHA-256 string of its URL, so a URL already on disk is not fetched
 * again. The service stops at once for a missing intent, missing data or an existing file;
 * otherwise the download listener stops it.
 */
package com.lordavex.mobile.normal.skin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lordavex.mobile.normal.skin.util.BoncFileUtils;
import com.lordavex.mobile.normal.skin.util.EncryptUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.Map;

import org.json.JSONException;

public class AdvertisementDownloadService extends Service {

    /**
     * Holds the DATA object of the most recently parsed response, or null; initData resets it on
     * every start command, so nothing carries over between starts.
     */
    private Map advertisetmentDataInMap;
    /**
     * The raw JSON text from the intent, kept as received so it can be written to preferences
     * unchanged.
     */
    private String advertisementDataInString;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Without an intent there is no data to read, so the service ends at once.
        if (null == intent) {
            stopSelf();
            return START_NOT_STICKY;
        }
        initData(intent);
        if (null != advertisetmentDataInMap && isExistAdvertisement()) {//广告存在，无需重复下载
            stopSelf();
            return START_NOT_STICKY;
        }

        // This branch needs a usable directory, because getAdvertisementPath returns null when the
        // storage folder is not a directory.
        if (null != advertisetmentDataInMap
                && !TextUtils.isEmpty(getAdvertisementPath()) && !isExistAdvertisement()) {
            // 下载广告图片，下载结束后停止服务
            downloadAdvertisement();
            // No stopSelf here: the completed and error callbacks end the service once the
            // download finishes.
            return START_NOT_STICKY;
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    private void initData(Intent intent) {
        // Only a response whose CODE is "0" puts its DATA entry in the map. A JSON error is
        // printed and leaves the map empty.
        advertisetmentDataInMap = null;
        advertisementDataInString = intent.getStringExtra("advertisementData");
        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(advertisementDataInString);
            Map advertisementDir = (Map) jsonStrUtil.getResultObject();
            if (null == advertisementDir) {
                return;
            }
            // String.valueOf turns a string "0" and a numeric 0 alike into "0", and a missing CODE
            // into "null", so both forms of zero pass and a missing code fails.
            if (String.valueOf(advertisementDir.get("CODE")).equals("0")) {
                advertisetmentDataInMap = (Map) advertisementDir.get("DATA");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean isExistAdvertisement() {
        // Builds the same hashed path the download writes to, so a file saved by an earlier start
        // is found here.
        String advertisementFileInSDcard = getAdvertisementPathInSDcard(String.valueOf(advertisetmentDataInMap.get("URL")));
        return BoncFileUtils.isFileExists(advertisementFileInSDcard);
    }

    protected void downloadAdvertisement() {
        String advertisementUrl = String.valueOf(advertisetmentDataInMap.get("URL"));
        // setPath with false treats the path as a file, not a directory; the library retries up to
        // three times before reporting an error.
        FileDownloader.getImpl().create(advertisementUrl)
                .setPath(getAdvertisementPathInSDcard(advertisementUrl), false)
                .setAutoRetryTimes(3)
                .setListener(new FileDownloadLargeFileListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Success and failure both end the service, since each start handles only
                        // one download.
                        stopSelf();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        stopSelf();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {//已经在下载队列中
                    }
                }).start();
    }

    /**
     * Writes the raw response under "advertisementData" in the "qm_app_info" preferences store.
     */
    private void storeAdvertisementData() {
        SharedPrefsUtils util = SharedPrefsUtils.getInstance("qm_app_info");
        util.put("advertisementData", advertisementDataInString);
    }


    private String getAdvertisementPathInSDcard(String url) {
        StringBuilder advertisementPathBuilder = new StringBuilder();
        // The result is the storage directory, a separator, then the SHA-256 string of the URL, so
        // each distinct URL maps to its own file name.
        advertisementPathBuilder.append(getAdvertisementPath()).append(File.separator).append(EncryptUtils.encryptSHA256ToString(url));
        return advertisementPathBuilder.toString();
    }


    /**
     * 获取广告文件的存储目录，目录不存在时返回null
     */
    private String getAdvertisementPath() {
        StringBuilder messageChannelPathBuilder = new StringBuilder();
        messageChannelPathBuilder.append("NotInCleanCaChe").append(File.separator).append("advertisement");
        // getExternalFilesDir creates the folder when storage is available and may return null
        // otherwise; the isDir check covers both cases.
        File advertisementDir = getExternalFilesDir(messageChannelPathBuilder.toString());
        if (BoncFileUtils.isDir(advertisementDir)) {
            return advertisementDir.getPath();
        }
        return null;
    }
}
