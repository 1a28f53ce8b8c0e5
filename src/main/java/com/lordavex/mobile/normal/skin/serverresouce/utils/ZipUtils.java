/*
 * Extracts zip archives into local folders in two ways. unzip uses zip4j with GBK entry names and
 * an optional password, rejects the whole archive if any entry would land outside the target
 * folder, and then removes the folders that existed before once extraction has added new ones.
 * upZipFile uses java.util.zip, re-reads entry names from their ISO-8859-1 bytes as GB2312, writes
 * each file under the folder and, when asked, recursively extracts nested .zip entries next to
 * where they were written. isInsideDir is the shared canonical-path check that keeps written paths
 * under their base folder.
 */
package com.lordavex.mobile.normal.skin.serverresouce.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

@SuppressWarnings("unused")
public class ZipUtils {
    /**
     * Returns 0 on success and 1 when the archive is invalid, the destination folder cannot be
     * made, or an entry would escape saveLocation/rootPath; errors inside zip4j propagate as
     * ZipException.
     */
    public static int unzip(File zipFileToRead, String rootPath, String saveLocation, String zipPassword) throws net.lingala.zip4j.exception.ZipException {
        ZipFile zipFile = new ZipFile(zipFileToRead);
        zipFile.setFileNameCharset("GBK");
        if (!zipFile.isValidZipFile()) {
            return 1;
        }

        File destDir = new File(saveLocation);
        if (destDir.isDirectory() && !destDir.exists()) {
            if (!destDir.mkdir()) {
                return 1;
            }
        }
        if (zipFile.isEncrypted()) {
            // zipPassword is only read when the archive is encrypted, and in that case it must not
            // be null.
            zipFile.setPassword(zipPassword.toCharArray());// 设置解压密码
        }

        // Every header is checked before anything is extracted, so a single entry such as "../x"
        // rejects the whole archive and no files are written.
        String rootDir = saveLocation + File.separator + rootPath;
        List headers = zipFile.getFileHeaders();
        if (headers != null) {
            for (Object header : headers) {
                String entryName = ((FileHeader) header).getFileName();
                if (entryName != null && !isInsideDir(rootDir, new File(rootDir, entryName))) {
                    return 1;
                }
            }
        }
        ArrayList<String> beforeUnZip = FileUtils.getDicNamesBelowDic(rootDir);
        zipFile.extractAll(saveLocation + File.separator + rootPath); // 将文件抽出到解压目录(解压)
        ArrayList<String> afterUnZip = FileUtils.getDicNamesBelowDic(rootDir);

        if (beforeUnZip != null && beforeUnZip.size() > 0) {
            if (afterUnZip != null && afterUnZip.size() > 0) {
                // Old folders are removed only when extraction raised the folder count. For
                // example, before [v1] and after [v1, v2] deletes v1 and keeps v2, while an
                // archive that only rewrote v1 (after [v1]) deletes nothing. Every name in the
                // before list is deleted, whether or not the archive rewrote it.
                if (afterUnZip.size() > beforeUnZip.size()) {
                    for (int k = 0; k < beforeUnZip.size(); k++) {
                        File oldDir = new File(rootDir + File.separator + beforeUnZip.get(k));
                        FileUtils.deleteDir(oldDir);
                    }
                }

            }
        }
        return 0;
    }


    /***************************** 文件解压 ********************************/
    public static int upZipFile(File zipFile, String folderPath, boolean needSubZip) throws IOException {
        java.util.zip.ZipFile zf = new java.util.zip.ZipFile(zipFile);
        // The outer finally closes the archive even when writing an entry throws.
        try {
        for (Enumeration entries = zf.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            if (entry.isDirectory()) {
                String name = folderPath + File.separator + entry.getName();
                // Getting the ISO-8859-1 bytes recovers the raw bytes of the entry name, which are
                // then decoded as GB2312.
                String str = new String(name.getBytes("8859_1"), "GB2312");

                File f = new File(str);
                // A directory entry that resolves outside folderPath is skipped silently instead
                // of failing the whole archive.
                if (!isInsideDir(folderPath, f)) {
                    continue;
                }
                // 判断这个文件夹路径的模块是否曾经解压过，如果解压过删了重新解压
                if (f.isDirectory()) {
                    // An existing folder with the same name is deleted first, so its old contents
                    // are replaced rather than merged.
                    FileUtils.deleteDir(f);
                }

                if (f.mkdir()) {
                    continue;
                }

            }
            // getRealFileName creates the parent folders and returns null for paths outside
            // folderPath, so such entries are skipped.
            File targetFile = getRealFileName(folderPath, entry.getName());
            if (targetFile == null) {
                continue;
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetFile));
            BufferedInputStream bis = null;
            try {
            bis = new BufferedInputStream(zf.getInputStream(entry));

            byte[] buffer = new byte[1024];
            int readCount;
            while ((readCount = bis.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, readCount);
                bos.flush();
            }
            // The nested archive is extracted into the folder that holds the .zip file,
            // recursively because needSubZip stays true; the .zip file itself is not deleted here.
            if (needSubZip) {
                unZipSubdirectory(targetFile, targetFile.getParent(), true);
            }
            } finally {
                // The nested finally still closes bos when closing bis throws.
                try {
                    if (bis != null) {
                        bis.close();
                    }
                } finally {
                    bos.close();
                }
            }
        }
        } finally {
            zf.close();
        }
        return 0;
    }

    private static void unZipSubdirectory(File zipFile, String folderPath, boolean needSubZip) throws IOException {
        String str = zipFile.getName();
        // Only names ending in lowercase ".zip" are extracted; any other file is left as it was
        // written.
        if (!TextUtils.isEmpty(str) && str.endsWith(".zip")) {
            upZipFile(zipFile, folderPath, needSubZip);
        }
    }

    private static File getRealFileName(String baseDir, String absFileName) {
        // For example "a/b/c.html" splits into [a, b, c.html]; baseDir/a/b is created and
        // baseDir/a/b/c.html is returned.
        String[] dirs = absFileName.split(File.separator);
        File ret = new File(baseDir);
        String name;
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                name = dirs[i];
                try {
                    name = new String(name.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, name);

            }
            // The folder path is checked before mkdirs, so no folder is ever created outside
            // baseDir.
            if (!isInsideDir(baseDir, ret)) {
                return null;
            }
            if (!ret.exists()) {
                if (!ret.mkdirs()) {
                    return null;
                }
            }
            name = dirs[dirs.length - 1];
        } else {
            name = absFileName;
        }
        try {
            name = new String(name.getBytes("8859_1"), "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ret = new File(ret, name);
        // The final check catches a last segment such as ".." that the folder check could not see.
        return isInsideDir(baseDir, ret) ? ret : null;
    }

    private static boolean isInsideDir(String baseDir, File target) {
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // Canonical paths resolve "..", so "/x/www/../y" becomes "/x/y" and is rejected;
            // appending the separator keeps a sibling such as "/x/www2" from matching the base
            // "/x/www".
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            // A path that cannot be resolved is treated as outside the base folder.
            return false;
        }
    }
}
