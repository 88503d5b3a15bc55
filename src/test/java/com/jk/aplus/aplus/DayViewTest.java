/*
 * Checks the day view of a timetable: each period row shows its times, subject and room, plus
 * due-note counts on coloured badges. A tap opens the subject's notes, the heart stores the page
 * as favourite, and back and the menu lead to other pages. prepare_data, which Timetable_view_day
 * and Timetable_view_subject each define, is also checked directly against notes due a set number
 * of days away.
 */
package com.jk.aplus.aplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class DayViewTest extends AppTest {

    /** MATH on Monday's period 2 with notes due in -2, 3, 4, 7 and 8 days and one without a date. */
    String subjectWithNotes() {
        // The extra row on day "0" carries the period time text; the day view shows it split under
        // the period number as "2\n08:00\n09:00".
        String tt = timetableWithSubject("MATH", 2, "R1");
        db.INSERT_daysubject(tt, "0", "2", 1, "08:00 - 09:00");
        String sbj = db.SELECT_subject(tt)[0][0];
        // Dated notes sit on both sides of the three- and seven-day marks, one of them overdue.
        // The undated note only adds to the total.
        for (int days : new int[]{-2, 3, 4, 7, 8}) note(sbj, "0", "n" + days, date(days));
        note(sbj, "1", "undated", "");
        return sbj;
    }

    @Test
    public void dayShowsPeriodsTimesSubjectsAndDueCounts() {
        String sbj = subjectWithNotes();
        Timetable_view_day day = Robolectric.buildActivity(Timetable_view_day.class,
                new Intent(app, Timetable_view_day.class).putExtra("view_day", 1)).setup().get();
        assertEquals("Monday", ((TextView) day.findViewById(R.id.tv_viewday)).getText().toString());
        LinearLayout rows = (LinearLayout) day.findViewById(R.id.LL_main);
        // LL_main holds one row per period, 16 in all, and row 2 is period 2.
        assertEquals(16, rows.getChildCount());
        LinearLayout period2 = (LinearLayout) rows.getChildAt(2);
        // The badges read 1, 2, 2 from left to right, the reverse of prepare_data's {2, 2, 1}. So
        // the green badge at child 2 carries the farthest count and the red one at child 4 the
        // nearest.
        assertEquals(Arrays.asList("2\n08:00\n09:00", "MATH\nR1", "1", "2", "2"), texts(period2));
        assertEquals(R.drawable.rounded_warning_green, shadowOf(period2.getChildAt(2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.rounded_warning_red, shadowOf(period2.getChildAt(4).getBackground()).getCreatedFromResId());
        // A period without a subject shows placeholder time labels and no badges. Tapping it,
        // further down, starts nothing.
        assertEquals(Arrays.asList("3\nTime\nTime"), texts(rows.getChildAt(3)));

        period2.performClick();
        assertEquals(sbj, assertNext(day, Note_all.class).getStringExtra("sbj_id"));
        rows.getChildAt(3).performClick();
        assertEquals(null, shadowOf(day).getNextStartedActivity());

        day.findViewById(R.id.btn_fav).performClick();
        // The heart writes the page name to fav_page, which Start_app reads to choose its next
        // page on launch.
        assertEquals("Timetable_view_day", prefs().getString("fav_page", null));
        day.onBackPressed();
        assertNext(day, Timetable_view.class);
    }

    @Test
    public void menuButtonOpensTheMenuDialog() {
        // Running the launcher first stores the colour list in Pref_color before the day view is
        // built.
        start();
        Timetable_view_day day = Robolectric.buildActivity(Timetable_view_day.class).setup().get();
        day.findViewById(R.id.btn_menu).performClick();
        shadowOf(dialog()).clickOnItem(0);
        assertNext(day, Timetable_view.class);

        day = Robolectric.buildActivity(Timetable_view_day.class).setup().get();
        day.findViewById(R.id.btn_menu).performClick();
        shadowOf(dialog()).clickOnItem(1);
        assertNext(day, Timetable_all.class);
    }

    @Test
    public void dueCountsFollowTheThreeAndSevenDayThresholds() {
        String sbj = subjectWithNotes();
        Timetable_view_day day = Robolectric.buildActivity(Timetable_view_day.class).setup().get();
        // The five dated notes split 2, 2 and 1 around the thresholds. The subject list's version
        // adds a fourth value, 6, which counts every note including the undated one.
        assertArrayEquals(new int[]{2, 2, 1}, day.prepare_data(sbj));
        Timetable_view_subject list = Robolectric.buildActivity(Timetable_view_subject.class).setup().get();
        assertArrayEquals(new int[]{2, 2, 1, 6}, list.prepare_data(sbj));
    }
}
