/*
 * Runs the app once on the Robolectric host against the stub server, then prints the window title
 * and the text of each visible, non-empty TextView in a depth-first walk of the view tree.
 */
package com.lormeno.shu_push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stub server (stubs/) and the app as the launcher does (Robolectric is the Android host),
 * and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer stub = new StubServer(StubServer.loadData()).start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent is only passed in as the starting intent; the activity built is always
        // Xidstory_main.
        Activity main = Robolectric.buildActivity(Xidstory_main.class, launch).setup().get();
        System.out.println("== " + main.getTitle());
        print(main.getWindow().getDecorView());
        stub.stop();
    }

    static void print(View v) {
        // A view that is not VISIBLE is skipped with everything under it, so children of a hidden
        // group are never printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("[" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
