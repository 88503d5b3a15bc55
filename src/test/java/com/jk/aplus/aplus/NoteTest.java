/*
 * Covers the note screens of one subject. Note_all lists notes soonest first with day-count badges
 * and filters them by type. Note_add saves the name, type, date, message and camera photos, and
 * deletes photos or whole notes. Note_view shows a note and hands photos to an outside viewer.
 * Notes are made through AppTest.note with dates in the app's d/M/Buddhist-year form, and the list
 * is reached by tapping MATH's cell in the week view. The camera is played by takePhoto, with a
 * content provider standing in for the media scanner.
 */
package com.jk.aplus.aplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class NoteTest extends AppTest {

    /**
     * The MATH subject id; notes() creates the timetable only when a test has not set it yet.
     */
    String sbj;

    /** The notes list of MATH, opened from its cell in the week view. */
    Note_all notes() {
        if (sbj == null) sbj = db.SELECT_subject(timetableWithSubject("MATH", 2, "R1"))[0][0];
        // A fresh week view reads the saved timetable; its Monday period 2 cell opens Note_all.
        Timetable_view week = Robolectric.buildActivity(Timetable_view.class).setup().get();
        grid(week, 1, 2).performClick();
        return (Note_all) follow(week);
    }

    /** Each row's name and badge. */
    static List<String> rows(Activity notes) {
        // Child 1 of each row holds the name above other text, and child 2 holds the badge, which
        // is the number of days until the due date.
        List<String> out = new ArrayList<>();
        LinearLayout list = notes.findViewById(R.id.LL1);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            out.add(((TextView) row.getChildAt(1)).getText().toString().split("\n")[0] + " " + ((TextView) row.getChildAt(2)).getText());
        }
        return out;
    }

    static int badge(Activity notes, int row) {
        View v = ((ViewGroup) ((LinearLayout) notes.findViewById(R.id.LL1)).getChildAt(row)).getChildAt(2);
        // Reports 0 when the badge has no background, as happens for an overdue note.
        return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void notesListDatedSoonestFirstThenUndatedAndOpensOrAdds() {
        // The notes are created out of order, so the list's own sorting is what gets checked.
        sbj = db.SELECT_subject(timetableWithSubject("MATH", 2, "R1"))[0][0];
        note(sbj, "0", "later", date(10));
        note(sbj, "1", "undated", "");
        String soon = note(sbj, "2", "soon", date(1));
        Note_all notes = notes();
        assertEquals(notes.getString(R.string.topbarNote) + " : MATH", ((TextView) notes.findViewById(R.id.tv_sbjcode)).getText().toString());
        // Dated notes come first, soonest first; the undated one comes last with an empty badge,
        // hence the trailing space.
        assertEquals(Arrays.asList("soon 1", "later 10", "undated "), rows(notes));

        ((LinearLayout) notes.findViewById(R.id.LL1)).getChildAt(0).performClick();
        // Each row passes its note id to Note_view, and the add button passes the subject id to
        // Note_add.
        assertEquals(soon, assertNext(notes, Note_view.class).getStringExtra("note_id"));
        notes.findViewById(R.id.btn_addnew).performClick();
        assertEquals(sbj, assertNext(notes, Note_add.class).getStringExtra("sbj_id"));
    }

    @Test
    public void badgesFollowThresholdsOverdueAlertsClearAndTypesFilter() {
        sbj = db.SELECT_subject(timetableWithSubject("MATH", 2, "R1"))[0][0];
        String overdue = note(sbj, "3", "overdue", date(-1));
        // days % 3 sets the type: 8 gives 2, 7 gives 1, 4 gives 1 and 3 gives 0, so each type
        // filter below has a known result.
        for (int days : new int[]{8, 7, 4, 3}) note(sbj, "" + (days % 3), "in" + days, date(days));
        Note_all notes = notes();
        // The overdue note drops to the end with no day count.
        assertEquals(Arrays.asList("in3 3", "in4 4", "in7 7", "in8 8", "overdue "), rows(notes));
        // Three days gets red, four and seven get yellow, and eight gets green; the overdue row
        // gets no badge.
        int[] expected = {R.drawable.circle_warning_red, R.drawable.circle_warning_yellow,
                R.drawable.circle_warning_yellow, R.drawable.circle_warning_green, 0};
        for (int i = 0; i < expected.length; i++) assertEquals("row " + i, expected[i], badge(notes, i));
        // Opening the list empties the overdue note's date column.
        assertEquals("", db.SELECT_Note_id(overdue)[0][4]);

        int[] buttons = {R.id.imgbtn_etc, R.id.imgbtn_bookmark, R.id.imgbtn_homework, R.id.imgbtn_exam};
        String[] shown = {"[in3 3]", "[in4 4, in7 7]", "[in8 8]", "[overdue ]"};
        // Each type button shows only that type's notes from the whole list, so the four presses
        // give disjoint rows rather than a narrowing filter.
        for (int type = 0; type < 4; type++) {
            notes.findViewById(buttons[type]).performClick();
            assertEquals(shown[type], rows(notes).toString());
        }
        ImageButton exam = notes.findViewById(R.id.imgbtn_exam);
        // With the exam filter on, its button shows note_exam_gray; the all button brings back all
        // five rows and the note_exam icon.
        assertEquals(R.drawable.note_exam_gray, shadowOf(exam.getDrawable()).getCreatedFromResId());
        notes.findViewById(R.id.imgbtn_all).performClick();
        assertEquals(5, rows(notes).size());
        assertEquals(R.drawable.note_exam, shadowOf(exam.getDrawable()).getCreatedFromResId());
    }

    /**
     * Stands in for the system's media scanner, which the framework asks about a file:// EXTRA_OUTPUT
     * before the camera app gets it (targetSdkVersion below 30): it hands the file's own uri back.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Returns the path given in arg as a file uri, so the framework passes the same location
         * on to the camera.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * The remaining overrides only fill ContentProvider's abstract methods; onCreate returns
         * true so the provider counts as loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Plays the camera app: writes a small JPEG where the capture intent asks, and reports success. */
    static void takePhoto(Note_add add) throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        add.findViewById(R.id.btnCapture).performClick();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture must write into the app's A_plus folder, where the note's photo files live.
        assertTrue(out.getPath().contains("/A_plus/"));
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(out.getPath()));
        // The result comes back with null data, so Note_add has to read the photo from the path it
        // chose itself.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The bitmap of each photo shown under a view. */
    static List<Bitmap> photos(View v) {
        List<Bitmap> out = new ArrayList<>();
        // ImageButtons are skipped because they show icons, not photos.
        if (v instanceof ImageView && !(v instanceof ImageButton) && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            out.add(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(photos(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void addNoteWithTypeDateMessageAndPhoto() throws Exception {
        Note_all notes = notes();
        notes.findViewById(R.id.btn_addnew).performClick();
        Note_add add = (Note_add) follow(notes);
        // Note_add already holds a note id before anything is saved, so the database row can be
        // checked even after a failed save.
        String id = add.note_id;

        add.findViewById(R.id.btn_save).performClick();
        assertEquals(add.getString(R.string.note_Name) + " is empty!!! ", toast());
        // The failed save leaves the row in place with no name in column 2.
        assertNull(db.SELECT_Note_id(id)[0][2]);
        assertFalse(add.isFinishing());

        ((TextView) add.findViewById(R.id.edt_notename)).setText("Report");
        ((Spinner) add.findViewById(R.id.spinner_NoteType)).setSelection(2);
        ((ToggleButton) add.findViewById(R.id.toggleButton)).setChecked(true);
        // Turning the toggle on shows the date spinners.
        assertEquals(View.VISIBLE, add.findViewById(R.id.LL_Time).getVisibility());
        ((Spinner) add.findViewById(R.id.spinner_day)).setSelection(4);
        ((Spinner) add.findViewById(R.id.spinner_month)).setSelection(11);
        ((Spinner) add.findViewById(R.id.spinner_year)).setSelection(1);
        ((TextView) add.findViewById(R.id.edt_notemsg)).setText("pages 1-9");
        takePhoto(add);
        assertEquals(1, photos(add.findViewById(R.id.LL_img)).size());
        add.findViewById(R.id.btn_save).performClick();
        assertTrue(add.isFinishing());

        // Positions 4, 11 and 1 select day 5, December and the Buddhist year after this one. For a
        // current year of 2024 that gives 2024 + 543 + 1 = 2568, so the date is "5/12/2568".
        int year = Calendar.getInstance().get(Calendar.YEAR) + 543 + 1;
        String[] saved = db.SELECT_Note_id(id)[0];
        // Column 3 is compared with itself, because only the other five columns are fixed by the
        // input.
        assertEquals(Arrays.asList(id, "2", "Report", saved[3], "5/12/" + year, "pages 1-9"), Arrays.asList(saved));
        assertEquals(id, db.SELECT_Noteall(sbj)[0][0]);
        Note_view view = Robolectric.buildActivity(Note_view.class, new Intent(app, Note_view.class)
                .putExtra("note_id", id).putExtra("sbj_id", sbj)).setup().get();
        List<Bitmap> shown = photos(view.findViewById(R.id.LL_img));
        assertEquals(1, shown.size());
        // The 40x30 capture is shown 850 pixels high.
        assertEquals(850, shown.get(0).getHeight());
    }

    Note_add edit(String id) {
        // Opens an existing note for editing; both ids are needed.
        return Robolectric.buildActivity(Note_add.class, new Intent(app, Note_add.class)
                .putExtra("note_id", id).putExtra("sbj_id", sbj)).setup().get();
    }

    @Test
    public void deletePhotoOrWholeNoteRemovesRowsAndFiles() throws Exception {
        // Called only to create the subject and set sbj.
        notes();
        String id = note(sbj, "0", "with photos", "");
        File first = photo(id, "a1");
        File second = photo(id, "a2");
        Note_add add = edit(id);
        LinearLayout list = (LinearLayout) add.findViewById(R.id.LL_img);
        assertEquals(2, list.getChildCount());
        ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getChildCount());
        assertEquals(Arrays.asList("a1"), Arrays.asList(db.SELECT_NoteImg(id)));
        assertFalse(second.exists());

        // Deleting the whole note removes its row, its remaining image rows and a1's file, then
        // closes the screen.
        add.findViewById(R.id.btn_del_note).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());
        assertEquals(0, db.SELECT_Note_id(id).length);
        assertEquals(0, db.SELECT_NoteImg(id).length);
        assertFalse(first.exists());
    }

    @Test
    public void savedDateFillsTheSpinnersAndAnOutOfRangeYearFallsBackToThisYear() {
        notes();
        int year = Calendar.getInstance().get(Calendar.YEAR) + 543;
        // A date two years ahead fills the spinners as day 9 at position 8, April at 3 and year at
        // 2, and turns the toggle on.
        Note_add add = edit(note(sbj, "3", "exam", "9/4/" + (year + 2)));
        assertTrue(((ToggleButton) add.findViewById(R.id.toggleButton)).isChecked());
        assertEquals("exam", ((TextView) add.findViewById(R.id.edt_notename)).getText().toString());
        assertEquals(3, ((Spinner) add.findViewById(R.id.spinner_NoteType)).getSelectedItemPosition());
        assertEquals(8, ((Spinner) add.findViewById(R.id.spinner_day)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) add.findViewById(R.id.spinner_month)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) add.findViewById(R.id.spinner_year)).getSelectedItemPosition());

        String old = note(sbj, "0", "old", "9/4/" + (year - 5));
        add = edit(old);
        // A year five back is outside the year spinner, so it falls to position 0. Saving then
        // rewrites the date with the current Buddhist year.
        assertEquals(0, ((Spinner) add.findViewById(R.id.spinner_year)).getSelectedItemPosition());
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("9/4/" + year, db.SELECT_Note_id(old)[0][4]);
    }

    @Test
    public void noteViewShowsTheNoteAndHandsPhotosToAViewer() throws Exception {
        notes();
        String id = note(sbj, "3", "Final", date(5));
        File file = photo(id, "v1");
        Note_view view = Robolectric.buildActivity(Note_view.class, new Intent(app, Note_view.class)
                .putExtra("note_id", id).putExtra("sbj_id", sbj)).setup().get();
        // The visible texts run name, the Edit button, the due date and the message; the exam type
        // shows the note_exam_gray icon.
        assertEquals(Arrays.asList("Final", "Edit", date(5), "msg Final"), texts(view.findViewById(android.R.id.content)));
        assertEquals(R.drawable.note_exam_gray, shadowOf(((ImageButton) view.findViewById(R.id.img_notetype)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_alert).getVisibility());

        View image = ((LinearLayout) view.findViewById(R.id.LL_img)).getChildAt(0);
        assertNotNull(((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap());
        image.performClick();
        Intent viewer = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(file), viewer.getData());
        assertEquals("image/*", viewer.getType());

        view.findViewById(R.id.btn_edit).performClick();
        Intent edit = assertNext(view, Note_add.class);
        assertEquals(id, edit.getStringExtra("note_id"));

        // A note with no date and no photos hides both the alert icon and the photo frame.
        view = Robolectric.buildActivity(Note_view.class, new Intent(app, Note_view.class)
                .putExtra("note_id", note(sbj, "0", "plain", "")).putExtra("sbj_id", sbj)).setup().get();
        assertEquals(View.GONE, view.findViewById(R.id.img_alert).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.LL_imgframe).getVisibility());
    }
}
