/*
 * Compound view that inflates a two-text row and fills it either from XML attributes when inflated
 * or later from an age bracket through setAgeLimit.
 */
package com.zaldelor.aplussdk.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.common.APJAgeType_JP;

/**
 * One row of the age limit table: the bracket on the left, its monthly limit on the right.
 */
public class APJAgeLimitItem extends RelativeLayout {
    private TextView left_tv;
    private TextView right_tv;

    public APJAgeLimitItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this view attaches the row layout as its children, so the findViewById
        // calls below find both texts.
        LayoutInflater.from(context).inflate(R.layout.age_limit_item_layout, this);

        left_tv = findViewById(R.id.left_tv);
        right_tv = findViewById(R.id.right_tv);

        // Attributes exist only when built from XML; a missing leftValue or rightValue keeps the
        // layout's own text.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.APJAgeLimitItem);
            String leftValue = ta.getString(R.styleable.APJAgeLimitItem_leftValue);
            String rightValue = ta.getString(R.styleable.APJAgeLimitItem_rightValue);
            if (leftValue != null) {
                left_tv.setText(leftValue);
            }
            if (rightValue != null) {
                right_tv.setText(rightValue);
            }
            // Returns the styled attribute array once both values are read.
            ta.recycle();
        }
    }

    /**
     * Replaces both texts with the bracket's title and limit.
     */
    public void setAgeLimit(APJAgeType_JP type) {
        left_tv.setText(type.getTitle());
        right_tv.setText(type.getDetail());
    }
}
