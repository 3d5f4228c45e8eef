package com.zaldelor.aplussdk.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaldelor.aplussdk.R;

/**
 * A TextView on a rounded box: the box is filled with the inner color (at inner_alpha, a float
 * from 0 to 1) and outlined with border_color at border_width; corner_radius rounds both.
 */
public class APJBorderTextView extends TextView {
    private int borderColor = Color.TRANSPARENT;
    private float borderWidth = 0;
    private float cornerRadius = 0;
    private int innerColor = Color.TRANSPARENT;
    private float innerAlpha = 1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public APJBorderTextView(Context context) {
        this(context, null);
    }

    public APJBorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BorderTextView);
            borderColor = ta.getColor(R.styleable.BorderTextView_border_color, borderColor);
            borderWidth = ta.getDimension(R.styleable.BorderTextView_border_width, borderWidth);
            cornerRadius = ta.getDimension(R.styleable.BorderTextView_corner_radius, cornerRadius);
            innerColor = ta.getColor(R.styleable.BorderTextView_inner_color, innerColor);
            innerAlpha = ta.getFloat(R.styleable.BorderTextView_inner_alpha, innerAlpha);
            ta.recycle();
        }
    }

    /**
     * Changes the fill color (inner_alpha still applies) and redraws.
     */
    public void setInnerColor(int color) {
        this.innerColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The box is inset by half the border so the stroke is not clipped at the view's edges.
        float inset = borderWidth / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(innerColor);
        paint.setAlpha(Math.round(Color.alpha(innerColor) * Math.max(0f, Math.min(1f, innerAlpha))));
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        super.onDraw(canvas);
    }
}
