// Stand-in for Umeng share ShareAction (com.umeng.umsdk:share-core, not served): no share platform client
// (WeChat, QQ, Weibo) is installed here, so share() does what a phone does with shared content: it hands the
// text and link (a picture through MediaStore) to Android's own share sheet from the given activity, then
// reports start and result to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private BaseMediaObject media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        String title = media == null ? null : media.getTitle();
        StringBuilder body = new StringBuilder();
        for (String part : new String[]{text, media == null ? null : media.getDescription(), media instanceof UMWeb ? ((UMWeb) media).toUrl() : null}) {
            if (part != null && !part.isEmpty()) {
                body.append(body.length() == 0 ? "" : "\n").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, body.toString());
        Bitmap picture = media instanceof UMImage ? ((UMImage) media).asBitmap() : null;
        String stored = picture == null ? null : MediaStore.Images.Media.insertImage(activity.getContentResolver(), picture, title, null);
        if (stored != null) {
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(stored));
        }
        if (callback != null) {
            callback.onStart(platform);
        }
        activity.startActivity(Intent.createChooser(send, null));
        if (callback != null) {
            callback.onResult(platform);
        }
    }
}
