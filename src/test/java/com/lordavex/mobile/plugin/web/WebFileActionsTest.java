package com.lordavex.mobile.plugin.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.lordavex.mobile.unicom.jl.rich.Launch;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.stub.BackendServer;

/** The page's "open this document": the app downloads it from the server and opens it in a viewer. */
@RunWith(RobolectricTestRunner.class)
public class WebFileActionsTest {

    private WebPage page;

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
        BackendServer.reset();
        // the host's part: the system knows the type of .pdf files
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        page = WebPage.open(WebPage.PLUGINS);
    }

    @Test
    public void theDocumentIsDownloadedAndOpenedInAViewer() throws Exception {
        page.tap("openManual");
        assertEquals("{\"description\":\"文件已打开\"}", page.awaitAnswer("boncAppEngine.file.successHandler", 5000));

        Intent viewer = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        byte[] served;
        try (InputStream in = new URL(BackendServer.baseUrl() + "files/docs/manual.pdf").openStream()) {
            served = in.readAllBytes();
        }
        byte[] opened = Files.readAllBytes(page.fileOf(viewer.getData()).toPath());
        assertArrayEquals(served, opened);
        assertTrue(new String(opened, "ISO-8859-1").contains("(Portal user manual) Tj"));
    }

    @Test
    public void aDocumentTheServerNoLongerHasIsAnError() throws Exception {
        page.tap("openMissing");
        assertEquals("{\"description\":\"文件打开失败\"}", page.awaitAnswer("boncAppEngine.file.errorHandler", 5000));
        assertEquals("文件下载失败", ShadowToast.getTextOfLatestToast());
    }
}
