/*
 * Top bar for the SDK dialogs. It inflates its layout into itself and picks the white logo in dark
 * mode. The owning screen can attach one click listener to both the back and close icons and
 * reveal either one.
 */
package com.zaldelor.aplussdk.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.common.APJDeviceUtil;

public class APJNavView extends RelativeLayout {
    private ImageView back_img;
    private ImageView close_img;
    private ImageView logo_img;

    public APJNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.apj_nav_view_layout, this);

        back_img = findViewById(R.id.back_img);
        close_img = findViewById(R.id.close_img);
        logo_img = findViewById(R.id.logo_img);

        if(APJDeviceUtil.isDarkMode()){
            logo_img.setImageResource(R.drawable.logo_white);
        }
    }


    public void setNavTapListener(View.OnClickListener listener){
        // Both icons share the listener, which must tell them apart by view id. Nothing is
        // attached if either icon is missing from the layout.
        if(back_img != null && close_img != null){
            back_img.setOnClickListener(listener);
            close_img.setOnClickListener(listener);
        }
    }

    public void showBackButton(){
        if(back_img != null){
            back_img.setVisibility(View.VISIBLE);
        }
    }

    public void showCloseButton(){
        if(close_img != null){
            close_img.setVisibility(View.VISIBLE);
        }
    }




}
