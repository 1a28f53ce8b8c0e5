package com.lordavex.mobile.normal.skin.util;

import android.util.Log;

/**
 * 日志工具：以类名为 TAG 输出，低于 level 的日志不输出
 */
public class Logger {

    private final String tag;
    /** 最低输出级别(android.util.Log 的 VERBOSE..ERROR)，默认全部输出 */
    private int level = Log.VERBOSE;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void d(String format, Object... args) {
        print(Log.DEBUG, format, args);
    }

    public void i(String format, Object... args) {
        print(Log.INFO, format, args);
    }

    public void e(String format, Object... args) {
        print(Log.ERROR, format, args);
    }

    private void print(int priority, String format, Object... args) {
        if (priority < level) {
            return;
        }
        String msg = format;
        if (args != null && args.length > 0 && format != null) {
            try {
                msg = String.format(format, args);
            } catch (Exception e) {
                msg = format;
            }
        }
        Log.println(priority, tag, String.valueOf(msg));
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            Log.println(priority, tag, Log.getStackTraceString((Throwable) args[args.length - 1]));
        }
    }
}
