/*
 * Keeps app configuration as NAME/VALUE rows in the CONFIG_INFO table, behind one shared instance
 * created by init. Reads fall back to a string resource named like the key when no stored value
 * exists. downConfigInfo sends the last stored queryTime to the server on a background thread.
 * parseServerData then writes back the returned queryTime and each clientConfigs entry, updating
 * names that already exist and inserting new ones. Each read and write reopens the writable
 * database into the shared db field, which closeConfigFileDB closes.
 */
package com.lordavex.mobile.normal.skin.serverresouce.configinfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.app.net.BoncHttpPost;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Description: 配置文件管理类
 */
public class ConfigFileUtils {

  private static ConfigFileUtils configFileUtils;
  // 实例化数据库操作类
  private DBHelper dbHelper = null;
  // 实例化并获得数据库数据
  private SQLiteDatabase db;
  private Context appContext;
  private ReqInfoSuccess reqInfo;

  private ConfigFileUtils(Context context) {
    appContext = context;
    if (dbHelper == null) {
      dbHelper = new DBHelper(appContext);
    }
  }

  /**
   * Synchronized, so concurrent first calls build only one instance. It keeps the application
   * context, and the context passed on later calls is ignored.
   */
  public synchronized static ConfigFileUtils init(Context context) {
    if (configFileUtils == null) {
      configFileUtils = new ConfigFileUtils(context.getApplicationContext());
    }
    return configFileUtils;
  }

  // 增加
  public void save(String name, String value) {
    // A plain insert with no check for an existing name. parseServerData calls queryByName first
    // and uses update when the name exists, so names are not duplicated.
    db = dbHelper.getWritableDatabase();
    ContentValues values = new ContentValues();
    // 键为字段名，值为存储在这个字段中的值
    values.put("NAME", name);
    values.put("VALUE", value);
    db.insert("CONFIG_INFO", null, values);
  }

  // 修改
  public void update(String name, String value) {
    db = dbHelper.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("VALUE", value);
    // Changes every row with this name. If no such row exists, nothing is written and no row is
    // created.
    db.update("CONFIG_INFO", values, "NAME=?", new String[] { name });
  }

  // 根据名称查询配置是否存在
  public boolean queryByName(String name) {
    db = dbHelper.getWritableDatabase();
    Cursor cursor = db.rawQuery("SELECT *FROM CONFIG_INFO WHERE NAME=?", new String[] { name });
    // 是否存在记录
    if (cursor.moveToNext()) {
      // 关闭光标对象
      cursor.close();
      return true;
    }
    // 关闭光标对象
    cursor.close();
    return false;
  }

  // 根据名称查询配置值
  public String queryValue(String name) {
    String value;
    db = dbHelper.getWritableDatabase();
    Cursor cursor = db.rawQuery("SELECT *FROM CONFIG_INFO WHERE NAME=?", new String[] { name });
    // 是否存在记录
    if (cursor.moveToFirst()) {
      // A stored but empty value is treated like a missing one, so the string resource of the same
      // name supplies the value.
      value = cursor.getString(cursor.getColumnIndex("VALUE"));
      if (TextUtils.isEmpty(value)) {
        value = appContext.getResources().getString(MResource.getIdByName(appContext, "string", name));
      }
      cursor.close();
    } else {
      // 如果没有记录,去字符串文件中读取默认的配置信息
      value = appContext.getResources().getString(MResource.getIdByName(appContext, "string", name));
    }
    // 关闭光标对象
    cursor.close();
    return value;
  }

  // 根据名称查询时间
  public String queryTime(String name) {
    // Unlike queryValue, there is no resource fallback: a missing row returns an empty string, so
    // the first download sends an empty queryTime.
    String value = "";
    db = dbHelper.getWritableDatabase();
    Cursor cursor = db.rawQuery("SELECT *FROM CONFIG_INFO WHERE NAME=?", new String[] { name });
    // 是否存在记录
    if (cursor.moveToFirst()) {
      value = cursor.getString(cursor.getColumnIndex("VALUE"));
      // 关闭光标对象
      cursor.close();
    }
    // 关闭光标对象
    cursor.close();
    return value;
  }

  public void downConfigInfo(final Context context, final String url, Map<String, String> map,
      final ReqInfoSuccess reqInfoSuccess) {

    String queryTime = this.init(context).queryTime(PTJsonModelKeys.ConfigKeys.queryTimeKey);
    final Map<String, String> finalPostMap = new HashMap<>();
    // The caller's map is copied, so adding queryTime leaves it unchanged.
    finalPostMap.putAll(map);
    // 数据库查询时间
    finalPostMap.put(PTJsonModelKeys.ConfigKeys.queryTimeKey, queryTime);
    final BoncHttpPost boncHttpPost = new BoncHttpPost(context);
    new Thread(new Runnable() {

      @Override
      public void run() {
        // Runs on the new thread, so resultSuccess is also called off the caller's thread. A null
        // or empty response reports false without touching the database.
        byte[] bytes = boncHttpPost.postData(url, finalPostMap, false, false, null);
        if (bytes != null && bytes.length > 0) {
          parseServerData(bytes);
          reqInfoSuccess.resultSuccess(true);
        } else {
          reqInfoSuccess.resultSuccess(false);
        }
      }
    }).start();

  }

  /**
   * 接口数据解析存入数据库
   *
   * @param bytes
   */
  private void parseServerData(byte[] bytes) {
    try {
      String str = new String(bytes);
      JsonStrUtil jsonStrUtil = new JsonStrUtil(str);
      Map object = (Map) jsonStrUtil.getResultObject();
      if (object != null) {
        String resultCode = (String) object.get("CODE");
        // Any other CODE, or a body that fails to parse, leaves the stored values as they are.
        if ("0".equals(resultCode)) {
          // 只有resultCode 是0，数据才有更新
          Map<String, Object> data = (Map<String, Object>) object.get("DATA");
          // The new queryTime is saved before the configs, and it is sent with the next download.
          String queryTime = (String) data.get(PTJsonModelKeys.ConfigKeys.queryTimeKey);
          // 存储最新的查询时间
          if (this.init(appContext).queryByName(PTJsonModelKeys.ConfigKeys.queryTimeKey)) {
            this.init(appContext).update(PTJsonModelKeys.ConfigKeys.queryTimeKey, queryTime);
          } else {
            this.init(appContext).save(PTJsonModelKeys.ConfigKeys.queryTimeKey, queryTime);
          }
          // 存储最新的数据
          Map<String, Object> refreshMap = (Map<String, Object>) JsonStrUtil.getItemObject(data,
              PTJsonModelKeys.ConfigKeys.clientConfigsKey);
          // Each entry is upserted by name with its value cast to String. For example, a
          // clientConfigs entry launcher_activity_name becomes the value that queryValue later
          // returns for that key.
          for (String key : refreshMap.keySet()) {
            if (this.init(appContext).queryByName(key)) {
              this.init(appContext).update(key, (String) refreshMap.get(key));
            } else {
              this.init(appContext).save(key, (String) refreshMap.get(key));
            }
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Closes only the database last opened into db; later calls reopen it through dbHelper.
   */
  public void closeConfigFileDB() {
    // 关闭数据库
    if (db != null) {
      db.close();
    }
  }

  public interface ReqInfoSuccess {
    void resultSuccess(boolean success);
  }

}
