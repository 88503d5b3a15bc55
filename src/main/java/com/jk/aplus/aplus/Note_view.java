/*
 * Shows one note, chosen by the "note_id" extra, with its name, type icon, alert text and message,
 * followed by its attached images loaded from JPEG files on external storage. onCreate wires the
 * edit button, reads both ID extras, and then fills the text fields with display_note and the
 * image list with display_img. Both display methods open their own DBHelper and query by note_id,
 * so the extras must be read before either runs. The edit button passes both IDs on to Note_add
 * and closes this screen.
 */
package com.jk.aplus.aplus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class Note_view extends AppCompatActivity {

    /**
     * Read from the launching intent; note_id keys both database lookups, and both IDs are passed
     * unchanged to the edit screen.
     */
    String note_id ;
    String sbj_id ;
    /**
     * Folder under the external storage root that holds note images as <image id>.jpg; display_img
     * and its click handler both build their paths from it.
     */
    static String JK_RES_FOLDER_NAME = "A_plus" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_view);

        set_btn_onclick_listener(); //set all button onclick

        // The intent must carry extras: getExtras() is dereferenced directly, and both IDs are set
        // before display_note and display_img query by note_id.
        note_id = getIntent().getExtras().getString("note_id");
        sbj_id = getIntent().getExtras().getString("sbj_id");

        display_note();
        display_img();

    }

    public void set_btn_onclick_listener(){
        Button btn = (Button) findViewById(R.id.btn_edit);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Note_view.this, Note_add.class);
                intent.putExtra("note_id", note_id);
                intent.putExtra("sbj_id", sbj_id);
                startActivity(intent);
                // Finishing here means pressing back from Note_add does not return to this screen.
                finish() ;
            }
        });
    }

    public void display_note(){
        DBHelper mycDB = new DBHelper(this);
        // Only the first row is read, so the lookup must return at least one row; the columns used
        // are 1 type code, 2 name, 4 alert text and 5 message.
        String[][] data_arr = mycDB.SELECT_Note_id(note_id);

        TextView tv1 = (TextView) findViewById(R.id.txt_notename);
        tv1.setText(data_arr[0][2]);

        ImageButton btnimg = (ImageButton) findViewById(R.id.img_notetype);
        // A type code other than "0" to "3" matches no case and leaves the icon unchanged.
        switch (data_arr[0][1]) {
            case "0": // gen
                btnimg.setImageResource(R.drawable.note_general_gray);
                break;
            case "1": // mark
                btnimg.setImageResource(R.drawable.note_bookmark_gray);
                break;
            case "2": // hw
                btnimg.setImageResource(R.drawable.note_hw_gray);
                break;
            case "3": // exam
                btnimg.setImageResource(R.drawable.note_exam_gray);
                break;
        }

        TextView tv2 = (TextView) findViewById(R.id.txt_alert);
        tv2.setText(data_arr[0][4]);

        ImageButton btnimgalert = (ImageButton) findViewById(R.id.img_alert);
        // Alert text shorter than six characters hides the alert icon: an empty string (length 0)
        // hides it, and a ten-character text shows it.
        if(data_arr[0][4].length()<6) btnimgalert.setVisibility(View.GONE);
        else btnimgalert.setVisibility(View.VISIBLE);

        TextView tv3 = (TextView) findViewById(R.id.txt_message);
        tv3.setText(data_arr[0][5]);
    }

    public void display_img(){
        DBHelper mycDB = new DBHelper(this);
        String[] data_arr = mycDB.SELECT_NoteImg(note_id);

        LinearLayout LLframe = (LinearLayout) findViewById(R.id.LL_imgframe);
        // With no image IDs the whole image frame is hidden; LL_img is still cleared below.
        if(data_arr.length <=0 ) LLframe.setVisibility(View.GONE);
        else LLframe.setVisibility(View.VISIBLE);

        LinearLayout LL1 = (LinearLayout) findViewById(R.id.LL_img);
        // Clearing first keeps a repeated call from stacking duplicate images.
        LL1.removeAllViews();

        for(int i=0; i< data_arr.length ; i++) {

            LinearLayout LL_inside = new LinearLayout(this);
            LL_inside.setOrientation(LinearLayout.VERTICAL);
            LL_inside.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT ));
            LL_inside.setPadding(0,2,0,2);

            //Get image
            LinearLayout LL_inside_right = new LinearLayout(this);
            LL_inside_right.setOrientation(LinearLayout.HORIZONTAL);
            LL_inside_right.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT ));

            ImageView image = new ImageView(this);
            // A missing or unreadable file yields a null bitmap, leaving an empty view that still
            // takes its 850 px slot.
            Bitmap bMap = bitmap_thumbail(Environment.getExternalStorageDirectory() + "/" + JK_RES_FOLDER_NAME + "/" +  data_arr[i]+".jpg" );
            image.setImageBitmap(bMap);

            final String imgID = data_arr[i];
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File file2 = new File(Environment.getExternalStorageDirectory() + "/"  + JK_RES_FOLDER_NAME + "/" + imgID+".jpg");
                    Uri path = Uri.fromFile(file2);
                    Intent imgOpenintent = new Intent(Intent.ACTION_VIEW);
                    imgOpenintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    imgOpenintent.setDataAndType(path, "image/*");
                    try{ startActivity(imgOpenintent); } catch (ActivityNotFoundException e) {}
                }
            });

            // Each image is full width and a fixed 850 px tall, matching the thumbnail height; a
            // 20 px blank TextView follows it as a gap.
            ViewGroup.LayoutParams params_img = new TableRow.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 850);
            image.setLayoutParams(params_img);

            TextView tv_space = new TextView(this);
            ViewGroup.LayoutParams params_space = new TableRow.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 20);
            tv_space.setLayoutParams(params_space);
            // Only the ImageView and the spacer are added to LL_img, in the order SELECT_NoteImg
            // returns the image IDs.
            LL1.addView(image);
            LL1.addView(tv_space); //add space

        }

    }

    /**
     * Returns null if the file is missing or unreadable; setImageBitmap(null) then just leaves an
     * empty view. The image is stretched to 638x850 with no aspect kept, so a 1000x1000 photo
     * becomes 638x850. The file is closed once decoded; the JPEG written to the byte stream is
     * never used.
     */
    public Bitmap bitmap_thumbail(String path){
        Bitmap imgthumBitmap = null ;
        try {
            FileInputStream fis = new FileInputStream(path);
            imgthumBitmap = BitmapFactory.decodeStream(fis);
            fis.close();

            imgthumBitmap = Bitmap.createScaledBitmap(imgthumBitmap, 638, 850, false);
            ByteArrayOutputStream bytearroutstream = new ByteArrayOutputStream();
            imgthumBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytearroutstream);
        }
        catch (Exception ex) {    }

        return  imgthumBitmap ;
    }

}
