// Stand-in for the Umeng share SDK (not served by any registry): a WeChat mini program to share.
package com.umeng.socialize.media;

public class UMMin extends MediaObject {

    private String path;
    private String userName;

    /** url is the page shown by WeChat versions without mini programs. */
    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
