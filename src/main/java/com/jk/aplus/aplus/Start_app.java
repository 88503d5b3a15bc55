package com.jk.aplus.aplus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Launcher: gives "Pref_color" its 24 colours on the first start, then opens the page saved under
 * "fav_page" by a heart button, or else the timetable list.
 */
public class Start_app extends Activity {

    // Subject colours are stored as an index into this list; each is dark enough for the white,
    // shadowed subject text.
    static String PALETTE = "#D32F2F,#C2185B,#7B1FA2,#512DA8,#303F9F,#1976D2,#0288D1,#0097A7,"
            + "#00796B,#388E3C,#689F38,#827717,#F57F17,#EF6C00,#E64A19,#5D4037,"
            + "#616161,#455A64,#880E4F,#4A148C,#1A237E,#006064,#1B5E20,#BF360C";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences PREF_data = getSharedPreferences("PREF_data", 0);
        // Seeds the palette only when the key is absent, so a colour list already saved is never
        // overwritten on a later start.
        if (!PREF_data.contains("Pref_color")) {
            SharedPreferences.Editor editor = PREF_data.edit();
            editor.putString("Pref_color", PALETTE);
            // commit() writes synchronously, so the list is in place before the opened page reads
            // subject colours.
            editor.commit();
        }

        // "null" means no heart was pressed; it, and any value not matched below, opens
        // Timetable_all.
        String fav_page = PREF_data.getString("fav_page", "null");
        Class<?> page = Timetable_all.class;
        if (fav_page.equals("Timetable_view")) page = Timetable_view.class;
        else if (fav_page.equals("Timetable_view_day")) page = Timetable_view_day.class;
        else if (fav_page.equals("Timetable_view_subject")) page = Timetable_view_subject.class;

        Intent intent = new Intent(Start_app.this, page);
        startActivity(intent);
        // Finishing means Back from the opened page leaves the app instead of returning to this
        // blank launcher.
        finish();
    }
}
