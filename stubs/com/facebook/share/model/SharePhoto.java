// Stand-in for the Facebook SDK (a sign-in service, not served here): only what the app calls.
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Holds only a bitmap and a caption, unlike the Facebook SDK's SharePhoto, which can also carry an
 * image URL and a user-generated flag.
 */
public class SharePhoto {
    private final Bitmap bitmap;
    private final String caption;

    private SharePhoto(Bitmap bitmap, String caption) {
        this.bitmap = bitmap;
        this.caption = caption;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getCaption() {
        return caption;
    }

    public static class Builder {
        private Bitmap bitmap;
        private String caption;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(bitmap, caption);
        }
    }
}
