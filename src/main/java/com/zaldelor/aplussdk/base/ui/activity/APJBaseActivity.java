/*
 * Base screen that places each subclass layout inside a shared frame with a title text and a back
 * button. onCreate makes the window full screen before super.onCreate and plays a slide-in
 * transition, and finish plays the matching exit one. setContentView swaps in apj_activity_base,
 * then inflates the requested layout into its activity_layout container. Clicks pass through a
 * debounced final onClick, which closes the screen on back_img and forwards other views to
 * onViewTaped.
 */
package com.zaldelor.aplussdk.base.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.zaldelor.aplussdk.R;

public class APJBaseActivity extends AppCompatActivity implements View.OnClickListener
{
    private static long PreTapTime = 0; //防误触
    private TextView    title_tv;
    private ImageView   back_img;
    private RelativeLayout activity_layout;

    /**
     * Override point for clicks on any view other than back_img that uses this activity as its
     * listener.
     */
    protected void onViewTaped(View view) {

    }

    private void setFullScreen() {
        try {
            Window window = this.getWindow();
            if (window != null) {
                // Runs ahead of super.onCreate because window features can't be requested once
                // content exists.
                supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                WindowCompat.setDecorFitsSystemWindows(window, false);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(layoutParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stable, R.anim.bottom_out);
    }

    @Override
    public final void onClick(View view) {
        // Taps closer than 500 ms to the last accepted tap are dropped and leave the stamp
        // unchanged. With a tap accepted at 1000, one at 1300 is ignored and one at 1600 goes
        // through; the stamp is static, so this holds across instances.
        if (System.currentTimeMillis() - PreTapTime < 500) {
            return;
        }

        PreTapTime = System.currentTimeMillis();
        if (view.getId() == R.id.back_img) {
            finish();
        } else {
            onViewTaped(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();

        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.bottom_in, R.anim.stable);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The requested layout never becomes the root. title_tv, back_img and activity_layout come
        // from the base layout, so setTitle does nothing before this runs.
        super.setContentView(R.layout.apj_activity_base);

        title_tv = findViewById(R.id.title_tv);
        back_img = findViewById(R.id.back_img);
        activity_layout = findViewById(R.id.activity_layout);

        back_img.setOnClickListener(this);

        LayoutInflater.from(this).inflate(layoutResID, activity_layout);
    }

    public void setTitle(String title) {
        if (title_tv != null) {
            title_tv.setText(title);
        }
    }
}
