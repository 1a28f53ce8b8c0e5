// Stand-in for the Umeng share SDK (not served by any registry): what the shared media have in common.
package com.umeng.socialize.media;

public abstract class MediaObject {

    final String url;
    String title;
    String description;
    UMImage thumb;

    MediaObject(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
