/*
 * Asks the server whether a newer H5 package exists for an id, acts on the answer, and reports the
 * result through a Handler to a DownloadCallBack. A request starts in downLoadWebFiles or
 * downLoadWebFile and is posted by BoncHttpPost on a new thread; its JSON reply is handled in
 * structDataCopy. An empty DATA offers no new version, so only a zip cached for the request's
 * queryTime is unzipped. A filled DATA supplies a new queryTime and a key-to-URL map whose entries
 * DownLoadFile fetches. queryTime, clientMap, isSilentUpdate, context and handler are instance
 * fields that each request overwrites.
 */
package com.lordavex.mobile.normal.skin.serverresouce.webfile;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lordavex.mobile.app.net.BoncHttpPost;
import com.lordavex.mobile.normal.skin.serverresouce.utils.FileUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.serverresouce.utils.SPUtils;
import com.lordavex.mobile.normal.skin.serverresouce.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lingala.zip4j.exception.ZipException;

import org.json.JSONException;

/**
 * h5文件下载工具类
 */
public class DownLoadWebFileUtils {
    //上下文
    private Context context;
    //版本号
    private String queryTime;
    //是否静默下载
    private String isSilentUpdate;
    //定义一个线程池
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    //客户端路径地址集合   key：webid   value:地址
    Map<String, String> clientMap = null;
    //设置返回回调接口
    private DownloadCallBack downloadCallBack;
    private String appId;
    //handler
    private Handler handler;


    /**
     * 开始下载
     *
     * @param context          上下文
     * @param clientHtmlsUrl   地址
     * @param requestParameter 请求映射参数
     * @param cachePath        缓存地址
     */
    public void downLoadWebFiles(Context context, Handler handler, final String clientHtmlsUrl, Map<String, String> requestParameter,
                                 final String cachePath) {
        // The handler decides which thread runs the callbacks; when it is null, no result is ever
        // delivered.
        this.handler = handler;
        this.context = context.getApplicationContext();
        // The stored local version is the LOCALPATH value of the WEB_FILE_PATH row named
        // queryTime; it is null when no such row exists. The caller's requestParameter map is
        // modified in place.
        String time = FilePathOperateAction.queryData(context, "queryTime", "LOCALPATH");
        //本地保存的版本号
        requestParameter.put("queryTime", time);
        //设置更新类型标识
        requestParameter.put("type", "0");
        // Returns as soon as getDownloadUrlFromServer has started its own thread, so the caller
        // never blocks on the network.
        getDownloadUrlFromServer(context, clientHtmlsUrl, requestParameter, cachePath);
    }

