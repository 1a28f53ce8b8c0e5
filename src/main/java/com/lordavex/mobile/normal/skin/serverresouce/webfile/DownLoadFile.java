/*
 * Downloads and unpacks H5 zip packages, one map entry per call, whose key names the package and
 * whose value is its URL. downLodFile queues the entry on a five-thread pool. The worker checks
 * that the key and version string keep every derived path inside the given directories and creates
 * those directories. It then either unzips a zip already cached for that version, or fetches one
 * by HTTP GET into cachePath/key/queryTime.zip and unzips it into downloadFilePath. Each entry's
 * outcome goes to the DownloadCallBack set beforehand, so results arrive per entry rather than per
 * batch.
 */
package com.lordavex.mobile.normal.skin.serverresouce.webfile;

import android.content.Context;
import android.util.Log;

import com.lordavex.mobile.normal.skin.serverresouce.utils.FileUtils;
import com.lordavex.mobile.normal.skin.serverresouce.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lingala.zip4j.exception.ZipException;

/**
 * 下载服务器更新文件公共类
 * 实现多线程下载文件
 */
public class DownLoadFile {
    //定义一个线程池
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    //实现下载回调接口
    private DownloadCallBack downloadCallBack;
    //下载的总次数
    private int downLoadNum;
    //下载成功的次数
    private int successTimes;
    //下载失败的次数
    private int faileTimes;

