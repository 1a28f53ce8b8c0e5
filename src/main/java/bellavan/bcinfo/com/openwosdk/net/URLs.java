/*
 * Builds the service endpoint strings from a host string in the app's resources and keeps one
 * shared instance, created on the first getInstance call.
 */
package bellavan.bcinfo.com.openwosdk.net;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.application.App;

/**
 * 所有URL
 */
public class URLs {
    /**
     * Read once when the class is loaded, so App.context must already be set before URLs is first
     * used.
     */
    private static final String URL_BASE_TEST = App.context.getString(R.string.openwo_host);

    public String URL_HOST;
    public String URL_VERIFY_APP_ID;
    public String URL_RECORD_REQUEST_LOG;
	
    public static URLs mUrls = null;

    public URLs(){
        // No separator is inserted: a host of "h/" gives "h/service/appService/verifyAppId".
        URL_HOST = URL_BASE_TEST +"service/appService/";
        URL_VERIFY_APP_ID       = URL_HOST+"verifyAppId";   /*verifyAppId*/
        URL_RECORD_REQUEST_LOG  = URL_HOST+"recordAccessLog";
    }

    public static URLs getInstance(){
        if ( mUrls == null){
            mUrls = new URLs();
        }
        return mUrls;
    }
}
