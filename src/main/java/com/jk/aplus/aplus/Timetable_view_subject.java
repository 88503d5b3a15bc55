/*
 * Lists every subject of the timetable whose id is stored under "timetable_id_status" in the
 * "PREF_data" preferences, one coloured row per subject. The intent extra "subjectEdit_status"
 * picks the mode. In view mode each row shows four note counters and opens Note_all when tapped.
 * In edit mode each row has an Edit button that opens Timetable_view_subject_edit. onCreate reads
 * the mode and loads the colour palette into hex_color before onResume rebuilds the rows, which
 * index into that palette. The rows are rebuilt on every resume, so changes made on the edit
 * screen show up on return.
 */
package com.jk.aplus.aplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Timetable_view_subject extends Activity {
    /**
     * Palette of hex colour strings; set_color_hex replaces this array with the comma-split
     * "Pref_color" preference, and a subject's column 5 is an index into it.
     */
    String[] hex_color = new String[24];
    int view_day;
    /**
     * Day thresholds for prepare_data: a due date up to 3 days away counts as red, 4 to 7 days as
     * yellow, and more than 7 as green.
     */
    int warning_red=3;
    int warning_yellow=7;
    /**
     * Chooses between edit mode (Edit buttons, save button shown) and view mode (counters,
     * clickable rows, favourite button).
     */
    boolean subjectEdit_status=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_view_subject);

        // The mode must be read first, because the listeners, buttons and row layout all depend on
        // subjectEdit_status.
        getInten_value();
        set_btn_onclick_listener();
        settext_timetablename();
        set_color_hex();
        fav_button(false);
        subjectEdit_mode();

    }

    @Override
    public void onBackPressed() {
        if (subjectEdit_status){
            Intent intent = new Intent(this, Timetable_edit.class);
            startActivity(intent);
            finish();
        }else{
            Intent intent = new Intent(this, Timetable_view.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();  // Always call the superclass method first
        // Rows are rebuilt here instead of in onCreate, so a subject saved or deleted on the edit
        // screen appears as soon as this screen is resumed.
        create_btn_table();
    }

    public void getInten_value() {
        try {
            subjectEdit_status = getIntent().getExtras().getBoolean("subjectEdit_status");
        }catch (Exception e) {
            // no extras: stay in view mode
        }
    }

    public void set_btn_onclick_listener(){

        // Only shown in edit mode (see subjectEdit_mode); it leaves for Timetable_edit like the
        // back key does.
        final Button btn= (Button)findViewById(R.id.btn_save);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Timetable_view_subject.this, Timetable_edit.class);
                startActivity(intent);
                finish();
            }
        });

        final Button btn2= (Button)findViewById(R.id.btn_fav);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fav_button(true);

            }
        });
    }


    /**
     * Shows column 1 of the first row returned for the current timetable id; with no rows, the
     * layout's own text stays in place.
     */
    public void settext_timetablename(){

        SharedPreferences PREF_data = getSharedPreferences("PREF_data", Context.MODE_PRIVATE);
        String[][] txt_tt_arr;
        String tt_id = PREF_data.getString("timetable_id_status", "null");
        DBHelper mycDB = new DBHelper(Timetable_view_subject.this);
        txt_tt_arr = mycDB.SELECT_timetable_one(tt_id);

        TextView tv_tname= (TextView)findViewById(R.id.tv_ttname);
        if(txt_tt_arr.length>0) { tv_tname.setText(txt_tt_arr[0][1]); }
    }

    /**
     * The "fav_page" preference holds the favourite page's name or "null". true toggles it for
     * this screen and swaps the heart icon; false only draws the icon for the stored value.
     */
    public void fav_button(boolean isbutton)    {
        Button btn = (Button)findViewById(R.id.btn_fav);
        SharedPreferences PREF_data = getSharedPreferences("PREF_data", Context.MODE_PRIVATE);
        String ss = PREF_data.getString("fav_page", "null");

        if (isbutton)   {
            if (ss.equals("Timetable_view_subject")){
                btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnheart_white, 0, 0, 0);
                SharedPreferences.Editor editor = PREF_data.edit();
                editor.putString("fav_page", "null");
                editor.commit();
            }else{
                btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnheart_pink, 0, 0, 0);
                SharedPreferences.Editor editor = PREF_data.edit();
                editor.putString("fav_page", "Timetable_view_subject");
                editor.commit();
            }
        }else{  // initial state
            if (ss.equals("Timetable_view_subject")){
                btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnheart_pink, 0, 0, 0);
            }else{
                btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnheart_white, 0, 0, 0);
            }
        }


    }

    public void set_color_hex(){
        SharedPreferences PREF_data = getSharedPreferences("PREF_data", Context.MODE_PRIVATE);
        hex_color= PREF_data.getString("Pref_color", "null").split(",");
    }

    /**
     * Builds one horizontal row per subject: a numbered cell, the name from column 1, then either
     * the Edit button or the four counters. removeAllViews stops rows piling up across resumes.
     */
    public void create_btn_table(){

        SharedPreferences PREF_data = getSharedPreferences("PREF_data", Context.MODE_PRIVATE);
        String tt_id = PREF_data.getString("timetable_id_status", "null");

        String[][] str_data;
        DBHelper mycDB = new DBHelper(Timetable_view_subject.this);
        str_data = mycDB.SELECT_subject(tt_id);

        LinearLayout LL_main = (LinearLayout) findViewById(R.id.LL_main);
        LL_main.removeAllViews();


        for (int row = 0; row < str_data.length ; row++) {



            LinearLayout LL_inside = new LinearLayout(this);
            LL_inside.setOrientation(LinearLayout.HORIZONTAL);
            LL_inside.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 4));
            LL_inside.setPadding(0,0,0,2);

            TableRow.LayoutParams params1;

            ///////txt1
            Button txt1 = new Button(this);
            if (subjectEdit_status) {
                params1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.7f);
                txt1.setLayoutParams(params1);
            }else{
                params1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.7f);
                txt1.setLayoutParams(params1);
            }
            txt1.setTextColor(Color.parseColor("#FFFFFF"));
            txt1.setBackgroundColor(getResources().getColor(R.color.timetableSubject));
            // Numbers the rows from 1; the trailing newline adds a second line of height to the
            // cell.
            txt1.setText(row+1 + ". \n ");


            ///////txt2
            TextView txt2 = new TextView(this);
            TableRow.LayoutParams params2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2.1f);
            txt2.setLayoutParams(params2);
            if (str_data[row][1] != null)   {
                txt2.setText(str_data[row][1]);
                txt2.setTextColor(this.getResources().getColor(R.color.textshadow_front));
                txt2.setShadowLayer(3, 2, 2, this.getResources().getColor(R.color.textshadow_rear));
                txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_vvvsmall));
            }
            // 0x11 is Gravity.CENTER (CENTER_VERTICAL 0x10 | CENTER_HORIZONTAL 0x01); the 17 used
            // below is the same value.
            txt2.setGravity(0x11);

            // row background from the subject color
            if (str_data[row][0] != null)   {
                // Column 5 must parse to a valid index into hex_color; the background is only set
                // when the id in column 0 is non-null.
                LL_inside.setBackgroundColor(Color.parseColor(hex_color[Integer.parseInt(str_data[row][5])]));
            }

            ///////bttxt1
            Button bttxt1 = new Button(this);
            TableRow.LayoutParams btparams1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
            bttxt1.setLayoutParams(btparams1);
            bttxt1.setPadding(10,5,10,5);
            bttxt1.setTextColor(Color.parseColor("#FFFFFF"));
            bttxt1.setBackgroundResource(R.drawable.btn_rounded_delete);
            bttxt1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_edit, 0, 0, 0);
            bttxt1.setText(R.string.btnEdit);

            // Final copies of this row's values, because the click listeners cannot capture the
            // changing loop variable row.
            final int fsbj_color;
            final String fsbj_id;
            final String fsbj_code;
            fsbj_color=Integer.parseInt(str_data[row][5]);
            fsbj_id=str_data[row][0];
            fsbj_code=str_data[row][1];
            bttxt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Timetable_view_subject.this, Timetable_view_subject_edit.class);
                    // sbj_color goes out as an int here, which the edit screen reads back with
                    // getInt; the Note_all intent below sends it as a String.
                    intent.putExtra("sbj_color", fsbj_color);
                    intent.putExtra("sbj_id", fsbj_id);
                    intent.putExtra("sbj_code", fsbj_code);
                    startActivity(intent);
                    Log.d("ttt", fsbj_color+ "..." +  fsbj_id + "..." + fsbj_code);
                }
            });



            TextView txt3;
            TableRow.LayoutParams params3;

            // Stays all zeros when the subject has no name, so every counter cell stays blank.
            int[] warnCount=new int[4];
            if (str_data[row][1] != null)   {
                warnCount = prepare_data(str_data[row][0]);
            }

            ///////txt3 warn (total)
            txt3 = new TextView(this);
            params3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f);
            txt3.setLayoutParams(params3);
            // Each counter gets text and a badge only when its count is positive, so empty
            // counters take up space but show nothing.
            if (warnCount[3] > 0)   {
                txt3.setText(warnCount[3] + "");
                txt3.setBackgroundResource(R.drawable.rounded_warning_gray);
                txt3.setTextColor(this.getResources().getColor(R.color.textshadow_front));
            }
            txt3.setGravity(17);

            TextView txt3a;
            TableRow.LayoutParams params3a;

            ///////txt3 warn (green)
            txt3a = new TextView(this);
            params3a = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f);
            txt3a.setLayoutParams(params3a);
            if (warnCount[2] > 0)   {
                txt3a.setText(warnCount[2] + "");
                txt3a.setBackgroundResource(R.drawable.rounded_warning_green);
                txt3a.setTextColor(this.getResources().getColor(R.color.textshadow_front));
            }
            txt3a.setGravity(17);

            TextView txt3b;
            TableRow.LayoutParams params3b;

            ///////txt3 warn (yellow)
            txt3b = new TextView(this);
            params3b = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f);
            txt3b.setLayoutParams(params3b);
            if (warnCount[1] > 0)   {
                txt3b.setText(warnCount[1] + "");
                txt3b.setBackgroundResource(R.drawable.rounded_warning_yellow);
                txt3b.setTextColor(this.getResources().getColor(R.color.textshadow_front));
            }
            txt3b.setGravity(17);

            TextView txt3c;
            TableRow.LayoutParams params3c;

            ///////txt3 warn (red)
            txt3c = new TextView(this);
            params3c = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f);
            txt3c.setLayoutParams(params3c);
            if (warnCount[0] > 0)   {
                txt3c.setText(warnCount[0] + "");
                txt3c.setBackgroundResource(R.drawable.rounded_warning_red);
                txt3c.setTextColor(this.getResources().getColor(R.color.textshadow_front));
            }
            txt3c.setGravity(17);


            LL_inside.addView(txt1);
            LL_inside.addView(txt2);
            if (subjectEdit_status) {
                LL_inside.addView(bttxt1);
            }else{
                // Counters are added as total, green, yellow, red, which is warnCount[3], [2],
                // [1], [0].
                LL_inside.addView(txt3);
                LL_inside.addView(txt3a);
                LL_inside.addView(txt3b);
                LL_inside.addView(txt3c);
            }

            if (!subjectEdit_status) {
                LL_inside.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rows without an id ignore taps.
                        if (fsbj_id != null) {
                            Intent intent = new Intent(Timetable_view_subject.this, Note_all.class);
                            intent.putExtra("sbj_color", fsbj_color + "");
                            intent.putExtra("sbj_id", fsbj_id);
                            intent.putExtra("sbj_code", fsbj_code);
                            startActivity(intent);
                        }
                    }
                });
            }

            LL_main.addView(LL_inside);


        }


    }

    /**
     * Returns {red, yellow, green, total} for one subject's notes. Column 4 holds a dd/MM/yyyy due
     * date. Dates of five characters or fewer are skipped, so the total (all notes) can be larger
     * than the sum of the three colours.
     */
    public int[] prepare_data(String sbj_id){

        DBHelper mycDB = new DBHelper(Timetable_view_subject.this);
        String[][] data_arr = mycDB.SELECT_Noteall(sbj_id);
        String[][] data_arr_alame = new String[data_arr.length][6];
        String[][] ss = new String[data_arr.length][6];
        String[][] ss1 = new String[data_arr.length][6];
        int alameCount=0;
        int redCount=0;
        int yellowCount=0;
        int greenCount=0;
        for (int i=0;i<data_arr.length;i++){

            if (data_arr[i][4].length()>5) {
                String[] dateStart_arr = data_arr[i][4].split("/");
                // stored year is Buddhist era; convert to Gregorian
                String dateAlarm = dateStart_arr[0] + "/" + dateStart_arr[1] + "/" + (Integer.parseInt(dateStart_arr[2])-543);
                String dateNow = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                long diffDays=0;
                try {
                    // Both dates are parsed with the same format at midnight, so their difference
                    // is a whole number of days apart from daylight-saving shifts.
                    Date d1 = format.parse(dateNow);
                    Date d2 = format.parse(dateAlarm);
                    //in milliseconds
                    long diff = d2.getTime() - d1.getTime();
                    // Whole days between today and the due date, rounded so that a
                    // daylight-saving day still counts as one; overdue dates give a negative
                    // value and so count as red.
                    diffDays = Math.round(diff / (24 * 60 * 60 * 1000.0));
                }catch (Exception e){
                    e.printStackTrace();
                }
                // If parsing fails, diffDays stays 0, so the note counts as red.
                data_arr_alame[alameCount][4]=diffDays+"";
                // With the thresholds 3 and 7: a diffDays of 2 or -1 is red, 5 is yellow, 10 is
                // green.
                if (diffDays<= warning_red) { redCount++; }
                else if ((diffDays>warning_red) & (diffDays<=warning_yellow)){ yellowCount++; }
                else if (diffDays>warning_yellow){ greenCount++; }
            }
        }


        int[] warnCount=new int[4];
        warnCount[0]=redCount;
        warnCount[1]=yellowCount;
        warnCount[2]=greenCount;
        warnCount[3]=data_arr.length;
        return warnCount;

    }

    /**
     * In edit mode the save button is shown and the favourite button hidden; in view mode only the
     * save button is hidden.
     */
    public void subjectEdit_mode(){
        Button btn= (Button)findViewById(R.id.btn_save);
        Button btn2= (Button)findViewById(R.id.btn_fav);
        if (subjectEdit_status) {
            btn.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.GONE);
        }else{
            btn.setVisibility(View.GONE);
        }
    }

}
