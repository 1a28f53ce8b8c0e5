package bellavan.bcinfo.com.openwosdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 通用工具类
 */
public class CommonUtils {

    private static final String SP_NAME = "openwosdk";
    private static final String KEY_UUID = "uuid";

    /**
     * 设备标识：第一次生成后保存在本地，之后一直使用同一个
     */
    public static String getDeviceUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /**
     * 判断应用是否已安装
     * @param packageName 包名
     * @return true 已安装  false 未安装
     */
    public static boolean isInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
