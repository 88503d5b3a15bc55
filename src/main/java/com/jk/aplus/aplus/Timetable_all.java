/*
 * Lists every stored timetable as a tappable row, creates new timetables, and installs a timetable
 * pasted in as a tagged text code. onCreate wires the buttons and then draws the list. Selecting a
 * row and creating a timetable both hand the timetable ID on through the "timetable_id_status" key
 * of the "PREF_data" preferences, then open the view or edit screen and finish. The share dialog
 * passes pasted text to shareTimetableInstall, which rewrites the subject IDs, inserts all rows
 * and redraws the list through display_timetable. Pressing back asks for confirmation before
 * closing.
 */
package com.jk.aplus.aplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class Timetable_all extends Activity {

    /**
     * Holds the rows from SELECT_timetable and is refreshed on each display_timetable call; column
     * 0 is the timetable ID and column 1 its title.
     */
    String[][] data_arr ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_all);
        set_btn_onclick_listener() ;
        display_timetable() ;

        // The first six characters ("dd/MM/") are kept and 543 is subtracted from the year part,
        // so both dates parse with the same dd/MM/yyyy format.
        String dateStartRaw = "21/03/2559";
        // convert Buddhist year to Gregorian year
        String dateStart = dateStartRaw.substring(0, 6) + ( Integer.parseInt(dateStartRaw.substring(6)) - 543) ;
        String dateStop = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

        Date d1 = null;
        Date d2 = null;

        // A parse failure is caught and printed, and it affects nothing else, since the day count
        // is only logged.
        try {
            d1 = format.parse(dateStart);
            d2 = format.parse(dateStop);

            //in milliseconds
            long diff = d2.getTime() - d1.getTime();

            // Dividing milliseconds by 86,400,000 truncates to whole days: 172,800,000 ms gives 2,
            // and 172,799,999 ms gives 1.
            long diffDays = diff / (24 * 60 * 60 * 1000);

            Log.d("timestame" , "->"+diffDays);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; only the Yes button calls finish(), and No just
        // cancels the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set dialog message
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.confirmExit))
                .setNegativeButton(getResources().getString(R.string.dialogNo),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.dialogYes),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, close
                        // the activity
                        finish() ;

                    }

                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();


    }

    /**
     * Must run after setContentView, because each view found here is dereferenced at once.
     */
    public void set_btn_onclick_listener() {
        Button btn = (Button) findViewById(R.id.btn_addnew);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                create_timetable();
            }
        });


        //btn_Menu onclick
        TextView txt_menu = (TextView) findViewById(R.id.txtBtn_aplus);
        txt_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout LLhide = (LinearLayout) findViewById(R.id.LL_menuHide);
                // The panel toggles between VISIBLE and GONE; any state other than VISIBLE,
                // including INVISIBLE, makes it visible.
                if(LLhide.getVisibility() == View.VISIBLE) LLhide.setVisibility(View.GONE);
                else LLhide.setVisibility(View.VISIBLE);
            }
        });

        //btn_Menu_4 onclick
        Button btn_menu_4 = (Button) findViewById(R.id.img_facebook);
        btn_menu_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //goto facebook
                try {
                    // The app-scheme page link is tried first; if starting it throws, for example
                    // when no app handles that scheme, the catch opens the web address in a
                    // browser intent instead.
                    Intent facebookAppIntent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000000"));
                    facebookAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(facebookAppIntent);

                } catch (Exception e) {
                    String webUrl = "http://www.facebook.com/sample.page";
                    Intent webIntent = new Intent(Intent.ACTION_VIEW);
                    webIntent.setData(Uri.parse(webUrl));
                    startActivity(webIntent);
                }
            }
        });

        //btn_Menu_5 onclick
        Button btn_menu_5 = (Button) findViewById(R.id.img_line);
        btn_menu_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //goto line
                String webUrl = "http://line.me/ti/p/%40sampleid";
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse(webUrl));
                startActivity(webIntent);
            }
        });


        //btn_menu_Share onclick
        Button btn_menu_6 = (Button) findViewById(R.id.img_share);
        btn_menu_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder inputAlert = new AlertDialog.Builder(Timetable_all.this);
                inputAlert.setTitle(getResources().getString(R.string.dialog_copyTimetable));
                inputAlert.setMessage(getResources().getString(R.string.dialog_pasteCode));
                // Create input field
                final EditText userInput = new EditText(Timetable_all.this);
                userInput.setHint(getResources().getString(R.string.dialog_hint));
                inputAlert.setView(userInput);

                inputAlert.setPositiveButton(getResources().getString(R.string.dialogOk),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int whichButton) {
                                String userInputValue = userInput.getText().toString();
                                try {
                                    // Input of 30 characters or fewer counts as empty and only
                                    // shows a toast. Any exception from shareTimetableInstall,
                                    // such as one caused by a missing tag, is caught here and
                                    // shown as the failure toast.
                                    if(userInputValue.length()>30) {
                                        shareTimetableInstall(userInputValue);
                                        Toast.makeText(Timetable_all.this, "Copy Timetable Success!!!", Toast.LENGTH_LONG).show();
                                    }
                                    else
                                        Toast.makeText(Timetable_all.this, "<CODE> is empty!!!", Toast.LENGTH_LONG).show();
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                    Toast.makeText(Timetable_all.this, "Fail!!! Try again.", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                inputAlert.setNegativeButton(getResources().getString(R.string.dialogCancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int whichButton) {
                                //nothing to do, just cancel
                                dialog.dismiss();
                                return;
                            }
                        });
                AlertDialog alertDialog = inputAlert.create();
                alertDialog.show();
            }
        });

    }

    public void create_timetable(){
        // The ID is the creation time in the form yyMMdd_HHmmss_, so two timetables created within
        // the same second get the same ID.
        String genID = new SimpleDateFormat("yyMMdd_HHmmss_").format(new Date());
        //add data to database
        DBHelper myDb = new DBHelper(this);
        // Characters 7 to 13 of the ID are the HHmmss_ part, so a timetable made at 09:30:15 gets
        // a title that starts with "093015_" followed by the demo title string.
        myDb.INSERT_timetable(genID,(genID.substring(7,14) + getResources().getString(R.string.timetable_title_demo))  );

        //save data short time
        SharedPreferences PREF_data = getSharedPreferences("PREF_data", 0);
        SharedPreferences.Editor editor = PREF_data.edit();
        // The new ID reaches Timetable_edit through this preference, not an intent extra; commit()
        // writes synchronously before the next activity starts.
        editor.putString("timetable_id_status", genID);
        editor.commit();

        Intent intent = new Intent(Timetable_all.this, Timetable_edit.class);
        startActivity(intent);
        finish();
    }

    public void display_timetable(){
        //get data from SQL
        DBHelper mycDB = new DBHelper(this);
        data_arr = mycDB.SELECT_timetable();

        // With no timetables, the empty-state panel is shown, and a placeholder subject is
        // inserted and then deleted by the ID that SELECT_subject_lastest_share returns.
        // shareTimetableInstall uses the same insert-then-delete pair.
        if(data_arr.length == 0 ) {
            findViewById(R.id.LL_zeroTT).setVisibility(View.VISIBLE);

            //dummy program
            DBHelper mycDB_dumy = new DBHelper(this);
            mycDB_dumy.INSERT_subject("dm","dm","dm","dm","dm","dm");
            int last_sbjID = mycDB_dumy.SELECT_subject_lastest_share() ;
            mycDB_dumy.delete_subject(""+last_sbjID) ;
        }
        else findViewById(R.id.LL_zeroTT).setVisibility(View.GONE);


        //create arr list to receive sqlite data
        ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();
        //Looping to get data into arr list
        for(int i=0; i< data_arr.length ; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("b0", data_arr[i][0]);
            map.put("b1", data_arr[i][1]);

            MyArrList.add(map);
        }

        LinearLayout LL1 = (LinearLayout) findViewById(R.id.LL1);
        // Clearing first lets shareTimetableInstall call this method again without duplicating
        // rows.
        LL1.removeAllViews();

        //Looping to print list from data in arr list
        for(int i=0; i< data_arr.length ; i++) {
            final LinearLayout LL_inside = new LinearLayout(this);
            LL_inside.setOrientation(LinearLayout.HORIZONTAL);
            LL_inside.setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT, 6 ));
            // Rows alternate by index: even rows (0, 2, ...) get the dark color and odd rows the
            // light one.
            if(i%2==0) LL_inside.setBackgroundColor(getResources().getColor(R.color.timetable_bg_dark));
            else LL_inside.setBackgroundColor(getResources().getColor(R.color.timetable_bg_light));

            TextView tv = new TextView(this);
            tv.setText( data_arr[i][1]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_vvsmall));
            if(data_arr.length == 0) tv.setText("No file");
            // A width of 0 with weight 6 lets the text take its share of the row's width by weight
            // rather than by its own size.
            TableRow.LayoutParams params = new TableRow.LayoutParams( 0, TableRow.LayoutParams.WRAP_CONTENT, 6);
            tv.setLayoutParams(params);
            tv.setPadding( 5, 30, 5, 30);

            LL_inside.addView(tv);

            // Copied into a final local so that each row's listener keeps its own timetable ID.
            final String tt_id = data_arr[i][0];
            LL_inside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //save data short time ------------
                    SharedPreferences PREF_data = getSharedPreferences("PREF_data", 0);
                    SharedPreferences.Editor editor = PREF_data.edit();
                    // The tapped ID goes to Timetable_view through the same preference key that
                    // create_timetable writes.
                    editor.putString("timetable_id_status", tt_id);
                    editor.commit();

                    Intent intent = new Intent(Timetable_all.this, Timetable_view.class);
                    startActivity(intent);
                    finish() ;

                }
            });

            LL1.addView(LL_inside);
        }

    }


    //**************** Share Timetable *****************************
    public void shareTimetableInstall(String full_str) {


        // Each section is cut between its opening tag and the last closing tag; the numbers added
        // are the tag lengths: 11 for <TIMETABLE> and <SUBJECTID>, 9 for <SUBJECT>, and 12 for
        // <DAYSUBJECT>. The searches do not collide, because "<SUBJECT>" does not occur inside
        // "<SUBJECTID>" or "<DAYSUBJECT>". A missing closing tag gives an end of -1, so substring
        // throws and the caller reports failure.
        String sub_TTID = full_str.substring(full_str.indexOf("<TIMETABLE>") + 11, full_str.lastIndexOf("</TIMETABLE>"));
        String sub_SUBJECT_ID = full_str.substring(full_str.indexOf("<SUBJECTID>") + 11, full_str.lastIndexOf("</SUBJECTID>"));
        String sub_SUBJECT = full_str.substring(full_str.indexOf("<SUBJECT>") + 9, full_str.lastIndexOf("</SUBJECT>"));
        String sub_DAYSUBJECT = full_str.substring(full_str.indexOf("<DAYSUBJECT>") + 12, full_str.lastIndexOf("</DAYSUBJECT>"));

        //delimier "," and  ";"

        //***TTID
        String[] split_TTID = sub_TTID.split(",");
        //append the time in milliseconds and "_" to the Timetable ID, so each install gets its own
        split_TTID[0] = split_TTID[0] + "" + System.currentTimeMillis() + "_";

        //------------------------
        //***SUBJECT ID
        String[] old_SUBJECT_ID = sub_SUBJECT_ID.split(",");


        //------------------------
        //***SUBJECT
        int[] dimensions = new int[2];
        // Subjects are ';'-separated records of ','-separated fields, stored as one row per record
        // with six columns; column 0 holds the sender's subject ID.
        String[] split_SUBJECT = sub_SUBJECT.split(";");
        dimensions[0] = split_SUBJECT.length;
        dimensions[1] = 6;
        String[][] arr_SUBJECT = new String[dimensions[0]][dimensions[1]];
        String[] tmp_split_SUBJECT;
        for (int i = 0; i < arr_SUBJECT.length; i++) {
            tmp_split_SUBJECT = split_SUBJECT[i].split(",");
            // A record with fewer than six fields fills only the columns it has and leaves the
            // rest null, and the index error is only logged; "5,a,b", for example, sets columns 0
            // to 2.
            try {
                arr_SUBJECT[i][0] = tmp_split_SUBJECT[0];
                arr_SUBJECT[i][1] = tmp_split_SUBJECT[1];
                arr_SUBJECT[i][2] = tmp_split_SUBJECT[2];
                arr_SUBJECT[i][3] = tmp_split_SUBJECT[3];
                arr_SUBJECT[i][4] = tmp_split_SUBJECT[4];
                arr_SUBJECT[i][5] = tmp_split_SUBJECT[5];
            } catch (Exception ex) {
                Log.d("errmsg-355", "" + ex);
            }
        }

        //------------------------
        //***DAYSUBJECT
        int[] dimensions1 = new int[2];
        // Day entries use the same layout: column 0 is a subject ID, column 1 decides whether that
        // ID is remapped, and columns 1 to 3 are passed to INSERT_daysubject.
        String[] split_DAYSUBJECT = sub_DAYSUBJECT.split(";");
        Log.d("errmsg","-1");

        dimensions1[0] = split_DAYSUBJECT.length;
        dimensions1[1] = 6;
        String[][] arr_DAYSUBJECT = new String[dimensions1[0]][dimensions1[1]];
        String[] tmp_split_DAYSUBJECT;
        for (int i = 0; i < arr_DAYSUBJECT.length; i++) {
            tmp_split_DAYSUBJECT = split_DAYSUBJECT[i].split(",");
            try {
                arr_DAYSUBJECT[i][0] = tmp_split_DAYSUBJECT[0];
                arr_DAYSUBJECT[i][1] = tmp_split_DAYSUBJECT[1];
                arr_DAYSUBJECT[i][2] = tmp_split_DAYSUBJECT[2];
                arr_DAYSUBJECT[i][3] = tmp_split_DAYSUBJECT[3];
                arr_DAYSUBJECT[i][4] = tmp_split_DAYSUBJECT[4];
                arr_DAYSUBJECT[i][5] = tmp_split_DAYSUBJECT[5];
            } catch (Exception ex) {
                Log.d("errmsg-397", "" + ex);
            }
        }
        Log.d("errmsg","-2");
        //------------------------
        //prepare to install in DB SQLITE-----
        //get lastest ID of subject
        DBHelper mycDB_add_sbj = new DBHelper(this);
        // The placeholder subject makes SELECT_subject_lastest_share return the highest current
        // ID, and the new IDs are predicted as the consecutive numbers after it.
        mycDB_add_sbj.INSERT_subject("dm", "dm", "dm", "dm", "dm", "dm");
        int last_sbjID = mycDB_add_sbj.SELECT_subject_lastest_share(); //lastID for autoincrement
        String[] new_SUBJECT_ID = new String[old_SUBJECT_ID.length];
        // Old IDs map by position: with a last ID of 40 and an old list of "7,9,12", the new IDs
        // are 41, 42 and 43, so the subject with old ID 9 becomes 42.
        for (int n = 1; n <= old_SUBJECT_ID.length; n++) {
            new_SUBJECT_ID[n - 1] = "" + (n + last_sbjID);
        }

        for (int i = 0; i < arr_SUBJECT.length; i++) {
            // An old ID that is not in the SUBJECTID list gives indexOf -1, so the array access
            // throws out of this method.
            arr_SUBJECT[i][0] = new_SUBJECT_ID[Arrays.asList(old_SUBJECT_ID).indexOf(arr_SUBJECT[i][0])];
        }


        for (int i = 0; i < arr_DAYSUBJECT.length; i++) {
            try {
                // Only entries whose column 1 parses above zero get a remapped subject ID. All
                // other entries, including any that fail to parse or match, keep the column 0
                // value that was sent, and the error is logged.
                if (Integer.parseInt(arr_DAYSUBJECT[i][1]) > 0) {
                    arr_DAYSUBJECT[i][0] = new_SUBJECT_ID[Arrays.asList(old_SUBJECT_ID).indexOf(arr_DAYSUBJECT[i][0])];
                }
            }
            catch (Exception ex){
                Log.d("errmsg-439", "" + ex);
            }
        }
        Log.d("errmsg","-2.8");

        //------------------------
        //install to DB
        //------------------------
        DBHelper mycDB_install = new DBHelper(this);
        // split_TTID[0] carries the time suffix added above, so installing the same code twice
        // creates two timetables; split_TTID[1] becomes the title.
        mycDB_install.INSERT_timetable(split_TTID[0], split_TTID[1]);


        for (int i = 0; i < arr_SUBJECT.length; i++) {
            // Column 0 is not passed: each subject is tied to the new timetable ID, and its
            // database ID comes from insert order, which the remap above expects to follow the
            // SUBJECTID order.
            mycDB_install.INSERT_subject(split_TTID[0], arr_SUBJECT[i][1], arr_SUBJECT[i][2], arr_SUBJECT[i][3], arr_SUBJECT[i][4], arr_SUBJECT[i][5]);
        }

        for (int i = 0; i < arr_DAYSUBJECT.length; i++) {
            // Column 0 must parse as an integer here; unlike in the remap loop, a parse failure
            // here is not caught and ends the install partway.
            mycDB_install.INSERT_daysubject(split_TTID[0], arr_DAYSUBJECT[i][1], arr_DAYSUBJECT[i][2], Integer.parseInt(arr_DAYSUBJECT[i][0]), arr_DAYSUBJECT[i][3]);
        }

        // The placeholder is deleted only after every subject has been inserted, so its ID stays
        // the base that the predicted numbering counted from.
        mycDB_install.delete_subject(""+last_sbjID) ; //delete dummy program in subject
        // Redraws the list so the installed timetable appears at once.
        display_timetable() ;

    }

}
