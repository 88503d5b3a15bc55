/*
 * Shows one weekday of the currently selected timetable as a column of period rows. Each row shows
 * its time range, subject code and colour, plus counts of that subject's dated notes grouped by
 * how many days remain. onCreate picks the day from the launching intent or from today's date,
 * loads the timetable name and colour palette from the "PREF_data" preferences, then builds the
 * rows; onResume rebuilds them so changes made in other screens appear. convert_data_db turns
 * database rows into a day-by-period grid that create_btn_table reads, and prepare_data counts
 * note dates for each filled cell. Tapping a filled row opens that subject's notes, and the heart
 * button stores or clears this screen as the favourite page.
 */
package com.jk.aplus.aplus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Timetable_view_day extends AppCompatActivity {

    /**
     * Day being shown, 1 for Monday through 7 for Sunday, used directly as the first index into
     * the grid from convert_data_db.
     */
    int view_day;
    /**
     * Replaced in set_color_hex by the comma-split palette string; a cell's stored colour index
     * selects an entry here.
     */
    String[] hex_color = new String[24];
    /**
     * Day thresholds for prepare_data: a note due within warning_red days counts red, within
     * warning_yellow days counts yellow, and later counts green.
     */
    int warning_red = 3, warning_yellow = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_view_day);

        // Order matters: view_day and hex_color must be set before create_btn_table reads them, so
        // select_day and set_color_hex run first.
        set_btn_onclick_listener();
        select_day();
        settext_timetablename();
        set_color_hex();
        create_btn_table();
        // Passing false only syncs the heart icon with the saved favourite and does not change the
        // preference.
        fav_button(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // create_btn_table clears LL_main first, so this second build right after onCreate
        // replaces the rows instead of adding duplicates.
        create_btn_table();


    }

    @Override
    public void onBackPressed() {

        // Back always goes to the Timetable_view screen and finishes this one, instead of
        // returning to whatever screen came before.
        Intent intent = new Intent(this, Timetable_view.class);
        startActivity(intent);
        finish();


    }


    public void set_btn_onclick_listener() {
        Button btn = (Button) findViewById(R.id.btn_menu);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog_menu();
            }
        });
        Button btn2 = (Button) findViewById(R.id.btn_fav);
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // true makes fav_button toggle the saved favourite as well as the icon.
                fav_button(true);

            }
        });


    }

    public void settext_timetablename() {
        SharedPreferences PREF_data = getSharedPreferences("PREF_data", MODE_PRIVATE);

        String tt_id = PREF_data.getString("timetable_id_status", "null");

        DBHelper mycDB = new DBHelper(this);
        // Looks up the timetable whose id is stored under "timetable_id_status"; when no row comes
        // back the name view keeps its layout text.
        String[][] txt_tt_arr = mycDB.SELECT_timetable_one(tt_id);

        TextView tv_tname = (TextView) findViewById(R.id.tv_ttname);

        if (txt_tt_arr.length > 0) {
            tv_tname.setText(txt_tt_arr[0][1]);
        }
    }

    public void select_day() {
        String[] day_arr = {"DUMMY", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

        if (getIntent().getExtras() != null) {
            // The caller passes the day already in this screen's numbering, so it is used as is.
            view_day = getIntent().getExtras().getInt("view_day"); //monday=1 ....  sunday=7
        } else {

            Calendar calendar = Calendar.getInstance();
            int Cday = calendar.get(Calendar.DAY_OF_WEEK);
            // Calendar.DAY_OF_WEEK runs Sunday=1 to Saturday=7; this table shifts it to Monday=1
            // to Sunday=7, e.g. Sunday 1 maps to 7 and Monday 2 maps to 1. Index 0 is never used.
            int[] day_convert = {0, 7, 1, 2, 3, 4, 5, 6};
            view_day = day_convert[Cday];


        }
        TextView tv_viewday = (TextView) findViewById(R.id.tv_viewday);
        // day_arr starts with a placeholder so view_day indexes it directly.
        tv_viewday.setText(day_arr[view_day]);

    }

    public void fav_button(boolean isbutton) {
        Button btn = (Button) findViewById(R.id.btn_fav);

        SharedPreferences PREF_data = getSharedPreferences("PREF_data", MODE_PRIVATE);
        String saved_fav_page = PREF_data.getString("fav_page", "null");

        // A tap toggles: if this page is already the favourite it is cleared back to "null" and
        // the icon turns white, otherwise this page becomes the favourite and the icon turns pink.
        if (isbutton) {

            if (saved_fav_page.equals("Timetable_view_day")) {
                btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnheart_white, 0, 0, 0);

                SharedPreferences.Editor editor = PREF_data.edit();
                editor.putString("fav_page", "null");
                editor.commit();

            } else {
                btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnheart_pink, 0, 0, 0);

                SharedPreferences.Editor editor = PREF_data.edit();
                editor.putString("fav_page", "Timetable_view_day");
                editor.commit();
            }
        } else {
            if (saved_fav_page.equals("Timetable_view_day")) {
                btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnheart_pink, 0, 0, 0);

            } else {
                btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnheart_white, 0, 0, 0);
            }

        }
    }

    public void set_color_hex() {

        SharedPreferences PREF_data = getSharedPreferences("PREF_data", MODE_PRIVATE);
        // A palette of n comma-separated colours gives n entries, so stored colour indexes must
        // stay below n or Color.parseColor gets no value.
        hex_color = PREF_data.getString("Pref_color", "null").split(",");

    }

    public void create_btn_table() {
        // Sixteen rows are built, periods 0 to 15, while the grid from convert_data_db holds up to
        // 20 periods per day.
        int rows = 16;

        LinearLayout LL_main;
        LL_main = (LinearLayout) findViewById(R.id.LL_main);
        LL_main.removeAllViews();

        String[][][] str_convert; // [day][period][0 id / 1 time / 2 color / 3 code]

        str_convert = convert_data_db();

        for (int i = 0; i < rows; i++) {

            LinearLayout LL_inside = new LinearLayout(this);

            // Creating LayoutParams
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 4);

            LL_inside.setOrientation(LinearLayout.HORIZONTAL);
            LL_inside.setLayoutParams(linearParams);
            LL_inside.setPadding(0, 0, 0, 2);

            Button txt1 = new Button(this);
            ViewGroup.LayoutParams params1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            txt1.setLayoutParams(params1);
            txt1.setTextColor(Color.parseColor("#FFFFFF"));
            txt1.setBackgroundColor(getResources().getColor(R.color.timetableDay));
            // The time label for row i comes from day index 0 of the grid, not from view_day.
            String room_no = str_convert[0][i][1];
            if (room_no != null) {
                // A range such as "08:00 - 09:00" splits into "08:00 " and " 09:00"; the substring
                // skips the first part plus the dash, so both halves are trimmed and shown on two
                // lines.
                String[] time_separated = room_no.split("-");

                txt1.setText(
                        Html.fromHtml(
                                "<b><font color=\"#ffffff\" size=\"10\">" + i + "</font></b>"
                                        + "<br>"
                                        + "<font color=\"#9b836d\" ><small>" + time_separated[0].trim() + "<br>" + room_no.substring(time_separated[0].length() + 1, room_no.length()).trim() + "</small></font>"
                        ));
            } else {
                // Rows with no time entry at day 0 show the placeholder word "Time" in both lines.
                txt1.setText(
                        Html.fromHtml(
                                "<b><font color=\"#ffffff\" size=\"10\">" + i + "</font></b>"
                                        + "<br>"
                                        + "<font color=\"#9b836d\" ><small>" + "Time" + "<br>" + "Time" + "</small></font>"
                        ));
            }


            TextView txt2 = new TextView(this);
            ViewGroup.LayoutParams params2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.1f);
            txt2.setLayoutParams(params2);
            // The subject cell stays empty and unstyled for periods with no subject on this day.
            if (str_convert[view_day][i][3] != null) {
                txt2.setText(str_convert[view_day][i][3] + "\n" + str_convert[view_day][i][1]);
                txt2.setTextColor(getResources().getColor(R.color.textshadow_front));
                txt2.setShadowLayer(3, 2, 2, getResources().getColor(R.color.textshadow_rear));
                txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_vvvsmall));
            }
            if (str_convert[view_day][i][2] != null) {
                // The colour index is parsed to an int and also paints the whole row, so the gaps
                // left by the bottom padding take the subject colour.
                txt2.setBackgroundColor(Color.parseColor(hex_color[Integer.parseInt(str_convert[view_day][i][2])]));
                LL_inside.setBackgroundColor(Color.parseColor(hex_color[Integer.parseInt(str_convert[view_day][i][2])]));
            }
            txt2.setGravity(Gravity.CENTER);


            // Stays all zeros for empty periods, so none of the three count badges is shown.
            int[] warnCount = new int[3];
            if (str_convert[view_day][i][2] != null) {
                warnCount = prepare_data(str_convert[view_day][i][0]);  //input sbj id
            }


            TextView txt3 = new TextView(this);
            ViewGroup.LayoutParams params3 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
            txt3.setLayoutParams(params3);
            // warnCount is ordered red, yellow, green, but the badges are added green, yellow, red
            // from left to right.
            if (warnCount[2] > 0) {
                txt3.setText("" + warnCount[2]);
                txt3.setBackgroundResource(R.drawable.rounded_warning_green);
                txt3.setTextColor(getResources().getColor(R.color.textshadow_front));
            }
            txt3.setGravity(Gravity.CENTER);

            TextView txt3b = new TextView(this);
            ViewGroup.LayoutParams params3b = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
            txt3b.setLayoutParams(params3b);
            if (warnCount[1] > 0) {
                txt3b.setText("" + warnCount[1]);
                txt3b.setBackgroundResource(R.drawable.rounded_warning_yellow);
                txt3b.setTextColor(getResources().getColor(R.color.textshadow_front));
            }
            txt3b.setGravity(Gravity.CENTER);

            TextView txt3c = new TextView(this);
            ViewGroup.LayoutParams params3c = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
            txt3c.setLayoutParams(params3c);
            if (warnCount[0] > 0) {
                txt3c.setText("" + warnCount[0]);
                txt3c.setBackgroundResource(R.drawable.rounded_warning_red);
                txt3c.setTextColor(getResources().getColor(R.color.textshadow_front));
            }
            txt3c.setGravity(Gravity.CENTER);


            LL_inside.addView(txt1);
            LL_inside.addView(txt2);
            LL_inside.addView(txt3);
            LL_inside.addView(txt3b);
            LL_inside.addView(txt3c);


            // Final copies let the click listener read this row's values after the loop moves on.
            final String fsbj_color, fsbj_id, fsbj_code;

            fsbj_color = str_convert[view_day][i][2];
            fsbj_id = str_convert[view_day][i][0];
            fsbj_code = str_convert[view_day][i][3];

            LL_inside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Only periods holding a subject open Note_all; taps on empty rows do nothing.
                    if (fsbj_id != null) {
                        Intent intent = new Intent(Timetable_view_day.this, Note_all.class);

                        intent.putExtra("sbj_color", fsbj_color);
                        intent.putExtra("sbj_id", fsbj_id);
                        intent.putExtra("sbj_code", fsbj_code);


                        startActivity(intent);
                    }

                }
            });


            LL_main.addView(LL_inside);
        }
    }

    public int[] prepare_data(String sbj_id) {
        DBHelper mycDB = new DBHelper(this);
        // Column 4 of each note row holds its alarm date; rows whose value is five characters or
        // shorter are treated as having no date and are not counted.
        String[][] data_arr = mycDB.SELECT_Noteall(sbj_id);


        int num_col_data = 6;

        String[][] data_arr_alame = new String[data_arr.length][num_col_data];

        String[][] data_arr_ss = new String[data_arr.length][num_col_data];

        String[][] data_arr_ss1 = new String[data_arr.length][num_col_data];
        int alame_x = 0;

        int warn_red = 0, warn_yellow = 0, warn_green = 0;


        for (int i = 0; i < data_arr.length; i++) {

            if (data_arr[i][4].length() > 5) {

                // Expects day/month/year with a Buddhist-era year; the year is reduced by 543 to
                // get the Gregorian year before parsing.
                String[] dateStart_arr = data_arr[i][4].split("/");


                // Buddhist-era year converted to Gregorian
                String dateAlarm = dateStart_arr[0] + "/" + dateStart_arr[1] + "/" + (Integer.parseInt(dateStart_arr[2]) - 543);

                // days between today and the alarm date
                SimpleDateFormat c = new SimpleDateFormat("dd/MM/yyyy");
                // Today is formatted and parsed again so both dates are at midnight and the
                // difference covers only whole days.
                String dateNow = c.format(new Date());


                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                Date d1;
                // If either date fails to parse, diff stays 0 and the note is counted as red.
                long diff = 0;
                try {
                    d1 = format.parse(dateNow);      //now
                    Date d2 = format.parse(dateAlarm);      //alarm

                    long diffInMillisec = d2.getTime() - d1.getTime();

                    // Rounded to whole days, so a daylight-saving day still counts as one. With
                    // thresholds 3 and 7, a diff up to 3 (including past dates, which are
                    // negative) counts red, 4 to 7 counts yellow, and 8 or more counts green.
                    diff = Math.round(diffInMillisec / (24 * 60 * 60 * 1000.0));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                data_arr_alame[alame_x][4] = diff + "";

                // Each counted note lands in exactly one bucket: e.g. diff -2 or 3 is red, 5 is
                // yellow, 8 is green.
                if (diff <= warning_red) {
                    warn_red++;

                } else if (diff > warning_red & diff <= warning_yellow) {
                    warn_yellow++;

                } else if (diff > warning_yellow) {
                    warn_green++;

                }

            }
        }


        // Index 0 is red, 1 yellow, 2 green, matching the badges in create_btn_table.
        int[] warnCount = new int[3];
        warnCount[0] = warn_red;
        warnCount[1] = warn_yellow;
        warnCount[2] = warn_green;


        return warnCount;
    }


    public String[][][] convert_data_db() {


        SharedPreferences PREF_data = getSharedPreferences("PREF_data", MODE_PRIVATE);
        String tt_id = PREF_data.getString("timetable_id_status", "null");

        DBHelper mycDB = new DBHelper(this);
        // Each row is expected as id, day, period, time range, colour index, subject code, with
        // day and period as integer strings.
        String[][] rows = mycDB.SELECT_daysubject(tt_id);

        //[day][period][0 id / 1 time / 2 color / 3 code]
        String[][][] str_convert = new String[10][20][4]; //second dimension holds up to 20 periods

        // Day must be below 10 and period below 20 or the grid index throws; a later row with the
        // same day and period overwrites the earlier one, and cells no row fills stay null, which
        // create_btn_table tests for.
        for (int i = 0; i < rows.length; i++) {
            int d = Integer.parseInt(rows[i][1]);    // day
            int pd = Integer.parseInt(rows[i][2]);   // period

            str_convert[d][pd][0] = rows[i][0];        //for join data with note_table
            str_convert[d][pd][1] = rows[i][3];        //time range
            str_convert[d][pd][2] = rows[i][4];        //color index
            str_convert[d][pd][3] = rows[i][5];        //code_sbj


        }
        return str_convert;
    }

    public void dialog_menu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Timetable_view_day.this);

        // All three entries use the same label resource, so only their position tells them apart.
        builder.setItems(new CharSequence[]
                        {getResources().getString(R.string.dialog_menu_back),
                                getResources().getString(R.string.dialog_menu_back),
                                getResources().getString(R.string.dialog_menu_back)},

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Position 0 returns to Timetable_view and position 1 opens
                            // Timetable_all, both finishing this screen; position 2 only closes
                            // the dialog.
                            case 0:
                                Intent intent = new Intent(Timetable_view_day.this, Timetable_view.class);
                                startActivity(intent);
                                finish();
                                break;

                            case 1:

                                Intent intent_a = new Intent(Timetable_view_day.this, Timetable_all.class);
                                startActivity(intent_a);
                                finish();

                                break;
                            case 2:

                                break;
                        }
                    }
                });
        builder.create().show();


    }

}
