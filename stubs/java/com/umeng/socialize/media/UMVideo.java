// Stand-in for the Umeng share SDK (not served by any registry): a video to share.
package com.umeng.socialize.media;

public class UMVideo extends MediaObject {

    public UMVideo(String url) {
        super(url);
    }
}
