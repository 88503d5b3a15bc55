package com.jk.aplus.aplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as the system would, from the manifest's launcher, follows the
 * activity that the launcher opens and prints that screen's class and visible texts. With
 * -Dheart=Timetable_view (or Timetable_view_day, Timetable_view_subject) that page's heart is
 * tapped first. Not part of the test suite: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Names a page class whose heart is pressed before the launch.
        String heart = System.getProperty("heart");
        if (heart != null) {
            // The heart saves fav_page, which the launcher reads when it starts.
            open(new Intent(app, Class.forName("com.jk.aplus.aplus." + heart))).findViewById(R.id.btn_fav).performClick();
        }

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the launcher activity from the manifest rather than naming Start_app.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);
        // The launcher finishes at once; the page it started is the one shown.
        Intent next = shadowOf(open(launch)).getNextStartedActivity();

        Activity screen = open(next);
        System.out.println(screen.getClass().getSimpleName());
        // The decor view covers the whole window, not just the content layout.
        print(screen.getWindow().getDecorView());
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static void print(View v) {
        // A hidden view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Newlines become " / " so each text stays on one printed line.
            System.out.println("  " + ((TextView) v).getText().toString().replace("\n", " / "));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
