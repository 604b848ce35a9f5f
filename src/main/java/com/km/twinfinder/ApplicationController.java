package com.km.twinfinder;

import android.app.Application;

import com.a.a.a.a.b.b;
import com.a.a.b.a.d;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.c.e;

/**
 * Runs once per process; its onCreate finishes before any activity of the app is created.
 */
public class ApplicationController extends Application {
    public static final String TAG = ApplicationController.class.getSimpleName();
    private static ApplicationController instance = null;

    public void onCreate() {
        super.onCreate();

        instance = this;

        e.a(getApplicationContext(), "UniversalImageLoader/Cache");

        c_2 options = new c_2.a().a(R.drawable.ic_loader).a().b().a(d.EXACTLY).c();
        d_2.a().a(new e_2.a(getApplicationContext()).a(5).b(4).a().a(new com.a.a.a.b.a.d()).a(new com.a.a.a.b.a.b(10485760)).a(new b()).a(options).b());
    }

    public void onLowMemory() {
        super.onLowMemory();
    }

    public void onTerminate() {
        super.onTerminate();
    }
}
