// Stand-in for the Umeng share SDK (not served by any registry): a web page to share.
package com.umeng.socialize.media;

public class UMWeb extends MediaObject {

    public UMWeb(String url) {
        super(url);
    }
}
