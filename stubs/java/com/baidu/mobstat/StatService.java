// Stand-in for the Baidu mobile statistics SDK (the served mtj jar has no Context overloads): counts starts and page resumes/pauses in memory, sends nothing.
package com.baidu.mobstat;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class StatService {
    private static int starts;
    private static final Map<String, Integer> resumes = new HashMap<>();
    private static final Map<String, Integer> pauses = new HashMap<>();

    public static synchronized void start(Context context) {
        starts++;
    }

    /** Counted per page, by the class of the Context given. */
    public static synchronized void onResume(Context context) {
        resumes.merge(context.getClass().getName(), 1, Integer::sum);
    }

    public static synchronized void onPause(Context context) {
        pauses.merge(context.getClass().getName(), 1, Integer::sum);
    }
}
