// Stand-in for the Facebook SDK's ShareLinkContent and its Builder.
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

    public static class Builder {
        private Uri link;

        /**
         * Only the URL is kept; Facebook's builder also takes a quote.
         */
        public Builder setContentUrl(Uri uri) {
            link = uri;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(link);
        }
    }
}
