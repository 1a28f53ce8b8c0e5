package com.lordavex.sale.tt.DB.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 系统配置(如消息服务器地址)，保存在 SharedPreferences 中
 */
public class SystemConfigSp {

    private static final String FILE_NAME = "system_config";

    private static SystemConfigSp systemConfigSp;

    private SharedPreferences sharedPreferences;

    /** 配置项 */
    public enum SysCfgDimension {
        LOGINSERVER,
    }

    public static synchronized SystemConfigSp instance() {
        if (systemConfigSp == null) {
            systemConfigSp = new SystemConfigSp();
        }
        return systemConfigSp;
    }

    private SystemConfigSp() {
    }

    public void init(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getStrConfig(SysCfgDimension dimension) {
        return sharedPreferences.getString(dimension.name(), null);
    }

    public void setStrConfig(SysCfgDimension dimension, String value) {
        sharedPreferences.edit().putString(dimension.name(), value).commit();
    }
}
