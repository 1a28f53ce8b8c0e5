package com.lordavex.mobile.normal.skin.serverresouce.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A downloaded web page package is unpacked into its own folder under the cache. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip(String... namesAndTexts) throws Exception {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void unzipsAPackageIntoItsFolder() throws Exception {
        File cache = tmp.newFolder("cache");
        File pkg = zip("index.html", "<html>home</html>", "js/app.js", "go();");

        assertEquals(0, ZipUtils.unzip(pkg, "app1", cache.getPath(), null));

        assertEquals("<html>home</html>",
                new String(Files.readAllBytes(new File(cache, "app1/index.html").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(cache, "app1/js/app.js").isFile());
    }

    @Test
    public void refusesAPackageWithAnEntryOutsideItsFolder() throws Exception {
        File cache = tmp.newFolder("cache");
        File pkg = zip("index.html", "ok", "../../evil.txt", "bad");

        assertEquals(1, ZipUtils.unzip(pkg, "app1", cache.getPath(), null));

        assertFalse(new File(cache, "app1/index.html").exists());
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }
}
