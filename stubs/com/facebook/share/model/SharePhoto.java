// Stand-in for the Facebook SDK's SharePhoto and its builder a_2 (shortened names as callers use them).
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
    final Bitmap bitmap;

    private SharePhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Builder */
    public static class a_2 {
        private Bitmap bitmap;

        /** setBitmap */
        public a_2 k(Bitmap b) {
            bitmap = b;
            return this;
        }

        /** build */
        public SharePhoto d() {
            return new SharePhoto(bitmap);
        }
    }
}
