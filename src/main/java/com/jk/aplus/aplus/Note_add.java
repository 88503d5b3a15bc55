/*
 * Lets the user create or edit one note tied to a subject. A note has a name, a type, an optional
 * due date and a message, plus camera photos saved as JPEG files in an external-storage folder and
 * linked to the note in DBHelper. Create mode inserts a note row at once to get note_id, so photos
 * can be linked before the first save; edit mode loads the stored row into the widgets. Spinner
 * listeners keep note_type and the pick_* fields current, and update_note writes them back on
 * save. Every change to the photos rebuilds the photo list from the database through display_img.
 */
package com.jk.aplus.aplus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Note_add extends AppCompatActivity
{

    /**
     * Request code passed to startActivityForResult and checked in onActivityResult to recognise
     * the camera's reply.
     */
    int TAKE_PHOTO_CODE = 0;
    /**
     * Base name of the most recent capture. It is set before the camera starts and read back when
     * the result arrives. The same string names the .jpg file and the image row in the database.
     */
    String img_id = null;
    String sbj_id, note_id, note_type ;
    String pick_year , pick_month , pick_day;
    static String JK_RES_FOLDER_NAME = "A_plus";
    /**
     * Static, so it is shared by every instance and keeps growing. It is appended to capture names
     * so two photos taken within the same second still get different files.
     */
    public static int count = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_add);
        // Runs before sbj_id is read below; create_or_edit already reads sbj_id from the same
        // extra itself, so this line sets it to the same value again.
        create_or_edit();

        sbj_id = getIntent().getExtras().getString("sbj_id");
        // Keeps the soft keyboard closed when the screen opens, even though the name field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Left empty, so the back key does nothing. The screen can only be left through save, which
     * needs a name, or through delete.
     */
    @Override
    public void onBackPressed()
    {
    }

    /**
     * The mode depends on whether the caller passed a note_id extra. In both modes note_id must be
     * known before display_img, which queries images by it.
     */
    public void create_or_edit()
    {
        //get note_id from Bundle
        if(getIntent().getExtras().getString("note_id") == null)
        {
            //Create Mode
            createNote_id();
            set_btn_onclick_listener();
            display_img();
            start_spiner();
            sbj_id = getIntent().getExtras().getString("sbj_id");
        } else
        {
            //Edit Mode
            sbj_id = getIntent().getExtras().getString("sbj_id");
            note_id = getIntent().getExtras().getString("note_id");
            set_btn_onclick_listener();
            display_img();
            start_spiner();
            // Must come after start_spiner: it changes selections on the adapters start_spiner
            // installs and overrides the defaults of today's date.
            displayData_edit();
        }
    }

    public void set_btn_onclick_listener()
    {
        Button btncapt = (Button) findViewById(R.id.btnCapture);
        btncapt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                capture_img();
            }
        });

        Button btnDel = (Button) findViewById(R.id.btn_del_note);
        btnDel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                alert_dialog_deleteNote();
            }
        });


        Button btnsave = (Button) findViewById(R.id.btn_save);
        btnsave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                EditText edt1 = (EditText) findViewById(R.id.edt_notename);

                // Saving is refused while the name is empty. A toast is shown and the screen stays
                // open with nothing written.
                if(edt1.getText().length() > 0)
                {
                    update_note();
                    Note_add.this.finish();
                }
                else
                {
                    Toast toast = Toast.makeText(Note_add.this, getResources().getString(R.string.note_Name)+" is empty!!! ",Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

        // The toggle only shows or hides the date row. update_note reads the toggle's checked
        // state to decide whether a date is stored at all.
        final ToggleButton toggle =(ToggleButton) findViewById(R.id.toggleButton);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LinearLayout lltime = (LinearLayout) findViewById(R.id.LL_Time) ;
                if(isChecked)
                {
                    lltime.setVisibility(View.VISIBLE);
                }
                else
                {
                    lltime.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Asks before deleting. Yes removes the note's image files and database rows through
     * FNCdel_note and closes the screen; No only dismisses the dialog.
     */
    public void alert_dialog_deleteNote() {  //check yes no dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Note_add.this);

        // set message
        alertDialogBuilder.setMessage(getResources().getString(R.string.confirmDelNote));

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.dialogNo), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                //  Action for 'NO' Button
                dialog.cancel();
            }
        });

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.dialogYes),new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id) {
                FNCdel_note();
                Note_add.this.finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        // show alert
        alertDialog.show();
    }

    /**
     * Fills the four spinners and wires listeners that copy each choice into a field. The type is
     * stored as its position, so the third label gives note_type "2". Day and month are preset to
     * today, and the year list starts at the current Buddhist year: a Gregorian year Y gives Y+543
     * to Y+546.
     */
    public void start_spiner()
    {
        //----- Spiner Note_Type----------------
        final String[] items_NoteType = new String[]{"ทั่วไป", "คั่นหน้า", "ส่งงาน", "สอบ"};

        //----- Spiner Day----------------
        final String[] items_day = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};

        //----- Spiner Month----------------
        final String[] items_month = new String[]{"ม.ค.", "ก.พ.", "มี.ค.", "เม.ย.", "พ.ค.", "มิ.ย.", "ก.ค.", "ส.ค.", "ก.ย.", "ต.ค.", "พ.ย.", "ธ.ค."};

        //----- Spiner Year----------------
        int nyear = Integer.parseInt(new SimpleDateFormat("y").format(new Date()))+543; //buddist year
        // Only four years are offered; displayData_edit relies on this range when it restores a
        // stored year.
        final String[] items_year = new String[] {""+nyear,""+(nyear+1),""+(nyear+2),""+(nyear+3)};

        //----- Spiner Note_Type------------------
        Spinner dropdown_notetype = (Spinner)findViewById(R.id.spinner_NoteType);
        ArrayAdapter<String> adapter_notetype = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item, items_NoteType);
        dropdown_notetype.setAdapter(adapter_notetype);
        dropdown_notetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                note_type =  ""+position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        //============== Spiner Day============================
        Spinner dropdown_day = (Spinner)findViewById(R.id.spinner_day);
        ArrayAdapter<String> adapter_day = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item, items_day);
        dropdown_day.setAdapter(adapter_day);

        // Pattern "d" gives the day without a leading zero, e.g. "5", which matches the item "5"
        // at index 4. getPosition can then find it.
        pick_day = new SimpleDateFormat("d").format(new Date());
        dropdown_day.setSelection(adapter_day.getPosition(pick_day));

        dropdown_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pick_day = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        //============== Spiner Month============================
        Spinner dropdown_month = (Spinner)findViewById(R.id.spinner_month);
        ArrayAdapter<String> adapter_month = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items_month);
        dropdown_month.setAdapter(adapter_month);

        // Pattern "M" gives 1 to 12, so subtracting 1 gives the list index, e.g. March gives "3"
        // and index 2.
        pick_month = new SimpleDateFormat("M").format(new Date());
        dropdown_month.setSelection(Integer.parseInt(pick_month)-1);

        dropdown_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The month is stored as a number string, not as the displayed label, e.g.
                // position 0 gives "1".
                pick_month = ""+(position+1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        //============== Spiner Year============================
        Spinner dropdown_year = (Spinner)findViewById(R.id.spinner_year);
        ArrayAdapter<String> adapter_year = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item, items_year);
        dropdown_year.setAdapter(adapter_year);

        // Computed the same way as items_year[0], so getPosition finds it at index 0.
        pick_year =""+(Integer.parseInt(new SimpleDateFormat("y").format(new Date()))+543); // buddist year
        dropdown_year.setSelection(adapter_year.getPosition(pick_year));

        dropdown_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                pick_year = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        //------------------------------------------------------------------------------------------
    }

    /**
     * Builds the creation date as "dd/MM/" plus the Buddhist year. Day and month are zero-padded
     * here, e.g. "05/03/" followed by the year, unlike the unpadded due date that update_note
     * writes.
     */
    public void createNote_id()
    {
        Date date = new Date();
        String day_month = new SimpleDateFormat("dd/MM/").format(date);
        String year543 = Integer.toString(Integer.parseInt(new SimpleDateFormat("yyyy").format(date))+543);
        String date_in = day_month+year543;
        DBHelper myDb = new DBHelper(this);
        note_id = myDb.INSERT_Note(date_in);
    }

    /**
     * Makes sure the folder exists, creates an empty file named timestamp plus counter, e.g. the
     * pattern "yyyyMMdd_HHmmss_" followed by "3" and ".jpg". Its Uri is passed as EXTRA_OUTPUT so
     * the camera app writes the full photo into that file. An IOException from creating the file
     * is ignored.
     */
    public void capture_img()
    {
        String dir = Environment.getExternalStorageDirectory() + "/"+JK_RES_FOLDER_NAME+"/";
        File newdir = new File(dir);
        newdir.mkdirs();

        count++;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_").format(new Date());
        String file = dir+timeStamp+count+".jpg";
        img_id = timeStamp+count;

        File newfile = new File(file);
        try {newfile.createNewFile();} catch (IOException e) {}

        Uri outputFileUri = Uri.fromFile(newfile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        // The image row is linked only when the camera reports success. The list is redrawn in
        // every case.
        if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK)
        {
            DBHelper myDb = new DBHelper(this);
            myDb.INSERT_note_img(note_id,  img_id);
        }
        display_img();
    }


    /**
     * Clears LL_img and adds one row per image id returned for note_id. In each row a weight-1
     * left part holds a delete button and a weight-4 right part holds the picture, which splits
     * the width 1:4.
     */
    public void display_img()
    {
        DBHelper mycDB = new DBHelper(this);
        String data_arr[] = mycDB.SELECT_NoteImg(note_id);



        LinearLayout LL1 = (LinearLayout) findViewById(R.id.LL_img);  //----------------- LInear layout 1

        LL1.removeAllViews();
        for (int i=0 ; i<data_arr.length;i++)
        {
            //create img/data button, 1 per LL
            LinearLayout LL_inside = new LinearLayout(this); //----------------- LInear layout Inside 1
            LL_inside.setOrientation(LinearLayout.HORIZONTAL);
            LL_inside.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5));
            LL_inside.setPadding(0,0,0,5);

            LinearLayout LL_inside_left = new LinearLayout(this); //--- LInear in left to keep view float end-center
            LL_inside_left.setOrientation(LinearLayout.HORIZONTAL);
            LL_inside_left.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            LinearLayout LL_inside_right = new LinearLayout(this);  //------- LInear in right to keep view
            LL_inside_right.setOrientation(LinearLayout.HORIZONTAL);
            LL_inside_right.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4));

            LL_inside.addView((LL_inside_left));
            LL_inside.addView((LL_inside_right));

            //Assign IMG Button
            ImageButton btn_img = new ImageButton(this);
            btn_img.setImageResource(R.drawable.btndelete);
            btn_img.setBackgroundResource(R.drawable.btn_rounded_delete);

            // TableRow.LayoutParams extends LinearLayout.LayoutParams, so it is accepted by the
            // LinearLayout parent.
            ViewGroup.LayoutParams params =  new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            btn_img.setLayoutParams(params);

            //click on btn to delete img
            final String final_img_id = data_arr[i];
            btn_img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //----------------------------------------------------------------------------------
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Note_add.this);
                    alertDialog.setMessage(getResources().getString(R.string.confirmDelImg));

                    alertDialog.setPositiveButton(getResources().getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //delete img
                            delete_img(final_img_id);
                        }
                    });

                    alertDialog.setNegativeButton(getResources().getString(R.string.dialogNo), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show(); //--------------------------------------------------------------

                }
            });
            //Now save Button into left LL inside
            LL_inside_left.addView(btn_img);

            ImageView image = new ImageView(this);
            // The path is rebuilt from the id in the same way capture_img built it, so the folder
            // name and the ".jpg" suffix must stay in step with that method.
            Bitmap bMap = bitmap_thumbail(Environment.getExternalStorageDirectory()+"/"+JK_RES_FOLDER_NAME+"/" + data_arr[i]+".jpg");
            image.setImageBitmap(bMap);
            // Fixes the picture height at 500 pixels whatever the bitmap size.
            ViewGroup.LayoutParams params_img = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, 500);
            image.setLayoutParams(params_img);
            //Now save Data into right side of LL inside
            LL_inside_right.addView(image);

            LL1.addView(LL_inside);
        }

    }

    /**
     * Decodes the whole file, then scales it to 638 by 850 without filtering. Any exception is
     * swallowed. A missing file returns null, and a failed decode returns null when the scaling
     * call throws. Either way the ImageView then shows nothing.
     */
    public Bitmap bitmap_thumbail(String path)
    {
        Bitmap imgthumBitmap = null;
        try{
            FileInputStream fis = new FileInputStream(path);
            imgthumBitmap = BitmapFactory.decodeStream(fis);
            fis.close();

            imgthumBitmap = Bitmap.createScaledBitmap(imgthumBitmap, 638,850 , false);

            ByteArrayOutputStream bytearroutstream = new ByteArrayOutputStream();
            imgthumBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytearroutstream);

        }
        catch(Exception ex)
        {}
        return imgthumBitmap;
    }


    public void displayData_edit()
    {

        int nyear,dyear;
        DBHelper mycDB = new DBHelper(this);
        // Reads only the first returned row, so it assumes the note exists. The code uses column 1
        // as the type position, 2 as the name, 4 as the date and 5 as the message.
        String data_arr[][] = mycDB.SELECT_Note_id(note_id);

        EditText Edt_note_name = (EditText) findViewById(R.id.edt_notename);
        Edt_note_name.setText(data_arr[0][2]);
        //---------- Spiner Note type display-------------
        Spinner dropdown_notetype = (Spinner)findViewById(R.id.spinner_NoteType);
        // The stored type is the position string that the type listener saved, so it is parsed
        // back into an index.
        dropdown_notetype.setSelection(Integer.parseInt(data_arr[0][1]));
        note_type = data_arr[0][1];
        //-----------------------------------------------------------------

        //============== Spiner Year============================
        nyear = Integer.parseInt(new SimpleDateFormat("y").format(new Date()))+543; //buddist year
        //-----------------------------------------

        //------------------ Date ----------------------------
        if(data_arr[0][4].length()>5)
        {
            LinearLayout li = (LinearLayout) findViewById(R.id.LL_Time);
            li.setVisibility(View.VISIBLE);
            ToggleButton toggle = (ToggleButton) findViewById(R.id.toggleButton);
            toggle.setChecked(true);
            String[] date_separated = data_arr[0][4].trim().split("/");
            //----------------------------
            Spinner dropdown_day = (Spinner) findViewById(R.id.spinner_day);
            // Day and month are turned back into indices by subtracting 1, the reverse of how the
            // listeners stored them.
            dropdown_day.setSelection(Integer.parseInt(date_separated[0]) - 1);
            pick_day = date_separated[0];
            //---------------------------- Month
            Spinner dropdown_month = (Spinner) findViewById(R.id.spinner_month);
            dropdown_month.setSelection(Integer.parseInt(date_separated[1]) - 1);
            pick_month = date_separated[1];
            //---------------------------- Year
            dyear = Integer.parseInt(date_separated[2]) - nyear;
            Spinner dropdown_year = (Spinner) findViewById(R.id.spinner_year);
            boolean booly = (dyear <= 3) & (dyear >= 0);
            if (booly) {
                dropdown_year.setSelection(dyear);
                pick_year = date_separated[2];
            } else {
                dropdown_year.setSelection(0);
                pick_year = nyear + "";
            }

        }
        //--------------------------------------------------


        //------------------ note Message
        EditText Edt_note_message = (EditText) findViewById(R.id.edt_notemsg);
        Edt_note_message.setText(data_arr[0][5]);

        // Redraws the image list a second time in edit mode, after the type, name, date and
        // message have been loaded.
        display_img();
    }

    /**
     * Removes the file first, then the database row, then redraws. The result of File.delete is
     * ignored, so a missing file does not stop the row from being removed.
     */
    public void delete_img(String final_img_id)
    {
        String dir = Environment.getExternalStorageDirectory() +"/"+JK_RES_FOLDER_NAME +"/" + final_img_id+".jpg";
        File newdir = new File(dir);
        newdir.delete();

        DBHelper myDb = new DBHelper(this);
        myDb.delete_imgId(final_img_id);

        display_img();
    }

    public void update_note()
    {
        //--------------------- Time/date
        ToggleButton toggle = (ToggleButton) findViewById(R.id.toggleButton);
        EditText Edt_note_name = (EditText) findViewById(R.id.edt_notename);
        EditText Edt_note_message = (EditText) findViewById(R.id.edt_notemsg);
        DBHelper mycDB =  new DBHelper(this);
        if(toggle.isChecked())
        {
            // The due date is saved unpadded as day/month/year, e.g. "5/3/" followed by the year,
            // which is the format displayData_edit splits on "/".
            mycDB.updateNote(note_id, sbj_id, note_type,Edt_note_name.getText().toString(),pick_day+"/"+pick_month+"/"+pick_year,Edt_note_message.getText().toString() );
        }
        else
        {
            // An empty date string marks the note as having no due date.
            mycDB.updateNote(note_id, sbj_id, note_type,Edt_note_name.getText().toString(),"",Edt_note_message.getText().toString() );
        }

    }

    public void FNCdel_note()
    {

        DBHelper myDb = new DBHelper(this);

        // The image ids are read before any rows are deleted, because delete_note_img below
        // removes the rows that link them to this note.
        String[] img_id = getImg_id(note_id);

        /*For Delete img_id */
        List<String> img_id_listArray = new ArrayList<String>();


        for(int k=0;k<img_id.length;k++)
        {
            img_id_listArray.add(img_id[k]);
        }

        for(int i=0;i<img_id_listArray.size();i++) {
            // File paths follow the same folder and ".jpg" convention as capture_img.
            String dir = Environment.getExternalStorageDirectory() + "/" + JK_RES_FOLDER_NAME +"/" + img_id_listArray.get(i)+".jpg";
            File newdir = new File(dir);
            newdir.delete();
        }

        // Deletes the note row and then the image rows for this note. Both calls happen after the
        // files are removed.
        myDb.delete_note_2(note_id);  //del note from note_table
        myDb.delete_note_img(note_id); //del img_id basing on note_id
    }

    /**
     * Returns the image ids that DBHelper holds for the given note; FNCdel_note uses it to find
     * which files to delete.
     */
    public String[] getImg_id(String note_id)
    {
        DBHelper myDb = new DBHelper(this);
        String img_id[] = myDb.SELECT_NoteImg(note_id);
        return img_id;
    }
}
