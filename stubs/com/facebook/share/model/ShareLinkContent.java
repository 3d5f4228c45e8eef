// Stand-in for the Facebook SDK's ShareLinkContent and its builder a_2 (shortened names as callers use them).
package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    private final Uri link;

    private ShareLinkContent(Uri link) {
        this.link = link;
    }

    @Override
    public void putInto(Intent intent) {
        intent.putExtra("link", link == null ? null : link.toString());
    }

    /** Builder */
    public static class a_2 {
        private Uri link;

        /** setContentUrl */
        public a_2 h(Uri uri) {
            link = uri;
            return this;
        }

        /** build */
        public ShareLinkContent n() {
            return new ShareLinkContent(link);
        }
    }
}
