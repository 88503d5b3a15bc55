/*
 * Deletes a timetable, a subject or a note together with everything below it. It first walks down
 * through DBHelper to collect the subject, note and image ids, then deletes each image file
 * A_img/<img_id>.jpg on external storage, and only then deletes the database rows. The ids must be
 * gathered first because the lookups need the rows that are deleted afterwards.
 */
package com.jk.aplus.aplus;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class DeleteC extends Activity {

	DBHelper myDb = new DBHelper(this); 
	static String JK_RES_FOLDER_NAME = "A_img"; 
	/**
	 * Reduces the SELECT_subject rows to their sbj_id column, index 0.
	 */
	public String[] getSbj_id(String tt_id){
		String [][] sbj_id = myDb.SELECT_subject(tt_id);

		String [] sbj_id_mod = new String [sbj_id.length];

		for(int i=0;i<sbj_id.length;i++){
			sbj_id_mod[i] = sbj_id[i][0];
		}
		return sbj_id_mod;
	}
	public String[] getNote_id(String sbj_id){
		String [][] note_id = myDb.SELECT_Noteall(sbj_id);

		String [] note_id_mod = new String [note_id.length];

		for(int i=0;i<note_id.length;i++){
			note_id_mod[i] = note_id[i][0];
		}
		return note_id_mod;
	}

	public String[] getImg_id(String note_id){
		Log.d("chk_del", "img_0");
		String [] img_id = myDb.SELECT_NoteImg(note_id);
		Log.d("chk_del", "img_1");

		return img_id;
	}
	/**
	 * Note ids are kept in note_id_list because delete_note removes the notes subject by subject,
	 * after which their ids could no longer be looked up to clear note_img.
	 */
	public void del_timetable(String tt_id){		

		ArrayList<String> img_id_list = new ArrayList<String>();
		ArrayList<String> sbj_id_list= new ArrayList<String>();
		ArrayList<String> note_id_list= new ArrayList<String>();
		String[] sbj_id = getSbj_id(tt_id);
		for(int i=0;i<sbj_id.length;i++){
			sbj_id_list.add(sbj_id[i]);

			String[] note_id = getNote_id(sbj_id[i]);
			for(int j=0;j<note_id.length;j++){

				note_id_list.add(note_id[j]);
				String[] img_id = getImg_id(note_id[j]);

				for(int k=0;k<img_id.length;k++){          		
					img_id_list.add(img_id[k]);
				} 
			}
		}

		for(int i=0;i<img_id_list.size();i++){

			String dir = Environment.getExternalStorageDirectory()+"/"+JK_RES_FOLDER_NAME+"/"+img_id_list.get(i)+".jpg";

			File newdir = new File(dir); 
			// File.delete returns false for a missing file, and the result is ignored, so absent
			// images do not stop the row deletions that follow.
			newdir.delete();
		}
		myDb.delete_timetable_all(tt_id);

		for(int i=0;i<sbj_id_list.size();i++){
			myDb.delete_note(sbj_id_list.get(i));
		} 
		for(int i=0;i<note_id_list.size();i++){
			myDb.delete_note_img(note_id_list.get(i));
		} 


	}
	public void del_subject(String sbj_id){
		ArrayList<String> img_id_list = new ArrayList<String>();
		ArrayList<String> note_id_list= new ArrayList<String>();


		{
			String[] note_id = getNote_id(sbj_id);
			for(int j=0;j<note_id.length;j++){

				note_id_list.add(note_id[j]);
				String[] img_id = getImg_id(note_id[j]);

				for(int k=0;k<img_id.length;k++){          		
					img_id_list.add(img_id[k]);
				} 
			}
		}

		for(int i=0;i<img_id_list.size();i++){

			String dir = Environment.getExternalStorageDirectory()+"/"+JK_RES_FOLDER_NAME+"/"+img_id_list.get(i)+".jpg";

			File newdir = new File(dir); 
			newdir.delete();
		}
		// Removes the subject, its slots in every timetable and its notes, then the image links of
		// the notes collected above.
		myDb.delete_subject(sbj_id);
		myDb.delete_daysubject_2(sbj_id); 		
		myDb.delete_note(sbj_id);

		for(int i=0;i<note_id_list.size();i++){
			myDb.delete_note_img(note_id_list.get(i));
		} 
	}
	public void del_note(String note_id){
		Log.d("chk_del", "0-");
		ArrayList<String> img_id_list = new ArrayList<String>();
		ArrayList<String> note_id_list= new ArrayList<String>();




		{
			Log.d("chk_del", "1");
			String[] img_id = getImg_id(note_id); 
			Log.d("chk_del", "1.1");
			for(int k=0;k<img_id.length;k++){          		
				img_id_list.add(img_id[k]);
			} 
		}

		Log.d("chk_del", "2");
		for(int i=0;i<img_id_list.size();i++){

			String dir = Environment.getExternalStorageDirectory()+"/"+JK_RES_FOLDER_NAME+"/"+img_id_list.get(i)+".jpg";

			File newdir = new File(dir); 
			newdir.delete();
		}
		Log.d("chk_del", "3");
		// The note row and its image links are deleted by the same note_id once the files are
		// gone.
		myDb.delete_note_2(note_id); 	
		myDb.delete_note_img(note_id);
		Log.d("chk_del", "4");
	}
}
