/*
 * Shows one subject's notes as a list of tappable rows, each opening that note in Note_view.
 * onCreate reads the subject extras, wires the add button and five type-filter buttons, loads the
 * color list from shared preferences, then runs prepare_data followed by create_btn(9).
 * prepare_data loads the notes through DBHelper and turns each stored date into days remaining,
 * marking overdue notes through updateNote_alert. It then reorders data_arr so dated notes come
 * first, soonest first, and undated ones follow in query order. create_btn redraws the list from
 * data_arr under the current filter, and onResume repeats both steps with the filter saved in
 * btn_notetype_status.
 */
package com.jk.aplus.aplus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class Note_all extends Activity {
	/**
	 * Filled from intent extras in getInten_value; sbj_id keys the note query and is forwarded to
	 * Note_add and Note_view, while sbj_code is only shown in the top bar.
	 */
	String sbj_id,sbj_code;
	/**
	 * Parsed from the "sbj_color" extra, so a missing or non-numeric value makes onCreate throw
	 * NumberFormatException.
	 */
	int color_code_edit;
	/**
	 * Rows of six strings: index 0 is the note id sent to Note_view, 1 the type "0" to "3", 2 and
	 * 3 the two text lines shown, and 4 the stored date. After prepare_data, index 4 holds days
	 * remaining for dated rows and the original value for undated rows.
	 */
	String[][] data_arr;
	/**
	 * Replaced by the comma-split "Pref_color" preference; the default "null" yields a one-element
	 * array.
	 */
	String[] hex_color=new String[24];
	String color_code="0";
	String room_no;
	int get_row,get_col;
	int LL_status=0;
	boolean edit_status=false;
	int spinner_position=0;
	/**
	 * Current filter, 9 for all types or 0 to 3 for one type; onResume redraws with it so the
	 * filter survives returning from another screen.
	 */
	int btn_notetype_status=9;
	/**
	 * Badge thresholds in days: up to 3 (overdue included) is red, 4 to 7 yellow, above 7 green.
	 */
	int warning_red=3;
	int warning_yellow=7;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_all);
		// Must run before prepare_data, because the query needs sbj_id.
		getInten_value();
		set_btn_onclick_listener();
		set_color_hex();
		prepare_data();
		create_btn(9);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the database so notes added or changed in Note_add or Note_view appear, and
		// day counts refresh if the date has changed.
		prepare_data();
		create_btn(btn_notetype_status);
	}
	
	public void set_btn_onclick_listener(){
		//////////////////////////Button add///////////////////////////
				Button btn = (Button) findViewById(R.id.btn_addnew);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						// The add screen receives only the subject id, so new notes are stored
						// under this subject.
						Intent intent = new Intent(Note_all.this, Note_add.class);
				        intent.putExtra("sbj_id", sbj_id);
				        startActivity(intent);
					}
				});
				ImageButton btn9 = (ImageButton) findViewById(R.id.imgbtn_all);
				btn9.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						// Type 9 means all note types; each handler below passes the type code
						// that create_btn compares against column 1.
						menu_note(9);	
					}
				});
				ImageButton btn0 = (ImageButton) findViewById(R.id.imgbtn_etc);
				btn0.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						menu_note(0);
					}
				});
				ImageButton btn1 = (ImageButton) findViewById(R.id.imgbtn_bookmark);
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						menu_note(1);
					}
				});
				ImageButton btn2 = (ImageButton) findViewById(R.id.imgbtn_homework);
				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						menu_note(2);
					}
				});
				ImageButton btn3 = (ImageButton) findViewById(R.id.imgbtn_exam);
				btn3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						menu_note(3);						
					}
				});		
	}
	
	/**
	 * Resets all five icons to their normal drawables, then swaps the chosen one to its gray
	 * drawable, saves the filter and redraws the list. It is called here only with 9 or 0 to 3;
	 * any other value takes the default branch.
	 */
	public void menu_note(int ntype) {
		ImageButton btn9 = (ImageButton) findViewById(R.id.imgbtn_all);
		ImageButton btn0 = (ImageButton) findViewById(R.id.imgbtn_etc);
		ImageButton btn1 = (ImageButton) findViewById(R.id.imgbtn_bookmark);
		ImageButton btn2 = (ImageButton) findViewById(R.id.imgbtn_homework);
		ImageButton btn3 = (ImageButton) findViewById(R.id.imgbtn_exam);
		///////////////reset all gray///////////////////////////////
		btn9.setImageResource(R.drawable.note_all);
		btn0.setImageResource(R.drawable.note_general);
		btn1.setImageResource(R.drawable.note_bookmark);
		btn2.setImageResource(R.drawable.note_hw);
		btn3.setImageResource(R.drawable.note_exam);
		//////////////////change color to gray///////////////////
		switch (ntype){
			default:
				btn9.setImageResource(R.drawable.note_all_gray);
				btn_notetype_status=9;
				create_btn(ntype);
				break;
			case 0:
				btn0.setImageResource(R.drawable.note_general_gray);
				btn_notetype_status=0;
				create_btn(ntype);
				break;
			case 1: 
				btn1.setImageResource(R.drawable.note_bookmark_gray);
				btn_notetype_status=1;
				create_btn(ntype);
				break;
			case 2: 
				btn2.setImageResource(R.drawable.note_hw_gray);
				btn_notetype_status=2;
				create_btn(ntype);
				break;
			case 3: 
				btn3.setImageResource(R.drawable.note_exam_gray);
				btn_notetype_status=3;
				create_btn(ntype);
				break;
			}
		
		
	}
	
	public void getInten_value(){
		// Requires the extras bundle with all three keys; getExtras returns null when the intent
		// carries no extras.
		color_code_edit=Integer.parseInt(getIntent().getExtras().getString("sbj_color"));
		sbj_id=getIntent().getExtras().getString("sbj_id");
		sbj_code=getIntent().getExtras().getString("sbj_code");
	}
	
	public void set_color_hex(){
		SharedPreferences pref;
		// "Pref_color" is read as one comma-separated string.
		pref = getSharedPreferences("PREF_data", MODE_PRIVATE);
	      String pref_color = pref.getString(
	              "Pref_color", "null");
	      hex_color=pref_color.split(",");
	}
	
	/**
	 * Reads every note for the subject, then rebuilds data_arr in display order. Dated rows get a
	 * day count in column 4, are sorted ascending, and are placed before the undated rows.
	 */
	public void prepare_data(){
		DBHelper mycDB = new DBHelper(this);
		data_arr = mycDB.SELECT_Noteall(sbj_id);
		// Each scratch array is sized to the full row count, because either partition may end up
		// holding every row.
		String data_arr_alame[][]=new String[data_arr.length][6];
		String data_arr_etc[][]=new String[data_arr.length][6];
		String data_arr_complete[][]=new String[data_arr.length][6];
		
		int alameCount=0;
		int nonalameCount=0;
		
		for (int i = 0; i < data_arr.length; i++) {
			
			// A value longer than five characters counts as a date; shorter values, including
			// empty ones, go to the undated list unchanged.
			if (data_arr[i][4].length()>5){ //if not empty date
				
				// The stored date is split into day, month and year on "/"; for example,
				// "15/08/2567" becomes "15/08/2024" after the year conversion below.
				String[] dateStart_arr = data_arr[i][4].split("/");
				// stored year is Buddhist era, convert to Gregorian
				String dateAlarm = dateStart_arr[0] + "/" + dateStart_arr[1] + "/" + (Integer.parseInt(dateStart_arr[2])-543);
				
				// Today is formatted and parsed back so that d1 is midnight, matching the midnight
				// that d2 gets from a date with no time.
				String dateNow = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
				
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
				 
				long diffDays = 0;
				try {
					Date d1 = format.parse(dateNow);
					Date d2 = format.parse(dateAlarm);
					// Whole days from today to the alarm date, rounded so that a 23- or 25-hour
					// day still counts as one; both dates parse to midnight, so 01/01 to 04/01
					// gives 3. A parse failure leaves it at 0, so the note shows as due today.
					diffDays = Math.round((d2.getTime() - d1.getTime()) / ( 1000.0 * 60 * 60 * 24 ));
				   } catch (Exception e) {
				       e.printStackTrace();
				   }
				
				// A negative count means the date has passed; the alert update runs on every load
				// while the note stays in the list with its negative count.
				if (diffDays<=-1){
					DBHelper mycDB2 = new DBHelper(this);
					mycDB2.updateNote_alert(data_arr[i][0]);
				}
					// Column 4 now holds the day count instead of the date string, and create_btn
					// shows that count as the badge.
					data_arr_alame[alameCount][4]=String.valueOf(diffDays);
					data_arr_alame[alameCount][0]=data_arr[i][0];
					data_arr_alame[alameCount][1]=data_arr[i][1];
					data_arr_alame[alameCount][2]=data_arr[i][2];
					data_arr_alame[alameCount][3]=data_arr[i][3];
					data_arr_alame[alameCount][5]=data_arr[i][5];
					alameCount+=1;
									
			}else{ //if no date
					data_arr_etc[nonalameCount][0]=data_arr[i][0];
					data_arr_etc[nonalameCount][1]=data_arr[i][1];
					data_arr_etc[nonalameCount][2]=data_arr[i][2];
					data_arr_etc[nonalameCount][3]=data_arr[i][3];
					data_arr_etc[nonalameCount][4]=data_arr[i][4];
					data_arr_etc[nonalameCount][5]=data_arr[i][5];
					nonalameCount+=1;
			}			
		}
		
		// A trimmed copy is needed because unfilled rows of data_arr_alame have null cells, and
		// Double.valueOf(null) in the comparator would throw.
		String[][] data_alame_fit=new String[alameCount][6];
		for (int i=0; i<alameCount; i++) {
			data_alame_fit[i][0]=data_arr_alame[i][0];
			data_alame_fit[i][1]=data_arr_alame[i][1];
			data_alame_fit[i][2]=data_arr_alame[i][2];
			data_alame_fit[i][3]=data_arr_alame[i][3];
			data_alame_fit[i][4]=data_arr_alame[i][4];
			data_alame_fit[i][5]=data_arr_alame[i][5];
		}
		
		// Sorts by day count ascending, so -2, 0, 5, 12 puts overdue and nearest notes on top;
		// Arrays.sort on objects is stable, so equal counts keep query order.
		Arrays.sort(data_alame_fit, new Comparator<String[]>() {
		    @Override
		    public int compare(String[] s1, String[] s2) {
		        Double d1 = Double.valueOf(s1[4]);
		        Double d2 = Double.valueOf(s2[4]);
		        return d1.compareTo(d2);
		    }
		});
		
		// Reused here as the read index into the undated rows.
		nonalameCount=0;
		
		// Merges the two lists: with 5 notes of which 2 are dated, indices 0 and 1 take the sorted
		// dated rows and indices 2 to 4 take the undated rows.
		for (int i=0; i<data_arr.length; i++){
			    if (i<alameCount){
			    	data_arr_complete[i][0]=data_alame_fit[i][0];
			    	data_arr_complete[i][1]=data_alame_fit[i][1];
			    	data_arr_complete[i][2]=data_alame_fit[i][2];
			    	data_arr_complete[i][3]=data_alame_fit[i][3];
			    	data_arr_complete[i][4]=data_alame_fit[i][4];
			    	data_arr_complete[i][5]=data_alame_fit[i][5];
			    }
			    else{
			    	data_arr_complete[i][0]=data_arr_etc[nonalameCount][0];
			    	data_arr_complete[i][1]=data_arr_etc[nonalameCount][1];
			    	data_arr_complete[i][2]=data_arr_etc[nonalameCount][2];
			    	data_arr_complete[i][3]=data_arr_etc[nonalameCount][3];
			    	data_arr_complete[i][4]=data_arr_etc[nonalameCount][4];
			    	data_arr_complete[i][5]=data_arr_etc[nonalameCount][5];
			    	nonalameCount+=1;
			    }
		}
		
		// Click listeners in create_btn look up data_arr by row index when tapped, so create_btn
		// has to be rerun after each prepare_data to keep rows and ids aligned.
		data_arr=data_arr_complete;
	}
	
	/**
	 * Clears LL1 and adds one row for each note matching note_type, or for every note when
	 * note_type is 9. Each row holds a type icon, the two text lines and a day-count badge.
	 */
	public void create_btn(int note_type){
		TextView txt;
		/////////////bind to text///////////////
		TextView tv_sbj_code = (TextView) findViewById(R.id.tv_sbjcode);
		tv_sbj_code.setText(getString(R.string.topbarNote) + " : " + sbj_code);
		
		LinearLayout LL_main = (LinearLayout) findViewById(R.id.LL1);
		// Without this, each redraw from onResume or a filter tap would append a second copy of
		// the list.
		LL_main.removeAllViews();
		
		if (note_type==9){
			for (int row = 0; row < data_arr.length; row++) {
				
				final LinearLayout LL_inside = new LinearLayout(this);
				LL_inside.setOrientation(LinearLayout.HORIZONTAL);
				LL_inside.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,13));			
				LL_inside.setPadding(2,5,5,0);
				////////////////////////////////check row///////////////////////////////////
				if (row%2==0){LL_inside.setBackgroundColor(getResources().getColor(R.color.timetable_bg_dark));}
				else{LL_inside.setBackgroundColor(getResources().getColor(R.color.timetable_bg_light));}	
				
				ImageButton btnimg = new ImageButton(this);
				// TableRow.LayoutParams extends LinearLayout.LayoutParams, so zero width with
				// weights 1 and 10 splits the space left after the badge 1:10 between the icon and
				// the text.
				ViewGroup.LayoutParams params_btnimg = new TableRow.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1);
				btnimg.setLayoutParams(params_btnimg);
				// A type string outside "0" to "3" matches no case and leaves the icon empty.
				switch (data_arr[row][1]){
				case "0":
					btnimg.setImageResource(R.drawable.note_general_gray);
					break;
				case "1":
					btnimg.setImageResource(R.drawable.note_bookmark_gray);
					break;
				case "2":
					btnimg.setImageResource(R.drawable.note_hw_gray);
					break;
				case "3":
					btnimg.setImageResource(R.drawable.note_exam_gray);
					break;
				}
				
				btnimg.setBackgroundColor(Color.TRANSPARENT);
				
				txt = new TextView(this);
				ViewGroup.LayoutParams params1 = new TableRow.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,10);
				txt.setLayoutParams(params1);
				txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_vvvsmall));
				// Renders column 2 as a bold dark line above column 3 in smaller gray text.
				txt.setText(Html.fromHtml("<b><font color=\"#2f2f2f\" size=\"18\">"+ data_arr[row][2] +"</font></b><br>"+"<font color=\"#5e5e5e\" " + "><small>"+ data_arr[row][3] +"</small></font>"));
				
				final TextView txt2 = new TextView(this);
				ViewGroup.LayoutParams params2 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				txt2.setLayoutParams(params2);
				txt2.setText(data_arr[row][4]);
				txt2.setTextColor(getResources().getColor(R.color.textshadow_front));
				txt2.setShadowLayer(3,2,2,getResources().getColor(R.color.textshadow_rear));	
				// Only a non-empty column 4 gets a colored circle; for example, 5 days is above
				// warning_red and at most warning_yellow, so it is yellow.
				if (data_arr[row][4].length()>0){
					
					int int_data=Integer.parseInt(data_arr[row][4]);
					if (int_data<=warning_red){
						txt2.setBackgroundResource(R.drawable.circle_warning_red);
					}
					else if ((int_data>warning_red) & (int_data<=warning_yellow)){
						txt2.setBackgroundResource(R.drawable.circle_warning_yellow);
					}
					else if (int_data>warning_yellow){
						txt2.setBackgroundResource(R.drawable.circle_warning_green);
					}
					
				}	
				
				txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_vvvsmall));
				txt2.setGravity(Gravity.CENTER);
				LL_inside.addView(btnimg);
				LL_inside.addView(txt);
				LL_inside.addView(txt2);
					
				LL_inside.setGravity(Gravity.CENTER_VERTICAL);
				// The final copy lets the listener capture this row's index rather than the
				// changing loop variable.
				final int frow = row; // here you save the reference of the current row
				LL_inside.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the note id from column 0 and the subject id so the detail screen can
					// load the note.
					Intent intent = new Intent(Note_all.this,Note_view.class);
					intent.putExtra("note_id", data_arr[frow][0]);
					intent.putExtra("sbj_id", sbj_id);
					startActivity(intent);
				}
				});
				
				LL_main.addView(LL_inside);
				
			}
		}
		else{
			for (int row = 0; row < data_arr.length; row++) {
				// Column 1 is parsed as an integer and compared with the chosen type; the row
				// built below is the same as in the all-types branch.
				if (Integer.parseInt(data_arr[row][1])==note_type){
				
					final LinearLayout LL_inside = new LinearLayout(this);
					LL_inside.setOrientation(LinearLayout.HORIZONTAL);
					LL_inside.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,13));			
					LL_inside.setPadding(2,5,5,0);
					////////////////////////////////check row///////////////////////////////////
					if (row%2==0){LL_inside.setBackgroundColor(getResources().getColor(R.color.timetable_bg_dark));}
					else{LL_inside.setBackgroundColor(getResources().getColor(R.color.timetable_bg_light));}	
					
					ImageButton btnimg = new ImageButton(this);
					ViewGroup.LayoutParams params_btnimg = new TableRow.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1);
					btnimg.setLayoutParams(params_btnimg);
					switch (data_arr[row][1]){
					case "0":
						btnimg.setImageResource(R.drawable.note_general_gray);
						break;
					case "1":
						btnimg.setImageResource(R.drawable.note_bookmark_gray);
						break;
					case "2":
						btnimg.setImageResource(R.drawable.note_hw_gray);
						break;
					case "3":
						btnimg.setImageResource(R.drawable.note_exam_gray);
						break;
					}
					
					btnimg.setBackgroundColor(Color.TRANSPARENT);
					
					txt = new TextView(this);
					ViewGroup.LayoutParams params1 = new TableRow.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,10);
					txt.setLayoutParams(params1);
					txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_vvvsmall));
					txt.setText(Html.fromHtml("<b><font color=\"#2f2f2f\" size=\"18\">"+ data_arr[row][2] +"</font></b><br>"+"<font color=\"#5e5e5e\" " + "><small>"+ data_arr[row][3] +"</small></font>"));
					
					final TextView txt2 = new TextView(this);
					ViewGroup.LayoutParams params2 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					txt2.setLayoutParams(params2);
					txt2.setText(data_arr[row][4]);
					txt2.setTextColor(getResources().getColor(R.color.textshadow_front));
					txt2.setShadowLayer(3,2,2,getResources().getColor(R.color.textshadow_rear));	
					if (data_arr[row][4].length()>0){
						
						int int_data=Integer.parseInt(data_arr[row][4]);
						if (int_data<=warning_red){
							txt2.setBackgroundResource(R.drawable.circle_warning_red);
						}
						else if ((int_data>warning_red) & (int_data<=warning_yellow)){
							txt2.setBackgroundResource(R.drawable.circle_warning_yellow);
						}
						else if (int_data>warning_yellow){
							txt2.setBackgroundResource(R.drawable.circle_warning_green);
						}
						
					}	
					
					txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_vvvsmall));
					txt2.setGravity(Gravity.CENTER);
					LL_inside.addView(btnimg);
					LL_inside.addView(txt);
					LL_inside.addView(txt2);
						
					LL_inside.setGravity(Gravity.CENTER_VERTICAL);
					// Holds this row's index in data_arr, not its position among the filtered
					// rows, so the tap opens the matching note.
					final int frow = row; // here you save the reference of the current row
					LL_inside.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Note_all.this,Note_view.class);
						intent.putExtra("note_id", data_arr[frow][0]);
						intent.putExtra("sbj_id", sbj_id);
						startActivity(intent);
					}
					});
					
					LL_main.addView(LL_inside);
				}
			}
		}
	}
	
	/**
	 * Builds the same kind of list straight from the database in query order, for all types, and
	 * shows a fixed badge text of "99". It also overwrites data_arr with the raw rows, so column 4
	 * then holds stored dates rather than day counts.
	 */
	public void create_btn222(){
		/////////////bind to text///////////////
		TextView tv_sbj_code = (TextView) findViewById(R.id.tv_sbjcode);
		tv_sbj_code.setText(getString(R.string.topbarNote) + " : " + sbj_code);
		
		DBHelper mycDB = new DBHelper(this);
		data_arr = mycDB.SELECT_Noteall(sbj_id);
		LinearLayout LL_main = (LinearLayout) findViewById(R.id.LL1);
		LL_main.removeAllViews();
		for (int row = 0; row < data_arr.length; row++) {
			
			final LinearLayout LL_inside = new LinearLayout(this);
			LL_inside.setOrientation(LinearLayout.HORIZONTAL);
			LL_inside.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,13));			
			LL_inside.setPadding(2,5,5,0);
			////////////////////////////////check row///////////////////////////////////
			if (row%2==0){LL_inside.setBackgroundColor(getResources().getColor(R.color.timetable_bg_dark));}
			else{LL_inside.setBackgroundColor(getResources().getColor(R.color.timetable_bg_light));}	
			
			ImageButton btnimg = new ImageButton(this);
			ViewGroup.LayoutParams params_btnimg = new TableRow.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1);
			btnimg.setLayoutParams(params_btnimg);
			switch (data_arr[row][1]){
			case "0":
				btnimg.setImageResource(R.drawable.note_general_gray);
				break;
			case "1":
				btnimg.setImageResource(R.drawable.note_bookmark_gray);
				break;
			case "2":
				btnimg.setImageResource(R.drawable.note_hw_gray);
				break;
			case "3":
				btnimg.setImageResource(R.drawable.note_exam_gray);
				break;
			}
			btnimg.setBackgroundColor(Color.TRANSPARENT);
			
			final TextView txt = new TextView(this);
			ViewGroup.LayoutParams params1 = new TableRow.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,10);
			txt.setLayoutParams(params1);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_vvvsmall));
			txt.setText(Html.fromHtml("<b><font color=\"#2f2f2f\" size=\"18\">"+ data_arr[row][2] +"</font></b><br>"+"<font color=\"#5e5e5e\" " + "><small>"+ data_arr[row][3] +"</small></font>"));
			
			final TextView txt2 = new TextView(this);
			// Unlike in create_btn, the badge here takes weight 2 and fills the row height.
			ViewGroup.LayoutParams params2 = new TableRow.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,2);
			txt2.setLayoutParams(params2);
			txt2.setText("99");
			txt2.setTextColor(getResources().getColor(R.color.textshadow_front));
			txt2.setShadowLayer(3,2,2,getResources().getColor(R.color.textshadow_rear));
			txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_vvvsmall));
			txt2.setGravity(Gravity.CENTER);
			LL_inside.addView(btnimg);
			LL_inside.addView(txt);
			LL_inside.addView(txt2);
				
			LL_inside.setGravity(Gravity.CENTER_VERTICAL);
			final int frow = row; // here you save the reference of the current row
			LL_inside.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Note_all.this,Note_view.class);
				intent.putExtra("note_id", data_arr[frow][0]);
				intent.putExtra("sbj_id", sbj_id);
				startActivity(intent);
			}
			});
			
			LL_main.addView(LL_inside);
			
		}
	}

}
