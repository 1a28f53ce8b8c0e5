package com.lordavex.mobile.normal.skin.docmanager;

/**
 * 要下载的文档：下载地址与保存的文件名（网页传来的 JSON 为 [{url, fileName}]）
 */
public class DocFileBean {
    private String url;
    private String fileName;

    public DocFileBean(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}
