package com.valvivik;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes crash reports as text files under
 * <code>&lt;dataDir&gt;msec_crash/</code>. Once started it also reports
 * uncaught Java exceptions, then hands them on to the previous handler.
 */
final class CrashReporter {
    private static final String TAG = "MSecCrash";

    // context recorded with each report, set once a valid response arrives
    private static String lastDump = "";

    private final File crashDir;

    CrashReporter(Context context, String dataDir) {
        String base = dataDir != null ? dataDir : context.getFilesDir().getAbsolutePath() + "/";
        crashDir = new File(base + "msec_crash");
    }

    /**
     * Reports uncaught exceptions of every thread.
     */
    void start() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                report("uncaught exception", "thread=" + thread.getName() + "\n" + sw, null);
                if (previous != null)
                    previous.uncaughtException(thread, ex);
            }
        });
    }

    /**
     * Saves one report.
     * @param title Kind of crash.
     * @param message Report text.
     * @param dumpFile Dump file the report refers to, or null.
     */
    void report(String title, String message, String dumpFile) {
        Date now = new Date();
        StringBuilder sb = new StringBuilder();
        sb.append(title).append('\n');
        sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now)).append('\n');
        sb.append("lastDump=").append(lastDump).append('\n');
        if (dumpFile != null)
            sb.append("dump=").append(dumpFile).append('\n');
        sb.append(message).append('\n');
        Log.e(TAG, sb.toString());

        FileOutputStream fos = null;
        try {
            if (!crashDir.exists())
                crashDir.mkdirs();
            fos = new FileOutputStream(new File(crashDir, "crash_" + now.getTime() + ".log"));
            fos.write(sb.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Builds call stack text, one numbered frame per line, from frames
     * separated by ';' or line breaks.
     */
    static String getCallStack(String frames) {
        if (frames == null)
            return "";
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (String frame : frames.split("[;\n]")) {
            if (frame.trim().isEmpty())
                continue;
            sb.append(String.format(Locale.US, "#%02d %s\n", index++, frame.trim()));
        }
        return sb.toString();
    }

    static String getLastDump() {
        return lastDump;
    }

    static void setLastDump(String value) {
        lastDump = value == null ? "" : value;
    }
}
