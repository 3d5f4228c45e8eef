package com.zaldelor.aplussdk.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zaldelor.aplussdk.R;

/**
 * In-layout spinner, shown and hidden by its owner through its visibility. While shown it takes
 * the taps, so the views under it cannot be used.
 */
public class APJLoadingView extends RelativeLayout {

    public APJLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.loading_view, this);
        setClickable(true);
    }
}
