// Stand-in for the Baidu location SDK (not served by any registry): the abstract listener that LocationClient calls with each fix.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    /** The platform provider gives no diagnostics, so this is never called by the stand-in. */
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
