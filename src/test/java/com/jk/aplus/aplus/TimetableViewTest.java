/*
 * Tests for the week view. A helper builds MATH with colour 2 and room R1, a time row for period
 * 2, and PHYS with colour 5 at day 3, period 5, then opens the view through one pause/resume. The
 * tests check cell text and colour, that only the used span of periods is shown, navigation to
 * notes and the day view, the menu, the favourite toggle, back, and the text code sent by share.
 */
package com.jk.aplus.aplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TimetableViewTest extends AppTest {

    Timetable_view week() {
        String tt = timetableWithSubject("MATH", 2, "R1");
        db.INSERT_daysubject(tt, "0", "2", 1, "08:00 - 09:00");
        db.INSERT_subject(tt, "PHYS", "null", "null", "null", "5");
        // SELECT_subject_lastest gives PHYS's id, so this slot points at PHYS.
        db.INSERT_daysubject(tt, "3", "5", db.SELECT_subject_lastest(tt), "R2");
        ActivityController<Timetable_view> c = Robolectric.buildActivity(Timetable_view.class).setup();
        return c.pause().resume().get();
    }

    @Test
    public void weekGridShowsSubjectsTimesAndOnlyUsedPeriods() {
        Timetable_view view = week();
        assertEquals(8, ((LinearLayout) view.findViewById(R.id.LL_left)).getChildCount());
        Button math = (Button) grid(view, 1, 2);
        assertEquals("MATH\nR1", math.getText().toString());
        assertEquals(Color.parseColor(view.hex_color[2]), ((ColorDrawable) math.getBackground()).getColor());
        assertEquals("PHYS\nR2", ((Button) grid(view, 3, 5)).getText().toString());
        assertTrue(((Button) grid(view, 0, 2)).getText().toString().contains("08:00"));
        // With entries at periods 2 and 5, periods 2 to 5 stay visible while 0, 1 and 6 to 15 are
        // GONE, even though nothing is placed at 3 or 4.
        for (int col = 0; col < 16; col++) {
            assertEquals("period " + col, col >= 2 && col <= 5 ? View.VISIBLE : View.GONE, grid(view, 1, col).getVisibility());
        }

        math.performClick();
        Intent notes = assertNext(view, Note_all.class);
        assertEquals("MATH", notes.getStringExtra("sbj_code"));
        assertEquals("2", notes.getStringExtra("sbj_color"));
        ((LinearLayout) view.findViewById(R.id.LL_left)).getChildAt(3).performClick();
        assertEquals(3, assertNext(view, Timetable_view_day.class).getIntExtra("view_day", 0));
    }

    @Test
    public void menuLeadsOnAndTheHeartSavesTheFavourite() {
        Timetable_view view = week();
        View menu = view.findViewById(R.id.LL_menuHide);
        ImageButton btn = view.findViewById(R.id.btn_menu);
        btn.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // While the menu is open the button shows the btnmenu_close drawable.
        assertEquals(R.drawable.btnmenu_close, shadowOf(btn.getDrawable()).getCreatedFromResId());
        btn.performClick();
        assertEquals(View.GONE, menu.getVisibility());

        view.findViewById(R.id.img_dayview).performClick();
        assertNext(view, Timetable_view_day.class);
        view.findViewById(R.id.img_subjectview).performClick();
        assertNext(view, Timetable_view_subject.class);
        view.findViewById(R.id.img_edit).performClick();
        assertNext(view, Timetable_edit.class);

        view.findViewById(R.id.btn_fav).performClick();
        assertEquals("Timetable_view", prefs().getString("fav_page", null));
        // A second tap clears the favourite to the string "null", the value the launcher treats as
        // no favourite.
        view.findViewById(R.id.btn_fav).performClick();
        assertEquals("null", prefs().getString("fav_page", null));

        view.onBackPressed();
        assertNext(view, Timetable_all.class);
    }

    @Test
    public void shareSendsTheTimetableAsACode() {
        Timetable_view view = week();
        view.findViewById(R.id.img_share).performClick();
        Intent send = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String code = send.getStringExtra(Intent.EXTRA_TEXT);
        String tt = prefs().getString("timetable_id_status", null);
        // The code must carry "<TIMETABLE>" followed by the current id, a "<SUBJECT>" tag and the
        // MATH code.
        assertTrue(code, code.contains("<TIMETABLE>" + tt + ",") && code.contains("<SUBJECT>") && code.contains(",MATH,"));
        // PHYS's slot must appear as day 3, period 5, room R2, then 5 and the code PHYS, ending
        // with a semicolon.
        assertTrue(code, code.contains(",3,5,R2,5,PHYS;"));
    }
}
