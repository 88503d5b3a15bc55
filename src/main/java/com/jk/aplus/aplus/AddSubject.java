/*
 * Lets the user fill or change one timetable cell, given as a day and period in the launching
 * intent, either by picking an existing subject of the current timetable or by creating one with a
 * name and a palette color. The steps in onCreate must run in order: intent values first, then the
 * subject list and spinner (which fill data_arr), then listeners and palette (which fill
 * hex_color), then the layout and the subject grid, since each step reads state set by the ones
 * before it. Two panels are switched by switch_LL, and LL_status, edit_status and
 * editAddNew_status together decide what Save, Cancel and Delete do. Every database call goes
 * through DBHelper and is scoped by the timetable id kept in the "PREF_data" preferences. Deleting
 * a subject also removes its notes, their image rows and the image files.
 */
package com.jk.aplus.aplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class AddSubject extends Activity {
    /**
     * Folder under the external storage root that holds note images as <image id>.jpg;
     * FNCdel_subject builds file paths from it.
     */
    static String JK_RES_FOLDER_NAME = "A_plus"; //for photo folder
    /**
     * Rows from SELECT_subject for the current timetable. Column 0 is parsed as the subject id,
     * column 1 is the label shown in the spinner and the grid, and column 5 is parsed as an index
     * into hex_color; row order matches spinner positions, so spinner_position indexes it
     * directly.
     */
    String[][] data_arr;
    /**
     * Cell taken from the "row" and "col" extras; they are stored as the day and period of a
     * daysubject.
     */
    int get_row,get_col;
    /**
     * set_colorplate replaces this array with the split preference string, so its real length is
     * the number of entries in that string, not 24.
     */
    String[] hex_color = new String[24]; //array from SharedPreferences
    //hex_color at set_colorplate() function
    String color_code="0";
    int LL_status=0; //0 = none , 1 = choose subject , 2 = create new / edit subject
    /**
     * edit_status comes from the "isEdit" extra and is true when an existing cell is opened.
     * Choosing the spinner's create-new entry clears it and sets editAddNew_status, so Save then
     * inserts a subject and replaces the cell's old slot, and grid taps are ignored.
     */
    boolean edit_status=false,editAddNew_status=false;
    /**
     * Written by the spinner listener and by grid taps; Save on panel 1 reads it as a data_arr
     * row.
     */
    int spinner_position=0;//selectedItemPosition

    int color_code_edit; //color index of the subject being edited

    //from intent extras
    String sbj_code,room_no,sbj_id;

//view method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsubject);

        // getInten_value must come first because start_spiner and prepare_layout read edit_status;
        // start_spiner fills data_arr, which prepare_layout, switch_LL and added_Sbj need;
        // set_btn_onclick_listener ends in set_colorplate, which fills the hex_color that
        // added_Sbj uses for button colors.
        getInten_value();
        start_spiner(); //create data_arr
        set_btn_onclick_listener();
        prepare_layout();
        added_Sbj();//start_spiner() before this
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    /**
     * Empty override, so the back key does nothing; the screen closes only through Save, Cancel,
     * Edit or a confirmed Delete.
     */
    @Override
    public void onBackPressed() {
    }

//ALL FNC -------------------------------------------------------
    public void set_btn_onclick_listener(){
        // The two tab buttons switch between choosing an existing subject (panel 1) and creating
        // one (panel 2).
        Button btn_a = (Button) findViewById(R.id.btn_a);
        btn_a.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                switch_LL(1);
            }
        });
        Button btn_b = (Button) findViewById(R.id.btn_b);
        btn_b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                switch_LL(2);
            }
        });
        Button btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            // Save acts on whichever panel is showing; each branch ends in finish(), and LL_status
            // holds one value, so at most one branch runs per tap.
            public void onClick(View arg0) {
                //save subject
                if(LL_status==2){
                    EditText Edt1 = (EditText) findViewById(R.id.edt_sbjcode);
                    if(Edt1.getText().length()>0) {
                        //insert data
                        if(edit_status==false){
                            // Name, credit and teacher are stored as the literal string "null";
                            // only the code and color come from the form.
                            insert_sbj(Edt1.getText().toString(),"null", "null", "null",color_code);
                            // A filled cell that takes a new subject gives up its old slot first.
                            if(editAddNew_status) delete_daysubjectANDsubject(1);
                            EditText Edt2 = (EditText) findViewById(R.id.edt_room);
                            // The slot is linked to the subject just inserted, whose id is read
                            // back through SELECT_sbj_lastest for the same timetable, so the
                            // subject insert has to happen first.
                            insert_daysubject(Integer.toString(get_row), Integer.toString(get_col),SELECT_sbj_lastest(), Edt2.getText().toString());
                        }
                        else {
                            // Edit path: rewrites subject sbj_id's code and color in place; the
                            // cell's slot and room are left as they were.
                            DBHelper myDb= new DBHelper(AddSubject.this);
                            myDb.updateSubject(sbj_id,Edt1.getText().toString(),"null","null","null",color_code);
                        }
                        finish();
                    }
                    else{
                        // Duration 1 is Toast.LENGTH_LONG; the screen stays open so a name can be
                        // entered.
                        Toast.makeText(AddSubject.this,getResources().getString(R.string.subjectName)+" is empty!!! ",1).show();
                    }
                }//save timetable
                if(LL_status==1) {
                    EditText Edt3 = (EditText) findViewById(R.id.edt_room_2);
                    // Uses the spinner position as an index into data_arr. In edit mode the
                    // "create new" position equals data_arr.length, but choosing it moves the
                    // screen to mode 2, so this branch does not see it. In edit mode the cell's
                    // old slot is replaced, not kept beside the new one.
                    if(edit_status) delete_daysubjectANDsubject(1);
                    insert_daysubject(Integer.toString(get_row),Integer.toString(get_col),Integer.parseInt(data_arr[spinner_position][0]),Edt3.getText().toString());
                    finish();
                }
            }
        });
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Cancel in edit mode while panel 2 is showing goes back to panel 1; every other
                // case closes without saving. The non-short-circuit & gives the same result on two
                // booleans.
                if((LL_status==2)&(edit_status==true))
                    switch_LL(1);
                else
                    finish();
            }
        });
        Button btn_edit = (Button) findViewById(R.id.btn_edit);
        btn_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Opens the subject list screen with subjectEdit_status set and closes this one;
                // the button is visible only while the spinner shows the subject the cell already
                // had.
                Intent i = new Intent(AddSubject.this, Timetable_view_subject.class);
                i.putExtra("subjectEdit_status", true);
                startActivity(i);
                finish();
            }
        });
        Button btn_del = (Button) findViewById(R.id.btn_del);
        btn_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Delete acts only in edit mode, after a confirm dialog: on panel 1 it removes
                // just this cell's slot, on panel 2 the subject with its notes, images and slots.
                if(edit_status==true) {
                    if (LL_status == 1)
                        alert_dialog(1);//del daysubject
                    else if (LL_status == 2)
                        alert_dialog(2);//del daysubject and then subject,note,noteimg

                }
            }
        });
        Button btn_menuHideShow = (Button) findViewById(R.id.btn_menuHideShow);
        btn_menuHideShow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Any nonzero argument makes added_Sbj_HideShow toggle and save the grid's
                // visibility.
                added_Sbj_HideShow(9);
            }
        });
        // Palette setup runs here so hex_color is filled before onCreate reaches added_Sbj.
        set_colorplate();
    }

    /**
     * Builds a grid with one button per data_arr row in order, three per horizontal row, each
     * colored by its palette index; tapping one shows panel 1 with that subject selected in the
     * spinner.
     */
    public void added_Sbj () {
        int sbjdata = data_arr.length;
        final int perColume=3; //amount of button at ROW
        final Spinner dropdown = (Spinner) findViewById(R.id.spinner);

        LinearLayout LL_allSbj = (LinearLayout) findViewById(R.id.LL_allSubject);
        final LinearLayout LL_allSbj_menu = (LinearLayout) findViewById(R.id.LL_allSubject_menu);
        LL_allSbj.removeAllViews();
        // With no subjects the grid and its hide/show menu are hidden; the call after this then
        // applies the saved on/off state to the grid container only.
        if (sbjdata<1){
            LL_allSbj.setVisibility(View.GONE);
            LL_allSbj_menu.setVisibility(View.GONE);
        }
        added_Sbj_HideShow(0);

        // Row count rounds up: 7 subjects give ceil(7/3) = 3 rows, and the index check below
        // leaves the third row with only the button for index 6.
        int row_amount = (int) Math.ceil((float) sbjdata / perColume);
        for(int row=0; row < row_amount;row++) {
            LinearLayout LL_inside = new LinearLayout(AddSubject.this);
            LL_inside.setOrientation(LinearLayout.HORIZONTAL);
            LL_inside.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,(float) perColume));
            for(int col = 0; col < perColume; col++) {
                if(row*perColume+col < sbjdata) { //true when not addslot more than real
                    final Button btn = new Button(AddSubject.this);
                    // Width 0 with weight 1 makes the buttons of a row share its width;
                    // TableRow.LayoutParams extends LinearLayout.LayoutParams, so the LinearLayout
                    // parent accepts it.
                    TableRow.LayoutParams p1 = new TableRow.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                    btn.setLayoutParams(p1);
                    btn.setText(data_arr[row * perColume + col][1]);
                    btn.setTextColor(getResources().getColor(R.color.textshadow_front));
                    btn.setShadowLayer(3, 2, 2, getResources().getColor(R.color.textshadow_rear));
                    // Column 5 must parse as an int within hex_color's range, or building the
                    // screen throws.
                    btn.setBackgroundColor(Color.parseColor(hex_color[Integer.parseInt(data_arr[row * perColume + col][5])]));


                    //temp val for add onearea_click_listener
                    final int f_row = row;
                    final int f_col = col;
                    final int f_perColume = perColume;
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (editAddNew_status == false) { //don't allow click when prepare creat new sbj
                                switch_LL(1);
                                // This index is both the data_arr row and the spinner position,
                                // because the spinner lists data_arr in the same order and any
                                // extra entry is appended last.
                                spinner_position = f_row * f_perColume + f_col;
                                dropdown.setSelection(f_row * f_perColume + f_col);
                            }
                        }
                    });

                    LL_inside.addView(btn);
                }
            }
        LL_allSbj.addView(LL_inside);
        }
    }
    /**
     * Grid visibility is kept under "added_sbj_LL_status" in PREF_data, default "on". Argument 0
     * only applies the saved state; any other value flips it, updates the button label and commits
     * the new value synchronously.
     */
    public void added_Sbj_HideShow(int comefrom){//0 = from added_Sbj, otherwise = from btn
        LinearLayout LL_allSbj = (LinearLayout) findViewById(R.id.LL_allSubject);
        Button btn_hideshow = (Button) findViewById(R.id.btn_menuHideShow);
        SharedPreferences PREF_data = getSharedPreferences("PREF_data", 0);
        String OnOff = PREF_data.getString("added_sbj_LL_status", "on");
        SharedPreferences.Editor editor = PREF_data.edit();
        if(comefrom==0){
            if (OnOff.equals("on")) {
                LL_allSbj.setVisibility(View.VISIBLE);
                btn_hideshow.setText(getResources().getString(R.string.hide));
            } else {
                LL_allSbj.setVisibility(View.GONE);
                btn_hideshow.setText(getResources().getString(R.string.show));
            }
        }
        else{
            if (OnOff.equals("on")) {
                LL_allSbj.setVisibility(View.GONE);
                btn_hideshow.setText(getResources().getString(R.string.show));
                editor.putString("added_sbj_LL_status", "off");
            } else {
                LL_allSbj.setVisibility(View.VISIBLE);
                btn_hideshow.setText(getResources().getString(R.string.hide));
                editor.putString("added_sbj_LL_status", "on");
            }
            editor.commit();
        }
    }
