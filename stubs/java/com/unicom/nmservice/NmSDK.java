// Stand-in for the Unicom NmSDK vendor service (not served by any registry): records the user id it is started with.
package com.unicom.nmservice;

import android.content.Context;

public class NmSDK {
    private static volatile String userId;

    public NmSDK(Context context, String userId) {
        NmSDK.userId = userId;
    }
}
