// Stand-in for the Umeng share SDK (not served by any registry): a piece of music to share.
package com.umeng.socialize.media;

public class UMusic extends MediaObject {

    private String targetUrl;

    public UMusic(String url) {
        super(url);
    }

    /** The web page that plays the music. */
    public void setmTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
