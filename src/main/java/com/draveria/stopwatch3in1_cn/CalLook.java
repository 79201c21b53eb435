/*
 * Shows the saved calculation records in a list and lets the user clear them or leave the screen.
 * On creation, LoadRecord reads the app's private file record_cal.txt and fills the ListView
 * adapter, which the clear button's confirmation dialog later empties. The bRecordZero flag, set
 * while loading and after a successful delete, keeps the clear dialog from appearing when there is
 * nothing stored. Both buttons swap their images on touch down and restore them on up or cancel.
 */
package com.draveria.stopwatch3in1_cn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CalLook extends AppCompatActivity {

    private ImageButton buttonClear, buttonExit;
    private ListView listRecord;
    /**
     * True when no stored file exists (or it was deleted); while true, releasing the clear button
     * does nothing beyond restoring its image.
     */
    private boolean bRecordZero = false;

    private View.OnTouchListener clearTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    buttonClear.setBackgroundResource(R.drawable.button_clear_down);
                    break;
                case MotionEvent.ACTION_UP:
                    buttonClear.setBackgroundResource(R.drawable.button_clear_up);
                    // Skipped when the list only holds the placeholder, so the dialog never offers
                    // to clear an empty record set.
                    if (!bRecordZero) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CalLook.this);
                        builder.setTitle("清除所有记录");
                        builder.setMessage("是否确定?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Safe to cast because onCreate installs an ArrayAdapter<String>
                                // before any touch can arrive.
                                ArrayAdapter<String> myAdapter = (ArrayAdapter<String>) listRecord.getAdapter();
                                myAdapter.clear();
                                myAdapter.add("< 无任何储存之记录 >");

                                // The flag is only set if the file was actually removed; if the
                                // delete fails, the placeholder is still shown but a later tap
                                // will offer to clear again.
                                if (deleteFile("record_cal.txt")) {
                                    bRecordZero = true;
                                }
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    buttonClear.setBackgroundResource(R.drawable.button_clear_up);
                    break;
                default:
                    break;
            }
            // Every event is consumed so the down and up images stay paired. ACTION_CANCEL restores
            // the up image and does nothing else.
            return true;
        }
    };

    private View.OnTouchListener exitTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    buttonExit.setBackgroundResource(R.drawable.button_exit_down);
                    break;
                case MotionEvent.ACTION_UP:
                    buttonExit.setBackgroundResource(R.drawable.button_exit_up);
                    finish();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    buttonExit.setBackgroundResource(R.drawable.button_exit_up);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_look);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        buttonClear = findViewById(R.id.imageButton_clear_callook);
        buttonExit = findViewById(R.id.imageButton_exit_callook);
        buttonClear.setOnTouchListener(clearTouch);
        buttonExit.setOnTouchListener(exitTouch);
        listRecord = findViewById(R.id.listViewCalLook);
        // LoadRecord must run here, before any touch, because it also sets bRecordZero for the
        // clear handler.
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this, R.layout.list_item1, LoadRecord());
        listRecord.setAdapter(myAdapter);
    }

    /**
     * Splits the file into fixed 39-character records, casting each byte to a char. For example,
     * 80 bytes give two records, and the last 1 byte is not added. A missing file yields just the
     * placeholder line.
     */
    private List<String> LoadRecord() {
        StringBuffer sb = new StringBuffer();
        List<String> records = new ArrayList<String>();
        FileInputStream fin;
        int c, count = 0;

        try {
            fin = openFileInput("record_cal.txt");
            while ((c = fin.read()) != -1) {
                sb.append((char) c);
                count++;
                if (count == 39) {
                    records.add(sb.toString());
                    // The buffer holds exactly 39 chars at this point, so this empties it for the
                    // next record.
                    sb.delete(0, 39);
                    count = 0;
                }
            }
            fin.close();
            bRecordZero = false;
        } catch (FileNotFoundException fnfe) {
            records.add("< 无任何储存之记录 >");
            bRecordZero = true;
        } catch (IOException ioe) {
        }
        return records;
    }
}
