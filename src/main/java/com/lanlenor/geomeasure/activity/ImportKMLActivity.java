package com.lanlenor.geomeasure.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.adapter.KmlListAdpater;
import com.lanlenor.geomeasure.bean.KmlBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the .kml files in the GeoMeasure folder on external storage, the folder ReadKmlActivity
 * reads from. A tap hands the file to ReadKmlActivity.
 */
public class ImportKMLActivity extends AppCompatActivity {

    ListView kmlListView;
    TextView messageView;
    KmlListAdpater adapter;
    List<KmlBean> kmlList = new ArrayList<>();
    File kmlDirectory;

    private void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_kml);

        ImageView backIcon = findViewById(R.id.ic_back);
        TextView toolbarTitle = findViewById(R.id.txtTitle);
        backIcon.setOnClickListener(v -> goBack(v));

        kmlListView = findViewById(R.id.listview_importKml);
        messageView = findViewById(R.id.txtImportKmlMsg);

        kmlDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "GeoMeasure");
        getKmlFiles();

        adapter = new KmlListAdpater(this, kmlList);
        kmlListView.setAdapter(adapter);
        kmlListView.setOnItemClickListener((parent, view, position, id) -> openKml(position));
    }

    //== getKmlFiles ==
    public void getKmlFiles() {
        // listFiles gives null when the folder does not exist yet; the list then stays empty.
        File[] files = kmlDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().endsWith(".kml")) {
                    KmlBean bean = new KmlBean();
                    bean.name = file.getName();
                    kmlList.add(bean);
                }
            }
        }
        if (kmlList.size() == 0)
            messageView.setVisibility(View.VISIBLE);
    }

    /**
     * ReadKmlActivity takes the last path segment of the data Uri and reads that name from the
     * same folder.
     */
    private void openKml(int position) {
        Intent intent = new Intent(this, ReadKmlActivity.class);
        intent.setData(Uri.fromFile(new File(kmlDirectory, kmlList.get(position).name)));
        startActivity(intent);
    }
}
