/*
 * Turns a KML file opened from another app into a preview. onCreate takes the incoming data URI,
 * and readKMLFile reads the file named by the URI's last path segment from the GeoMeasure folder
 * on external storage. Non-empty text goes to PreviewActivity in a Bundle, and this activity then
 * finishes. Empty or unreadable input instead shows a message that cannot be cancelled, and its OK
 * button returns to MainActivity.
 */
package com.lanlenor.geomeasure.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lanlenor.geomeasure.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ReadKmlActivity extends AppCompatActivity {

    File storageDirectory = null;
    /**
     * Holds the full path of the incoming URI and is sent on as PREVIEWFILENAME. The file that is
     * actually read is found by the URI's last segment only.
     */
    private String fileName;

    private void dismissAndOpenMain(Dialog dialog, View v) {
        dialog.dismiss();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void dialogMessage() {
        Dialog dialogMessage = new Dialog(this);
        Window window = dialogMessage.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessage.setContentView(R.layout.dialog_message);

        TextView txtMsg = dialogMessage.findViewById(R.id.txtMsgDialog);
        txtMsg.setText(getResources().getString(R.string.not_valid_kmlfile));

        TextView txtOk = dialogMessage.findViewById(R.id.txtMsgDialogOk);

        txtOk.setOnClickListener(v -> {
            dismissAndOpenMain(dialogMessage, v);
        });

        // The dialog cannot be cancelled, so the OK button is the only way out, and it always
        // lands on MainActivity.
        dialogMessage.setCancelable(false);
        dialogMessage.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri intentData = getIntent().getData();

        if (intentData != null) {
            fileName = intentData.getPath();
        }

        // For example, a URI ending in plot.kml reads the external storage root, then
        // /GeoMeasure/plot.kml, whatever folders the URI path names.
        storageDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

        if (intentData != null)
            readKMLFile(storageDirectory.getAbsolutePath() + "/" + "GeoMeasure" + "/" + intentData.getLastPathSegment());

    }

    public void readKMLFile(String filePath) {
        String readPoints = "";
        // If opening or reading throws, readPoints keeps whatever was read before the failure. A
        // file that cannot be opened leaves it empty, which leads to the message dialog.
        try {
            FileInputStream fis = new FileInputStream(filePath);
            DataInputStream in = new DataInputStream(fis);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String lines;
            // Lines are joined with a line break between them, so tuples on separate lines stay
            // apart whatever their altitude.
            while ((lines = br.readLine()) != null) {
                readPoints += readPoints.length() > 0 ? "\n" + lines : lines;
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Every value is passed as a string, including PREVIEWISDISTANCE. finish() keeps this
        // activity off the back stack, so Back from the preview does not return here.
        if (readPoints.length()>0) {
            Bundle b = new Bundle();
            b.putString("PREVIEWPOINTS", readPoints);
            b.putString("PREVIEWFILENAME", fileName);
            b.putString("PREVIEWISDISTANCE", "2");

            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtras(b);
            startActivity(intent);
            finish();
        } else {
            dialogMessage();
        }
    }

}
