package com.lanlenor.geomeasure.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.adapter.AreaAdapter;
import com.lanlenor.geomeasure.adapter.DistanceAdapter;
import com.lanlenor.geomeasure.bean.AreaBean;
import com.lanlenor.geomeasure.bean.ListData;
import com.lanlenor.geomeasure.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved measurements of one group, named by the "GROUPNAME" extra, with "GROUPTYPE"
 * either "Area" or "Distance". Rows use the same adapters as the saved measure tabs, without
 * section headers.
 */
public class ViewGroupActivity extends AppCompatActivity {

    ListView groupListView;
    ArrayAdapter<ListData> adapter;
    DatabaseHelper databaseHelper = new DatabaseHelper(this);
    List<ListData> dataList = new ArrayList<>();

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
        setContentView(R.layout.activity_view_group);

        Bundle bundle = getIntent().getExtras();
        String groupName = bundle.getString("GROUPNAME");
        String groupType = bundle.getString("GROUPTYPE");

        ImageView backIcon = findViewById(R.id.ic_back);
        TextView toolbarTitle = findViewById(R.id.txtTitle);
        backIcon.setOnClickListener(v -> goBack(v));
        toolbarTitle.setText(groupName);

        groupListView = findViewById(R.id.listview_viewGroup);
        getGroupData(groupName, groupType);

        // The adapters cast their context to Activity, so this activity is passed, not the
        // application context.
        if (groupType.equals("Area")) {
            adapter = new AreaAdapter(this, dataList);
        } else {
            adapter = new DistanceAdapter(this, dataList);
        }
        groupListView.setAdapter(adapter);
    }

    //== getGroupData ==
    public void getGroupData(String groupName, String groupType) {
        // Area rows are stored with isdistance "0", distance rows with "1".
        String isDistance = groupType.equals("Area") ? "0" : "1";
        int groupId = databaseHelper.getGroupId(groupName, groupType);
        Cursor cursor = databaseHelper.getSelectedGroupData(groupId, isDistance);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // Columns in GroupData order: id, groupid, filename, points, isdistance,
                // mapshape, date.
                AreaBean bean = new AreaBean();
                bean.setId(cursor.getInt(0));
                bean.setGroupId(cursor.getInt(1));
                bean.setFileName(cursor.getString(2));
                bean.setPoints(cursor.getString(3));
                bean.setIsDistance(cursor.getString(4));
                bean.setMapshape(cursor.getString(5));
                bean.setDate(cursor.getString(6));
                bean.setGroupName(groupName);
                dataList.add(bean);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
    }
}
