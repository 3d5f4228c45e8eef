// Stand-in for the Facebook SDK's ShareContent: the common type of the contents a share dialog shows,
// written into the Intent of the share activity.
package com.facebook.share.model;

import android.content.Intent;

public abstract class ShareContent {
    public abstract void putInto(Intent intent);
}
