/*
 * Holds one URL's download snapshot as built by FileDownloadUtils.getDocDownloadState: the state
 * code, total and downloaded byte counts, progress text such as "42%" and the saved file path.
 * Fields are public and also have getters and setters, except fileLocationUrl, which has only its
 * field.
 */
package com.lordavex.mobile.normal.skin.docmanager;

public class FileStateBean {
    //文件唯一标识
    public String url;
    //下载状态
    public int status;
    //文件下载进度  0-%100
    public String curProcess;
    //文件总长
    public Long fileTotalLength;
    //已下载文件长度
    public Long fileDownloadedLength;
    //下载完成后文件在sdcard中位置
    public String fileLocationUrl;

    /**
     * The parameter order differs from the field order: status and total length come before url,
     * so callers must match positions carefully.
     */
    public FileStateBean(int status, Long fileTotalLength, String url, String curProcess, Long fileDownloadedLength, String fileLocationUrl) {
        this.status = status;
        this.fileTotalLength = fileTotalLength;
        this.url = url;
        this.curProcess = curProcess;
        this.fileDownloadedLength = fileDownloadedLength;
        this.fileLocationUrl = fileLocationUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The Long fields are boxed, so callers that unbox them must expect null if a setter stored
     * one.
     */
    public Long getFileTotalLength() {
        return fileTotalLength;
    }

    public void setFileTotalLength(Long fileTotalLength) {
        this.fileTotalLength = fileTotalLength;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCurProcess() {
        return curProcess;
    }

    public void setCurProcess(String curProcess) {
        this.curProcess = curProcess;
    }

    public Long getFileDownloadedLength() {
        return fileDownloadedLength;
    }

    public void setFileDownloadedLength(Long fileDownloadedLength) {
        this.fileDownloadedLength = fileDownloadedLength;
    }
}
