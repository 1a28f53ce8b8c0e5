// Stand-in for the Baidu speech SDK (not served by any registry): takes commands ("asr.start", "asr.stop", "asr.cancel", ...) and reports to its listeners.
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
