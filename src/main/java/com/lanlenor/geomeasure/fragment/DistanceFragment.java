/*
 * Shows the saved distance measurements as a list sectioned by group name, with a search box that
 * narrows rows by file name. Building the view records "Distance" as the current map shape,
 * attaches a DistanceAdapter to filteredList and loads the rows whose isdistance is '1'. These
 * rows are stored as AreaBean objects, the same bean type the area list uses. Loading fills
 * displayList with headers and rows and distanceBeans with rows only. The adapter shows
 * filteredList, which mirrors displayList when the search box is empty and holds only matching
 * rows otherwise. Each text change reloads from the database before filtering.
 */
package com.lanlenor.geomeasure.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.adapter.DistanceAdapter;
import com.lanlenor.geomeasure.bean.AreaBean;
import com.lanlenor.geomeasure.bean.ListData;
import com.lanlenor.geomeasure.bean.ListSection;
import com.lanlenor.geomeasure.database.DatabaseHelper;
import com.lanlenor.geomeasure.database.PrefManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DistanceFragment extends Fragment {

    View rootView;
    Context context;
    PrefManager prefManager;
    ListView listView;
    DistanceAdapter adapter;
    TextView messageView;
    EditText searchEdit;

    /**
     * Headers and rows in display order, rebuilt from scratch by displaySectionData on every load.
     */
    List<ListData> displayList = new ArrayList<>();
    /**
     * Header-free copy of the rows, used only as the source for searchList.
     */
    List<AreaBean> distanceBeans = new ArrayList<>();
    /**
     * The adapter keeps a reference to this list, so it must be edited in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    List<ListData> filteredList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored for the adapter; the views are set up later, in onCreateView through initUI.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_distance, container, false);
        initUI();
        return rootView;
    }

    public void initUI() {
        prefManager = new PrefManager(getActivity());
        listView = rootView.findViewById(R.id.listview_distance);
        messageView = rootView.findViewById(R.id.txtDistanceMsg);
        searchEdit = rootView.findViewById(R.id.distanceSearchEdt);

        // Records the distance list as current; AreaFragment stores "Area" in the same preference.
        prefManager.setMapCurrentShape("Distance");
        adapter = new DistanceAdapter(context, filteredList);
        listView.setAdapter(adapter);
        // fetchDataFromDatabase only appends, so clearing here stops a recreated view from showing
        // rows twice.
        filteredList.clear();
        fetchDataFromDatabase();
        searchFilter();
    }

    public void fetchDataFromDatabase() {
        DatabaseHelper db = new DatabaseHelper(getActivity());
        ArrayList<AreaBean> arrData = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.getAllDistanceGroupData();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        AreaBean bean = new AreaBean();
                        // Reads columns by index, so the GroupData column order in
                        // DatabaseHelper.onCreate must not change: id, groupid, filename, points,
                        // isdistance, mapshape, date.
                        int ID = cursor.getInt(0);
                        int groupId = cursor.getInt(1);
                        String FileName = cursor.getString(2);
                        String Points = cursor.getString(3);
                        String isDistance = cursor.getString(4);
                        String Mapshape = cursor.getString(5);
                        String Date = cursor.getString(6);

                        bean.setId(ID);
                        bean.setGroupId(groupId);
                        bean.setFileName(FileName);
                        bean.setPoints(Points);
                        bean.setIsDistance(isDistance);
                        bean.setMapshape(Mapshape);
                        bean.setDate(Date);
                        // Runs a separate name lookup for every row; a group id with no
                        // GroupMaster row yields "", and rows with that name are grouped together.
                        bean.setGroupName(db.getGroupName(groupId));

                        arrData.add(bean);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            displaySectionData(arrData);
            // Appends the fresh sections to filteredList; the caller decides whether the list was
            // emptied first.
            if (arrData.size() > 0) {
                filteredList.addAll(displayList);
                adapter.notifyDataSetChanged();
            } else {
                // When there are no distance rows, the message view is made visible and the list
                // remains empty.
                messageView.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A header is added only for the first row of each name; rows are first sorted by group id,
     * keeping cursor order within a group, so a group's rows all follow its own header.
     */
    public void displaySectionData(ArrayList<AreaBean> arrData) {
        displayList.clear();
        distanceBeans.clear();
        Collections.sort(arrData, (a, b) -> Integer.compare(a.getGroupId(), b.getGroupId()));
        // grouping the data by group name
        ArrayList<String> groupNames = new ArrayList<String>();
        for (int i = 0; i < arrData.size(); i++) {
            String groupName = arrData.get(i).getGroupName();
            // For example, groups 1 "Road", 4 "Trail" and 6 "Road" sort to 1, 4, 6, and group 6
            // gets no header because "Road" is already listed, so its rows appear under "Trail".
            if (!groupNames.contains(groupName)) {
                groupNames.add(groupName);
                // A fresh AreaBean is filled field by field, so displayList and distanceBeans
                // share these copies, not the beans in arrData.
                AreaBean bean = new AreaBean();
                bean.setId(arrData.get(i).getId());
                bean.setGroupId(arrData.get(i).getGroupId());
                bean.setFileName(arrData.get(i).getFileName());
                bean.setPoints(arrData.get(i).getPoints());
                bean.setGroupName(arrData.get(i).getGroupName());
                bean.setIsDistance(arrData.get(i).getIsDistance());
                bean.setMapshape(arrData.get(i).getMapshape());
                bean.setDate(arrData.get(i).getDate());
                // header
                ListSection section = new ListSection();
                section.setTitle(bean.getGroupName());
                displayList.add(section);
                // data
                displayList.add(bean);
                distanceBeans.add(bean);
            } else {
                AreaBean bean = new AreaBean();
                bean.setId(arrData.get(i).getId());
                bean.setGroupId(arrData.get(i).getGroupId());
                bean.setFileName(arrData.get(i).getFileName());
                bean.setPoints(arrData.get(i).getPoints());
                bean.setGroupName(arrData.get(i).getGroupName());
                bean.setMapshape(arrData.get(i).getMapshape());
                bean.setIsDistance(arrData.get(i).getIsDistance());
                bean.setDate(arrData.get(i).getDate());
                // data
                displayList.add(bean);
                distanceBeans.add(bean);
            }
        }
    }

    private void searchFilter() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rows deleted since the last load are dropped by reloading from the database.
                fetchDataFromDatabase();
                filteredList.clear();
                // Non-empty text shows only matching rows, with no section headers, since
                // searchList reads distanceBeans.
                if (s.length() > 0) {
                    String word = s.toString();
                    searchList(word);
                } else {
                    // An empty box puts back every header and row from the reload just done.
                    filteredList.addAll(displayList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // search data and notify adapter
    private void searchList(String s) {
        for (int i = 0; i < distanceBeans.size(); i++) {
            // Matches case-insensitively anywhere in the file name, so "rd" matches "Road" and
            // "RD-2".
            if (distanceBeans.get(i).getFileName().toLowerCase().contains(s.toLowerCase()) ||
                    distanceBeans.get(i).getFileName().equalsIgnoreCase(s)) {
                filteredList.add(distanceBeans.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
