package com.jk.aplus.aplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartWritesPaletteAndOpensList() {
        Start_app a = Robolectric.buildActivity(Start_app.class).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Timetable_all.class.getName(), next.getComponent().getClassName());
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("PREF_data", 0);
        assertEquals(24, p.getString("Pref_color", "").split(",").length);
        Robolectric.buildActivity(Timetable_all.class, next).setup();
    }
}
