/*
 * Test screen with two buttons: one queues a single document download through FileDownloadUtils,
 * and the other opens DocumentManagementActivity to view it. The URL comes from a string resource
 * and the file name is fixed. Views are found before initData attaches the click listeners.
 */
package com.lordavex.mobile.normal.skin.docmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.arialyy.aria.core.Aria;
import com.lordavex.mobile.normal.skin.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadTestActitvity extends Activity {
    private View download, open;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_test);
        Aria.download(this).register();
        initView();
        initData();
    }

    private void initData() {
        // The list is final so the click listener can capture it; every press passes the same
        // one-item list to downloadDocFile.
        final List<DocFileBean> list = new ArrayList<>();

        //name:测试文档1 下载路径
        DocFileBean doc1 = new DocFileBean(getString(R.string.doc_download_test_url),
                "downloadTaskAppendix.xls");
        list.add(doc1);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileDownloadUtils.getInstance().downloadDocFile(list);
            }
        });

        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DownloadTestActitvity.this, DocumentManagementActivity.class));
            }
        });
    }

    private void initView() {
        download = findViewById(R.id.tv_download);
        open = findViewById(R.id.tv_open);
    }
}