    /**
     * Returns at once; the path checks, download and unzip for this entry all run on a pool
     * thread. So at most five entries of one DownLoadFile are processed at a time, and the rest
     * wait in the pool's queue. setDownloadCallBack must have been called first, because every
     * path through the worker ends by calling the callback.
     */
    public void downLodFile(final Context context, final Map.Entry<String, String> clientHtml, final String cachePath,
                            final String downloadFilePath, final boolean isLoad, final boolean isSilentUpdate, final String queryTime) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                executeDownLoadAndUnzipFile(context, clientHtml, cachePath, downloadFilePath, isLoad, isSilentUpdate, queryTime);
            }
        });
    }


    /**
     * 执行下载文件和验证
     *
     * @param context         上下文
     * @param clientHtml      文件数据
     * @param cachePath       本地文件缓存路径
     * @param downloadFilePath 解压路径文件路径
     * @param isLoad          本地是否已存在h5文件
     * @param isSilentUpdate  是否静默下载
     * @param queryTime       更新次数
     */
    private void executeDownLoadAndUnzipFile(Context context, Map.Entry<String, String> clientHtml, String cachePath,
                                             String downloadFilePath, boolean isLoad, boolean isSilentUpdate, String queryTime) {
        // Worked example: cachePath /c, key home and queryTime 7 give the key directory /c/home
        // and the zip /c/home/7.zip, the same paths getCurrentDownloadZipFile builds later, and
        // the third check tests downloadFilePath/home.
        String keyCacheDir = cachePath + File.separator + clientHtml.getKey();
        // All three checks must pass before any file is touched. A key or queryTime that climbs
        // out with .. fails the prefix test: key ../x turns /c/../x into /x, which does not start
        // with /c/. An empty key also fails, since /c/ resolves to /c itself.
        if (!isInsideDir(cachePath, keyCacheDir)
                || !isInsideDir(keyCacheDir, keyCacheDir + File.separator + queryTime + ".zip")
                || !isInsideDir(downloadFilePath, downloadFilePath + File.separator + clientHtml.getKey())) {
            // Rejected entries report failure and return before the try block, so no cached zip is
            // deleted for them.
            Log.e("h5_download", "illegal path key==" + clientHtml.getKey());
            downloadCallBack.setFailInfo();
            return;
        }
        try {
            // checkPathIsLeagal returns true when either directory could not be created, so the
            // branches below run only when both directories exist.
            if (!checkPathIsLeagal(cachePath, downloadFilePath)) {
                // isLoad comes from the caller and is false when no H5 files exist locally. In
                // that case the package is fetched and applied in this run, whatever the silent
                // flag says.
                if (!isLoad) {//如果是全新的下载
                    //获取到下载文件的路径
                    File saveFile = getCurrentDownloadZipFile(cachePath, clientHtml, queryTime);
                    //下载到本地
                    downLoadHtmlZipFile(clientHtml, saveFile);
                    //解压zip  写到上面获取的地址的文件中
                    int unzip = ZipUtils.unzip(saveFile, clientHtml.getKey(), downloadFilePath, "ZIP_PASSWORD_PLACEHOLDER");
                    // ZipUtils.unzip signals success with 0, and any other value counts as
                    // failure. The zip is deleted in either case, so a bad package is fetched
                    // again next time rather than reused.
                    if (unzip == 0) {
                        downloadCallBack.setSuccessInfo();
                    }else {
                        downloadCallBack.setFailInfo();
                    }
                    FileUtils.deleteCacheH5Zip(context, clientHtml.getKey(), queryTime);
                } else {//如果不是下载，已经存在本地文件
                    // Looks for a zip left by an earlier run for this same key and queryTime,
                    // which lets an update that was already fetched be applied without network
                    // access.
                    boolean existQueryTimeZip = FileUtils.isExistQueryTimeZip(context, clientHtml.getKey(), queryTime);
                    // In silent mode a download is never applied in the same run. A freshly
                    // fetched zip is only stored in the cache and failure is reported, leaving the
                    // zip for the existQueryTimeZip check of a later run.
                    if (isSilentUpdate) {//如果是静默更新时
                        if (existQueryTimeZip) {//如果有上次的缓存的文件,直接解压
                            int unzipResult = ZipUtils.unzip(FileUtils.getQueryTimeZip(context, clientHtml.getKey(), queryTime), clientHtml.getKey(), downloadFilePath, "ZIP_PASSWORD_PLACEHOLDER");
                            if (unzipResult == 0) {
                                downloadCallBack.setSuccessInfo();
                                //解压成功后删除文件
                                FileUtils.deleteCacheH5Zip(context, clientHtml.getKey(), queryTime);
                            } else {
                                //删除文件信息，重新下载缓存
                                FileUtils.deleteCacheH5Zip(context, clientHtml.getKey(), queryTime);
                                // An unusable cached zip is discarded and fetched again. Failure
                                // is still reported now, because the new copy is not unzipped in
                                // this run.
                                downloadCallBack.setFailInfo();
                                File saveFile = getCurrentDownloadZipFile(cachePath, clientHtml, queryTime);
                                downLoadHtmlZipFile(clientHtml, saveFile);
                            }
                        } else {//没有上次的缓存直接下载缓存文件
                            // Failure is reported before the download starts, so the caller is
                            // told at once even though this thread then goes on fetching the zip.
                            downloadCallBack.setFailInfo();
                            File saveFile = getCurrentDownloadZipFile(cachePath, clientHtml, queryTime);
                            downLoadHtmlZipFile(clientHtml, saveFile);
                        }
                    } else {//如果不是静默更新时
                        // Outside silent mode the update is applied in this run, whether it comes
                        // from a cached zip or from a new download.
                        if (existQueryTimeZip) {//如果有上次的缓存的文件,直接解压
                            int unzipResult = ZipUtils.unzip(FileUtils.getQueryTimeZip(context, clientHtml.getKey(), queryTime), clientHtml.getKey(), downloadFilePath, "ZIP_PASSWORD_PLACEHOLDER");
                            if (unzipResult == 0) {
                                downloadCallBack.setSuccessInfo();
                            }else {
                                downloadCallBack.setFailInfo();
                            }
                            //解压后删除文件
                            FileUtils.deleteCacheH5Zip(context, clientHtml.getKey(), queryTime);
                        } else {//没有上次的缓存直接下载缓存文件
                            // Same download, unzip and delete sequence as the fresh-install branch
                            // above.
                            File saveFile = getCurrentDownloadZipFile(cachePath, clientHtml, queryTime);
                            downLoadHtmlZipFile(clientHtml, saveFile);
                            int unzip = ZipUtils.unzip(saveFile, clientHtml.getKey(), downloadFilePath, "ZIP_PASSWORD_PLACEHOLDER");
                            if (unzip == 0) {
                                downloadCallBack.setSuccessInfo();
                            }else {
                                downloadCallBack.setFailInfo();
                            }
                            FileUtils.deleteCacheH5Zip(context, clientHtml.getKey(), queryTime);
                        }
                    }
                }
            } else {
                // Reached when the cache or unzip directory could not be created; the entry is
                // reported as failed without any network access.
                increaseDownLoadTimes(false, true);
                downloadCallBack.setFailInfo();
            }
        } catch (Exception e) {
            // Any exception ends here, including timeouts from the connection, IOException from
            // file creation and ZipException from unzip. It reports failure and deletes this
            // version's cached zip, so a partly written file is not picked up by a later run.
            downloadCallBack.setFailInfo();
            FileUtils.deleteCacheH5Zip(context, clientHtml.getKey(), queryTime);
            Log.e("h5_download", "Exception dele==" + clientHtml.getKey() + "  " + e.toString());
        } finally {
            Log.e("h5_download", "finally dele");
        }
    }

    /**
     * 创建缓存和解压目录
     *
     * @param cachePath        缓存路径
     * @param downloadFilePath 解压路径
     * @return 任一目录创建失败时返回true
     */
    private boolean checkPathIsLeagal(String cachePath, String downloadFilePath) {
        // Both directories are attempted before the results are combined, so a failure on the
        // first does not skip the second.
        boolean isCacheDirCreate = FileUtils.createDirs(cachePath);
        boolean isDownloadFilePathCreated = FileUtils.createDirs(downloadFilePath);
        return !isCacheDirCreate || !isDownloadFilePathCreated;
    }

    /**
     * 判断路径是否位于指定目录之下
     *
     * @param baseDir 目录
     * @param path    路径
     * @return 位于目录之下时返回true
     */
    private boolean isInsideDir(String baseDir, String path) {
        try {
            // getCanonicalPath resolves . and .. segments and symbolic links, so the comparison is
            // made on the real location, not on how the path is spelled.
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator keeps a sibling such as /c/homex from passing as inside
            // /c/home. It also means the base directory itself does not count as inside it.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private synchronized void increaseDownLoadTimes(boolean isSuccess, boolean isInSuccessExecuted) {
    }


    /**
     * 检查所有下载线程是否都已经执行完毕
     */
    private synchronized void checkDownloadThreadsIsFinish() {
        if (successTimes + faileTimes == downLoadNum) {
            if (faileTimes > 0) {
                downloadCallBack.setFailInfo();
                Log.e("h5_download", "checkDownloadThreadsIsFinish faileTimes>0");
            } else {
                Log.e("h5_download", "checkDownloadThreadsIsFinish");
                downloadCallBack.setSuccessInfo();
            }
        }
    }

    /**
     * 获取当前下载的文件
     *
     * @param cachePath  缓存路径
     * @param clientHtml 传入的数据
     * @param queryTime  更新次数
     * @return 下载文件
     * @throws IOException IOException
     */
    private File getCurrentDownloadZipFile(String cachePath, Map.Entry<String, String> clientHtml, String queryTime) throws IOException {
        // Creates cachePath/key so the zip can be created inside it. If the directory still does
        // not exist, createNewFile in getFile throws IOException, which the caller's catch turns
        // into a failure report.
        String fileSavePath = cachePath + File.separator + clientHtml.getKey();
        FileUtils.createDirs(fileSavePath);
        return getFile(cachePath + File.separator + clientHtml.getKey() + File.separator + queryTime + ".zip");
    }


    /**
     * 下载文件
     *
     * @param clientHtml 请求的地址和标识key
     * @param saveFile   下载的文件
     * @throws IOException IOException
     */
    private void downLoadHtmlZipFile(Map.Entry<String, String> clientHtml, File saveFile) throws IOException {
        // Only a 200 response writes any data. Any other status throws nothing and leaves the
        // empty file that getFile created.
        HttpURLConnection conn = initUrlConnection(clientHtml.getValue());
        if (conn.getResponseCode() == 200) {
            // The content length is only logged. The copy loop reads until end of stream rather
            // than counting bytes, so a value of -1 for an unknown size changes nothing.
            final int length = conn.getContentLength();
            Log.e("h5_download", "finally dele--id===" + clientHtml.getKey() + "  " + clientHtml.getValue() + "----" + length);
            writeDataIntoFile(saveFile, conn);
        }
    }


    /**
     * 获取HttpConnection连接和一些基本配置
     *
     * @param httpUrl httpUrl
     * @return 基本信息配置的connection
     * @throws IOException IOException
     */
    private HttpURLConnection initUrlConnection(String httpUrl) throws IOException {
        URL url = new URL(httpUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Both timeouts are 5000 ms. Exceeding either throws an IOException subclass, which
        // propagates up to the catch in executeDownLoadAndUnzipFile.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Charset", "UTF-8");
        return conn;
    }

    /**
     * 解压下载下来的文件
     *
     * @param context              上下文
     * @param saveFile             保存文件
     * @param clientHtml           存储解压文件路径集合
     * @param userDeckInfoFilePath 获取缓存根目录
     * @param isLoad               是否下载标识
     * @param isSilentUpdate       是否静默更新
     * @throws ZipException ZipException
     */
    private void unZipDownloadedHtmlZipFile(Context context, File saveFile, Map.Entry<String, String> clientHtml, String userDeckInfoFilePath, boolean isLoad, boolean isSilentUpdate) throws ZipException {
        ZipUtils.unzip(saveFile, clientHtml.getKey(), userDeckInfoFilePath, "ZIP_PASSWORD_PLACEHOLDER");

    }

    /**
     * 将本地下载的文件存储记录
     *
     * @param context           上下文
     * @param clientHtml        服务器文件数据
     * @param userDeckInfoFilePath 解压到的文件目录
     */
    private void insertDownloadRecordIntoDb(Context context, String userDeckInfoFilePath, Map.Entry<String, String> clientHtml) {
        String filePath = "file://" + userDeckInfoFilePath + File.separator + clientHtml.getKey() + FilePathOperateAction.getFileAbsolutePath(userDeckInfoFilePath + File.separator + clientHtml.getKey());

        FilePathOperateAction.insertData(context, clientHtml.getKey(), filePath);
    }

    /**
     * 获取文件
     * @param path 文件路径
     * @return 文件
     * @throws IOException IOException
     */
    private File getFile(String path) throws IOException {
        File fileDir = new File(path);
        // Anything already at the path, such as the file from an earlier attempt at the same
        // version, is passed to FileUtils.deleteDir first. This matters because createNewFile
        // returns false when the path still exists.
        if (fileDir.exists()) {
            FileUtils.deleteDir(fileDir);
            Log.e("h5_download", "getFile dele");
        }
        //创建新的文件
        boolean newFile = fileDir.createNewFile();

        if (newFile) {
            return fileDir;
        } else {
            // Null comes back when createNewFile reported false. A later attempt to write to it
            // throws, and that exception lands in the caller's failure branch.
            return null;
        }
    }

    /**
     * 将下载的数据写入文件
     *
     * @param saveFile saveFile
     * @param conn     conn
     */
    private void writeDataIntoFile(File saveFile, HttpURLConnection conn) throws IOException {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = conn.getInputStream();
            // A 1 KB buffer is used. A read may fill it only partly, so only the first length
            // bytes of each read are written.
            byte[] buffer = new byte[1024];
            int length = 0;
            fileOutputStream = new FileOutputStream(saveFile);
            // read returns -1 only at end of stream; reads that return zero bytes are skipped.
            while ((length = inputStream.read(buffer)) != -1) {
                if (length > 0) {
                    fileOutputStream.write(buffer, 0, length);
                }
            }
        } finally {
            // The nested finally blocks close the input stream and disconnect the connection even
            // if closing the output stream throws. An exception from any close replaces one thrown
            // by the copy loop.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } finally {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Must be set before downLodFile. The worker calls it on the pool thread and does not check it
     * for null.
     */
    public void setDownloadCallBack(DownloadCallBack downloadCallBack) {
        this.downloadCallBack = downloadCallBack;
    }

    public void setDownLoadNum(int downLoadNum) {
        this.downLoadNum = downLoadNum;
    }

}
