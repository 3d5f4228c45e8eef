// Stand-in for the Facebook SDK's SharePhotoContent and its builder a_2 (shortened names as callers use them).
package com.facebook.share.model;

import android.content.Intent;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    @Override
    public void putInto(Intent intent) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (SharePhoto photo : photos) bitmaps.add(photo.bitmap);
        intent.putParcelableArrayListExtra("photos", bitmaps);
    }

    /** Builder */
    public static class a_2 {
        private final List<SharePhoto> photos = new ArrayList<>();

        /** addPhoto */
        public a_2 n(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        /** build */
        public SharePhotoContent p() {
            return new SharePhotoContent(new ArrayList<>(photos));
        }
    }
}
