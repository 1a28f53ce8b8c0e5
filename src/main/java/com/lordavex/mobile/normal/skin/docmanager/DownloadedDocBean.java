package com.lordavex.mobile.normal.skin.docmanager;

import com.arialyy.aria.core.download.DownloadEntity;

/**
 * 已下载文档列表的一行：Aria的下载任务实体，加上该行是否被勾选（删除模式）
 */
public class DownloadedDocBean {

    private DownloadEntity downloadEntity;
    //是否选中
    boolean isSelect;

    public DownloadEntity getDownloadEntity() {
        return downloadEntity;
    }

    public void setDownloadEntity(DownloadEntity downloadEntity) {
        this.downloadEntity = downloadEntity;
    }

    /**
     * 标题即文档的文件名；没有任务实体时为空串
     */
    public String getTitle() {
        return downloadEntity == null ? "" : downloadEntity.getFileName();
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
