/*
 * Reports default skin preparation as a success, or as an error with a message.
 */
package com.lordavex.mobile.normal.skin.listener;

public interface DefaultSkinPrepareListener {
    void onSuccess();

    void onError(String errorMsg);
}
