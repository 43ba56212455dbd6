// Stand-in for ImageSelector (com.github.donkingliang:ImageSelector, the app's fork with video
// items), class com.donkingliang.imageselector.entry.Image: one picked image or video.
package com.donkingliang.imageselector.entry;

import android.net.Uri;

public class Image {

    private String path;
    private long time;
    private String name;
    private String mimeType;
    private Uri uri;
    private String cover;
    private String duration;
    private String thumbPath;

    public Image(String path, long time, String name, String mimeType, Uri uri) {
        this.path = path;
        this.time = time;
        this.name = name;
        this.mimeType = mimeType;
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isGif() {
        return "image/gif".equals(mimeType);
    }

    /** A video's cover image, or null. */
    public String getCover() {
        return cover;
    }

    /** A video's duration text. */
    public String getDuration() {
        return duration;
    }

    /** A video's thumbnail file. */
    public String getThumbPath() {
        return thumbPath;
    }
}
