/*
 * Shows the selected timetable as a grid of buttons and routes the user to other timetable
 * screens. The timetable id and colour list come from the "PREF_data" preferences, and subject
 * slots come from DBHelper. create_btn_table() reads that data through convert_data_db() and
 * hide_period_db() and rebuilds every view each time the activity resumes. goto_tab() is the
 * single dispatcher for the menu buttons. fav_button() keeps the heart icon in step with the
 * "fav_page" preference.
 */
package com.jk.aplus.aplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/**
 * Activity whose grid has 8 rows and 16 columns: row 0 holds the period headers, rows 1 to 7 are
 * Monday to Sunday, and each column is one period number from 0 to 15.
 */
public class Timetable_view extends Activity {
    /**
     * Colour index of the most recently drawn subject cell, kept across loop iterations and copied
     * into each cell's click extra.
     */
    int sbj_color;
    /**
     * Hex colour strings from the "Pref_color" preference; a slot's stored colour index picks one
     * entry here.
     */
    String[] hex_color = new String[24];
    /**
     * Timetable name taken from column 1 of the first row that SELECT_timetable_one returns.
     */
    String timtableName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_view);
        // Runs before create_btn_table() because filled cells look up hex_color while they are
        // built.
        set_color_hex();
        create_btn_table();
        set_btn_onclick_listener();
        // Passing false only sets the heart icon from the stored preference and toggles nothing.
        fav_button(false);

    }

    @Override
    public void onBackPressed() {
        // Back opens the timetable list and closes this screen rather than returning to whatever
        // screen was below it.
        Intent intent = new Intent(this, Timetable_all.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the first launch builds the table twice;
        // removeAllViews() in create_btn_table keeps the views from being duplicated.
        create_btn_table();
    }

    /**
     * Wires each static menu button to a goto_tab code: 9 toggles the menu panel, 1 is the day
     * view, 2 the subject view, 3 edit and 6 share.
     */
    public void set_btn_onclick_listener() {
        ImageButton btn = (ImageButton) findViewById(R.id.btn_menu);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goto_tab(9);
            }
        });

        Button btn_menu_1 = (Button) findViewById(R.id.img_dayview);
        btn_menu_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goto_tab(1);
            }
        });

        Button btn_menu_2 = (Button) findViewById(R.id.img_subjectview);
        btn_menu_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goto_tab(2);
            }
        });
        Button btn_menu_3 = (Button) findViewById(R.id.img_edit);
        btn_menu_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goto_tab(3);
            }
        });

        Button btn_menu_6 = (Button) findViewById(R.id.img_share);
        btn_menu_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goto_tab(6);
            }
        });

        Button btn2 = (Button) findViewById(R.id.btn_fav);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fav_button(true);

            }
        });
    }

    /**
     * With no stored list, the default "null" splits into a one-element array.
     */
    public void set_color_hex() {
        SharedPreferences sp_data = this.getSharedPreferences("PREF_data", Context.MODE_PRIVATE);
        String str = sp_data.getString("Pref_color", "null");
        hex_color = str.split(",");
    }

    /**
     * With isbutton true this toggles "fav_page" between "Timetable_view" and "null" and swaps the
     * icon; with false it only shows pink when this page is the stored favourite and white
     * otherwise.
     */
    public void fav_button(boolean isbutton) {
        Button btn = (Button) findViewById(R.id.btn_fav);
        SharedPreferences PREF_data = this.getSharedPreferences("PREF_data", Context.MODE_PRIVATE);
        String ss = PREF_data.getString("fav_page", "null");


        if (isbutton) {
            if (ss.equals("Timetable_view")) {

                btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnheart_white, 0, 0, 0);
                SharedPreferences.Editor editor = PREF_data.edit();
                editor.putString("fav_page", "null");
                // commit() writes synchronously, so the new favourite is stored before the click
                // returns.
                editor.commit();

            } else
            {
                btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnheart_pink, 0, 0, 0);
                SharedPreferences.Editor editor = PREF_data.edit();
                editor.putString("fav_page", "Timetable_view");
                editor.commit();
            }
        }
        else
        {
            if (ss.equals("Timetable_view"))
            {
                btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnheart_pink, 0, 0, 0);
            }
            else
            {
                btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnheart_white, 0, 0, 0);
            }
        }
    }

    /**
     * Builds the left day column and then 16 period columns of 8 buttons each, and sets the
     * colour, text, click target and visibility of each cell.
     */
    public void create_btn_table() {
        // Used both as the row count (header plus seven days) and as the layout weight of each
        // period column.
        final float weight_Sum = 8;
        final int periods = 16;

        //get Timeatble ID, title
        SharedPreferences sp_data = this.getSharedPreferences("PREF_data", Context.MODE_PRIVATE);
        // The id of the timetable being viewed; the same key is read by convert_data_db,
        // hide_period_db and shareTimetable.
        String tt_id = sp_data.getString("timetable_id_status", "null");
        DBHelper mycDB = new DBHelper(this);
        final String[][] txt_tt_arr = mycDB.SELECT_timetable_one(tt_id);
        TextView tv_tname = (TextView) findViewById(R.id.tv_ttname);
        // If no row matches the id, the title keeps its previous text and timtableName stays
        // unset.
        if (txt_tt_arr.length > 0) {
            timtableName = txt_tt_arr[0][1];
            tv_tname.setText(timtableName);
        }
        //SET DAY PERIOD ---------------------------------------------------------------------
        LinearLayout LL_left = (LinearLayout) findViewById(R.id.LL_left);
        LL_left.setOrientation(LinearLayout.VERTICAL);
        LL_left.removeAllViews();

        // Index 0 is the header cell above the day names, so indices 1 to 7 line up with the grid
        // rows.
        String day_arr[] = new String[8];
        day_arr[0] = " \n Day \n \n DUMMY ";
        day_arr[1] = "Mon";
        day_arr[2] = "Tue";
        day_arr[3] = "Wed";
        day_arr[4] = "Thu";
        day_arr[5] = "Fri";
        day_arr[6] = "Sat";
        day_arr[7] = "Sun";

        // Calendar.DAY_OF_WEEK runs from 1 to 7, so the 0 at index 0 never matches and the header
        // is never highlighted.
        int day_calen[] = new int[8];
        day_calen[0] = 0;
        day_calen[1] = Calendar.MONDAY;
        day_calen[2] = Calendar.TUESDAY;
        day_calen[3] = Calendar.WEDNESDAY;
        day_calen[4] = Calendar.THURSDAY;
        day_calen[5] = Calendar.FRIDAY;
        day_calen[6] = Calendar.SATURDAY;
        day_calen[7] = Calendar.SUNDAY;


        for (int i = 0; i < (int) weight_Sum; i++) {
            Button btn = new Button(this);
            ViewGroup.LayoutParams params2 = new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,  // width
                    0, // height
                    1);
            btn.setLayoutParams(params2);
            btn.setText(day_arr[i]);
            btn.setTypeface(null, Typeface.BOLD);
            btn.setTextColor(Color.parseColor("#FFFFFF"));

            if (i == 0) btn.setTextColor(getResources().getColor(R.color.day_period_menu));

            Calendar calendar = Calendar.getInstance();
            int Cday = calendar.get(Calendar.DAY_OF_WEEK);

            // Only the button for today's weekday gets the highlight colour; for example on a
            // Wednesday only index 3 matches.
            if (Cday == day_calen[i]) {
                btn.setBackgroundColor(getResources().getColor(R.color.day_period_menu_hightligth));
            } else btn.setBackgroundColor(getResources().getColor(R.color.day_period_menu));

            final int btn_position = i;

            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Day buttons pass their row (1 for Monday to 7 for Sunday) as "view_day"; the
                    // header button does nothing.
                    if (btn_position > 0) {
                        Intent intent = new Intent(Timetable_view.this, Timetable_view_day.class);
                        intent.putExtra("view_day", btn_position);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            LL_left.addView(btn);
        }

        //SET LinearLayout table-----------------------------------------------------------
        LinearLayout LL_main = (LinearLayout) findViewById(R.id.LL_main);
        // onResume rebuilds the table, so the old period columns are cleared first, as the day
        // buttons in LL_left are above.
        LL_main.removeAllViews();

        // Slot data keyed by row * 100 + col, so Wednesday period 5 is entry 305.
        String[][] str_convert = convert_data_db();
        // Holds the lowest and highest period in use, or 9999 in the first entry when the
        // timetable has no slots.
        int[] hide_period = hide_period_db();
        for (int col = 0; col < periods; col++) {
            LinearLayout LL_inside = new LinearLayout(this);
            LL_inside.setOrientation(LinearLayout.VERTICAL);

            // Each column gets weight 8 in LL_main, so all 16 columns share the width equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,  // width
                    ViewGroup.LayoutParams.MATCH_PARENT, // height
                    weight_Sum
            );
            LL_inside.setLayoutParams(params);

            for (int row = 0; row < (int) weight_Sum; row++) {
                Button btn = new Button(this);
                ViewGroup.LayoutParams params1 = new TableRow.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,  // width
                        0, // height
                        1);
                btn.setLayoutParams(params1);


                // Entries never filled by convert_data_db stay null, which is how an empty slot is
                // detected below.
                final String sbj_id = str_convert[row * 100 + col][0];
                final String sbj_code = str_convert[row * 100 + col][3];
                String room_no = "" + str_convert[row * 100 + col][1];
                // A filled slot shows its code over entry 1 (room_no) and takes its background
                // from hex_color.
                if (sbj_code != null) {
                    btn.setText(sbj_code + "\n" + room_no);
                    btn.setTextColor(getResources().getColor(R.color.textshadow_front));
                    btn.setShadowLayer(3, 2, 2, getResources().getColor(R.color.textshadow_rear));
                    // Entry 2 is the stored colour index; for example "3" picks hex_color[3].
                    sbj_color = Integer.parseInt(str_convert[row * 100 + col][2]);
                    btn.setBackgroundColor(Color.parseColor(hex_color[sbj_color]));
                }
                else {
                    btn.setTypeface(null, Typeface.BOLD);
                    btn.setTextColor(getResources().getColor(R.color.day_period_menu_hightligth));
                    btn.setBackgroundColor(getResources().getColor(R.color.daysubject_blank));
                }

                final int btn_position_row = row;

                // Header cells overwrite the text and colours set above with the period number
                // and, below it, a small grey label, and clicking one opens the subject view.
                if (row == 0) {
                    //  adjust number color
                    if (sbj_id != null)
                    {
                        // Row-0 slots hold a time range in entry 1, and only the part before the
                        // first "-" is shown; "08:00 - 09:00" gives "08:00".
                        String[] time_separated = room_no.trim().split("-");
                        btn.setText(Html.fromHtml("<b><font color=\"#ffffff\" size=\"10\">" + col + "</font></b><br><font color=\"#716d6d\" ><small>" + time_separated[0].trim() + "</small></font>")); }
                    else
                    { btn.setText(Html.fromHtml("<b><font color=\"#ffffff\" size=\"10\">" + col + "</font></b><br><font color=\"#716d6d\" ><small>" + "Time" + "</small></font>"));
                    }

                    btn.setTypeface(null, Typeface.BOLD);
                    btn.setTextColor(Color.parseColor("#FFFFFF"));
                    btn.setBackgroundColor(getResources().getColor(R.color.day_period_menu));

                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            goto_tab(2);
                        }
                    });
                }

                final String sbj_code_final = sbj_code;
                // Captured now because the sbj_color field keeps changing as later cells are
                // drawn.
                final String sbj_color_edit = ""+sbj_color;
                final String sbj_id_final = sbj_id;

                // For a header cell that has a code, this replaces the subject-view listener set
                // above, and the row check below makes that click do nothing.
                if (sbj_code != null)
                {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (btn_position_row!= 0)
                            {
                                // Opens the notes for this subject and passes its id, code and
                                // colour index as string extras.
                                Intent intent = new Intent(Timetable_view.this, Note_all.class);
                                intent.putExtra("sbj_color", sbj_color_edit);
                                intent.putExtra("sbj_id", sbj_id_final);
                                intent.putExtra("sbj_code", sbj_code_final);
                                startActivity(intent);
                            }


                        }
                    });
                }

                // Columns outside the used period range are hidden; with slots only in periods 2
                // to 6, columns 0, 1 and 7 to 15 disappear. Because 9999 means no slots, every
                // column then stays visible.
                if ( hide_period[0] != 9999 ) {
                        if (col < hide_period[0] || col > hide_period[1])
                        btn.setVisibility(View.GONE);
                }

                LL_inside.addView(btn);
            }
            LL_main.addView(LL_inside);

        }

    } // create button

    /**
     * Rearranges the SELECT_daysubject rows into a fixed 1000 by 4 table so create_btn_table can
     * find a slot by day and period.
     */
    public String[][] convert_data_db() {
        SharedPreferences sp_data = this.getSharedPreferences("PREF_data", Context.MODE_PRIVATE);
        String tt_id = sp_data.getString("timetable_id_status", "null");
        DBHelper mycDB = new DBHelper(this);
        String[][] str = mycDB.SELECT_daysubject(tt_id);

        // 1000 rows cover day values 0 to 9 and period values 0 to 99 under the day * 100 + period
        // key.
        int[] size_array = {1000, 4};
        String[][] str_convert = new String[size_array[0]][size_array[1]];

        for (int i = 0; i < str.length; i++) {
            // Column 1 of a row is its day and column 2 its period; day 2, period 4 lands in entry
            // 204. A later row with the same key overwrites an earlier one.
            int j = (Integer.parseInt(str[i][1]) * 100) + (Integer.parseInt(str[i][2]));
            str_convert[j][0] = str[i][0];
            // Stored as id, room or time text, colour index and code, matching the order
            // create_btn_table reads.
            str_convert[j][1] = str[i][3];
            str_convert[j][2] = str[i][4];
            str_convert[j][3] = str[i][5];
        }

        return str_convert;
    }

    /**
     * Returns the lowest and highest period among all slots of the timetable, including row-0
     * header slots.
     */
    public int[] hide_period_db() {
        int[] minmax_period = new int[2];
        SharedPreferences sp_data = this.getSharedPreferences("PREF_data", Context.MODE_PRIVATE);
        String tt_id = sp_data.getString("timetable_id_status", "null");
        DBHelper mycDB = new DBHelper(this);
        String[][] str = mycDB.SELECT_daysubject(tt_id);

        // With no rows, only the first entry is set to 9999 and the second stays 0.
        if (str.length > 0) {

            Integer str_convert[] = new Integer[str.length];
            for (int i = 0; i < str.length; i++) {

                str_convert[i] = Integer.parseInt(str[i][2]);
            }

            // Arrays.asList needs boxed Integers for Collections.min and max, hence the Integer
            // array above.
            minmax_period[0] = Collections.min(Arrays.asList(str_convert));
            minmax_period[1] = Collections.max(Arrays.asList(str_convert));

        } else minmax_period[0] = 9999;

        return minmax_period;
    }

    // MENU -----------------------------------------------------
    public void goto_tab(int menubtn) {
        // Looked up on every call because case 9 toggles this panel and the menu icon together.
        final LinearLayout LLhide = (LinearLayout) findViewById(R.id.LL_menuHide);
        final ImageButton btnMenuHide = (ImageButton) findViewById(R.id.btn_menu);

        switch (menubtn) {
            // Cases 1 to 3 replace this screen with another timetable view and finish it, so back
            // does not return here.
            case 1:
                Intent intent = new Intent(Timetable_view.this, Timetable_view_day.class);
                startActivity(intent);
                finish();
                break;
            case 2:
                Intent intent2 = new Intent(Timetable_view.this, Timetable_view_subject.class);
                startActivity(intent2);
                finish();
                break;
            case 3:
                Intent intent3 = new Intent(Timetable_view.this, Timetable_edit.class);
                startActivity(intent3);
                finish();
                break;
            case 4:
                try {
                    Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("fb://page/1000000000000000"));
                    facebookAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(facebookAppIntent);
                } catch (Exception e) {
                    String url = "http://www.facebook.com/pepsi";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                break;
            // Opens the fixed web link with ACTION_VIEW, with no fallback if nothing can handle
            // it.
            case 5:
                String url = "http://line.me/ti/p/%40exampleid";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            // Shares the timetable as plain text through the system chooser for ACTION_SEND.
            case 6:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareTimetable());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                Log.d("errmsg", "" + shareTimetable());
                break;
            // Switches the panel between shown and hidden and swaps the button image to match.
            case 9://menu
                if (LLhide.getVisibility() == View.VISIBLE) {
                    btnMenuHide.setImageResource(R.drawable.btnmenu);
                    LLhide.setVisibility(View.GONE);
                } else {
                    btnMenuHide.setImageResource(R.drawable.btnmenu_close);
                    LLhide.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Serialises the current timetable into tagged text: the app name, a copy line, the timetable
     * id with the name plus "_copy", the subject ids, the subject rows and the slot rows.
     */
    public String shareTimetable() {
        // Needs at least one timetable row for this id, because tt_name[0][1] is read below.
        SharedPreferences sp_data = this.getSharedPreferences("PREF_data", Context.MODE_PRIVATE);
        String tt_id = sp_data.getString("timetable_id_status", "null");

        DBHelper mycDB_tt = new DBHelper(this);
        String[][] tt_name = mycDB_tt.SELECT_timetable_one(tt_id);

        DBHelper mycDB_sbj = new DBHelper(this);
        String[][] str_sbj = mycDB_sbj.SELECT_subject(tt_id);
        // Each subject row contributes its six fields joined by commas and ended by ";".
        String txt_sbj = "<SUBJECT>";
        String txt_sbj_id = "<SUBJECTID>";
        for (int i = 0; i < str_sbj.length; i++) {
            //SUBJECT
            txt_sbj += str_sbj[i][0] + "," + str_sbj[i][1] + "," + str_sbj[i][2] + "," + str_sbj[i][3] + "," + str_sbj[i][4] + "," + str_sbj[i][5] + ";";
            // Ids end with a trailing comma, so subjects 4 and 7 give
            // "<SUBJECTID>4,7,</SUBJECTID>".
            txt_sbj_id += str_sbj[i][0]+ ",";
        }
        txt_sbj += "</SUBJECT>";
        txt_sbj_id  += "</SUBJECTID>";

        //DAY SBJ
        DBHelper mycDB_daysbj = new DBHelper(this);
        // Slot rows use the same six-field layout as the subjects, so each can be split on ";" and
        // then on ",".
        String[][] str_daysbj = mycDB_daysbj.SELECT_daysubject(tt_id);
        String txt_daysbj = "<DAYSUBJECT>";
        for (int i = 0; i < str_daysbj.length; i++) {
            txt_daysbj += str_daysbj[i][0] + "," + str_daysbj[i][1] + "," + str_daysbj[i][2] + "," + str_daysbj[i][3] + "," + str_daysbj[i][4] + "," + str_daysbj[i][5] + ";";
        }
        txt_daysbj += "</DAYSUBJECT>";

        String returnText  = getResources().getString(R.string.app_name);
        returnText += "\n <COPY THIS CODE BELOW>";
        returnText += "\n ";
        // The "_copy" suffix marks the name of the shared timetable, so "Term 1" is sent as "Term
        // 1_copy".
        returnText += "<TIMETABLE>" + tt_id + "," + tt_name[0][1] +"_copy" + "</TIMETABLE>";
        returnText += txt_sbj_id + txt_sbj + txt_daysbj;
        return returnText;
    }

}
