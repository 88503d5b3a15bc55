/*
 * Tests for the timetable list. When there are no timetables it shows a zero-state panel;
 * otherwise it lists them newest first, and a tap stores the timetable's id in
 * "timetable_id_status" and opens the week view. Further tests cover the collapsible menu, the
 * social links, exit confirmation on back, and creation of a named new timetable. The import
 * dialog is tested with a code from the week view's share, which must install a renamed copy whose
 * subjects get fresh ids and whose slots point at them.
 */
package com.jk.aplus.aplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class TimetableAllTest extends AppTest {

    @Test
    public void listShowsNewestFirstOrZeroAndOpensTheTappedOne() {
        Activity empty = start();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.LL_zeroTT).getVisibility());
        assertEquals(0, db.SELECT_subject("dm").length);

        // The id of "New" sorts after that of "Old", and "New" is expected as the first row.
        db.INSERT_timetable("160101_080000_", "Old");
        db.INSERT_timetable("170101_080000_", "New");
        Activity list = start();
        assertEquals(View.GONE, list.findViewById(R.id.LL_zeroTT).getVisibility());
        LinearLayout rows = list.findViewById(R.id.LL1);
        assertEquals(Arrays.asList("New", "Old"), texts(rows));

        // Row 1 is "Old", so its id is the one stored.
        rows.getChildAt(1).performClick();
        assertEquals("160101_080000_", prefs().getString("timetable_id_status", null));
        assertNext(list, Timetable_view.class);
    }

    @Test
    public void menuTogglesLinksGoOutAndBackAsksToExit() {
        Activity list = start();
        View menu = list.findViewById(R.id.LL_menuHide);
        list.findViewById(R.id.txtBtn_aplus).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        list.findViewById(R.id.txtBtn_aplus).performClick();
        assertEquals(View.GONE, menu.getVisibility());

        list.findViewById(R.id.img_facebook).performClick();
        Intent fb = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fb.getAction());
        // The links are checked only by scheme "fb" and by host "line.me".
        assertEquals("fb", fb.getData().getScheme());
        list.findViewById(R.id.img_line).performClick();
        Intent line = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, line.getAction());
        assertEquals("line.me", line.getData().getHost());

        // Back opens a confirmation dialog instead of finishing; only its positive button closes
        // the list.
        list.onBackPressed();
        assertEquals(list.getString(R.string.confirmExit), shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(list.isFinishing());
    }

    @Test
    public void newTimetableGetsADefaultNameAndOpensTheEditor() {
        Activity list = start();
        list.findViewById(R.id.btn_addnew).performClick();

        String[][] all = db.SELECT_timetable();
        assertEquals(1, all.length);
        assertEquals(all[0][0], prefs().getString("timetable_id_status", null));
        // The default name is characters 7 to 13 of the new id followed by the
        // timetable_title_demo string; for an id shaped like "170101_080000_" that substring is
        // "080000_".
        assertEquals(all[0][0].substring(7, 14) + list.getString(R.string.timetable_title_demo), all[0][1]);
        assertNext(list, Timetable_edit.class);
    }

    /** Pastes a code into the import dialog of the list and returns the toast. */
    static String paste(Activity list, String code) {
        // The share icon on the list opens the import dialog, whose view is a single EditText.
        list.findViewById(R.id.img_share).performClick();
        ((EditText) shadowOf(dialog()).getView()).setText(code);
        press(DialogInterface.BUTTON_POSITIVE);
        return toast();
    }

    @Test
    public void importInstallsASharedCopyWithNewSubjectIds() {
        db.INSERT_timetable("T1", "Week A");
        db.INSERT_subject("T1", "MATH", "null", "null", "null", "3");
        db.INSERT_subject("T1", "PHYS", "null", "null", "null", "5");
        String[][] old = db.SELECT_subject("T1");
        // Day "0" rows hold a period's time text rather than a room, as the loop below reads them;
        // this one gives period 2 the time "08:00 - 09:00".
        db.INSERT_daysubject("T1", "0", "2", 1, "08:00 - 09:00");
        db.INSERT_daysubject("T1", "1", "2", Integer.parseInt(old[0][0]), "R1");
        db.INSERT_daysubject("T1", "3", "4", Integer.parseInt(old[1][0]), "R2");
        prefs().edit().putString("timetable_id_status", "T1").commit();
        start();
        // The code is produced by the week view's shareTimetable for T1, which is the timetable
        // stored as current.
        String code = Robolectric.buildActivity(Timetable_view.class).setup().get().shareTimetable();

        Activity list = start();
        assertEquals("Copy Timetable Success!!!", paste(list, code));

        String[][] all = db.SELECT_timetable();
        assertEquals(2, all.length);
        // The order of SELECT_timetable is not assumed, so the copy is whichever id is not T1.
        String copy = all[0][0].equals("T1") ? all[1][0] : all[0][0];
        assertEquals("Week A_copy", db.SELECT_timetable_one(copy)[0][1]);
        assertEquals(2, ((LinearLayout) list.findViewById(R.id.LL1)).getChildCount());
        String[][] subjects = db.SELECT_subject(copy);
        assertEquals(2, subjects.length);
        List<String> newIds = Arrays.asList(subjects[0][0], subjects[1][0]);
        // Neither copied subject may reuse an original id.
        assertFalse(newIds.contains(old[0][0]) || newIds.contains(old[1][0]));
        assertEquals("5", subjects[1][5]);
        String cells = "";
        for (String[] c : db.SELECT_daysubject(copy)) {
            // For example, a time row becomes "2 at 08:00 - 09:00;", and a subject slot with day
            // 1, period 2, code MATH and room R1 becomes "12 MATH in R1;".
            if (c[1].equals("0")) cells += c[2] + " at " + c[3] + ";";
            else cells += c[1] + c[2] + " " + c[5] + " in " + c[3] + ";";
            // Every subject slot must point at one of the new subject ids.
            assertTrue(c[1].equals("0") || newIds.contains(c[0]));
        }
        assertEquals("2 at 08:00 - 09:00;12 MATH in R1;34 PHYS in R2;", cells);
    }

    @Test
    public void shortOrBrokenCodesAddNothing() {
        Activity list = start();
        // A code with only the timetable tag reports "<CODE> is empty!!!", and text with no tags
        // reports failure; neither adds a timetable.
        assertEquals("<CODE> is empty!!!", paste(list, "<TIMETABLE>T1,A</TIMETABLE>"));
        assertEquals("Fail!!! Try again.", paste(list, "this code lost all of its tags on the way"));
        assertEquals(0, db.SELECT_timetable().length);
    }
}
