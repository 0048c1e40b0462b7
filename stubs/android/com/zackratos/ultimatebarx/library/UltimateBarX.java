/*
 * Stand-in for UltimateBarX (com.gitee.zackratos:UltimateBarX, not served): makes the status and
 * navigation bars transparent with light or dark icons, and tells the status bar's height.
 */
package com.zackratos.ultimatebarx.library;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import android.app.Activity;

public final class UltimateBarX {
    private final Window window;
    private boolean transparent;
    private boolean light;

    private UltimateBarX(Window window) {
        this.window = window;
    }

    public static UltimateBarX with(Activity activity) {
        return new UltimateBarX(activity.getWindow());
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public UltimateBarX transparent() {
        transparent = true;
        return this;
    }

    public UltimateBarX light(boolean light) {
        this.light = light;
        return this;
    }

    public void applyStatusBar() {
        if (transparent) window.setStatusBarColor(Color.TRANSPARENT);
        int flags = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void applyNavigationBar() {
        // This stub ignores the light setting for the navigation bar, whereas UltimateBarX also
        // switches the navigation bar's icons between light and dark.
        if (transparent) window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
