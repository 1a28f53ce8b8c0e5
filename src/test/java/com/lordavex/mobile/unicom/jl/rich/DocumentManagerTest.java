package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadReceiver;
import com.lordavex.mobile.normal.skin.docmanager.DocFileBean;
import com.lordavex.mobile.normal.skin.docmanager.DocumentManagementActivity;
import com.lordavex.mobile.normal.skin.docmanager.DownloadTestActitvity;
import com.lordavex.mobile.normal.skin.docmanager.FileDownloadUtils;
import com.lordavex.mobile.normal.skin.docmanager.OpenDocWebViewActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.stub.BackendServer;
import portal.stub.FileStore;

/**
 * Documents that a page hands to FileDownloadUtils (or the test screen's sample) download
 * through the Aria stand-in; the document manager lists them while they download and once they are
 * done, opens one in its web view and from there in another app, and deletes them; a document the
 * server does not have shows as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentManagerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        newProcessForAria();
    }

    /** A new run of the app: no download tasks, listeners or FileDownloadUtils of the test before. */
    private static void newProcessForAria() throws Exception {
        for (String name : new String[]{"TASKS", "LISTENERS"}) {
            Field f = DownloadReceiver.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        }
        FileDownloadUtils.mFileDownloadUtils = null;
    }

    private File docFolder() {
        return app.getExternalFilesDir("docManagerDownload");
    }

    private static String url(String file) {
        return BackendServer.baseUrl() + "files/" + file;
    }

    /** What a page's file manager action hands on: [{url, fileName}]. */
    private static void pageDownloads(String... files) {
        List<DocFileBean> docs = new ArrayList<>();
        for (String file : files) {
            docs.add(new DocFileBean(url(file), file.substring(file.lastIndexOf('/') + 1)));
        }
        FileDownloadUtils.getInstance().downloadDocFile(docs);
    }

    private static void waitFor(File file) throws Exception {
        for (int i = 0; i < 50 && !file.isFile(); i++) {
            Launch.run(100);
        }
        Launch.run(300);
    }

    private static List<String> rowTitles(RecyclerView list, int titleId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    private static RecyclerView downloading(Activity manager) {
        return manager.findViewById(R.id.downloading_recyclerview);
    }

    private static RecyclerView downloaded(Activity manager) {
        return manager.findViewById(R.id.dolnloaded_recyclerview);
    }

    private static String count(Activity manager) {
        return ((TextView) manager.findViewById(R.id.tv_downloading_count)).getText().toString();
    }

    private Activity openManager() throws Exception {
        Activity manager = Launch.open(new Intent(app, DocumentManagementActivity.class));
        Launch.run(300);
        return manager;
    }

    @Test
    public void theTestScreensDocumentIsListedAndOpensInTheWebViewAndInAnotherApp() throws Exception {
        // the device knows the type of an Excel sheet
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("xls", "application/vnd.ms-excel");
        Activity test = Launch.open(new Intent(app, DownloadTestActitvity.class));

        test.findViewById(R.id.tv_download).performClick();
        File sheet = new File(docFolder(), "downloadTaskAppendix.xls");
        waitFor(sheet);
        assertEquals(FileStore.size("docmanager/downloadTaskAppendix.xls"), sheet.length());
        test.findViewById(R.id.tv_open).performClick();
        Intent open = shadowOf(test).getNextStartedActivity();
        assertEquals(DocumentManagementActivity.class.getName(), open.getComponent().getClassName());
        Activity manager = Launch.open(open);
        Launch.run(300);

        assertEquals("(0)", count(manager));
        manager.findViewById(R.id.tabpage_item_ll2).performClick();
        Launch.run(300);
        RecyclerView done = downloaded(manager);
        assertEquals(Arrays.asList("downloadTaskAppendix.xls"), rowTitles(done, R.id.downloaded_title));
        assertEquals("30.00KB", ((TextView) done.getChildAt(0).findViewById(R.id.downloaded_size)).getText().toString());

        done.getChildAt(0).performClick();
        Intent page = shadowOf(manager).getNextStartedActivity();
        assertEquals(OpenDocWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("file://" + sheet.getPath(), page.getStringExtra("loadWebUrl"));
        Activity web = Launch.open(page);
        assertEquals("file://" + sheet.getPath(), shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl());

        // the "more" button of the navigation bar: open with another app
        ViewGroup right = web.findViewById(R.id.web_ui_navigationbar).findViewById(R.id.web_right_view);
        right.getChildAt(right.getChildCount() - 1).performClick();
        Intent viewer = shadowOf(web).getNextStartedActivity();

        assertNotNull("the document was not handed to another app", viewer);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/vnd.ms-excel", viewer.getType());
        assertEquals(app.getPackageName() + ".provider", viewer.getData().getAuthority());
        assertTrue(viewer.getData().getPath().endsWith("/downloadTaskAppendix.xls"));
    }

    @Test
    public void documentsAreListedWhileTheyDownloadAndMoveOnWhenDone() throws Exception {
        FileStore.hold("docmanager/quarterly-report-q1.pdf");
        FileStore.hold("docmanager/meeting-minutes-0520.docx");
        pageDownloads("docmanager/quarterly-report-q1.pdf", "docmanager/meeting-minutes-0520.docx");
        Launch.run(1000);

        Activity manager = openManager();

        assertEquals("(2)", count(manager));
        RecyclerView running = downloading(manager);
        assertEquals(Arrays.asList("quarterly-report-q1.pdf", "meeting-minutes-0520.docx"),
                rowTitles(running, R.id.downloading_title));
        String size = ((TextView) running.getChildAt(0).findViewById(R.id.downloading_now_size)).getText().toString();
        assertTrue(size, size.endsWith("/64.00KB"));

        FileStore.release("docmanager/quarterly-report-q1.pdf");
        FileStore.release("docmanager/meeting-minutes-0520.docx");
        waitFor(new File(docFolder(), "meeting-minutes-0520.docx"));
        waitFor(new File(docFolder(), "quarterly-report-q1.pdf"));

        assertEquals("(0)", count(manager));
        assertEquals(0, downloading(manager).getChildCount());
        manager.findViewById(R.id.tabpage_item_ll2).performClick();
        Launch.run(300);
        assertEquals(2, downloaded(manager).getChildCount());
        assertEquals(FileStore.size("docmanager/quarterly-report-q1.pdf"), new File(docFolder(), "quarterly-report-q1.pdf").length());
    }

    @Test
    public void aCheckedDocumentIsDeletedWithItsFile() throws Exception {
        pageDownloads("docmanager/meeting-minutes-0520.docx", "docmanager/quarterly-report-q1.pdf");
        File minutes = new File(docFolder(), "meeting-minutes-0520.docx");
        waitFor(minutes);
        waitFor(new File(docFolder(), "quarterly-report-q1.pdf"));
        Activity manager = openManager();
        manager.findViewById(R.id.tabpage_item_ll2).performClick();
        Launch.run(300);
        RecyclerView done = downloaded(manager);
        int row = rowTitles(done, R.id.downloaded_title).indexOf("meeting-minutes-0520.docx");

        done.getChildAt(row).findViewById(R.id.rl_check).performClick();
        assertEquals(View.VISIBLE, manager.findViewById(R.id.dolnloaded_ll_delete).getVisibility());
        assertEquals("删除(1)", ((TextView) manager.findViewById(R.id.tv_delete_count)).getText().toString());
        manager.findViewById(R.id.dolnloaded_ll_delete).performClick();
        Launch.run(300);

        assertFalse("the file stays", minutes.exists());
        assertEquals(Arrays.asList("quarterly-report-q1.pdf"), rowTitles(downloaded(manager), R.id.downloaded_title));
        assertEquals(View.GONE, manager.findViewById(R.id.dolnloaded_ll_delete).getVisibility());
        assertTrue(new File(docFolder(), "quarterly-report-q1.pdf").exists());
    }

    @Test
    public void theDoneTabShowsNoRowOnceAPageDeletedTheLastDocument() throws Exception {
        pageDownloads("docmanager/meeting-minutes-0520.docx");
        waitFor(new File(docFolder(), "meeting-minutes-0520.docx"));
        Activity manager = openManager();
        manager.findViewById(R.id.tabpage_item_ll2).performClick();
        Launch.run(300);
        assertEquals(1, downloaded(manager).getChildCount());

        FileDownloadUtils.getInstance().deleteDocFile(Arrays.asList(url("docmanager/meeting-minutes-0520.docx")));
        manager.findViewById(R.id.tabpage_item_ll1).performClick();
        manager.findViewById(R.id.tabpage_item_ll2).performClick();
        Launch.run(300);

        assertEquals(0, downloaded(manager).getChildCount());
    }

    @Test
    public void aDocumentTheServerDoesNotHaveShowsAsFailed() throws Exception {
        List<String> failures = new ArrayList<>();
        FileDownloadUtils.getInstance().setDownloadInfoBack(new FileDownloadUtils.GetDownloadInfoBack() {
            @Override
            public void setFaildInfo(String status, String url, String failCause) {
                failures.add(url + " " + failCause);
            }

            @Override
            public void setSuccessInfo(String status, String url, String downloadPathInSDcard) {
            }

            @Override
            public void setDownloadingInfo(String fileName, String fileUrl, String status, String currentSize, String totalSize, String speed) {
            }
        });
        pageDownloads("docmanager/budget-2023.xlsx");
        Launch.run(2000);

        Activity manager = openManager();

        assertEquals(Arrays.asList(url("docmanager/budget-2023.xlsx") + " 下载失败"), failures);
        assertEquals("(1)", count(manager));
        View row = downloading(manager).getChildAt(0);
        assertEquals("budget-2023.xlsx", ((TextView) row.findViewById(R.id.downloading_title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.downloading_progressbar).getVisibility());
        assertEquals(R.drawable.error, shadowOf(row.findViewById(R.id.iv_download).getBackground()).getCreatedFromResId());
        assertFalse(new File(docFolder(), "budget-2023.xlsx").exists());
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
