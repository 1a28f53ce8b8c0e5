/*
 * Helpers for the local files around downloaded web packages: recursive directory removal, listing
 * subdirectory names, creating directories, reading a text file into one string, and building,
 * checking or deleting paths under the app's external files and cache directories. The cache
 * archive path is built the same way, as <external cache dir>/<appId>/<time>.zip, in three
 * separate methods, so a change to that layout has to be made in all three. The web folder path is
 * <external files dir>/www/<appId>. Failures come back as false, an empty list or an empty string,
 * and the methods that catch exceptions print the stack trace instead of rethrowing.
 */
package com.lordavex.mobile.normal.skin.serverresouce.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class FileUtils {

    /**
     * 递归删除文件夹
     *
     * @param dir 将要删除的文件目录
     * @return boolean Returns "true" if all deletions were successful. If a deletion fails, the method stops attempting to delete and returns "false".
     */
    public static boolean deleteDir(File dir) {
        try {
            // Children are deleted depth-first before the directory itself, because File.delete
            // only removes empty directories; a plain file skips this block and is deleted
            // directly below.
            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        boolean success = deleteDir(new File(dir, children[i]));
                        if (!success) {
                            // The first failed child stops the walk, so siblings already deleted
                            // stay deleted and later ones remain on disk.
                            return false;
                        }
                    }
                }
            }
            // 目录此时为空，可以删除
            return dir == null || dir.delete();
        } catch (Exception e) {
            // Any runtime exception, such as a SecurityException from list or delete, is turned
            // into false.
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Only the bare names, not full paths, of immediate subdirectories are collected. Plain files
     * are skipped, and a missing or unreadable path gives an empty list, never null.
     * ZipUtils.unzip compares two of these lists, one taken before extraction and one after.
     */
    public static ArrayList<String> getDicNamesBelowDic(String dicPath) {
        File file = new File(dicPath);
        ArrayList<String> dicNames = new ArrayList<String>();
        File[] files = file.listFiles();
        if (file.exists() && files != null) {
            for (File fileNames : files) {
                if (fileNames.isDirectory()) {
                    dicNames.add(fileNames.getName());
                }
            }
        }
        return dicNames;
    }

    /**
     * 当文件所在目录不存在时先创建目录
     *
     * @param filePath
     * @return
     */
    public static boolean createDirs(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isDirectory()) {
                return true;
            } else {
                return file.mkdirs();
            }
        } else {
            // If mkdirs fails but the path is a directory by now, for example because it was
            // created concurrently, the call still counts as success.
            return file.mkdirs() || file.isDirectory();
        }
    }

    /**
     * 从文件中读取数据
     */
    public static String readFromFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            BufferedReader br = null;
            try {
                FileReader fr = new FileReader(file);
                br = new BufferedReader(fr);
                StringBuilder sb = new StringBuilder();
                String data = "";
                // readLine strips the line terminators and the lines are appended with nothing
                // between them, so a file holding "a" and "b" on two lines comes back as "ab".
                while ((data = br.readLine()) != null) {
                    sb.append(data);
                }
                return sb.toString();
            } catch (IOException e) {
                // A read failure falls through to the empty string below, the same result as a
                // missing file, so callers cannot tell the two cases apart.
                e.printStackTrace();
            } finally {
                // br is null only if opening the FileReader threw; closing br also closes the
                // wrapped reader.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return "";
    }
    /**
     * 根据路径删除指定的目录或文件，无论存在与否
     *
     * @param filePath 要删除的目录或文件
     * @return 删除成功返回 true，否则返回 false
     */
    public static boolean deleteFile(String filePath) {

        File file = new File(filePath);
        // 判断目录或文件是否存在
        if (file.isFile() && file.exists()) {
            // 为文件时调用删除文件方法
            return file.delete();
        }
        // Only a regular file is removed; a directory or a missing path gives false, and
        // directories need deleteDir.
        return false;
    }


    /**
     * @methodsName: isExistH5File
     * @description: 判断h5文件包是否存在
     * @param: context
     * @param: appId
     **/
    public static boolean isExistH5File(Context context, String appId) {
        // Anything at <external files dir>/www/<appId> counts as present, whether a file or a
        // folder, and its contents are not checked.
        String filePath = context.getExternalFilesDir(null).getAbsoluteFile() + File.separator
                + "www" + File.separator
                + appId;
        File file=new File(filePath);
        if (file.exists()){
            return true;
        }else{
            return false;
        }

    }

    /**
     * 判断查询时机下载的zip包是否存在
     *
     * @param context
     * @param appId
     * @param time
     * @return
     */
    public static boolean isExistQueryTimeZip(Context context, String appId, String time) {
        // Same layout as getQueryTimeZip and deleteCacheH5Zip; for example appId "a1" and time
        // "100" give <external cache dir>/a1/100.zip.
        String filePath =context.getExternalCacheDir().getAbsolutePath() + File.separator
                + appId + File.separator
                + time + ".zip";
        File file=new File(filePath);
        if (file.exists()){
            return true;
        }else{
            return false;
        }

    }

    /**
     * 获取查询时机下载的zip包
     *
     * @param context
     * @param appId
     * @param time
     * @return
     */
    public static File getQueryTimeZip(Context context, String appId, String time) {
        // Only builds the File object; the file may not exist yet.
        String filePath = context.getExternalCacheDir().getAbsolutePath() + File.separator
                + appId + File.separator
                + time + ".zip";
        File file = new File(filePath);
        return file;
    }


    /**
     * 删除已经更新到包内的zip包
     *
     * @param context
     * @param appId
     * @param time
     * @return 删除成功返回 true，否则返回 false
     */
    public static boolean deleteCacheH5Zip(Context context, String appId, String time) {
        String filePath = context.getExternalCacheDir().getAbsolutePath() + File.separator
                + appId + File.separator
                + time + ".zip";
        // As in deleteFile, a missing path or a directory at this location gives false.
        File file = new File(filePath);
        // 判断目录或文件是否存在
        if (file.isFile() && file.exists()) {
            // 为文件时调用删除文件方法
            return file.delete();
        }
        return false;
    }
}