    /**
     * 开始下载
     *
     * @param context          上下文
     * @param clientHtmlsUrl   地址
     * @param requestParameter 请求映射参数
     * @param cachePath        缓存地址
     */
    public void downLoadWebFile(Context context, Handler handler, final String id, final String clientHtmlsUrl, final Map<String, String> requestParameter,
                                final String cachePath) {
        // Unlike downLoadWebFiles, no queryTime is added here. The caller's map must therefore
        // already carry queryTime, as well as the id that getDownloadUrlFromServer reads back.
        this.handler = handler;
        this.context = context.getApplicationContext();
        this.appId = id;
        //设置更新类型标识
        requestParameter.put("type", "0");
        // The pool thread only starts the request thread, so it is released almost at once.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                getDownloadUrlFromServer(context, clientHtmlsUrl, requestParameter, cachePath);
            }
        });
    }

    /**
     * 解析请求下来服务器的数据
     *
     * @param context          上下文
     * @param clientHtmlsUrl   地址
     * @param requestParameter 请求映射参数
     * @param cachePath        缓存地址
     */
    private void getDownloadUrlFromServer(final Context context, final String clientHtmlsUrl, final Map<String, String> requestParameter,
                                          final String cachePath) {
        // BoncHttpPost is built on the calling thread; only postData and the parsing of its reply
        // run on the new thread.
        final BoncHttpPost boncHttpPost = new BoncHttpPost(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Requires mounted external storage, since DownLoadFile keeps its zips under
                // getExternalCacheDir. Otherwise failure is reported without contacting the
                // server.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    byte[] data = boncHttpPost.postData(clientHtmlsUrl, requestParameter, false, false, null);
                    // The id from the request names the package; it keys the cached zip, the
                    // stored version and the file-existence checks below.
                    String id = requestParameter.get("id");
                    // the local version; an answer with data replaces it with the server's
                    queryTime = requestParameter.get("queryTime");
                    // A null reply is passed on too, and structDataCopy reports it as a failure.
                    structDataCopy(data,id,cachePath);
                } else {
                    setErrorCallBack();
                }
            }
        }).start();
    }


    /**
     * 开始下载
     *
     * @param downLoadFileUtils DownLoadFile
     * @param datas             服务器下载的数据
     * @param cachePath         缓存路径
     * @param isLoad            本地是否已存在h5文件
     * @param isSilentUpdate    是否是静默更新
     * @param queryTime         更新次数
     */
    private void downLoadFileAction(DownLoadFile downLoadFileUtils, ArrayList<Map.Entry<String, String>> datas, String cachePath, boolean isLoad, boolean isSilentUpdate, String queryTime) {
        // An empty list reports failure directly, because with no entries no DownLoadFile callback
        // would ever fire.
        if (datas.isEmpty()) {
            setErrorCallBack();
        } else {
            executeDownLoadAction(downLoadFileUtils, datas, cachePath, isLoad, isSilentUpdate, queryTime);
        }
    }


    /**
     * 执行下载
     *
     * @param downLoadFileUtils DownLoadFile
     * @param datas             服务器下载的数据
     * @param cachePath         缓存路径
     * @param isLoad            本地是否已存在h5文件
     * @param isSilentUpdate    是否是静默更新
     * @param queryTime         更新次数
     */
    private void executeDownLoadAction(DownLoadFile downLoadFileUtils, ArrayList<Map.Entry<String, String>> datas, String cachePath, boolean isLoad, boolean isSilentUpdate, String queryTime) {
        // Arguments are shifted here: the external cache directory becomes DownLoadFile's
        // cachePath for zips, and this method's cachePath becomes its unzip target. When
        // getExternalCacheDir returns null, no entry is queued and no callback fires.
        File file = context.getExternalCacheDir();
        if (file != null) {
            String absolutePath = file.getAbsolutePath();
            for (Map.Entry<String, String> data : datas) {
                // One task is queued per entry and each reports separately, so the callback from
                // getDownLoadFileUtils runs per entry rather than once for the batch.
                downLoadFileUtils.downLodFile(context, data, absolutePath, cachePath, isLoad, isSilentUpdate, queryTime);
            }
        }

    }

    /**
     * 获取处理后的数据
     *
     * @param clientHtmls 服务器下载的数据
     * @param cachePath   缓存路径
     * @return 处理后的
     */
    private ArrayList<Map.Entry<String, String>> getLegalData(Map<String, String> clientHtmls, String cachePath) {
        // FileUtils.getDicNamesBelowDic lists the directory names already under cachePath before
        // the entries are collected.
        ArrayList<String> dicNamesBelowDic = FileUtils.getDicNamesBelowDic(cachePath);
        return getDownloadUrlData(clientHtmls, dicNamesBelowDic);
    }

    /**
     * 提取所有需要下载的文件
     *
     * @param htmlUrls     需要下载的h5地址
     * @param dicNamesList 缓存文件
     * @return 此次下载的文件
     */
    private ArrayList<Map.Entry<String, String>> getDownloadUrlData(Map<String, String> htmlUrls, ArrayList<String> dicNamesList) {
        // Copies every entry of the server map into a list, in the map's iteration order; each
        // element becomes one DownLoadFile task.
        ArrayList<Map.Entry<String, String>> arrayList = new ArrayList<>();
        Set<Map.Entry<String, String>> entries = htmlUrls.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            arrayList.add(next);
        }
        return arrayList;
    }

    /**
     * 对服务器返回的数据进行处理
     * code:0  提取出DATA中JSON，对其进行处理
     *
     * @param resultData 服务器返回数据数组
     * @param id         h5文件id
     * @param cachePath  缓存路径
     */
    private void structDataCopy(byte[] resultData, String id, String cachePath) {
        // A null reply, a CODE other than "0", a missing DATA or a JSONException each end in a
        // failure callback.
        if (resultData != null) {
            String strData = new String(resultData);
            try {
                JsonStrUtil jsonStrUtil = new JsonStrUtil(strData);
                Map resultObject = (Map) jsonStrUtil.getResultObject();
                // Concatenating with "" turns a missing CODE into the string null, so it takes the
                // failure branch instead of throwing.
                String code = resultObject.get("CODE") + "";
                if ("0".equals(code)) {
                    Map map = (Map) resultObject.get("DATA");
                    if (map != null) {
                        // An empty DATA means no newer version is offered, so only a zip already
                        // cached for the request's queryTime is tried.
                        if (map.isEmpty()) {
                            if (FileUtils.isExistQueryTimeZip(context, id, queryTime)) {
                                File queryTimeZip = FileUtils.getQueryTimeZip(context, id, queryTime);
                                try {
                                    // Unzips straight into cachePath, which plays the same role
                                    // here as downloadFilePath does in DownLoadFile.
                                    int unzip = ZipUtils.unzip(queryTimeZip, id, cachePath, "ZIP_PASSWORD_PLACEHOLDER");
                                    if (unzip == 0) {
                                        setSuccessCallBack();
                                    } else {
                                        //在解压失败后如果本地文件不存在就清楚之前的移动端配置信息存储
                                        if (!FileUtils.isExistH5File(context, id)) {
                                            // When no H5 files remain for the id, its stored
                                            // version in the qm_webh5_page preferences is reset to
                                            // an empty string; the branch without a cached zip
                                            // does the same.
                                            SPUtils.getInstance("qm_webh5_page", context).put(id, "");
                                        }
                                        setErrorCallBack();
                                    }
                                    // The cached zip is deleted whether or not the unzip
                                    // succeeded, so the same zip is not tried again for this
                                    // version.
                                    FileUtils.deleteCacheH5Zip(context, id, queryTime);
                                } catch (ZipException e) {
                                    // A ZipException gets the same cleanup and a failure report.
                                    FileUtils.deleteCacheH5Zip(context, id, queryTime);
                                    setErrorCallBack();
                                }
                            } else {
                                if (!FileUtils.isExistH5File(context, id)) {
                                    //不存在保存版本号后返回更新失败信息，方便再有h5后进行再次请求
                                    SPUtils.getInstance("qm_webh5_page", context).put(id, "");
                                }
                                setErrorCallBack();
                            }
                        } else {
                            //保存版本号
                            queryTime = map.get("queryTime") + "";
                            // The server's queryTime has just replaced the field; a missing value
                            // becomes the string null. clientHtmls is expected to be a map from
                            // package key to URL.
                            clientMap = (Map) map.get("clientHtmls");
                            isSilentUpdate = (String) map.get("isSilentUpdate");
                            // The callback captures this queryTime as a parameter. The version
                            // recorded on success is therefore the one this reply named, even if
                            // the field changes later.
                            DownLoadFile downLoadFileUtils = getDownLoadFileUtils(id, queryTime);
                            ArrayList<Map.Entry<String, String>> datas = getLegalData(clientMap, cachePath);
                            Log.e("qm_webh5_page", id + " queryTime= " + queryTime);
                            // isLoad is true when H5 files for the id already exist locally.
                            // Silent mode applies only when isSilentUpdate equals "1"; any other
                            // value, null included, means apply now.
                            downLoadFileAction(downLoadFileUtils, datas, cachePath, FileUtils.isExistH5File(context,id), "1".equals(isSilentUpdate), queryTime);
                        }
                    } else {
                        setErrorCallBack();
                    }

                } else {
                    setErrorCallBack();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                setErrorCallBack();
            }
        } else {
            setErrorCallBack();
        }

    }


    /**
     * 对服务器返回的数据进行处理
     * code:0  提取出DATA中JSON，对其进行处理
     *
     * @param resultData 服务器返回数据数组
     * @return 处理后并且存放本地信息的json
     */
    private Map<String, String> structData(byte[] resultData) {
        if (resultData != null) {

            String strData = new String(resultData);
            try {
                JsonStrUtil jsonStrUtil = new JsonStrUtil(strData);
                Map resultObject = (Map) jsonStrUtil.getResultObject();
                String code = resultObject.get("CODE") + "";
                if ("0".equals(code)) {
                    Map map = (Map) resultObject.get("DATA");
                    if (map != null && !map.isEmpty()) {
                        //保存版本号
                        queryTime = map.get("queryTime") + "";
                        return (Map) map.get("clientHtmls");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 下载过程更新状态
     *
     * @param id        h5文件id
     * @param queryTime 版本号码
     * @return 封装的DownLoadFile对象
     */
    private DownLoadFile getDownLoadFileUtils(final String id, String queryTime) {
        // Each server reply gets its own DownLoadFile, and with it its own five-thread pool.
        DownLoadFile downLoadFileUtils = new DownLoadFile();
        downLoadFileUtils.setDownloadCallBack(new DownloadCallBack() {
            @Override
            public void setSuccessInfo() {
                // The version is stored under the id only when both id and queryTime are
                // non-empty; success is posted in either case.
                if (!TextUtils.isEmpty(id)) {
                    Log.e("h5_download", "getDownLoadFileUtils setSuccessInfo---id不为空");
                    if (!TextUtils.isEmpty(queryTime)) {
                        //保存本地版本号码
                        SPUtils.getInstance("qm_webh5_page", context).put(id, queryTime);
                        Log.e("qm_webh5_page", id + "  " + queryTime);

                    }
                }
                setSuccessCallBack();
            }

            @Override
            public void setFailInfo() {
                // A failure records nothing, so the stored version keeps its previous value.
                setErrorCallBack();
                Log.e("h5_download", "getDownLoadFileUtils setErrorCallBack");
            }
        });
        return downLoadFileUtils;
    }

    /**
     * 查询数据库中appid对应的本地路径
     *
     * @param context 上下文
     * @param appId   appid
     * @return 对应的本地路径，不存在时为null
     */
    private String checkValueIsExistInDb(Context context, String appId) {
        return FilePathOperateAction.queryData(context, appId, "LOCALPATH");
    }

    /**
     * Must be set before a request starts; results from background threads reach it only through
     * the handler.
     */
    public void setDownloadCallBack(DownloadCallBack downloadCallBack) {
        this.downloadCallBack = downloadCallBack;
    }


    /**
     * Posting moves the callback onto the handler's thread. downloadCallBack is read when the
     * Runnable runs, so it must be set by then. With no handler the result is dropped.
     */
    private void setErrorCallBack() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    downloadCallBack.setFailInfo();
                }
            });
        }
    }

    /**
     * Follows the same delivery rules as setErrorCallBack.
     */
    private void setSuccessCallBack() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    downloadCallBack.setSuccessInfo();
                }
            });
        }
    }

}
