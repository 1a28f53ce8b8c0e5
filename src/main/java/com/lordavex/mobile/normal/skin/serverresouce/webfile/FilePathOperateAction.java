/*
 * Static helpers that read and write the WEB_FILE_PATH table in SERVER_RESOURCE.DB, plus a reader
 * for a path.txt file. Most helpers open their own database through a new FilePathOpenHelper and
 * close it before returning. insertData queries first and then inserts or updates, so it opens the
 * database twice. getAllData instead works on a database supplied by the caller and closes it.
 */
package com.lordavex.mobile.normal.skin.serverresouce.webfile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lordavex.mobile.normal.skin.serverresouce.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * sql操作类
 */
public class FilePathOperateAction {


    /**
     * 获取可写的数据库
     *
     * @param context 上下文
     * @return SQLiteDatabase（地址存储）
     */
    public static SQLiteDatabase getWriteDataBase(Context context) {
        // Both helpers pass version 1. A higher number would make onUpgrade drop every stored row
        // on the next open.
        FilePathOpenHelper filePathOpenHelper = new FilePathOpenHelper(context, "SERVER_RESOURCE.DB", null, 1);
        return filePathOpenHelper.getWritableDatabase();
    }


    /**
     * 获取可读的数据库
     *
     * @param context 上下文
     * @return SQLiteDatabase（地址存储）
     */
    public static SQLiteDatabase getReadableDataBase(Context context) {
        FilePathOpenHelper filePathOpenHelper = new FilePathOpenHelper(context, "SERVER_RESOURCE.DB", null, 1);
        return filePathOpenHelper.getReadableDatabase();
    }

    /**
     * 添加数据
     *
     * @param context   上下文
     * @param name      h5文件的对应的appid
     * @param localpath 本地文件存放路径
     */
    public static void insertData(Context context, String name, String localpath) {
        // An empty or missing LOCALPATH counts as no row, so a new NAME is inserted and a known
        // one is updated.
        String nameIsExistValue = queryData(context, name, "LOCALPATH");
        if (TextUtils.isEmpty(nameIsExistValue)) {//表中不存在name字段，执行插入
            SQLiteDatabase dataBase = getWriteDataBase(context);
            ContentValues values = new ContentValues();
            //添加数据
            values.put("NAME", name);
            values.put("LOCALPATH", localpath);
            dataBase.insert("WEB_FILE_PATH", null, values);
            dataBase.close();
        } else {//name已存在表中，执行更新
            updateData(context, name, localpath);
        }
    }

    /**
     * 删除对应数据
     *
     * @param context   上下文
     * @param name      h5文件的对应的appid
     */
    public static void deleteData(Context context, String name) {
        SQLiteDatabase dataBase = getWriteDataBase(context);
        // The name is bound as an argument rather than spliced into the SQL, so quotes in it need
        // no escaping.
        dataBase.delete("WEB_FILE_PATH", "NAME=?", new String[]{name});
        dataBase.close();
    }

    /**
     * 更新数据库的数据
     *
     * @param context   上下文
     * @param name      h5文件的对应的appid
     * @param localpath 本地文件存放路径
     */
    public static void updateData(Context context, String name, String localpath) {
        SQLiteDatabase dataBase = getWriteDataBase(context);
        ContentValues values = new ContentValues();
        //更新数据
        values.put("NAME", name);
        values.put("LOCALPATH", localpath);
        // Rewrites only the row whose NAME matches. When the name is absent no row changes and
        // nothing is inserted.
        dataBase.update("WEB_FILE_PATH", values, "NAME=?", new String[]{name});
        dataBase.close();
    }

    /**
     * 根据id查询对应的数据
     *
     * @param context   上下文
     * @param name      h5文件的对应的appid
     * @param attribute 查询的字段属性值 NAME（path的id）/LOCALPATH（本地缓存地址）
     * @return 查询后的对应的LOCALPATH值
     */
    public static String queryData(Context context, String name, String attribute) {
        String result = null;
        SQLiteDatabase dataBase = getReadableDataBase(context);
        String sql = "SELECT * FROM WEB_FILE_PATH WHERE NAME=?";
        // NAME is unique, so the cursor holds at most one row, and only the first row is read.
        Cursor cursor = dataBase.rawQuery(sql, new String[]{name});
        if (cursor != null && cursor.moveToFirst()) {
            // attribute names a column; an unknown name gives index -1 and a null result. Example:
            // queryData(ctx, "queryTime", "LOCALPATH") returns the LOCALPATH of the row named
            // queryTime.
            int columnIndex = cursor.getColumnIndex(attribute);
            if (columnIndex != -1) {
                result = cursor.getString(columnIndex);
                cursor.close();
                dataBase.close();
                return result;
            }
        }
        // Reached when there is no matching row or no such column; both cases still close the
        // cursor and the database.
        if (cursor != null) {
            cursor.close();
        }
        dataBase.close();
        return result;
    }


    /**
     * 查询数据库中所有数据
     *
     * @return 数据库中所有数据的集合
     */
    public static ArrayList<String> getAllData(SQLiteDatabase readableDataBase) {
        ArrayList<String> list = new ArrayList<>();
        String sql = "SELECT * FROM WEB_FILE_PATH";
        Cursor cursor = readableDataBase.rawQuery(sql, null);
        // Collects the LOCALPATH of every row in cursor order; a null cursor yields an empty list.
        while (cursor != null && cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex("LOCALPATH");
            if (columnIndex != -1) {
                String localString = cursor.getString(columnIndex);
                list.add(localString);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Closes the database the caller passed in, so it cannot be used after this call.
        readableDataBase.close();
        return list;
    }

    /**
     * 获取文件绝对路径
     *
     * @param absolutePath 文件路径
     * @return 文件绝对路径
     */
    public static String getFileAbsolutePath(String absolutePath) {
        // Reads path.txt inside the given directory: /d/home gives /d/home/path.txt. The result is
        // whatever FileUtils.readFromFile returns for that file.
        String path = FileUtils.readFromFile(absolutePath + File.separator + "path.txt");
        return path;
    }

}
