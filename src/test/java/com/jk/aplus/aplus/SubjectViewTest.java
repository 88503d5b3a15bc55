/*
 * Tests for the subject list and the single-subject editor it leads to. The list is checked in
 * browse mode (rows with note counts and colour, a tap to notes, favourite, back) and in edit mode
 * (an Edit button per row, save to the timetable editor). The editor tests cover empty-name
 * validation, the menu toggle, rename with recolour, and cancel. They also cover a delete that
 * must remove only the chosen subject's slots, notes and photo files while another subject's note
 * and photo remain.
 */
package com.jk.aplus.aplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

public class SubjectViewTest extends AppTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void listShowsEachSubjectWithNoteCountsAndOpensItsNotes() {
        String tt = timetableWithSubject("MATH", 2, "R1");
        String sbj = db.SELECT_subject(tt)[0][0];
        // These three notes on MATH (one due in a day, one in thirty days, one undated) are what
        // give its row the counts 3, 1 and 1 asserted below.
        note(sbj, "0", "soon", date(1));
        note(sbj, "0", "later", date(30));
        note(sbj, "0", "undated", "");
        // ART is added after MATH yet is expected as the first row, so the list is not in
        // insertion order; with no notes its row holds only the number and the name.
        db.INSERT_subject(tt, "ART", "null", "null", "null", "0");

        Timetable_view_subject list = Robolectric.buildActivity(Timetable_view_subject.class).setup().get();
        // Browse mode hides the save button; edit mode instead hides the favourite button.
        assertEquals(View.GONE, list.findViewById(R.id.btn_save).getVisibility());
        LinearLayout rows = list.findViewById(R.id.LL_main);
        assertEquals(Arrays.asList("1. \n ", "ART"), texts(rows.getChildAt(0)));
        assertEquals(Arrays.asList("2. \n ", "MATH", "3", "1", "1"), texts(rows.getChildAt(1)));
        // MATH's colour index 2 selects hex_color[2] as the row background.
        assertEquals(Color.parseColor(list.hex_color[2]), ((ColorDrawable) rows.getChildAt(1).getBackground()).getColor());
        TextView name = (TextView) ((LinearLayout) rows.getChildAt(1)).getChildAt(1);
        // Under the xhdpi qualifier the name size is compared with the txt_vvvsmall dimension,
        // with a 0.01 tolerance for float rounding.
        assertEquals(list.getResources().getDimension(R.dimen.txt_vvvsmall), name.getTextSize(), 0.01f);

        rows.getChildAt(1).performClick();
        Intent notes = assertNext(list, Note_all.class);
        assertEquals(sbj, notes.getStringExtra("sbj_id"));
        // The notes page receives the colour as a string extra, while the subject editor receives
        // it as an int.
        assertEquals("2", notes.getStringExtra("sbj_color"));
        list.findViewById(R.id.btn_fav).performClick();
        assertEquals("Timetable_view_subject", prefs().getString("fav_page", null));
        list.onBackPressed();
        assertNext(list, Timetable_view.class);
    }

    @Test
    public void editModeGivesEachRowAnEditButtonAndSaveOpensTheEditor() {
        String tt = timetableWithSubject("MATH", 2, "R1");
        // The boolean extra subjectEdit_status switches the list into edit mode.
        Timetable_view_subject list = Robolectric.buildActivity(Timetable_view_subject.class,
                new Intent(app, Timetable_view_subject.class).putExtra("subjectEdit_status", true)).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.btn_fav).getVisibility());
        LinearLayout row = (LinearLayout) ((LinearLayout) list.findViewById(R.id.LL_main)).getChildAt(0);
        assertEquals(Arrays.asList("1. \n ", "MATH", "Edit"), texts(row));

        // Child 2 of an edit-mode row is its Edit button.
        row.getChildAt(2).performClick();
        Intent edit = assertNext(list, Timetable_view_subject_edit.class);
        assertEquals(2, edit.getIntExtra("sbj_color", -1));
        assertEquals(db.SELECT_subject(tt)[0][0], edit.getStringExtra("sbj_id"));
        list.findViewById(R.id.btn_save).performClick();
        assertNext(list, Timetable_edit.class);
    }

    /**
     * Builds the editor from a row as returned by SELECT_subject: index 0 is the id, 1 the code
     * and 5 the colour index. The colour is parsed to int because the editor reads an int extra,
     * so a non-numeric colour column would throw NumberFormatException here.
     */
    Timetable_view_subject_edit edit(String[] subject) {
        return Robolectric.buildActivity(Timetable_view_subject_edit.class, new Intent(app, Timetable_view_subject_edit.class)
                .putExtra("sbj_id", subject[0]).putExtra("sbj_code", subject[1])
                .putExtra("sbj_color", Integer.parseInt(subject[5]))).setup().get();
    }

    @Test
    public void subjectEditRenamesRecoloursOrWarnsHidesAndCancels() {
        String tt = timetableWithSubject("MATH", 2, "R1");
        Timetable_view_subject_edit edit = edit(db.SELECT_subject(tt)[0]);
        EditText name = edit.findViewById(R.id.edt_sbjcode);
        assertEquals("MATH", name.getText().toString());

        // An empty name must show the warning toast, keep the page open and leave the stored code
        // as MATH.
        name.setText("");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(edit.getString(R.string.subjectName) + " is empty!!! ", toast());
        assertFalse(edit.isFinishing());
        assertEquals("MATH", db.SELECT_subject(tt)[0][1]);

        edit.findViewById(R.id.btn_menuHideShow).performClick();
        assertEquals(View.GONE, edit.findViewById(R.id.LL_allSubject).getVisibility());
        edit.findViewById(R.id.btn_menuHideShow).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.LL_allSubject).getVisibility());

        name.setText("BIO");
        // buttonColor3 stores colour index 3, so the saved row reads code BIO with colour 3.
        edit.findViewById(R.id.buttonColor3).performClick();
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(edit.isFinishing());
        String[] saved = db.SELECT_subject(tt)[0];
        assertEquals("BIO 3", saved[1] + " " + saved[5]);

        // Reopening from the saved row checks that cancel only finishes the page.
        edit = edit(saved);
        edit.findViewById(R.id.btn_cancel).performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void subjectDeleteTakesItsSlotsNotesAndPhotosOnly() throws Exception {
        String tt = timetableWithSubject("MATH", 2, "R1");
        String[] math = db.SELECT_subject(tt)[0];
        db.INSERT_subject(tt, "ART", "null", "null", "null", "0");
        // SELECT_subject_lastest returns the new ART id as a number; appending "" turns it into
        // the String the note helper takes.
        String art = db.SELECT_subject_lastest(tt) + "";
        String keep = note(art, "0", "keep", "");
        String gone = note(math[0], "3", "exam", date(2));
        File kept = photo(keep, "k1");
        File file = photo(gone, "g1");

        Timetable_view_subject_edit edit = edit(math);
        edit.findViewById(R.id.btn_del).performClick();
        // Nothing is deleted until the confirmation dialog's positive button is pressed.
        press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(edit.isFinishing());
        assertEquals(1, db.SELECT_subject(tt).length);
        // The timetable's only slot belonged to MATH, so no slots remain.
        assertEquals(0, db.SELECT_daysubject(tt).length);
        assertEquals(0, db.SELECT_Noteall(math[0]).length);
        assertEquals(0, db.SELECT_NoteImg(gone).length);
        assertFalse(file.exists());
        // ART's note and photo file surviving shows that the delete is limited to the chosen
        // subject.
        assertEquals(1, db.SELECT_Noteall(art).length);
        assertTrue(kept.exists());
    }
}