//-----------------------------------
    public void getInten_value(){
        // getExtras() must not be null, so the screen needs a launching intent with extras;
        // missing keys read as 0, false or null per Bundle defaults. A null sbj_code never equals
        // a spinner item, so the Edit button stays hidden.
        get_row = getIntent().getExtras().getInt("row");
        get_col = getIntent().getExtras().getInt("col");
        edit_status = getIntent().getExtras().getBoolean("isEdit");
        sbj_code=getIntent().getExtras().getString("sbj_code");
        room_no = getIntent().getExtras().getString("room_no");
        color_code_edit=getIntent().getExtras().getInt("sbj_color");
        sbj_id = getIntent().getExtras().getString("sbj_id");
    }
    /**
     * Edit mode opens on panel 1 with the create tab hidden and the room prefilled. A new cell
     * opens on panel 2 when the timetable has no subjects to choose, otherwise on panel 1, always
     * with the Edit button hidden; each mode has its own background color.
     */
    public void prepare_layout(){
        LinearLayout LLframe = (LinearLayout) findViewById(R.id.LLframe);
        Button btn_a = (Button) findViewById(R.id.btn_a);
        Button btn_b = (Button) findViewById(R.id.btn_b);
        if(edit_status==true) {
            btn_b.setVisibility(View.GONE);
            switch_LL(1);

            //in LL1
            EditText Edt1 = (EditText) findViewById(R.id.edt_room_2);
            Edt1.setText(room_no);
            LLframe.setBackgroundColor(getResources().getColor(R.color.addsubject_background_2));
        }
        else {
            if (data_arr.length == 0){
                btn_a.setVisibility(View.GONE);
                switch_LL(2);
            }
            else{
                switch_LL(1);
            }
            Button btn_edit = (Button) findViewById(R.id.btn_edit);
            btn_edit.setVisibility(View.GONE);
            LLframe.setBackgroundColor(getResources().getColor(R.color.addsubject_background));
        }
    }

    /**
     * Loads the subject's current code and color into panel 2 and hides the room row; setting
     * edit_status makes Save update the subject instead of inserting one.
     */
    public void prepare_layout_edit(){
        edit_status=true;
        LinearLayout LL_room = (LinearLayout) findViewById(R.id.LL_room);
        LL_room.setVisibility(View.GONE);
        EditText Edt1 = (EditText) findViewById(R.id.edt_sbjcode);
        Edt1.setText(sbj_code);
        // The stored index becomes color_code, so Save keeps the old color unless another palette
        // button is tapped.
        color_code = color_code_edit+""; //int to string
        Button bb_c = (Button) findViewById(R.id.buttonColor);
        bb_c.setBackgroundColor(Color.parseColor(hex_color[color_code_edit]));
    }
    /**
     * Each call resets tab labels, descriptions and visibility, then shows one panel and records
     * it in LL_status; the active tab gets btnTextColor, the other btn_onmenu. Values other than 1
     * and 2 refresh labels only and leave the panels and LL_status unchanged.
     */
    public void switch_LL(int LL){
        LinearLayout L_a = (LinearLayout) findViewById(R.id.L_a);
        LinearLayout L_b = (LinearLayout) findViewById(R.id.L_b);
        Button btn_del = (Button) findViewById(R.id.btn_del);
        Button btn_a = (Button) findViewById(R.id.btn_a);
        Button btn_b = (Button) findViewById(R.id.btn_b);
        TextView tv_a = (TextView) findViewById(R.id.tv_a);
        TextView tv_b = (TextView) findViewById(R.id.tv_b);

        btn_a.setText(getResources().getString(R.string.chooseSubject));
        btn_b.setText(getResources().getString(R.string.creatNewSubject));
        if(edit_status==true) {
            tv_a.setText(getResources().getString(R.string.editTimetable_describe));
            tv_b.setText(getResources().getString(R.string.editSubject_describe));
        }
        else{
            tv_a.setText(getResources().getString(R.string.chooseSubject_describe));
            tv_b.setText(getResources().getString(R.string.creatNewSubject_describe));
        }

        // In edit mode both tabs are hidden, and a new subject is reached through the spinner's
        // extra entry; otherwise the choose tab is hidden when there are no subjects.
        if(edit_status==true){
            btn_a.setVisibility(View.GONE);
            btn_b.setVisibility(View.GONE);
        }
        else {
            if (data_arr.length == 0)
                btn_a.setVisibility(View.GONE);
            else
                btn_a.setVisibility(View.VISIBLE);
            btn_b.setVisibility(View.VISIBLE);
        }

        switch(LL){
            case 1:
                L_a.setVisibility(View.VISIBLE);
                L_b.setVisibility(View.GONE);
                LL_status=1;
                btn_a.setTextColor(getResources().getColor(R.color.btnTextColor));
                btn_b.setTextColor(getResources().getColor(R.color.btn_onmenu));
                // Outside edit mode Delete is hidden; in edit mode its visibility is left
                // untouched.
                if(edit_status==false)
                    btn_del.setVisibility(View.GONE);
                break;
            case 2:
                L_a.setVisibility(View.GONE);
                L_b.setVisibility(View.VISIBLE);
                LL_status=2;
                btn_b.setTextColor(getResources().getColor(R.color.btnTextColor));
                btn_a.setTextColor(getResources().getColor(R.color.btn_onmenu));
                if(edit_status==false)
                    btn_del.setVisibility(View.GONE);
                break;
        }
    }
