/*
 * Tests for the timetable editor. They check the grid's shape after repeated pause and resume, and
 * renaming through a dialog. A row-0 cell sets a period's times, while any other cell opens
 * AddSubject for that position, and save returns to the list. Delete must remove the timetable
 * with its subjects, slots, notes and photo files, while data filed under "T0" survives.
 */
package com.jk.aplus.aplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

public class TimetableEditTest extends AppTest {

    @Test
    public void editorRenamesSetsPeriodTimesAndOpensCells() {
        db.INSERT_timetable("T1", "Week A");
        prefs().edit().putString("timetable_id_status", "T1").commit();
        start();
        ActivityController<Timetable_edit> c = Robolectric.buildActivity(Timetable_edit.class).setup();
        // The counts below are checked after two extra pause/resume cycles, so any rebuild on
        // resume must replace views rather than add to them.
        c.pause().resume().pause().resume();
        Timetable_edit edit = c.get();
        assertEquals(8, ((LinearLayout) edit.findViewById(R.id.LL_left)).getChildCount());
        assertEquals(16, ((LinearLayout) edit.findViewById(R.id.LL_main)).getChildCount());
        // Cell (0, 15) sits in one of the 16 column containers, each holding 8 cells.
        assertEquals(8, ((LinearLayout) grid(edit, 0, 15).getParent()).getChildCount());

        edit.findViewById(R.id.tv_ttname).performClick();
        ((EditText) shadowOf(dialog()).getView()).setText("Week B");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Week B", db.SELECT_timetable_one("T1")[0][1]);
        assertEquals("Week B", ((TextView) edit.findViewById(R.id.tv_ttname)).getText().toString());

        // A row-0 cell opens a dialog with start and end fields; "10:00" and "11:00" are saved as
        // "10:00 - 11:00".
        grid(edit, 0, 3).performClick();
        LinearLayout times = (LinearLayout) shadowOf(dialog()).getView();
        ((EditText) times.getChildAt(0)).setText("10:00");
        ((EditText) times.getChildAt(1)).setText("11:00");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("10:00 - 11:00", db.SELECT_daysubject("T1")[0][3]);
        assertTrue(((Button) grid(edit, 0, 3)).getText().toString().contains("10:00"));

        grid(edit, 2, 5).performClick();
        Intent cell = assertNext(edit, AddSubject.class);
        assertEquals(2, cell.getIntExtra("row", -1));
        assertEquals(5, cell.getIntExtra("col", -1));
        // The default of true means this passes only if isEdit is present and false.
        assertFalse(cell.getBooleanExtra("isEdit", true));

        edit.findViewById(R.id.btn_save).performClick();
        assertNext(edit, Timetable_all.class);
    }

    @Test
    public void deleteRemovesTheTimetableWithItsSubjectsNotesAndPhotos() throws Exception {
        // T0 gets a subject, slot, note and photo but no timetable row, so the empty timetable
        // list after delete comes from removing tt alone.
        String other = "T0";
        db.INSERT_subject(other, "PHYS", "null", "null", "null", "1");
        db.INSERT_daysubject(other, "1", "2", db.SELECT_subject_lastest(other), "R2");
        String otherNote = note(db.SELECT_subject(other)[0][0], "0", "keep", "");
        File otherPhoto = photo(otherNote, "keep");
        String tt = timetableWithSubject("MATH", 2, "R1");
        String sbj = db.SELECT_subject(tt)[0][0];
        String note = note(sbj, "1", "gone", date(3));
        File photo = photo(note, "gone");

        Timetable_edit edit = Robolectric.buildActivity(Timetable_edit.class).setup().get();
        edit.findViewById(R.id.btn_del_tt).performClick();
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, db.SELECT_timetable().length);
        assertEquals(0, db.SELECT_subject(tt).length);
        assertEquals(0, db.SELECT_daysubject(tt).length);
        assertEquals(0, db.SELECT_Noteall(sbj).length);
        assertEquals(0, db.SELECT_NoteImg(note).length);
        assertFalse(photo.exists());
        // T0's slot, note image and photo file must all remain.
        assertEquals(1, db.SELECT_daysubject(other).length);
        assertEquals(1, db.SELECT_NoteImg(otherNote).length);
        assertTrue(otherPhoto.exists());
        assertNext(edit, Timetable_all.class);
    }
}
