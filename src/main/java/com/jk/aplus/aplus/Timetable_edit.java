/*
 * Shows one stored timetable as an editable grid and lets the user rename or delete it. The id of
 * the timetable comes from the "timetable_id_status" shared preference, and each database call
 * reads it again. create_btn_table rebuilds both button panels from the database. convert_data_db
 * feeds it a lookup array indexed by day * 100 + period. The rename and period-time dialogs write
 * to the database and then rebuild the grid. Deletion first gathers subject, note and image ids,
 * then removes the image files and the database rows, then returns to Timetable_all.
 */
package com.jk.aplus.aplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class Timetable_edit extends Activity {
    /**
     * Colour index parsed from the last cell that had a subject code. Cells without a code leave
     * it unchanged, but only the edit branch passes it on.
     */
    int sbj_color;
    /**
     * Name of the external-storage folder that holds note images, named "<image id>.jpg".
     */
    static String JK_RES_FOLDER_NAME = "A_plus";

    String timtableName;
    /**
     * Colour strings indexed by the numbers stored with each subject. set_color_hex replaces this
     * 24-slot array with however many entries the preference string splits into.
     */
    String[] hex_color = new String[24];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_edit);

        // Colours must be loaded before the grid is built, because filled cells look up hex_color
        // while drawing.
        set_color_hex();
        create_btn_table();
        set_btn_onclick_listener();
    }
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The grid is built again on every resume, so changes made while another activity was in
        // front appear on return. On first start it is built twice, and removeAllViews keeps the
        // views from doubling.
        create_btn_table();
    }

    // ----------------------- Button -----------------
    public void set_btn_onclick_listener(){
        final TextView tv_tname = (TextView)findViewById(R.id.tv_ttname);
        tv_tname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_editTTname();
            }
        });

        Button btn = (Button)findViewById(R.id.btn_del_tt);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog_delete();
            }
        });

        Button btn2= (Button)findViewById(R.id.btn_save);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and period-time edits are written to the database as soon as their dialogs
                // are confirmed, so this button only navigates away.
                Intent intent = new Intent(Timetable_edit.this, Timetable_all.class);
                startActivity(intent);
                finish();
            }
        });
    }

    // --------------------- Public method --------------------
    public void set_color_hex(){
        SharedPreferences pref = getSharedPreferences("PREF_data", Activity.MODE_PRIVATE);
        String color = pref.getString("Pref_color", "null");
        // Colours are stored as one comma-separated string. The position of each entry is the
        // colour index used by subjects.
        hex_color = color.split(",");
    }
    /**
     * Builds two panels. LL_left is a column of eight labels: a header, then Mon to Sun. LL_main
     * has 16 vertical columns, one per period. Each column holds eight buttons whose rows line up
     * with those labels.
     */
    public void create_btn_table(){
        int periods = 16;
        float weight_Sum = 8;

        SharedPreferences pref = getSharedPreferences("PREF_data", Activity.MODE_PRIVATE);
        final String tt_id = pref.getString("timetable_id_status", "null");
        DBHelper mycDB = new DBHelper(Timetable_edit.this);
        String[][] txt_tt_arr = mycDB.SELECT_timetable_one(tt_id);

        TextView tv_tname = (TextView)findViewById(R.id.tv_ttname);
        // An unknown id yields no rows, which leaves the title and the timtableName field
        // unchanged.
        if (txt_tt_arr.length>0){
            timtableName = txt_tt_arr[0][1];
            tv_tname.setText(timtableName);
        }

        // LL_left is cleared like LL_main, so each call shows one set of eight day labels.
        LinearLayout LL_left = (LinearLayout) findViewById(R.id.LL_left);
        LL_left.setOrientation(LinearLayout.VERTICAL);
        LL_left.removeAllViews();

        String[] day_arr = new String[(int) weight_Sum];
        day_arr[0]=" \n Day \n \n DUMMY ";
        day_arr[1]="Mon";       day_arr[2]="Tue";       day_arr[3]="Wed";       day_arr[4]="Thu";
        day_arr[5]="Fri";       day_arr[6]="Sat";       day_arr[7]="Sun";

        // Maps each label row to the Calendar day constant. Slot 0 holds 0, which DAY_OF_WEEK (1
        // to 7) never returns, so the header label is never highlighted.
        int[] day_calen = new int[(int) weight_Sum];
        day_calen[0]=0;     day_calen[1]=Calendar.MONDAY;       day_calen[2]=Calendar.TUESDAY;
        day_calen[3]=Calendar.WEDNESDAY;          day_calen[4]=Calendar.THURSDAY;
        day_calen[5]=Calendar.FRIDAY;            day_calen[6]=Calendar.SATURDAY;
        day_calen[7]=Calendar.SUNDAY;

        for(int i=0;i<(int)weight_Sum;i++) {
            final Button btn2 = new Button(this);
            LinearLayout.LayoutParams params2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 0, 1f);
            btn2.setLayoutParams(params2);

            btn2.setText(day_arr[i]);
            btn2.setTypeface(null, Typeface.BOLD);
            btn2.setTextColor(Color.parseColor("#FFFFFF"));
            if(i==0){
                btn2.setTextColor(getResources().getColor(R.color.day_period_menu));
            }

            Calendar calendar = Calendar.getInstance();
            int Cday = calendar.get(Calendar.DAY_OF_WEEK);
            // Highlights the label for today. For example, on a Wednesday DAY_OF_WEEK is
            // Calendar.WEDNESDAY, which matches day_calen[3], so the "Wed" button gets the
            // highlight colour.
            if (Cday == day_calen[i]) {
                btn2.setBackgroundColor(getResources().getColor(R.color.day_period_menu_hightligth));
            } else {
                btn2.setBackgroundColor(getResources().getColor(R.color.day_period_menu));
            }

            // The day labels get an empty click handler, so tapping one does nothing.
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            LL_left.addView(btn2);
        }


        // Button
        final LinearLayout LL_main = (LinearLayout) findViewById(R.id.LL_main);
        LL_main.removeAllViews();

        // Cell (row, col) is found at row * 100 + col. For example, Thursday (row 4), period 6 is
        // slot 406.
        String[][] str_convert = convert_data_db();

        for (int col = 0; col < periods; col++) {
            LinearLayout LL_inside = new LinearLayout(this);
            LL_inside.setOrientation(LinearLayout.VERTICAL);
            // Each period column has weight 8, the same value used as the row count.
            LL_inside.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, weight_Sum));

            for (int row = 0; row < (int) weight_Sum; row++) {
                int btn_position_col,btn_position_row;
                String sbj_code_final,room_no_final,sbj_id_final;
                int sbj_color_edit;

                final Button btn = new Button(this);
                LinearLayout.LayoutParams params1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 0, 1f);
                btn.setLayoutParams(params1);

                // Column 0 of the lookup array holds the record id, 1 the room (or the time text
                // in row 0), 2 the colour index and 3 the subject code. An empty slot gives null
                // for every field.
                final String sbj_id =  str_convert[row * 100 + col][0];
                final String sbj_code =  str_convert[row * 100 + col][3];
                // The concatenation turns a missing room into the text "null" instead of a null
                // reference.
                final String room_no =  ""+str_convert[row * 100 + col][1];
                if (sbj_code!=null){
                    btn.setText(sbj_code+"\n"+room_no);
                    btn.setTextColor(getResources().getColor(R.color.textshadow_front));
                    btn.setShadowLayer(3,2,2,getResources().getColor(R.color.textshadow_rear));
                    // The stored colour is a number that is used as an index into hex_color.
                    sbj_color = Integer.parseInt(str_convert[row * 100 + col][2]);
                    btn.setBackgroundColor(Color.parseColor(hex_color[sbj_color]));
                }else{
                    btn.setText(" + ");
                    btn.setTypeface(null, Typeface.BOLD);
                    btn.setTextColor(getResources().getColor(R.color.day_period_menu_hightligth));
                    btn.setBackgroundColor(getResources().getColor(R.color.daysubject_blank));
                }

                // Row 0 is the period header. Its stored text is a time range such as "08:00 -
                // 09:00". Splitting on "-" and trimming the first part shows "08:00" under the
                // period number. Without a record, it shows "Time +".
                if(row==0){
                    if (sbj_id!=null){
                        String[] time_separated = room_no.trim().split("-");
                        btn.setText(Html.fromHtml("<b><font color=\"#ffffff\" size=\"10\">" + col + "</font></b><br><font color=\"#716d6d\" ><small>" + time_separated[0].trim() + "</small></font>"));
                    }else{
                        btn.setText(Html.fromHtml("<b><font color=\"#ffffff\" size=\"10\">" + col + "</font></b><br><font color=\"#716d6d\" ><small>Time +</small></font>"));
                    }

                    btn.setTypeface(null, Typeface.BOLD);
                    btn.setTextColor(Color.parseColor("#FFFFFF"));
                    btn.setBackgroundColor(getResources().getColor(R.color.day_period_menu));
                }

                // These copies are fixed per iteration, so each click listener captures the values
                // of its own cell rather than shared variables.
                btn_position_col = col ;
                btn_position_row = row ;
                sbj_code_final = sbj_code ;
                room_no_final = room_no;
                sbj_color_edit = sbj_color ;
                sbj_id_final = sbj_id;

                if (sbj_code!=null){
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Whatever the cell contents, header cells open the period-time dialog
                            // and day cells open AddSubject.
                            if (btn_position_row==0){
                                open_dialog_daysubject_period(btn_position_row,btn_position_col);
                            }else{
                                Intent intent = new Intent(Timetable_edit.this, AddSubject.class);

                                intent.putExtra("row", btn_position_row);
                                intent.putExtra("col", btn_position_col);
                                // The edit variant passes the cell's current subject fields so
                                // AddSubject can prefill them. The add variant below sends only
                                // the position and isEdit false.
                                intent.putExtra("isEdit", true);
                                intent.putExtra("sbj_code", sbj_code_final);
                                intent.putExtra("room_no", room_no_final);
                                intent.putExtra("sbj_color", sbj_color_edit);
                                intent.putExtra("sbj_id", sbj_id_final);

                                startActivity(intent);
                            }
                        }
                    });
                }else{
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (btn_position_row==0){
                                open_dialog_daysubject_period(btn_position_row,btn_position_col);
                            }else{
                                Intent intent = new Intent(Timetable_edit.this, AddSubject.class);

                                intent.putExtra("row", btn_position_row);
                                intent.putExtra("col", btn_position_col);
                                intent.putExtra("isEdit", false);

                                startActivity(intent);
                            }
                        }
                    });
                }
                LL_inside.addView(btn);
            }
            LL_main.addView(LL_inside);
        }
    }
    /**
     * Reads every day/subject record of the current timetable and spreads them into a fixed
     * 1000-slot array indexed by day * 100 + period. Each record column is copied into the
     * four-field layout that create_btn_table reads.
     */
    public String[][] convert_data_db(){
        SharedPreferences pref = getSharedPreferences("PREF_data", Activity.MODE_PRIVATE);
        String tt_id = pref.getString("timetable_id_status", "null");

        DBHelper mycDB = new DBHelper(Timetable_edit.this);
        String[][] str = mycDB.SELECT_daysubject(tt_id);

        // Indexed by day * 100 + period
        String[][] str_convert = new String[1000][4];
        for (int i = 0; i < str.length; i++) {
            // Record column 1 is the day and column 2 the period. For example, day 2, period 3
            // lands in slot 203.
            int j = Integer.parseInt(str[i][1]) * 100 + Integer.parseInt(str[i][2]);
            str_convert[j][0] = str[i][0];
            str_convert[j][1] = str[i][3];
            str_convert[j][2] = str[i][4];
            str_convert[j][3] = str[i][5];
        }
        return str_convert;
    }

    public void dialog_editTTname(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Timetable_edit.this);
        alertDialog.setMessage(this.getResources().getString(R.string.timetableName));

        final EditText input = new EditText(Timetable_edit.this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        input.setText(timtableName);

        alertDialog.setView(input);

        alertDialog.setPositiveButton(this.getResources().getString(R.string.btnSave),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences pref = getSharedPreferences("PREF_data", Activity.MODE_PRIVATE);
                        String tt_id = pref.getString("timetable_id_status", "null");

                        DBHelper mycDB = new DBHelper(Timetable_edit.this);
                        // The new name is saved without checks, so an empty name is stored as
                        // entered. The rebuild then reads it back into the title.
                        mycDB.update_timetable(tt_id,input.getText().toString());

                        create_btn_table();
                    }
                });

        alertDialog.setNegativeButton(this.getResources().getString(R.string.btnCancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }
    /**
     * Removes everything tied to the current timetable and then opens the timetable list, closing
     * this screen.
     */
    public void delete_timetable(){
        SharedPreferences pref = getSharedPreferences("PREF_data", Activity.MODE_PRIVATE);
        String tt_id = pref.getString("timetable_id_status", "null");
        FNCdel_timetable(tt_id);

        Intent intent = new Intent(Timetable_edit.this, Timetable_all.class);
        startActivity(intent);
        finish();
    }
    public void alert_dialog_delete(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getResources().getString(R.string.confirmDelTimetable));

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.dialogNo), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                delete_timetable();
                // delete_timetable has already called finish(), so this second call ends the same
                // activity.
                Timetable_edit.this.finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Asks for a start and end time for one grid position. Callers pass row 0 as position_day, so
     * the time is stored as a day-0 record for that period.
     */
    public void open_dialog_daysubject_period(int position_day , int position_period){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(parms);

        final EditText edt = new EditText(this);
        final EditText edt2 = new EditText(this);

        layout.addView(edt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(edt2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        edt.setHint(getResources().getString(R.string.addtime_period_start));
        edt2.setHint(getResources().getString(R.string.addtime_period_end));

        final int position_day_final = position_day;
        final int position_period_final = position_period;
        alertDialogBuilder.setView(layout);

        alertDialogBuilder.setTitle(getResources().getString(R.string.diaDaysubject_period));
        // The dialog cannot be dismissed by tapping outside it; only Save or Cancel closes it.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.btnCancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.btnSave),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves only when the start field has text. An empty end still gives a
                        // value such as "08:00 - ".
                        if (edt.length() > 0) {
                            insertDB_period(Integer.toString(position_day_final), Integer.toString(position_period_final), edt.getText().toString()+" - "+ edt2.getText().toString());
                            create_btn_table();
                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Stores a time range as a day/subject record of the current timetable, using the given day
     * and period and the constant 1.
     */
    private void insertDB_period(String ds_day,String ds_period , String Timestart_end){
        SharedPreferences pref = getSharedPreferences("PREF_data", Activity.MODE_PRIVATE);
        String tt_id = pref.getString("timetable_id_status", "null");

        DBHelper myDb = new DBHelper(Timetable_edit.this);
        myDb.INSERT_daysubject(tt_id,ds_day,ds_period,1,Timestart_end);
    }
    /**
     * Deletes a timetable along with its subjects, notes and note images.
     */
    public void FNCdel_timetable(String tt_id) {
        DBHelper myDb = new DBHelper(Timetable_edit.this);

        ArrayList<String> img_id_list = new ArrayList<>();
        ArrayList<String> sbj_id_list = new ArrayList<>();
        ArrayList<String> note_id_list = new ArrayList<>();

        // All ids are gathered before any database row is deleted. Once the rows are gone, the
        // subject, note and image lookups would find nothing.
        String[] sbj_id = getSbj_id(tt_id);
        for (int i = 0; i < sbj_id.length; i++) {
            sbj_id_list.add(sbj_id[i]);
            String[] note_id = getNote_id(sbj_id[i]);
            for (int j = 0; j < note_id.length; j++) {
                note_id_list.add(note_id[j]);
                String[] img_id = getImg_id(note_id[j]);
                for (int k = 0; k < img_id.length; k++) {
                    img_id_list.add(img_id[k]);
                }
            }
        }

        for (int i = 0; i < img_id_list.size(); i++) {
            // Each image id maps to a file "<id>.jpg" in the A_plus folder on external storage.
            // The result of delete() is ignored, so a missing file is skipped silently.
            String dir = "" + Environment.getExternalStorageDirectory() + "/"+JK_RES_FOLDER_NAME+"/" + img_id_list.get(i) + ".jpg";
            File newdir = new File(dir);
            newdir.delete();
        }
        myDb.delete_timetable_all(tt_id);
        for (int i = 0; i < sbj_id_list.size(); i++) {
            // delete_note is called with each subject id, and delete_note_img below with each note
            // id.
            myDb.delete_note(sbj_id_list.get(i));
        }
        for (int i = 0; i < note_id_list.size(); i++) {
            myDb.delete_note_img(note_id_list.get(i));
        }

    }
    /**
     * Returns the first column of each subject record, which the deletion uses as the subject id.
     * A timetable with no subjects gives an empty array, so no notes or images are collected.
     */
    public String[] getSbj_id(String tt_id){
        DBHelper myDb = new DBHelper(Timetable_edit.this);
        String[][] sbj_id = myDb.SELECT_subject(tt_id);
        String[] sbj_id_mod = new String[sbj_id.length];
        for(int i=0;i<sbj_id.length;i++){
            sbj_id_mod[i]=sbj_id[i][0];
        }
        return sbj_id_mod;
    }
    /**
     * Same projection as getSbj_id, applied to the notes of one subject.
     */
    public String[] getNote_id(String sbj_id ){
        DBHelper myDb = new DBHelper(Timetable_edit.this);
        String[][] note_id = myDb.SELECT_Noteall(sbj_id);
        String[] note_id_mod = new String[note_id.length];
        for(int i=0;i<note_id.length;i++){
            note_id_mod[i]=note_id[i][0];
        }
        return note_id_mod;
    }
    public String[] getImg_id(String note_id){
        DBHelper myDb = new DBHelper(Timetable_edit.this);
        // This lookup already returns a flat array of ids, so it is passed through unchanged.
        String[] img_id = myDb.SELECT_NoteImg(note_id);
        return img_id;
    }
}