//daysubject
    private void insert_daysubject(String ds_day,String ds_period,int sbj_id,String ds_room){
        // The timetable id comes from "timetable_id_status"; when it is unset, the string "null"
        // is passed as the id.
        SharedPreferences PREF_data = getSharedPreferences("PREF_data", 0);
        String tt_id = PREF_data.getString("timetable_id_status", "null");
        DBHelper myDb = new DBHelper(this);
        myDb.INSERT_daysubject(tt_id,ds_day,ds_period,sbj_id,ds_room);
    }
//subject
    private int insert_sbj(String sbj_code,String sbj_name,String sbj_credit,String sbj_teacher,String sbj_color){
        SharedPreferences PREF_data = getSharedPreferences("PREF_data", 0);
        String tt_id = PREF_data.getString("timetable_id_status", "null");
        DBHelper myDb = new DBHelper(this);
        // The inserted row id is narrowed from long to int.
        long row= myDb.INSERT_subject(tt_id,sbj_code,sbj_name,sbj_credit,sbj_teacher,sbj_color);
        return (int) row;
    }
    private int SELECT_sbj_lastest(){
        SharedPreferences PREF_data = getSharedPreferences("PREF_data", 0);
        String tt_id = PREF_data.getString("timetable_id_status", "null");
        DBHelper myDb = new DBHelper(this);
        // Save relies on the subject it has just inserted being the one this query returns for the
        // timetable.
        return myDb.SELECT_subject_lastest(tt_id);
    }
