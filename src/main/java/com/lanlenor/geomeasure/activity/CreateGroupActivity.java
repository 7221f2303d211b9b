/*
 * Lets the user add named groups and lists the groups that already exist for the measure shape
 * stored in preferences. onCreate loads the names from the database into groupNames and binds them
 * to the list. A tap on the create image checks the input, saves it with the current shape,
 * reloads groupNames and binds a new adapter. The shape string, "Distance" or "Area", decides both
 * which query fills the list and which shape a new group is stored under.
 */
package com.lanlenor.geomeasure.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.adapter.CreateGroupAdapter;
import com.lanlenor.geomeasure.database.DatabaseHelper;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView createGroupImage;
    EditText groupNameInput;
    Animation clickAnimation;
    ListView groupListView;
    CreateGroupAdapter adapter;
    DatabaseHelper databaseHelper = new DatabaseHelper(this);
    PrefManager prefManager = new PrefManager(this);
    /**
     * getAllGroupName clears and refills this list, the uniqueness check in onClick reads it, and
     * each adapter is built on it.
     */
    List<String> groupNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        initUI();
        getAllGroupName();
        // The adapter is created after getAllGroupName, so it starts with the names already
        // loaded.
        adapter = new CreateGroupAdapter(CreateGroupActivity.this, groupNames);
        groupListView.setAdapter(adapter);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    //== initUI ==
    public void initUI() {
        ImageView back = findViewById(R.id.ic_back);
        TextView txtTitle = findViewById(R.id.txtTitle);
        back.setOnClickListener(view -> onBackClicked(view));
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);

        createGroupImage = findViewById(R.id.imgCreateGroup);
        groupNameInput = findViewById(R.id.etCreateGroup);
        groupListView = findViewById(R.id.listview_createGroup);
        createGroupImage.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        // The transition override comes right after finish, so it applies to this closing
        // activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgCreateGroup:
                createGroupImage.startAnimation(clickAnimation);

                //== If the length of edit text is greater then 0
                if (groupNameInput.getText().toString().length() > 0) {

                    //== If the group name does not exist already ==
                    if (Utils.saveUniqueData(groupNames, groupNameInput.getText().toString())) {

                        //== Create group here ==
                        saveGroupName(groupNameInput.getText().toString());
                        getAllGroupName();
                        // A new adapter is set rather than notifying the old one; both wrap the
                        // same groupNames list.
                        adapter = new CreateGroupAdapter(CreateGroupActivity.this, groupNames);
                        groupListView.setAdapter(adapter);
                    } else {

                        //== If group entered is same, display toast that group already exists ==
                        Toast.makeText(this, getResources().getString(R.string.group_exists), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //== When the length of edittext is 0 ==
                    Toast.makeText(this, getResources().getString(R.string.no_group), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.create_group_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //== If Back Button ==
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The group is stored with the shape saved in preferences, the same value getAllGroupName uses
     * to pick which groups to list.
     */
    public boolean saveGroupName(String groupName) {
        String measureShape = new PrefManager(this).getMapCurrentShape();
        return databaseHelper.saveGroup(groupName, measureShape);
    }

    //== getAllGroupName ==
    public void getAllGroupName() {
        // A shape value other than "Distance" or "Area" matches no case, so groupNames keeps its
        // earlier contents.
        String mapCurrentShape = prefManager.getMapCurrentShape();
        switch (mapCurrentShape) {
            case "Distance":
               Cursor data= databaseHelper.getAllDistanceGroup();
                // Clearing before reading keeps a reload from duplicating names already in the
                // list.
                groupNames.clear();
                // A null cursor or one with no rows leaves the list empty. The getCount test is
                // needed because the do-while reads a row before it ever calls moveToNext.
                if (data != null && data.getCount() > 0) {
                    data.moveToFirst();
                    do {
                        // Only column 1 is kept as the group name, and columns 0 and 2 are read
                        // but not stored.
                        String id = data.getString(0);
                        String name = data.getString(1);
                        String desc = data.getString(2);
                        groupNames.add(name);
                    } while (data.moveToNext());
                }
                // The cursor is closed once all its rows have been copied into the list.
                if (data != null)
                    data.close();

                break;
            case "Area":
                // This runs the same row loop as the distance case, reading area groups instead.
                data= databaseHelper.getAllAreaGroup();
                groupNames.clear();
                if (data != null && data.getCount() > 0) {
                    data.moveToFirst();
                    do {
                        String id = data.getString(0);
                        String name = data.getString(1);
                        String desc = data.getString(2);
                        groupNames.add(name);
                    } while (data.moveToNext());
                }
                if (data != null)
                    data.close();
                break;

        }

    }


}
