/*
 * Stand-in for the ad service's app promotion strip: it shows the first apps that it is given,
 * one icon each, and fetches nothing.
 */
package com.dexati.adclient;

import android.app.Application;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AppPromotion {

    /**
     * names, titles, packages and drawables are parallel arrays; entry i of each is one app.
     */
    public static void show(Application application, LinearLayout layout, int count, String[] names,
                            String[] titles, String[] packages, Integer[] drawables) {
        layout.removeAllViews();
        for (int i = 0; i < count && i < drawables.length; i++) {
            ImageView icon = new ImageView(layout.getContext());
            icon.setImageResource(drawables[i]);
            icon.setContentDescription(titles[i]);
            layout.addView(icon);
        }
    }
}
