/*
 * Edits one subject, identified by the id, name and colour index passed as intent extras. The user
 * can rename it, pick one of 24 palette colours, save, cancel, or delete it along with its notes
 * and their image files. Below the form, all subjects of the current timetable appear as a
 * three-column grid of coloured buttons, and whether the grid is shown is stored in preferences.
 * onCreate's order matters: set_btn_onclick_listener ends by calling set_colorplate, which loads
 * hex_color, and only then do prepare_layout_edit and added_Sbj index into that palette.
 */
package com.jk.aplus.aplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class Timetable_view_subject_edit extends Activity {
    int get_col;
    int get_row;
    String[][] data_arr;
    /**
     * Palette loaded by set_colorplate from the "Pref_color" preference; indices 0 to 23 match the
     * 24 swatch buttons.
     */
    String[] hex_color= new String[24];
    /**
     * String form of the chosen palette index; it starts as the subject's current colour and is
     * what the save button writes.
     */
    String color_code = "0";
    int LL_status = 0;
    String sbj_code;
    int color_code_edit;
    String sbj_id;
    boolean edit_status = false;
    int spinner_position = 0;
    /**
     * Folder under external storage where note images are kept as <image id>.jpg.
     */
    static String JK_RES_FOLDER_NAME = "A_plus";
    String room_no;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_view_subject_edit);

        getInten_value();
        set_btn_onclick_listener();
        prepare_layout_edit();
        added_Sbj();
        // Keeps the keyboard closed when the screen opens, even though the form has a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public void onBackPressed() {

    }

    public void set_btn_onclick_listener(){

        final Button btn_save= (Button)findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EditText Edt1= (EditText)findViewById(R.id.edt_sbjcode);
                // An empty name only shows a toast. Otherwise the name and colour are written,
                // "null" is passed for the other three fields, and finish() returns to the list,
                // which rebuilds in onResume.
                if (Edt1.getText().length() > 0) {

                    DBHelper myDb = new DBHelper(Timetable_view_subject_edit.this);
                    myDb.updateSubject(sbj_id, Edt1.getText().toString(), "null", "null", "null", color_code);
                    finish();
                }else {
                    Toast.makeText(Timetable_view_subject_edit.this,
                            getResources().getString(R.string.subjectName)+" is empty!!! "

                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        final Button btn_cancel= (Button)findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final Button btn_del= (Button)findViewById(R.id.btn_del);
        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert_dialog();
            }
        });

        final Button btn_menuHideShow= (Button)findViewById(R.id.btn_menuHideShow);
        btn_menuHideShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                added_Sbj_HideShow(9);
            }
        });

        set_colorplate();
    }


    /**
     * Lays out the subjects three per row: 7 subjects give ceil(7/3) = 3 rows, and the last row
     * holds only index 6 because of the bounds check. The buttons only display names and have no
     * click action.
     */
    public void added_Sbj(){
        SharedPreferences PREF_data = getSharedPreferences("PREF_data", Context.MODE_PRIVATE);
        String tt_id = PREF_data.getString("timetable_id_status", "null");
        DBHelper mycDB = new DBHelper(Timetable_view_subject_edit.this);

        data_arr = mycDB.SELECT_subject(tt_id);
        int sbjdata = data_arr.length;
        int perColume = 3;

        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        LinearLayout LL_allSbj = (LinearLayout) findViewById(R.id.LL_allSubject);
        LinearLayout LL_allSbj_menu = (LinearLayout) findViewById(R.id.LL_allSubject_menu);
        LL_allSbj.removeAllViews();


        // With no subjects, the menu bar holding the hide/show button is hidden as well.
        if (sbjdata < 1){
            LL_allSbj.setVisibility(View.GONE);
            LL_allSbj_menu.setVisibility(View.GONE);
        }

        added_Sbj_HideShow(0);

        for (int row = 0; row < (int) Math.ceil((float) sbjdata / perColume); row++) {
            LinearLayout LL_inside = new LinearLayout(this);
            LL_inside.setOrientation(LinearLayout.HORIZONTAL);
            LL_inside.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, perColume));

            for (int col=0;col<perColume;col++) {
                if (row*perColume+col < sbjdata) {

                    Button btn = new Button(this);
                    TableRow.LayoutParams params1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);
                    btn.setLayoutParams(params1);
                    btn.setText(data_arr[row*perColume+col][1]);
                    btn.setTextColor(this.getResources().getColor(R.color.textshadow_front));
                    btn.setShadowLayer(3, 2, 2, this.getResources().getColor(R.color.textshadow_rear));
                    btn.setBackgroundColor(Color.parseColor(hex_color[Integer.parseInt(data_arr[row*perColume+col][5])]));
                    LL_inside.addView(btn);

                }
            }
            LL_allSbj.addView(LL_inside);
        }

    }

    /**
     * comefrom 0 applies the stored "added_sbj_LL_status" value (default "on") without changing
     * it; any other value, such as the 9 from the button, flips the state and commits it.
     */
    public void added_Sbj_HideShow(int comefrom){

        LinearLayout LL_allSbj = (LinearLayout) findViewById(R.id.LL_allSubject);
        Button btn_hideshow = (Button) findViewById(R.id.btn_menuHideShow);

        SharedPreferences PREF_data = getSharedPreferences("PREF_data", Context.MODE_PRIVATE);
        String OnOff = PREF_data.getString("added_sbj_LL_status", "on");
        SharedPreferences.Editor editor = PREF_data.edit();
        //automatic run

        if (comefrom == 0) {
            if (OnOff.equals("on")) {
                LL_allSbj.setVisibility(View.VISIBLE);
                btn_hideshow.setText(getResources().getString(R.string.hide));
            }else{
                LL_allSbj.setVisibility(View.GONE);
                btn_hideshow.setText(getResources().getString(R.string.show));
            }
        //press show / hide button
        }else {
            if (OnOff.equals("on")) {
                LL_allSbj.setVisibility(View.GONE);
                btn_hideshow.setText(getResources().getString(R.string.show));
                editor.putString("added_sbj_LL_status", "off");
            }else{
                LL_allSbj.setVisibility(View.VISIBLE);
                btn_hideshow.setText(getResources().getString(R.string.hide));
                editor.putString("added_sbj_LL_status", "on");
            }
            editor.commit();
        }

    }


    public void getInten_value(){
        // Expects the extras sent by the list screen's Edit button; sbj_color is read with getInt
        // to match its putExtra(int).
        sbj_code=getIntent().getExtras().getString("sbj_code");
        color_code_edit=getIntent().getExtras().getInt("sbj_color");
        sbj_id = getIntent().getExtras().getString("sbj_id");
        Log.d("ttta", color_code_edit+ "..." +  sbj_id + "..." + sbj_code);
    }

    public void prepare_layout_edit(){

        EditText Edt1= (EditText)findViewById(R.id.edt_sbjcode);
        Edt1.setText(sbj_code);
        color_code = ""+color_code_edit;
        Button bb_c = (Button) findViewById(R.id.buttonColor);
        // Requires hex_color to be loaded already, which set_colorplate does earlier in onCreate.
        bb_c.setBackgroundColor(Color.parseColor(hex_color[color_code_edit]));

    }


    public void set_colorplate(){

        SharedPreferences PREF_data = getSharedPreferences("PREF_data", Context.MODE_PRIVATE);
        hex_color= PREF_data.getString("Pref_color", "null").split(",");

        // Swatch button ids in palette order: position i in this array shows hex_color[i].
        int[] idArray={R.id.buttonColor0, R.id.buttonColor1, R.id.buttonColor2, R.id.buttonColor3, R.id.buttonColor4, R.id.buttonColor5, R.id.buttonColor6, R.id.buttonColor7,
                R.id.buttonColor8, R.id.buttonColor9, R.id.buttonColor10, R.id.buttonColor11,
                R.id.buttonColor12, R.id.buttonColor13, R.id.buttonColor14, R.id.buttonColor15,
                R.id.buttonColor16, R.id.buttonColor17, R.id.buttonColor18, R.id.buttonColor19, R.id.buttonColor20, R.id.buttonColor21, R.id.buttonColor22, R.id.buttonColor23};
        Button[] bt=new Button[idArray.length];

        for(int i=0;i<idArray.length;i++) {
            // The final copy b lets each listener remember its own palette index.
            final int b=i;
            bt[b] = (Button) findViewById(idArray[b]);
            bt[b].setBackgroundColor(Color.parseColor(hex_color[i]));
            bt[b].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    color_code = ""+b;
                    Button bb_c= (Button)findViewById(R.id.buttonColor);
                    bb_c.setBackgroundColor(Color.parseColor(hex_color[b]));

                }
            });

        }

    }


    /**
     * Deletion only happens after confirmation; "yes" deletes and closes the screen, while "no"
     * just closes the dialog.
     */
    public void alert_dialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getResources().getString(R.string.confirmDelSubject));
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.dialogNo),
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.dialogYes), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {
                FNCdel_subject();
                finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Collects the note ids and their image ids before any rows are deleted, because once the
     * notes are gone these lookups would find nothing. It then deletes the image files, the
     * subject, its day links, its notes and each note's image rows.
     */
    public void FNCdel_subject()   {
        DBHelper myDb = new DBHelper(Timetable_view_subject_edit.this);

        ArrayList<String> img_id_list= new ArrayList<String>();
        ArrayList<String> note_id_list= new ArrayList<String>();
        String[] note_id = getNote_id(sbj_id);
        for (int j=0;j<note_id.length;j++) {
            note_id_list.add(note_id[j]);
            String[] img_id = getImg_id(note_id[j]);
            for (int k=0;k<img_id.length;k++) {
                img_id_list.add(img_id[k]);
            }
        }

        for (int i=0;i<img_id_list.size();i++) {
            String dir=Environment.getExternalStorageDirectory() + "/"+ JK_RES_FOLDER_NAME +"/" + img_id_list.get(i) +".jpg";
            File newdir=new File(dir);
            // The boolean result is ignored, so a missing file does not stop the database deletes.
            newdir.delete();
        }

        myDb.delete_subject(sbj_id);
        myDb.delete_daysubject_2(sbj_id);
        myDb.delete_note(sbj_id);
        for (int i=0;i<note_id_list.size();i++) {
            myDb.delete_note_img(note_id_list.get(i));
        }

    }


    /**
     * Keeps only column 0, the note id, of each note row for the subject.
     */
    public String[] getNote_id(String sbj_id){
        DBHelper myDb = new DBHelper(Timetable_view_subject_edit.this);
        String[][] note_id = myDb.SELECT_Noteall(sbj_id);
        String[] note_id_mod= new String[note_id.length];
        for (int i=0;i<note_id.length;i++) {
            note_id_mod[i]=note_id[i][0];
        }
        return note_id_mod;
    }

    public String[] getImg_id(String note_id){
        DBHelper myDb = new DBHelper(Timetable_view_subject_edit.this);
        String[] img_id = myDb.SELECT_NoteImg(note_id);
        return img_id;
    }





}