//COLOR -> TAKE FROM PREFERENCES
    public void set_colorplate (){
        //read color
        final SharedPreferences PREF_data = getSharedPreferences("PREF_data", 0);
        // Pref_color must hold at least 24 comma-separated entries that Color.parseColor accepts,
        // such as "#FF0000"; fewer entries, or the "null" default, make the loop below throw.
        String color= PREF_data.getString("Pref_color", "null");
        hex_color=color.split(",");

        int[] idArray= {R.id.buttonColor0,R.id.buttonColor1,R.id.buttonColor2,R.id.buttonColor3
                ,R.id.buttonColor4,R.id.buttonColor5,R.id.buttonColor6,R.id.buttonColor7
                ,R.id.buttonColor8,R.id.buttonColor9,R.id.buttonColor10,R.id.buttonColor11
                ,R.id.buttonColor12,R.id.buttonColor13,R.id.buttonColor14,R.id.buttonColor15
                ,R.id.buttonColor16,R.id.buttonColor17,R.id.buttonColor18,R.id.buttonColor19
                ,R.id.buttonColor20,R.id.buttonColor21,R.id.buttonColor22,R.id.buttonColor23};
        final Button bt[] = new Button[idArray.length];

        for(int i=0; i<idArray.length; i++) {
            // b is a final copy of i so each listener keeps its own palette index.
            final int b= i;
            bt[b] = (Button) findViewById(idArray[b]);
            bt[b].setBackgroundColor(Color.parseColor(hex_color[i]));
            bt[b].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The color is kept as the palette index as a string, the same form stored in
                    // column 5 and read back in added_Sbj.
                    color_code=""+b;
                    Button bb_c = (Button) findViewById(R.id.buttonColor);
                    bb_c.setBackgroundColor(Color.parseColor(hex_color[b]));
                }
            });
        }
    }
    /**
     * Loads data_arr and lists column 1 in the dropdown. In edit mode one more entry, the
     * create-new label, is appended after the subjects, so positions 0 to n-1 still match
     * data_arr; with 3 subjects, items has length 4 and index 3 is the label.
     */
    public void start_spiner(){

        final SharedPreferences PREF_data = getSharedPreferences("PREF_data", 0);
        String tt_id = PREF_data.getString("timetable_id_status", "null");
        DBHelper mycDB = new DBHelper(this);
        data_arr= mycDB.SELECT_subject(tt_id);

        final Spinner dropdown = (Spinner) findViewById(R.id.spinner);
        String[] items;
        if(edit_status==true) {
            items = new String[data_arr.length + 1];
        }
        else{
            items = new String[data_arr.length];
        }

        // The loop runs one step past data_arr; outside edit mode that step writes nothing, so
        // items keeps length n.
        for(int i=0;i<=data_arr.length;i++) //<= for itemsextra
            if(i<data_arr.length)
                items[i] = data_arr[i][1];
            else{
                if(edit_status==true){
                    items[i]=getResources().getString(R.string.creatNewSubject);
                }
            }

        final ArrayAdapter<String> adapter =new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, items);
        final String sbj_code_final=sbj_code;
        dropdown.setAdapter(adapter);
        if(edit_status==true) {
            // Preselects the cell's current subject by matching its label text against sbj_code.
            dropdown.setSelection(adapter.getPosition(sbj_code));
        }
        final String[] allItems=items;
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The extra entry is recognised by its label text; choosing it leaves edit mode,
                // opens panel 2 and hides both tabs, so the new subject will replace this cell's
                // slot.
                if(edit_status&parent.getItemAtPosition(position).equals(getResources().getString(R.string.creatNewSubject))){ //when chose creatNewSbj
                    edit_status=false; //cancal editmode
                    editAddNew_status=true;
                    switch_LL(2);
                    Button btn_a = (Button) findViewById(R.id.btn_a);
                    Button btn_b = (Button) findViewById(R.id.btn_b);
                    btn_a.setVisibility(View.GONE);
                    btn_b.setVisibility(View.GONE);
                }
                Button btnE = (Button) findViewById(R.id.btn_edit);
                // The Edit button shows only while the selection matches the cell's original
                // subject label.
                if(parent.getItemAtPosition(position).equals(sbj_code_final))
                    { btnE.setVisibility(View.VISIBLE); }
                else
                    { btnE.setVisibility(View.GONE); }

                //other use
                spinner_position=position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Fallback when the selection is cleared: the cell's own subject in edit mode,
                // otherwise the last item.
                if(edit_status)
                    spinner_position = adapter.getPosition(sbj_code);
                else
                    spinner_position = allItems.length- 1;
            }
        });
    }
