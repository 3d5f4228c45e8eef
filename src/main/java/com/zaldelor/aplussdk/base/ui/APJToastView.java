/*
 * Inline view form of the toast: each constructor inflates apj_toast_layout into this
 * RelativeLayout and keeps its toast_tv, and setText writes to that view only when it was found.
 */
package com.zaldelor.aplussdk.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zaldelor.aplussdk.R;

public class APJToastView extends RelativeLayout {
    private APJBorderTextView  toast_tv;

    public APJToastView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.apj_toast_layout, this);

        toast_tv = findViewById(R.id.toast_tv);
    }

    public void setText(String msg) {
        if (toast_tv != null) {
            toast_tv.setText(msg);
        }
    }

    public APJToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.apj_toast_layout, this);

        toast_tv = findViewById(R.id.toast_tv);
    }
}
