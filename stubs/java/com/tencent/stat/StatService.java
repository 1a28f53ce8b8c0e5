// Stand-in for the Tencent MTA statistics SDK (not served by any registry): keeps the app key, page resumes/pauses and custom events in memory, sends nothing.
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class StatService {
    private static String appKey;
    private static String sdkVersion;
    private static Application application;
    private static final Map<String, Integer> resumes = new HashMap<>();
    private static final Map<String, Integer> pauses = new HashMap<>();
    private static final List<Map.Entry<String, Properties>> events = new ArrayList<>();

    public static synchronized boolean startStatService(Context context, String key, String version) throws MtaSDkException {
        appKey = key;
        sdkVersion = version;
        return true;
    }

    /** Recorded only: pages are counted by the explicit onResume/onPause calls. */
    public static synchronized void registerActivityLifecycleCallbacks(Application app) {
        application = app;
    }

    /** Counted per page, by the class of the Context given. */
    public static synchronized void onResume(Context context) {
        resumes.merge(context.getClass().getName(), 1, Integer::sum);
    }

    public static synchronized void onPause(Context context) {
        pauses.merge(context.getClass().getName(), 1, Integer::sum);
    }

    public static synchronized void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        events.add(new AbstractMap.SimpleEntry<>(eventId, properties));
    }
}
