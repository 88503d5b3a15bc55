/*
 * Drives the subject editor the way a user would: timetables are built through the app's own
 * screens, and then AddSubject is opened either straight from intent extras for an empty cell or
 * by tapping a filled cell in Timetable_edit. After each tap the tests check the DBHelper rows,
 * the preferences and the visibility of the panels. Subject rows are read with the id at column 0,
 * the code at 1 and the colour index at 5. Slot rows hold the subject id, day, period and room.
 */
package com.jk.aplus.aplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class AddSubjectTest extends AppTest {

    /**
     * Opens AddSubject for an empty cell: the row and col extras give the day and period, and
     * isEdit false means no slot exists yet. setup() takes the activity through create, start and
     * resume, so its views are filled when it returns.
     */
    AddSubject cell(int row, int col) {
        return Robolectric.buildActivity(AddSubject.class, new Intent(app, AddSubject.class)
                .putExtra("row", row).putExtra("col", col).putExtra("isEdit", false)).setup().get();
    }

    @Test
    public void newSubjectOrAPickedOneFillsTheCell() {
        // Makes MATH with colour index 2 in Monday's period 2, which is day 1 and period 2, with
        // room R1, so exactly one subject row and one slot row exist.
        String tt = timetableWithSubject("MATH", 2, "R1");
        String[][] subjects = db.SELECT_subject(tt);
        assertEquals("MATH", subjects[0][1]);
        assertEquals("2", subjects[0][5]);
        String[] made = db.SELECT_daysubject(tt)[0];
        // Joining the four slot columns lets one assertion check the subject id, day 1, period 2
        // and room R1 together.
        assertEquals(subjects[0][0] + " 1 2 R1", made[0] + " " + made[1] + " " + made[2] + " " + made[3]);

        // A second, empty cell on day 3, period 4; on opening, the L_a panel shows.
        AddSubject add = cell(3, 4);
        assertEquals(View.VISIBLE, add.findViewById(R.id.L_a).getVisibility());
        LinearLayout buttons = add.findViewById(R.id.LL_allSubject);
        View math = ((LinearLayout) buttons.getChildAt(0)).getChildAt(0);
        // The button's colour comes from the stored index: MATH keeps "2", so its background is
        // the third entry of the comma list in Pref_color.
        assertEquals(Color.parseColor(prefs().getString("Pref_color", "").split(",")[2]), ((ColorDrawable) math.getBackground()).getColor());
        math.performClick();
        ((EditText) add.findViewById(R.id.edt_room_2)).setText("R9");
        add.findViewById(R.id.btn_save).performClick();
        assertTrue(add.isFinishing());
        // Picking MATH and saving adds a second slot row, index 1, that reuses the same subject id
        // rather than making a new subject.
        String[] picked = db.SELECT_daysubject(tt)[1];
        assertEquals(subjects[0][0] + " 3 4 R9", picked[0] + " " + picked[1] + " " + picked[2] + " " + picked[3]);
    }

    @Test
    public void emptyCodeWarnsAndThePanelHidesAndCancelCloses() {
        String tt = timetableWithSubject("MATH", 2, "R1");
        AddSubject add = cell(3, 4);
        // btn_b switches to the L_b panel. Saving there with no code only shows the toast: the
        // subject count stays at 1 and the activity stays open.
        add.findViewById(R.id.btn_b).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.L_b).getVisibility());
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(add.getString(R.string.subjectName) + " is empty!!! ", toast());
        assertEquals(1, db.SELECT_subject(tt).length);
        assertFalse(add.isFinishing());

        // The hide toggle writes "off" to added_sbj_LL_status, and a freshly built AddSubject
        // reads it and starts with the list hidden. A second tap shows the list again.
        add.findViewById(R.id.btn_menuHideShow).performClick();
        assertEquals(View.GONE, add.findViewById(R.id.LL_allSubject).getVisibility());
        assertEquals("off", prefs().getString("added_sbj_LL_status", null));
        assertEquals(View.GONE, cell(3, 4).findViewById(R.id.LL_allSubject).getVisibility());
        add.findViewById(R.id.btn_menuHideShow).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.LL_allSubject).getVisibility());

        add.findViewById(R.id.btn_cancel).performClick();
        assertTrue(add.isFinishing());
    }

    /** Opens the filled cell of the editor, as a tap on it does. */
    AddSubject filled() {
        // A fresh editor has loaded the saved slots, so the Monday period 2 cell is filled; follow
        // opens the AddSubject that the tap started.
        Activity edit = Robolectric.buildActivity(Timetable_edit.class).setup().get();
        grid(edit, 1, 2).performClick();
        return (AddSubject) follow(edit);
    }

    @Test
    public void filledCellChangesItsRoomOrSubjectOrTakesANewOne() {
        String tt = timetableWithSubject("MATH", 2, "R1");
        // ART is inserted directly with colour "0", so the spinner offers two subjects; position 0
        // turns out to be ART, as the cell text checked later shows.
        db.INSERT_subject(tt, "ART", "null", "null", "null", "0");
        AddSubject add = filled();
        // In edit mode the room field and the spinner are filled from the cell's existing slot.
        assertEquals("R1", ((EditText) add.findViewById(R.id.edt_room_2)).getText().toString());
        Spinner spinner = add.findViewById(R.id.spinner);
        assertEquals("MATH", spinner.getSelectedItem());
        assertEquals(View.VISIBLE, add.findViewById(R.id.btn_edit).getVisibility());
        spinner.setSelection(0);
        ((EditText) add.findViewById(R.id.edt_room_2)).setText("R5");
        add.findViewById(R.id.btn_save).performClick();
        // A new editor rereads the database. The cell shows code and room on two lines, and the
        // single slot row proves it was changed in place.
        Timetable_edit edit = Robolectric.buildActivity(Timetable_edit.class).setup().get();
        assertEquals("ART\nR5", ((android.widget.Button) grid(edit, 1, 2)).getText().toString());
        assertEquals(1, db.SELECT_daysubject(tt).length);

        add = filled();
        spinner = add.findViewById(R.id.spinner);
        // The last spinner entry opens the new-subject panel. Saving CHEM adds a third subject but
        // still rewrites the same one slot.
        spinner.setSelection(spinner.getCount() - 1);
        assertEquals(View.VISIBLE, add.findViewById(R.id.L_b).getVisibility());
        ((EditText) add.findViewById(R.id.edt_sbjcode)).setText("CHEM");
        ((EditText) add.findViewById(R.id.edt_room)).setText("R7");
        add.findViewById(R.id.btn_save).performClick();
        edit = Robolectric.buildActivity(Timetable_edit.class).setup().get();
        assertEquals("CHEM\nR7", ((android.widget.Button) grid(edit, 1, 2)).getText().toString());
        assertEquals(3, db.SELECT_subject(tt).length);
        assertEquals(1, db.SELECT_daysubject(tt).length);

        add = filled();
        add.findViewById(R.id.btn_edit).performClick();
        // The edit button hands over to the subject list with subjectEdit_status set to true.
        assertTrue(assertNext(add, Timetable_view_subject.class).getBooleanExtra("subjectEdit_status", false));
    }

    @Test
    public void deletesTheSlotOnlyOrTheSubjectWithItsNotesAndPhotos() throws Exception {
        String tt = timetableWithSubject("MATH", 2, "R1");
        String sbj = db.SELECT_subject(tt)[0][0];
        // A second MATH slot on day 4, period 4, plus a slot in another timetable, show what a
        // delete must leave alone.
        db.INSERT_daysubject(tt, "4", "4", Integer.parseInt(sbj), "R4");
        db.INSERT_daysubject("other", "1", "2", 7, "R1");
        String note = note(sbj, "2", "hw", date(1));
        File file = photo(note, "p1");

        AddSubject add = filled();
        // Deleting from the filled cell removes only that slot: the subject, its other slot and
        // the other timetable's row all remain.
        add.findViewById(R.id.btn_del).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());
        assertEquals(1, db.SELECT_daysubject(tt).length);
        assertEquals(1, db.SELECT_subject(tt).length);
        assertEquals(1, db.SELECT_daysubject("other").length);

        Activity edit = Robolectric.buildActivity(Timetable_edit.class).setup().get();
        grid(edit, 4, 4).performClick();
        add = (AddSubject) follow(edit);
        // alert_dialog(2) is called directly, the subject-wide delete. Once confirmed, it removes
        // the subject, all its slots, its notes, their image rows and the photo file.
        add.alert_dialog(2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db.SELECT_subject(tt).length);
        assertEquals(0, db.SELECT_daysubject(tt).length);
        assertEquals(0, db.SELECT_Noteall(sbj).length);
        assertEquals(0, db.SELECT_NoteImg(note).length);
        assertFalse(file.exists());
    }
}