//-------------------------
    public void delete_daysubjectANDsubject(int del_status){
        // Argument 2 deletes the subject and everything linked to it; 1 deletes only this cell's
        // slot in the current timetable; any other value does nothing.
        DBHelper myDb= new DBHelper(AddSubject.this);
        if (del_status == 2) { //in case delete subject
            FNCdel_subject();
        }
        else if(del_status==1){ //in case delete only daysubject
            SharedPreferences PREF_data = getSharedPreferences("PREF_data", 0);
            String tt_id = PREF_data.getString("timetable_id_status", "null");
            myDb.delete_daysubject(tt_id, Integer.toString(get_row), Integer.toString(get_col));
        }
    }

    public void alert_dialog(int del_i){
        // One confirm message serves both delete kinds; No just dismisses, Yes deletes and closes
        // the screen.
        final int del_i_final=del_i;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AddSubject.this);
        alertDialogBuilder.setMessage(getResources().getString(R.string.confirmDelDaysubject));
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.dialogNo),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.dialogYes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        delete_daysubjectANDsubject(del_i_final);
                        finish();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Note ids and their image ids are all collected before any row is deleted, because image rows
     * are found by note id and could no longer be reached once the notes are gone. Image files go
     * first; File.delete returns false without throwing for a missing file, and that result is not
     * checked.
     */
    public void FNCdel_subject(){
        DBHelper myDb = new DBHelper(this);

        ArrayList<String> img_id_list = new ArrayList<String>();
        ArrayList<String> note_id_list = new ArrayList<String>();
        String[] note_id=getNote_id(sbj_id);
        for (int j = 0; j < note_id.length; j++) {
            note_id_list.add(note_id[j]);
            String[] img_id=getImg_id(note_id[j]);
            for(int k = 0; k < img_id.length; k++) {
                img_id_list.add(img_id[k]);
            }
        }

        //del file
        for (int i = 0; i < img_id_list.size(); i++) {
            String dir = Environment.getExternalStorageDirectory() + "/" + JK_RES_FOLDER_NAME + "/" +img_id_list.get(i)+ ".jpg";
            File newdir = new File(dir);
            newdir.delete();
        }
        //  del database
        myDb.delete_subject(sbj_id);
        // After the subject row, this removes slots, notes and note images keyed by the subject id
        // or by the collected note ids.
        myDb.delete_daysubject_2(sbj_id);
        myDb.delete_note(sbj_id);
        for (int i = 0; i < note_id_list.size(); i++) {//ทำทีละ note_id
            myDb.delete_note_img(note_id_list.get(i));
        }
    }

    /**
     * Keeps column 0 of each row SELECT_Noteall returns; with no notes the array is empty and
     * FNCdel_subject's loops are skipped.
     */
    public String[] getNote_id(String sbj_id){
        DBHelper myDb = new DBHelper(this);
        String[][] note_id=myDb.SELECT_Noteall(sbj_id);


        String[] note_id_mod=new String[note_id.length];
        for(int i=0; i<note_id.length; i++){
            note_id_mod[i]=note_id[i][0];
        }

        return note_id_mod;
    }
    public String[] getImg_id(String note_id){
        DBHelper myDb = new DBHelper(this);
        // Log lines with tag "chk_del" bracket the image query; the result is returned as is.
        Log.d("chk_del","img_0");
        String[] img_id=myDb.SELECT_NoteImg(note_id);
        Log.d("chk_del","img_1");

        return img_id;
    }




}
