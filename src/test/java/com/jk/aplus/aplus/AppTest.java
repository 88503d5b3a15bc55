package com.jk.aplus.aplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Shared steps of the tests: the app's own start, its preferences and database, and the user's taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final Application app = org.robolectric.RuntimeEnvironment.getApplication();
    /**
     * The same database helper the app uses, so tests read and seed the app's own rows.
     */
    final DBHelper db = new DBHelper(app);

    SharedPreferences prefs() {
        // Same file and mode as the launcher, so tests see what the app wrote.
        return app.getSharedPreferences("PREF_data", 0);
    }

    /** Starts the app from its launcher and returns the page it opens. */
    Activity start() {
        // Going through Start_app seeds Pref_color before any page needs subject colours.
        return follow(Robolectric.buildActivity(Start_app.class).setup().get());
    }

    /** A timetable with one subject in Monday's period 2, made as the user would, as the current one. */
    String timetableWithSubject(String code, int colour, String room) {
        // With no heart saved, the launcher opens the timetable list.
        Activity list = start();
        list.findViewById(R.id.btn_addnew).performClick();
        Activity edit = follow(list);
        grid(edit, 1, 2).performClick();
        AddSubject add = (AddSubject) follow(edit);
        ((TextView) add.findViewById(R.id.edt_sbjcode)).setText(code);
        add.findViewById(ids(colour)).performClick();
        ((TextView) add.findViewById(R.id.edt_room)).setText(room);
        add.findViewById(R.id.btn_save).performClick();
        // The app records the timetable it made as current under "timetable_id_status".
        return prefs().getString("timetable_id_status", null);
    }

    static int ids(int colour) {
        // Only colours 0 to 3 have buttons mapped here; any other index throws.
        return new int[]{R.id.buttonColor0, R.id.buttonColor1, R.id.buttonColor2, R.id.buttonColor3}[colour];
    }

    /** The cell of the week grid or the editor for day (row) and period (column). */
    static View grid(Activity a, int day, int period) {
        // LL_main's children are periods, each holding one cell per day, so the period index comes
        // first.
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.LL_main)).getChildAt(period)).getChildAt(day);
    }

    /** Opens the activity that a started, checking its class. */
    static Activity follow(Activity a) {
        // Robolectric removes the intent it returns, so a second call sees the next start or null.
        Intent next = shadowOf(a).getNextStartedActivity();
        try {
            // Built from the very intent, so its extras reach the new activity.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }


    static void idle() {
        // Runs work a click posted to the main looper, so its effects are visible to the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on screen. */
    static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible texts under a view, in screen order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view hides its whole subtree; empty texts are skipped too.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** A note date as the app stores it: d/M/ and the Buddhist year, days from today. */
    static String date(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Day and month carry no leading zeros, e.g. "5/3/", and the year is the Gregorian year
        // plus 543.
        return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + (c.get(Calendar.YEAR) + 543);
    }

    /** A saved note of a subject, as Note_add leaves it. */
    String note(String sbj_id, String type, String name, String alert) {
        // The creation date is Gregorian dd/MM/yyyy, unlike the Buddhist alert date passed in.
        String id = db.INSERT_Note(new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()));
        db.updateNote(id, sbj_id, type, name, alert, "msg " + name);
        return id;
    }

    /** A photo of a note: its file in the app's folder and its row. */
    File photo(String note_id, String img_id) throws Exception {
        // The app keeps photos as A_plus/<img_id>.jpg on external storage; delete tests check this
        // file.
        File f = new File(Environment.getExternalStorageDirectory() + "/A_plus/" + img_id + ".jpg");
        f.getParentFile().mkdirs();
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(f));
        db.INSERT_note_img(note_id, img_id);
        return f;
    }

    /** Checks the class of the activity that a started last, and returns its intent. */
    static Intent assertNext(Activity a, Class<?> expected) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Like follow, this consumes the started intent.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
