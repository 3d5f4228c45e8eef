package com.zaldelor.aplussdk.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldelor.aplussdk.R;

/**
 * Layer over a dialog that shows a hint bubble just below an input item. It starts hidden; a tap
 * anywhere on it hides it again.
 */
public class APJBubbleView extends RelativeLayout implements View.OnClickListener {

    /**
     * Told when the hint icon of a password item is tapped while its text fails the password
     * check.
     */
    public interface PasswordHintListener {
        void passwordHintIconTaped(APJInputItem inputItem);
    }

    private View bubble_container;
    private TextView text_tv;

    public APJBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.bubble_view_layout, this);

        bubble_container = findViewById(R.id.bubble_container);
        text_tv = findViewById(R.id.text_tv);

        setOnClickListener(this);
        setVisibility(View.GONE);
    }

    public void showBubbleHint(String text, View anchor) {
        text_tv.setText(text);
        setVisibility(View.VISIBLE);
        // Placed once the layer is laid out, so both positions are current.
        post(() -> {
            View parent = (View) bubble_container.getParent();
            int[] parentPos = new int[2];
            int[] anchorPos = new int[2];
            parent.getLocationInWindow(parentPos);
            anchor.getLocationInWindow(anchorPos);
            bubble_container.setX(anchorPos[0] - parentPos[0]);
            bubble_container.setY(anchorPos[1] - parentPos[1] + anchor.getHeight());
        });
    }

    @Override
    public void onClick(View view) {
        setVisibility(View.GONE);
    }
}
