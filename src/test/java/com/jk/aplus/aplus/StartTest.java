/*
 * Robolectric tests of the launcher. On an empty store it writes a colour palette into the
 * "Pref_color" preference and lands on the timetable list. A palette already stored is left alone,
 * and the "fav_page" preference picks the page the launcher forwards to before it finishes itself.
 */
package com.jk.aplus.aplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;

public class StartTest extends AppTest {

    @Test
    public void firstStartWritesTheWholePaletteAndOpensTheList() {
        Activity page = start();

        assertTrue(page instanceof Timetable_all);
        String[] colours = prefs().getString("Pref_color", "").split(",");
        // Putting the entries in a set checks that there are 24 colours with no repeats;
        // parseColor below throws on any entry that is not a valid colour string.
        assertEquals(24, new HashSet<>(Arrays.asList(colours)).size());
        for (String c : colours) Color.parseColor(c);
    }

    @Test
    public void paletteIsKeptAndEachFavouritePageOpens() {
        // A one-colour palette marks the stored value, so the last assertion can show that the
        // relaunches never overwrote it.
        prefs().edit().putString("Pref_color", "#000000").commit();
        Class<?>[] pages = {Timetable_view.class, Timetable_view_day.class, Timetable_view_subject.class};
        for (Class<?> page : pages) {
            prefs().edit().putString("fav_page", page.getSimpleName()).commit();
            Activity launcher = Robolectric.buildActivity(Start_app.class).setup().get();
            assertNext(launcher, page);
            assertTrue(launcher.isFinishing());
        }
        // The literal string "null", not a missing key, means no favourite, and it sends the
        // launcher to the list.
        prefs().edit().putString("fav_page", "null").commit();
        assertNext(Robolectric.buildActivity(Start_app.class).setup().get(), Timetable_all.class);
        assertEquals("#000000", prefs().getString("Pref_color", null));
    }
}
