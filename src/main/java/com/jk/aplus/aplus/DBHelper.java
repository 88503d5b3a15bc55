/*
 * Stores the student timetable data in a local SQLite database of five tables: timetables,
 * subjects, the day-and-period slots that place a subject in a timetable, notes per subject, and
 * image ids per note. Rows are linked only by matching id columns (tt_id, sbj_id, note_id), and no
 * foreign keys are declared, so deleting a parent leaves its children unless the caller removes
 * them too. Each INSERT_, SELECT_, update and delete method opens the database through the helper
 * and runs one statement or query. Each select copies the cursor rows into a String array in a
 * fixed column order and then closes the cursor.
 */
package com.jk.aplus.aplus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Name of the SQLite file the helper opens; DATABASE_VERSION, passed to the superclass,
	 * decides when onUpgrade runs.
	 */
	private static final String DATABASE_NAME="StudentTimetable";
	private static final int DATABASE_VERSION=1;

	private static final String TABLE_NAME_TIMETABLE="timetable";
	private static final String TABLE_NAME_SUBJECT="subject";
	private static final String TABLE_NAME_DAYSUBJECT="daysubject";
	private static final String TABLE_NAME_NOTE="note";
	private static final String TABLE_NAME_NOTE_IMG="note_img";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);		
	}

	/**
	 * Runs when the database file does not exist yet and creates all five tables. Only
	 * subject.sbj_id and note.note_id are AUTOINCREMENT keys; timetable.tt_id is a caller-chosen
	 * text with no uniqueness constraint, so inserting the same tt_id twice gives two rows.
	 */
	public void onCreate(SQLiteDatabase db) {
		// SQLite does not enforce the TEXT(n) sizes, so longer strings are stored whole.
		db.execSQL("CREATE TABLE timetable"
				+"(tt_id TEXT(30) , tt_name TEXT(100));");
		Log.d("Log", "Create Table 1 Successfully.");

		db.execSQL("CREATE TABLE subject"
				+"(sbj_id INTEGER PRIMARY KEY AUTOINCREMENT , "
				+"sbj_tt_id TEXT(30) , sbj_code TEXT(10), sbj_name TEXT(100), "
				+"sbj_credit TEXT(10), sbj_teacher TEXT(100), sbj_color TEXT(100));");
		Log.d("Log", "Create Table 2 Successfully.");

		db.execSQL("CREATE TABLE daysubject"	
				+"(ds_tt_id TEXT(30) , ds_day TEXT(10), ds_period TEXT(10), "
				+"ds_sbj_id INTEGER , ds_room TEXT(10));");
		Log.d("Log", "Create Table 3 Successfully.");

		db.execSQL("CREATE TABLE note"	
				+"(note_id INTEGER PRIMARY KEY AUTOINCREMENT , note_sbj_id TEXT(30) ," +
				" note_type  TEXT(2) , note_name  TEXT(100) , " +
				"note_datein  TEXT(100) , note_datealert  TEXT(100) , note_message TEXT(200));");
		Log.d("Log", "Create Table 4 Successfully.");

		db.execSQL("CREATE TABLE note_img"	
				+"(img_note_id TEXT(30) , img_id TEXT(30));");
		Log.d("Log", "Create Table 5 Successfully.");


	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);		
	}

	/**
	 * Returns the new rowid from SQLiteDatabase.insert, or -1 if the insert failed; the other
	 * INSERT_ methods that return long behave the same.
	 */
	public long INSERT_timetable(String tt_id,String tt_name) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put("tt_id", tt_id);
		contentValues.put("tt_name", tt_name);

		long result =  db.insert( TABLE_NAME_TIMETABLE, null, contentValues);
		Log.d("INSERT data", "Insert data Successfully.");

		return result;

	}	
	/**
	 * sbj_id is not passed in because the table assigns it; it can be read back with
	 * SELECT_subject_lastest or SELECT_subject_lastest_share.
	 */
	public long INSERT_subject(String tt_id,String sbj_code,String sbj_name,String sbj_credit,String sbj_teacher,String sbj_color) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put("sbj_tt_id", tt_id);
		contentValues.put("sbj_code", sbj_code);
		contentValues.put("sbj_name", sbj_name);
		contentValues.put("sbj_credit", sbj_credit);
		contentValues.put("sbj_teacher", sbj_teacher);
		contentValues.put("sbj_color", sbj_color);

		long result =  db.insert( TABLE_NAME_SUBJECT, null, contentValues);
		Log.d("INSERT data", "Insert data Successfully.");

		return result;
	}

	/**
	 * Places subject ds_sbj_id in one day/period slot of timetable tt_id; nothing here prevents a
	 * second row for the same slot.
	 */
	public long INSERT_daysubject(String tt_id,String ds_day,String ds_period,int ds_sbj_id,String ds_room) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put("ds_tt_id", tt_id);
		contentValues.put("ds_day", ds_day);
		contentValues.put("ds_period", ds_period);
		contentValues.put("ds_sbj_id", ds_sbj_id);
		contentValues.put("ds_room", ds_room);

		long result =  db.insert( TABLE_NAME_DAYSUBJECT, null, contentValues);
		Log.d("INSERT data", "Insert data Successfully.");

		return result;
	}
	public long INSERT_note_img(String img_note_id,String img_id) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put("img_note_id", img_note_id);
		contentValues.put("img_id", img_id);


		long result =  db.insert( TABLE_NAME_NOTE_IMG, null, contentValues);
		Log.d("INSERT data", "Insert data Successfully.");

		return result;
	}
	/**
	 * Creates a note holding only its entry date; the other columns stay null until updateNote
	 * fills them. The new id comes back as a string, ready for the note and image methods.
	 */
	public String INSERT_Note(String note_datein) {


		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();

		contentValues.put("note_datein", note_datein);

		long result =  db.insert( TABLE_NAME_NOTE, null, contentValues);
		Log.d("INSERT data", "Insert INSERT_Note Successfully.");
		String Note_id = null;
		// When the insert succeeded, reads back the largest note_id, which with AUTOINCREMENT is
		// the row just added as long as no other insert came in between. A failed insert returns
		// null.
		if(result != -1){
			Cursor c = db.rawQuery("select note_id from "+ TABLE_NAME_NOTE +" ORDER BY note_id DESC "
					, null);

			c.moveToFirst();		

			Note_id = c.getString(c.getColumnIndex("note_id"));
			c.close();
		}
		return Note_id;
	}

	/**
	 * Returns one {tt_id, tt_name} pair per timetable, sorted by tt_id descending as text, so "9"
	 * comes before "10".
	 */
	public String[][] SELECT_timetable() {


		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery("select * from "+ TABLE_NAME_TIMETABLE +" ORDER BY tt_id DESC "
				, null);


		// The array is sized from the cursor count before the loop, so irow never runs past it;
		// with no rows the result is an empty array and the loop body never runs.
		String[][] str = new String[c.getCount()][2];
		c.moveToFirst();

		int irow = 0;
		while(c.isAfterLast() == false){
			str[irow][0] = c.getString(c.getColumnIndex("tt_id")); 
			str[irow][1] = c.getString(c.getColumnIndex("tt_name")); 			
			c.moveToNext();
			irow++;
		}
		c.close();

		return str;	
	}
	/**
	 * Same layout as SELECT_timetable but filtered by tt_id; more than one row can match since
	 * tt_id is not unique.
	 */
	public String[][] SELECT_timetable_one(String tt_id) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery("select * from "+ TABLE_NAME_TIMETABLE + " where tt_id= ?"
				, new String[] { String.valueOf(tt_id) });


		String[][] str = new String[c.getCount()][2];
		c.moveToFirst();

		int irow = 0;
		while(c.isAfterLast() == false){
			str[irow][0] = c.getString(c.getColumnIndex("tt_id")); 
			str[irow][1] = c.getString(c.getColumnIndex("tt_name")); 			
			c.moveToNext();
			irow++;
		}
		c.close();

		return str;	
	}

	/**
	 * Returns each slot of timetable tt_id as {ds_sbj_id, ds_day, ds_period, ds_room, sbj_color,
	 * sbj_code}. The LEFT JOIN keeps slots whose subject row is gone, and for those sbj_color and
	 * sbj_code are null. No order is requested.
	 */
	public String[][] SELECT_daysubject(String tt_id) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery("select * from "+ TABLE_NAME_DAYSUBJECT+ " a LEFT JOIN "+TABLE_NAME_SUBJECT+" b ON a.ds_sbj_id=b.sbj_id  " +
				" where ds_tt_id= ?"
				, new String[] { String.valueOf(tt_id) });

		String[][] str = new String[c.getCount()][6];

		c.moveToFirst();

		int irow = 0;
		while(c.isAfterLast() == false){
			str[irow][0] = c.getString(c.getColumnIndex("ds_sbj_id")); 
			str[irow][1] = c.getString(c.getColumnIndex("ds_day")); 
			str[irow][2] = c.getString(c.getColumnIndex("ds_period")); 
			str[irow][3] = c.getString(c.getColumnIndex("ds_room"));
			str[irow][4] = c.getString(c.getColumnIndex("sbj_color")); 
			str[irow][5] = c.getString(c.getColumnIndex("sbj_code")); 
			c.moveToNext();
			irow++;
		}
		c.close();

		return str;	
	}
	/**
	 * Columns are {sbj_id, sbj_code, sbj_name, sbj_credit, sbj_teacher, sbj_color}, sorted by
	 * code; DeleteC.getSbj_id reads index 0 as the subject id.
	 */
	public String[][] SELECT_subject(String tt_id) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery("select * from "+ TABLE_NAME_SUBJECT +" where sbj_tt_id= ?"
				+" ORDER BY sbj_code ASC "		
				, new String[] { String.valueOf(tt_id) });

		String[][] str = new String[c.getCount()][6];
		c.moveToFirst();

		int irow = 0;
		while(c.isAfterLast() == false){
			str[irow][0] = c.getString(c.getColumnIndex("sbj_id")); 
			str[irow][1] = c.getString(c.getColumnIndex("sbj_code")); 
			str[irow][2] = c.getString(c.getColumnIndex("sbj_name")); 
			str[irow][3] = c.getString(c.getColumnIndex("sbj_credit"));
			str[irow][4] = c.getString(c.getColumnIndex("sbj_teacher")); 
			str[irow][5] = c.getString(c.getColumnIndex("sbj_color")); 
			c.moveToNext();
			irow++;
		}
		c.close();

		return str;	
	}
	/**
	 * Returns the highest sbj_id among the subjects of tt_id, which is the one inserted last
	 * there. At least one matching subject must exist, because the first row is read without
	 * checking the cursor; the id is parsed from its string form.
	 */
	public int SELECT_subject_lastest(String tt_id) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery("select * from "+ TABLE_NAME_SUBJECT +" where sbj_tt_id= ?"
				+" ORDER BY sbj_id DESC "	
				, new String[] { String.valueOf(tt_id) });

		String[][] str = new String[c.getCount()][6];
		c.moveToFirst();

		str[0][0] = c.getString(c.getColumnIndex("sbj_id")); 
		c.close();

		return Integer.parseInt(str[0][0]);
	}
	/**
	 * Same as SELECT_subject_lastest but across all timetables, giving the id of the last subject
	 * inserted anywhere; the table must not be empty.
	 */
	public int SELECT_subject_lastest_share() {


		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery("select * from "+ TABLE_NAME_SUBJECT 
				+" ORDER BY sbj_id DESC "	
				, null);

		String[][] str = new String[c.getCount()][6];
		c.moveToFirst();

		str[0][0] = c.getString(c.getColumnIndex("sbj_id")); 
		c.close();

		return Integer.parseInt(str[0][0]);
	}
	/**
	 * Returns the img_id values linked to one note, sorted descending as text since img_id is a
	 * TEXT column; the chk_del log lines trace the calls made from DeleteC.
	 */
	public String[] SELECT_NoteImg(String note_id) {

		SQLiteDatabase db = this.getReadableDatabase();
		Log.d("chk_del", "noteid-'"+note_id+"'");
		Cursor c = db.rawQuery("select * from "+ TABLE_NAME_NOTE_IMG +" where img_note_id= ?"
				+" ORDER BY img_id DESC "		
				, new String[] { String.valueOf(note_id) });
		Log.d("chk_del", "nnimg_0");
		String[] str = new String[c.getCount()];

		c.moveToFirst();
		Log.d("chk_del", "nnimg_1");
		int irow = 0;
		while(c.isAfterLast() == false){
			str[irow] = c.getString(c.getColumnIndex("img_id")); 
			c.moveToNext();
			irow++;
			Log.d("chk_del", "nnimg_2");
		}
		Log.d("chk_del", "nnimg_3");
		c.close();
		return str;	
	}
	/**
	 * Returns every note of a subject as {note_id, note_type, note_name, note_datein,
	 * note_datealert, note_message}, highest note_id first.
	 */
	public String[][] SELECT_Noteall(String sbj_id) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery("select * from "+ TABLE_NAME_NOTE +" where note_sbj_id= ?"
				+" ORDER BY note_id DESC "		
				, new String[] { String.valueOf(sbj_id) });

		String[][] str = new String[c.getCount()][6];
		c.moveToFirst();

		int irow = 0;
		while(c.isAfterLast() == false){
			str[irow][0] = c.getString(c.getColumnIndex("note_id")); 
			str[irow][1] = c.getString(c.getColumnIndex("note_type")); 
			str[irow][2] = c.getString(c.getColumnIndex("note_name")); 
			str[irow][3] = c.getString(c.getColumnIndex("note_datein")); 
			str[irow][4] = c.getString(c.getColumnIndex("note_datealert"));
			str[irow][5] = c.getString(c.getColumnIndex("note_message")); 
			c.moveToNext();
			irow++;
		}
		c.close();

		return str;	
	}
	/**
	 * Same column layout as SELECT_Noteall for a single note; note_id is the primary key, so the
	 * result has zero or one row.
	 */
	public String[][] SELECT_Note_id(String note_id) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery("select * from "+ TABLE_NAME_NOTE +" where note_id= ?"
				+" ORDER BY note_id DESC "		
				, new String[] { String.valueOf(note_id) });

		String[][] str = new String[c.getCount()][6];
		c.moveToFirst();

		int irow = 0;
		while(c.isAfterLast() == false){
			str[irow][0] = c.getString(c.getColumnIndex("note_id")); 
			str[irow][1] = c.getString(c.getColumnIndex("note_type")); 
			str[irow][2] = c.getString(c.getColumnIndex("note_name")); 
			str[irow][3] = c.getString(c.getColumnIndex("note_datein")); 
			str[irow][4] = c.getString(c.getColumnIndex("note_datealert")); 
			str[irow][5] = c.getString(c.getColumnIndex("note_message")); 
			c.moveToNext();
			irow++;
		}
		c.close();

		return str;	
	}	
	/**
	 * Rewrites tt_name on every row with this tt_id; tt_id is written back with its own value and
	 * so stays the same. Returns the number of rows changed, 0 for an unknown id.
	 */
	public int update_timetable(String tt_id,String tt_name) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("tt_id", tt_id);
		values.put("tt_name", tt_name);

		int re =  db.update(TABLE_NAME_TIMETABLE, values, "tt_id = ?",new String[] { tt_id });

		return re;
	}	


	/**
	 * Updates the subject's columns except sbj_tt_id, so a subject cannot move to another
	 * timetable through this method; returns the count of rows changed.
	 */
	public int updateSubject(String sbj_id,String sbj_code,String sbj_name,String sbj_credit,String sbj_teacher,String sbj_color) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("sbj_code", sbj_code);
		values.put("sbj_name", sbj_name);
		values.put("sbj_credit", sbj_credit);
		values.put("sbj_teacher", sbj_teacher);
		values.put("sbj_color", sbj_color);

		int re =  db.update(TABLE_NAME_SUBJECT, values, "sbj_id = ?",new String[] { sbj_id });

		return re;
	}
	/**
	 * Fills the fields INSERT_Note left null and can also reassign the note to another subject
	 * through note_sbj_id; note_datein keeps the value first stored.
	 */
	public void updateNote(String note_id,String sbj_id,String note_type,String note_name,String note_datealert,String note_message) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("note_sbj_id", sbj_id);
		values.put("note_type", note_type);
		values.put("note_name", note_name);
		values.put("note_datealert", note_datealert);
		values.put("note_message", note_message);



		db.update(TABLE_NAME_NOTE, values, "note_id = ?",new String[] { note_id });


	}	
	/**
	 * Clears the alert date of one note by storing an empty string rather than null.
	 */
	public void updateNote_alert(String note_id) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();


		values.put("note_datealert", "");

		db.update(TABLE_NAME_NOTE, values, "note_id = ?",new String[] { note_id });

	}	
	/**
	 * Removes the timetable row, its subjects and its slots as three separate statements outside
	 * any transaction. Notes and note images are not touched, which is why DeleteC.del_timetable
	 * deletes them itself.
	 */
	public void delete_timetable_all(String tt_id) {
		Object[] args = new Object[] { String.valueOf(tt_id) };
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from  "+ TABLE_NAME_TIMETABLE +" where tt_id=?", args); 
		db.execSQL("delete from  "+ TABLE_NAME_SUBJECT +" where sbj_tt_id=?", args); 
		db.execSQL("delete from  "+ TABLE_NAME_DAYSUBJECT +" where ds_tt_id=?", args); 		
	}
	/**
	 * Removes only the subject row; its slots and notes stay unless delete_daysubject_2 and
	 * delete_note are also called, as DeleteC.del_subject does.
	 */
	public void delete_subject(String sbj_id) {
		SQLiteDatabase db = this.getWritableDatabase(); 
		db.execSQL("delete from  "+ TABLE_NAME_SUBJECT +" where sbj_id=?", new Object[] { String.valueOf(sbj_id) }); 
	}
	/**
	 * Matches the timetable, day and period, so the same slot in other timetables stays.
	 */
	public void delete_daysubject(String tt_id,String ds_day,String ds_period) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from  "+ TABLE_NAME_DAYSUBJECT +" where ds_tt_id=? and ds_day=?" +" and ds_period =?",
				new Object[] { String.valueOf(tt_id), String.valueOf(ds_day), String.valueOf(ds_period) }); 

	}
	/**
	 * Clears every slot that shows this subject, in any timetable.
	 */
	public void delete_daysubject_2(String sbj_id) {

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from  "+ TABLE_NAME_DAYSUBJECT +" where ds_sbj_id=?", new Object[] { String.valueOf(sbj_id) }); 

	}
	/**
	 * Deletes all notes of one subject but leaves their note_img rows.
	 */
	public void delete_note(String sbj_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from  "+ TABLE_NAME_NOTE +" where note_sbj_id=?", new Object[] { String.valueOf(sbj_id) }); 		
	}
	public void delete_note_2(String note_id) {

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from  "+ TABLE_NAME_NOTE +" where note_id=?", new Object[] { String.valueOf(note_id) }); 

	}	
	/**
	 * Removes every image link of a note; the image files on storage are deleted by DeleteC.
	 */
	public void delete_note_img(String note_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from  "+ TABLE_NAME_NOTE_IMG +" where img_note_id=?", new Object[] { String.valueOf(note_id) }); 
	}
	/**
	 * Removes one image link by its img_id, whichever note it belongs to.
	 */
	public void delete_imgId(String img_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from  "+ TABLE_NAME_NOTE_IMG +" where img_id=?", new Object[] { String.valueOf(img_id) }); 
	}
}
