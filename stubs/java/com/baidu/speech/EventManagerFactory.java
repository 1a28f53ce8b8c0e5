// Stand-in for the Baidu speech SDK (not served by any registry): makes the recognizer ("asr") EventManager, which hands on to the platform SpeechRecognizer.
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {

    /** Only the recognizer is stood in for, so the name is not looked at. */
    public static EventManager create(Context context, String name) {
        return new RecognizerEventManager(context);
    }
}
