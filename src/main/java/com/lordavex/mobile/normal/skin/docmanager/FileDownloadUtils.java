/*
 * Wraps the Aria download library in one process-wide instance that starts, queries and cancels
 * document downloads, saving files under the app's external "docManagerDownload" directory. The
 * constructor registers the instance with Aria, so its annotated methods receive task events.
 * Those handlers format sizes and speeds through formatConvertSpeed and pass them to the one
 * GetDownloadInfoBack set by setDownloadInfoBack. Callers obtain the instance through getInstance
 * and should set the callback before starting downloads; otherwise early events are dropped.
 * unregister stops event delivery.
 */
package com.lordavex.mobile.normal.skin.docmanager;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTarget;
import com.arialyy.aria.core.download.DownloadTask;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.util.BoncFileUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadUtils {

    /**
     * volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a reference to a partly constructed instance.
     */
    public static volatile FileDownloadUtils mFileDownloadUtils;

    /**
     * Stays null until setDownloadInfoBack is called; each reporting handler checks it, so events
     * that arrive earlier are silently discarded.
     */
    private GetDownloadInfoBack getDownloadInfoBack;

    private FileDownloadUtils(){
        // Registering lets Aria call this object's @Download-annotated methods; unregister
        // reverses it.
        Aria.download(this).register();
    }

    public static FileDownloadUtils getInstance() {
        if (mFileDownloadUtils == null) {
            synchronized (FileDownloadUtils.class) {
                if (mFileDownloadUtils == null) {
                    mFileDownloadUtils = new FileDownloadUtils();
                }
            }
        }

        return mFileDownloadUtils;
    }

    public void downloadDocFile(List<DocFileBean> docFileBeans) {
        // A null or empty list starts nothing; otherwise one download is started per bean, in list
        // order.
        if(docFileBeans==null||docFileBeans.isEmpty()) {
            return;
        }

        for(int i=0;i<docFileBeans.size();i++) {
            DocFileBean docFileBean = docFileBeans.get(i);
            String url = docFileBean.getUrl();
            String urlPathFileName = url.substring(url.lastIndexOf("/")+1);
            // The bean's own file name wins when it is not empty; a name that resolves outside the
            // base directory throws here, which ends the loop and leaves earlier downloads
            // running.
            String downloadPathInSDcard = getDocManagerPathInSDcard(docFileBean.getFileName(),urlPathFileName);
            Aria.download(this)
                    .load(url)     //读取下载地址
                    .setFilePath(downloadPathInSDcard,true) //设置文件保存的完整路径
                    .start();   //启动下载
        }
    }

    //此处urlList为要删除文件得唯一标识url
    public List<DeleteFileState> deleteDocFile(List<String> urlList) {
        // Returns null rather than an empty list when there are no URLs; otherwise one
        // DeleteFileState per URL, in input order.
        if(urlList==null||urlList.isEmpty()) {
            return null;
        }
        List<DeleteFileState> states = new ArrayList<>();
        for(int i=0;i<urlList.size();i++) {
            String url = urlList.get(i);
            DownloadTarget target = Aria.download(this)
                    .load(url);     //读取下载地址
            String filePath = target.getEntity().getDownloadPath();
            if (TextUtils.isEmpty(filePath)) {
                // getFileName keeps the leading '/', so this builds base//b.pdf; canonical path
                // resolution treats the doubled separator as one.
                filePath = getDocManagerPathInSDcard(getFileName(url),"");
            }
            // Cancelling with true also removes the file, so the existence check straight after
            // this call decides the reported result.
            target.cancel(true);   //删除任务同时删除文件
            //0是删除失败，1是删除成功
            boolean exists = new File(filePath).exists();
            int result = exists?0:1;
            String message = exists?"删除失败":"删除成功";
            states.add(new DeleteFileState(url,result,message));
        }
        return states;
    }

    public List<FileStateBean> getDocDownloadState(List<String> urlList){
        List<FileStateBean> list = new ArrayList<>();
        // Null or empty input returns null, not the freshly created empty list.
        if(urlList==null||urlList.isEmpty()) {
            return null;
        }

        for(int i=0;i<urlList.size();i++) {
            String url = urlList.get(i);
            //下载状态
            int status = Aria.download(this).load(url).getTaskState();
            //文件长度
            long fileTotalLength =  Aria.download(this).load(url).getFileSize();
            //进度
            int curProcess = Aria.download(this).load(url).getPercent();
            //已下载的长度
            long fileDownloadedLength = Aria.download(this).load(url).getCurrentProgress();
            //下载完成之后，文件在sdcard的位置
            String fileLocationUrl = Aria.download(this).load(url).getEntity().getDownloadPath();
            // Each value comes from a separate load(url) on the same URL; the percent becomes
            // text, e.g. 42 -> "42%". The constructor takes status and total length before url.
            FileStateBean fileState = new FileStateBean(status,fileTotalLength,url,curProcess+"%",fileDownloadedLength,fileLocationUrl);
            list.add(fileState);
        }
        return list;
    }

    /**
     * Only logs the task name and state; the callback is not notified.
     */
    @Download.onPre void onPre(DownloadTask task) {
        Log.e("FileDownloadUtils", "onPre ===" + task.getTaskName() + ", " + task.getState());
    }

    /**
     * Reports a waiting label with the current size, total size and speed, all formatted by
     * formatConvertSpeed; "/S" is appended to the speed, e.g. 2048 -> "2.00KB/S".
     */
    @Download.onWait void onWait(DownloadTask task) {
        DownloadEntity downloadEntity = task.getDownloadEntity();
        if(null!=getDownloadInfoBack) {
            getDownloadInfoBack.setDownloadingInfo(downloadEntity.getFileName(), downloadEntity.getUrl(), "等待中", covertCurrentSize(downloadEntity.getCurrentProgress()), formatConvertSpeed(downloadEntity.getFileSize()), formatConvertSpeed(downloadEntity.getSpeed()) + "/S");
        }
    }

    /**
     * Same report shape as onWait, with the start label.
     */
    @Download.onTaskStart void taskStart(DownloadTask task) {

        Log.e("FileDownloadUtils", "taskStart==" + task.getTaskName() + ", " + task.getState());
        DownloadEntity downloadEntity = task.getDownloadEntity();
        if(null!=getDownloadInfoBack) {
            getDownloadInfoBack.setDownloadingInfo(downloadEntity.getFileName(), downloadEntity.getUrl(), "开始下载", covertCurrentSize(downloadEntity.getCurrentProgress()), formatConvertSpeed(downloadEntity.getFileSize()), formatConvertSpeed(downloadEntity.getSpeed()) + "/S");
        }

    }

    /**
     * Same report shape as onWait, with the resume label.
     */
    @Download.onTaskResume void taskResume(DownloadTask task) {
        Log.e("FileDownloadUtils", task.getTaskName() + ", " + task.getState());
        DownloadEntity downloadEntity = task.getDownloadEntity();
        if(null!=getDownloadInfoBack) {
            getDownloadInfoBack.setDownloadingInfo(downloadEntity.getFileName(), downloadEntity.getUrl(), "恢复下载", covertCurrentSize(downloadEntity.getCurrentProgress()), formatConvertSpeed(downloadEntity.getFileSize()), formatConvertSpeed(downloadEntity.getSpeed()) + "/S");
        }
    }


    /**
     * Same report shape as onWait, with the pause label.
     */
    @Download.onTaskStop void taskStop(DownloadTask task) {
        Log.e("FileDownloadUtils", "taskStop==" + task.getTaskName() + ", " + task.getState());
        DownloadEntity downloadEntity = task.getDownloadEntity();
        if(null!=getDownloadInfoBack) {
            getDownloadInfoBack.setDownloadingInfo(downloadEntity.getFileName(), downloadEntity.getUrl(), "暂停下载", covertCurrentSize(downloadEntity.getCurrentProgress()), formatConvertSpeed(downloadEntity.getFileSize()), formatConvertSpeed(downloadEntity.getSpeed()) + "/S");
        }
    }

    /**
     * Same report shape as onWait, with the cancel label.
     */
    @Download.onTaskCancel void taskCancel(DownloadTask task) {
        Log.e("FileDownloadUtils", "taskCancel==" + task.getTaskName() + ", " + task.getState());
        DownloadEntity downloadEntity = task.getDownloadEntity();
        if(null!=getDownloadInfoBack) {
            getDownloadInfoBack.setDownloadingInfo(downloadEntity.getFileName(), downloadEntity.getUrl(), "取消下载", covertCurrentSize(downloadEntity.getCurrentProgress()), formatConvertSpeed(downloadEntity.getFileSize()), formatConvertSpeed(downloadEntity.getSpeed()) + "/S");
        }
    }

    /**
     * The only handler that guards against a null task or entity; it reports the numeric entity
     * state as text, the URL and a fixed failure message, with no sizes.
     */
    @Download.onTaskFail void taskFail(DownloadTask task) {
        if(task == null || task.getEntity() == null){
            return;
        }
        if(null!=getDownloadInfoBack) {
            getDownloadInfoBack.setFaildInfo(task.getEntity().getState() + "", task.getEntity().getUrl(),"下载失败");
        }
    }

    @Download.onTaskComplete void taskComplete(DownloadTask task) {
        if(null!=getDownloadInfoBack) {
            // Passes the state as text together with the URL and the saved path, so the receiver
            // can find the finished file.
            getDownloadInfoBack.setSuccessInfo(task.getEntity().getState()+"",task.getDownloadEntity().getUrl(),task.getDownloadEntity().getDownloadPath());
        }

    }

    @Download.onTaskRunning void taskRunning(DownloadTask task) {

        // Updates with a speed of zero are skipped, so the callback gets no progress while the
        // transfer is stalled.
        if (0 == task.getDownloadEntity().getSpeed()) {
            return;
        }
        //速度转换
        DownloadEntity downloadEntity = task.getDownloadEntity();
        if(null!=getDownloadInfoBack) {
            // Unlike the other handlers, the status argument here is the numeric entity state as
            // text, not a label.
            getDownloadInfoBack.setDownloadingInfo(downloadEntity.getFileName(), downloadEntity.getUrl(), downloadEntity.getState() + "", covertCurrentSize(downloadEntity.getCurrentProgress()), formatConvertSpeed(downloadEntity.getFileSize()), formatConvertSpeed(downloadEntity.getSpeed()) + "/S");
        }
    }

    /**
     * Implemented by the caller. Failure and success carry the state as text; downloading carries
     * sizes and speed that are already formatted.
     */
    public interface GetDownloadInfoBack{
        void setFaildInfo(String status, String url,String failCause);
        void setSuccessInfo(String status,String url,String downloadPathInSDcard);
        void setDownloadingInfo(String fileName,String fileUrl,String status,String currentSize,String totalSize,String speed);
    }

    public void setDownloadInfoBack(GetDownloadInfoBack getDownloadInfoBack){
        // Replaces any earlier callback; passing null stops all reporting.
        this.getDownloadInfoBack = getDownloadInfoBack;
    }

    /**
     * 删除单个文件
     * @param   filePath    被删除文件的路径
     * @return 文件删除成功返回1，否则返回0
     */
    public int deleteSingleFile(String filePath) {
        // A missing path and a directory both return 0 without touching the disk.
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            return file.delete()?1:0;
        }else {
            return 0;
        }
    }

    private String getFileName(String path) {
        Uri uri = Uri.parse(path);
        String pathUri = uri.getPath();
        return pathUri.substring(pathUri.lastIndexOf("/"));
    }

    public String getDocManagerUrlPathInSDcard(String urlPath){
        // Only joins strings, with none of the containment check used in
        // getDocManagerPathInSDcard.
        return getDocManagerPath()+File.separator+urlPath;
    }

    public String getDocManagerNameShow(String showFileName,String urlPathFileName) {
        // Same choice as getDocManagerPathInSDcard: an empty or null display name falls back to
        // the URL file name.
        return TextUtils.isEmpty(showFileName) ? urlPathFileName : showFileName;
    }

    public String getDocManagerPathInSDcard(String showFileName,String urlPathFileName) {
        String fileName = TextUtils.isEmpty(showFileName)?urlPathFileName:showFileName;
        String basePath = getDocManagerPath();
        String filePath = basePath+File.separator+fileName;
        // Rejects names that resolve outside the base directory, e.g. "../x" throws
        // IllegalArgumentException instead of returning a path.
        if (!isInsideDir(basePath, filePath)) {
            throw new IllegalArgumentException("Invalid file name: " + fileName);
        }
        return filePath;
    }

    private boolean isInsideDir(String dirPath, String filePath) {
        try {
            String dir = new File(String.valueOf(dirPath)).getCanonicalPath();
            String file = new File(filePath).getCanonicalPath();
            // Both paths are canonical, so ".." segments and symlinks are resolved before the
            // prefix test. Appending the separator stops a sibling such as base2 from matching
            // base.
            return file.equals(dir) || file.startsWith(dir + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the caller throws.
            return false;
        }
    }

    public String getDocManagerPath() {
        // Android may return null for this directory; the path is returned only when
        // BoncFileUtils.isDir accepts the result, otherwise null.
        File file = App.context.getExternalFilesDir("docManagerDownload");
        if(BoncFileUtils.isDir(file)) {
            return file.getPath();
        }
        return null;
    }

    public String covertCurrentSize(long currentSize) {
        // Byte counts use the same 1024-based formatting as speeds.
        return formatConvertSpeed(currentSize);
    }

    /**
     * 速度格式化
     */
    public String formatConvertSpeed(double speed) {

        if (speed < 0) {
            // Any negative input is shown as "0KB".
            return "0KB";
        }
        double KB_1 = 1 * 1024;
        double MB_1 = 1 * 1024 * 1024;
        double GB_1 = 1 * 1024 * 1024 * 1024;
        // Casting to double before multiplying avoids int overflow at 1024^4; 1024^3 on the line
        // above still fits in an int.
        double TB_1 = (double) 1 * 1024 * 1024 * 1024 * 1024;

        double newSpeed = speed / KB_1;
        if (newSpeed < 1) {
            // Below 1 KB the raw double is printed without rounding, e.g. 512 -> "512.0B".
            newSpeed = speed;
            return newSpeed + "B";
        }

        newSpeed = speed / MB_1;
        if (newSpeed < 1) {
            newSpeed = speed / KB_1;
            // Going through Double.toString rounds the printed decimal half-up to two places, e.g.
            // 1536 -> 1.5 -> "1.50KB".
            return new BigDecimal(Double.toString(newSpeed)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        newSpeed = speed / GB_1;
        if (newSpeed < 1) {
            newSpeed = speed / MB_1;
            return new BigDecimal(Double.toString(newSpeed)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        newSpeed = speed / TB_1;
        if (newSpeed < 1) {
            newSpeed = speed / GB_1;
            return new BigDecimal(Double.toString(newSpeed)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }

        newSpeed = speed / TB_1;
        // From 1 TB upward everything stays in TB; here BigDecimal is built straight from the
        // double rather than from its string form.
        return new BigDecimal(newSpeed).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }


    public void unregister(){
        // The instance stays in place after this, so a later getInstance returns the same object,
        // still unregistered.
        Aria.download(this).unRegister();
    }
}
