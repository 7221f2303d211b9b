/*
 * Shows the saved area measurements as a list grouped under group-name headers, with a search box
 * that filters rows by file name. When its view is created, it records "Area" as the current map
 * shape, attaches an AreaAdapter to filteredList and loads the rows whose isdistance is '0'.
 * Loading fills displayList with headers and rows, and areaBeans with rows only. The adapter shows
 * filteredList, which copies displayList when the search is empty and holds only matching rows
 * otherwise. Every keystroke reloads from the database before filtering.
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
import com.lanlenor.geomeasure.adapter.AreaAdapter;
import com.lanlenor.geomeasure.bean.AreaBean;
import com.lanlenor.geomeasure.bean.ListData;
import com.lanlenor.geomeasure.bean.ListSection;
import com.lanlenor.geomeasure.database.DatabaseHelper;
import com.lanlenor.geomeasure.database.PrefManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AreaFragment extends Fragment {

    View rootView;
    Context context;
    PrefManager prefManager;
    ListView listView;
    AreaAdapter adapter;
    TextView messageView;
    EditText searchEdit;

    /**
     * Section headers (ListSection) interleaved with rows, rebuilt on each load by
     * displaySectionData.
     */
    List<ListData> displayList = new ArrayList<>();
    /**
     * The same rows as displayList without the headers; searchList matches against this list.
     */
    List<AreaBean> areaBeans = new ArrayList<>();
    /**
     * The adapter holds this exact list object, so the list is changed in place and never
     * replaced, and each change must be followed by notifyDataSetChanged.
     */
    List<ListData> filteredList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as the adapter's context; initUI runs later, from onCreateView.
        context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_area, container, false);
        initUI();
        return rootView;
    }

    public void initUI() {
        prefManager = new PrefManager(getActivity());
        listView = rootView.findViewById(R.id.listview_area);
        messageView = rootView.findViewById(R.id.txtAreaMsg);
        searchEdit = rootView.findViewById(R.id.areaSearchEdt);

        // Marks the area list as the one in use; DistanceFragment writes "Distance" instead.
        prefManager.setMapCurrentShape("Area");
        adapter = new AreaAdapter(context, filteredList);
        listView.setAdapter(adapter);
        // Cleared before loading because fetchDataFromDatabase appends to filteredList rather than
        // replacing its contents.
        filteredList.clear();
        fetchDataFromDatabase();
        searchFilter();

    }

    public void fetchDataFromDatabase() {
        DatabaseHelper db = new DatabaseHelper(getActivity());
        ArrayList<AreaBean> arrData = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.getAllAreaGroupData();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        AreaBean bean = new AreaBean();
                        // Columns are read by position, in the order of GroupData's CREATE TABLE:
                        // id, groupid, filename, points, isdistance, mapshape, date.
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
                        // Each row costs one more query to turn its group id into a name; a
                        // missing group gives an empty name, and all rows with that name share one
                        // header.
                        bean.setGroupName(db.getGroupName(groupId));

                        arrData.add(bean);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            displaySectionData(arrData);
            // Adds to filteredList without clearing it first; initUI clears it beforehand, and
            // onTextChanged clears it right after the load.
            if (arrData.size() > 0) {
                filteredList.addAll(displayList);
                adapter.notifyDataSetChanged();
            } else {
                // With no area rows the list stays empty and the message view is shown instead.
                messageView.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rows are sorted by group id first (keeping database order within a group), so each group's
     * header is followed by all its rows. Example: groups A, B, A give header A, row, row,
     * header B, row.
     */
    public void displaySectionData(ArrayList<AreaBean> arrData) {
        displayList.clear();
        areaBeans.clear();
        Collections.sort(arrData, (a, b) -> Integer.compare(a.getGroupId(), b.getGroupId()));
        // grouping the data by group name
        ArrayList<String> groupNames = new ArrayList<String>();
        for (int i = 0; i < arrData.size(); i++) {
            String groupName = arrData.get(i).getGroupName();
            // Headers are keyed by name, not id: with groups 2 "Farm", 3 "Lake" and 5 "Farm", the
            // rows of group 5 get no header and appear after group 3's rows.
            if (!groupNames.contains(groupName)) {
                groupNames.add(groupName);
                // Each row is copied into a new AreaBean, so both lists hold copies rather than
                // the beans from arrData.
                AreaBean bean = new AreaBean();
                bean.setId(arrData.get(i).getId());
                bean.setGroupId(arrData.get(i).getGroupId());
                bean.setFileName(arrData.get(i).getFileName());
                bean.setPoints(arrData.get(i).getPoints());
                bean.setIsDistance(arrData.get(i).getIsDistance());
                bean.setMapshape(arrData.get(i).getMapshape());
                bean.setDate(arrData.get(i).getDate());
                bean.setGroupName(arrData.get(i).getGroupName());
                // header
                ListSection section = new ListSection();
                section.setTitle(bean.getGroupName());
                displayList.add(section);
                // data
                displayList.add(bean);
                areaBeans.add(bean);
            } else {
                AreaBean bean = new AreaBean();
                bean.setId(arrData.get(i).getId());
                bean.setGroupId(arrData.get(i).getGroupId());
                bean.setFileName(arrData.get(i).getFileName());
                bean.setPoints(arrData.get(i).getPoints());
                bean.setIsDistance(arrData.get(i).getIsDistance());
                bean.setMapshape(arrData.get(i).getMapshape());
                bean.setDate(arrData.get(i).getDate());
                bean.setGroupName(arrData.get(i).getGroupName());
                // data
                displayList.add(bean);
                areaBeans.add(bean);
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
                // Reloads from the database, so rows deleted meanwhile are gone from both lists.
                fetchDataFromDatabase();
                filteredList.clear();
                // Any non-empty text filters the list, and the adapter then shows only matching
                // rows, without section headers.
                if (s.length() > 0) {
                    String word = s.toString();
                    searchList(word);
                } else {
                    // An empty search restores the full list, headers included.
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
        for (int i = 0; i < areaBeans.size(); i++) {
            // Case-insensitive substring match on the file name: "fie" matches both "Field 1" and
            // "FIELD 2".
            if (areaBeans.get(i).getFileName().toLowerCase().contains(s.toLowerCase()) ||
                    areaBeans.get(i).getFileName().equalsIgnoreCase(s)) {
                filteredList.add(areaBeans.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
