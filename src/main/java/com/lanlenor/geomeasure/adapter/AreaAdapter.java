/*
 * Backs a list that mixes group header rows (ListSection) with saved measurement rows (AreaBean),
 * both held in one ListData list. getView asks getItemViewType for each position and hands it to
 * getSectionView or getItemView, which inflate or reuse the matching layout and attach click
 * handlers. Item rows start preview, play, delete, KML export or KML conversion for one saved
 * file. Header rows open the group or export every file of that group through the database.
 * Actions that write files first check the storage permission; when it is missing they only
 * request it and do nothing else.
 */
package com.lanlenor.geomeasure.adapter;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.activity.PlayActivity;
import com.lanlenor.geomeasure.activity.PreviewActivity;
import com.lanlenor.geomeasure.activity.ViewGroupActivity;
import com.lanlenor.geomeasure.bean.AreaBean;
import com.lanlenor.geomeasure.bean.ListData;
import com.lanlenor.geomeasure.bean.ListSection;
import com.lanlenor.geomeasure.bean.ShareBean;
import com.lanlenor.geomeasure.database.DatabaseHelper;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.utilities.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AreaAdapter extends ArrayAdapter<ListData> {
    Context context;
    DatabaseHelper databaseHelper;
    /**
     * The same list is passed to the superclass. getCount and getItem read this field directly,
     * and deleteItem removes from it, so the list the caller passed in shrinks too.
     */
    private final List<ListData> dataList;
    /**
     * View type codes returned by getItemViewType. getViewTypeCount reports 3, so ListView keeps a
     * separate recycled-view pool for each type, which is what keeps the getTag casts in
     * getSectionView and getItemView matching.
     */
    private static final int VIEW_TYPE_NONE = 0;
    private static final int VIEW_TYPE_SECTION = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    private final LayoutInflater layoutInflater;

    public AreaAdapter(Context context, List<ListData> dataList) {
        super(context, 0, dataList);
        this.context = context;
        this.dataList = dataList;
        // One helper serves the whole adapter, used by deletes and by group sharing.
        databaseHelper = new DatabaseHelper(context);
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    private View getItemView(int position, View view, ViewGroup parent) {
        ItemViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.listview_item_area, parent, false);
            viewHolder = new ItemViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) view.getTag();
        }

        // The cast holds because getView only sends positions of type VIEW_TYPE_ITEM here.
        AreaBean areaBean = (AreaBean) getItem(position);
        viewHolder.setMessage(areaBean.getFileName(), areaBean.getDate());

                /*getting values*/
        int areaID = areaBean.getId();
        String fileName = areaBean.getFileName();
        String points = areaBean.getPoints();
        String isDistance = areaBean.getIsDistance();
        String mapshape = areaBean.getMapshape();

        viewHolder.previewButton.setOnClickListener(v -> openPreview(points, fileName, isDistance, v));

        viewHolder.deleteButton.setOnClickListener(v -> onDeleteClicked(areaID, position, v));

        PrefManager prefManager = new PrefManager(context);
        viewHolder.playButton.setOnClickListener(v -> openPlay(points, isDistance, mapshape, v));

        viewHolder.shareButton.setOnClickListener(v -> exportKml(points, fileName, v));

        viewHolder.convertKmlButton.setOnClickListener(v -> convertToKml(points, fileName, v));

        return view;
    }

    @NonNull
    private View getSectionView(int position, View view, ViewGroup parent) {
        SectionViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.listview_item_areaheader, parent, false);
            viewHolder = new SectionViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SectionViewHolder) view.getTag();
        }

        ListSection section = (ListSection) getItem(position);
        String title = section.getTitle();
        viewHolder.setTitle(title);
        viewHolder.viewGroupButton.setOnClickListener(v -> openGroupView(title, v));

        viewHolder.shareButton.setOnClickListener(v -> shareGroup(title, v));

        return view;
    }

    /**
     * Hands the raw point string, the distance flag and the shape to PlayActivity as extras under
     * fixed keys, which the receiving activity must read back by the same names.
     */
    private void openPlay(String points, String isDistance, String mapshape, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("PLAYPOINTS", points);
        bundle.putString("PLAYISDISTANCE", isDistance);
        bundle.putString("mapshape", mapshape);
        Intent intent = new Intent(context, PlayActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Parses the stored point string into LatLng values and writes them through
     * Utils.getAreaKMLFile. Points are comma-separated pairs of latitude and longitude separated
     * by one space: "12.5 77.3,12.6 77.4" gives (12.5, 77.3) and then (12.6, 77.4). A pair without
     * a space throws IndexOutOfBoundsException, and non-numeric text throws NumberFormatException;
     * neither is caught here.
     */
    private void exportKml(String points, String fileName, View v) {
        // The cast requires the adapter's context to be an Activity. When permission is missing
        // the request is the only effect, so the user must tap again after granting it.
        if (!checkPermissionForExternalStorage((Activity) context)) {
            requestPermissionForExternalStorage(context);
        } else {
            ArrayList<LatLng> arrayList = new ArrayList<>();

            List<String> items = Arrays.asList(points.split(","));
            for (int pointCount = 0; pointCount < items.size(); pointCount++) {
                List<String> pointCoordinates = Arrays.asList(items.get(pointCount).split(" "));
                double latitude = Double.parseDouble(pointCoordinates.get(0));
                double longitude = Double.parseDouble(pointCoordinates.get(1));
                arrayList.add(new LatLng(latitude, longitude));
            }
            Utils.getAreaKMLFile(context, arrayList, fileName);
        }
    }

    /**
     * Parses points exactly as exportKml does, then passes them, the file name and the package
     * name from the kmlconverter_package string to Utils.launchNewActivityForArea.
     */
    private void convertToKml(String points, String fileName, View v) {
        if (!checkPermissionForExternalStorage((Activity) context)) {
            requestPermissionForExternalStorage(context);
        } else {
            ArrayList<LatLng> arrayList = new ArrayList<>();

            List<String> items = Arrays.asList(points.split(","));
            for (int pointCount = 0; pointCount < items.size(); pointCount++) {
                List<String> pointCoordinates = Arrays.asList(items.get(pointCount).split(" "));
                double latitude = Double.parseDouble(pointCoordinates.get(0));
                double longitude = Double.parseDouble(pointCoordinates.get(1));
                arrayList.add(new LatLng(latitude, longitude));
            }
            Utils.launchNewActivityForArea(context, context.getResources().getString(R.string.kmlconverter_package), fileName, arrayList);
        }
    }

    /**
     * Opens ViewGroupActivity for one group; this adapter always sends "Area" as the group type.
     */
    private void openGroupView(String groupName, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("GROUPNAME", groupName);
        bundle.putString("GROUPTYPE", "Area");
        Intent intent = new Intent(context, ViewGroupActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void shareGroup(String groupName, View v) {
        shareGroupData(groupName, "Area");
    }

    private void onDeleteClicked(int areaID, int position, View v) {
        dialogDeleteFile(areaID, position);

    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted; any other result returns false.
     */
    private Boolean checkPermissionForExternalStorage(Activity activity) {
        int result = ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void requestPermissionForExternalStorage(Context context) {
        // Request code 1 identifies this request in the Activity's permission-result callback.
        ActivityCompat.requestPermissions((Activity) context, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Opens PreviewActivity with the row's points, file name and distance flag under
     * PREVIEW-prefixed keys.
     */
    private void openPreview(String points, String fileName, String isDistance, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("PREVIEWPOINTS", points);
        bundle.putString("PREVIEWFILENAME", fileName);
        bundle.putString("PREVIEWISDISTANCE", isDistance);
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Shows a confirmation dialog; only the Yes view deletes, while No just dismisses it.
     */
    public void dialogDeleteFile(int areaID, int position) {
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        // requestWindowFeature has to run before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_deletefile);

        TextView yes = dialog.findViewById(R.id.txtDeleteDialog_Yes);
        TextView no = dialog.findViewById(R.id.txtDeleteDialog_No);
        TextView text = dialog.findViewById(R.id.txtDialogMsg);
        text.setText(context.getResources().getString(R.string.are_yousure_deletefile));

        yes.setOnClickListener(v -> deleteItem(areaID, position, dialog, v));
        no.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Deletes the database row first, then removes the entry at the bound position.
     * notifyDataSetChanged then rebinds the list, so the remaining rows get listeners with their
     * new positions.
     */
    private void deleteItem(int areaID, int position, Dialog dialog, View v) {
        databaseHelper.deleteFile(areaID);
        Toast.makeText(context, context.getResources().getString(R.string.file_deleted), Toast.LENGTH_LONG).show();
        dataList.remove(position);
        notifyDataSetChanged();
        dialog.dismiss();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // An empty list, an element that is neither ListSection nor AreaBean, or an exception
            // from getItem, such as an out-of-range position, all give VIEW_TYPE_NONE.
            if (getCount() > 0) {
                ListData listData = getItem(position);
                if (listData instanceof ListSection) {
                    return VIEW_TYPE_SECTION;
                } else if (listData instanceof AreaBean) {
                    return VIEW_TYPE_ITEM;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return VIEW_TYPE_NONE;
    }

    @Nullable
    @Override
    public ListData getItem(int position) {
        // Returns null on an empty list; on a non-empty list an out-of-range position still throws
        // from List.get.
        if (dataList.isEmpty())
            return null;

        return dataList.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of VIEW_TYPE_ constants, since ListView requires every
        // getItemViewType value to be below this count.
        return 3;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after a delete.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (getItemViewType(position) == VIEW_TYPE_SECTION)
            return getSectionView(position, view, parent);
        else if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            AreaBean areaItem = (AreaBean) getItem(position);
            return getItemView(position, view, parent);
        }
        return null;
    }

    /**
     * Collects every saved file of one group from the database into ShareBeans, then writes them
     * as a single KML file through Utils.getMultipleAreaKMLFile.
     */
    public void shareGroupData(String groupName, String groupType) {
        if (!checkPermissionForExternalStorage((Activity) context)) {
            requestPermissionForExternalStorage(context);
        } else {
            try {
                ArrayList<ShareBean> allFilesList = new ArrayList<>();
                Cursor areaCursor;
                int groupID = databaseHelper.getGroupId(groupName, groupType);
                // Area groups are stored as "0", distance groups as "1"
                String dbGroupType = "";
                if (groupType.equals("Area")) {
                    dbGroupType = "0";
                } else if (groupType.equals("Distance")) {
                    dbGroupType = "1";
                }
                // A group type other than Area or Distance passes an empty string here.
                areaCursor = databaseHelper.getSelectedGroupData(groupID, dbGroupType);
                // Only a non-null cursor that has rows is read. An empty group still reaches the
                // KML call, with an empty list.
                if (areaCursor != null && areaCursor.getCount() > 0) {
                    areaCursor.moveToFirst();
                    do {
                        ShareBean shareBean = new ShareBean();
                        // Columns are read as id, group id, file name, points, distance flag and
                        // date. Non-numeric text in the first two makes Integer.parseInt throw;
                        // the outer catch logs it, and no file is written.
                        String areaID = areaCursor.getString(0);
                        String selectedGroupID = areaCursor.getString(1);
                        String fileName = areaCursor.getString(2);
                        String points = areaCursor.getString(3);
                        String isDistance = areaCursor.getString(4);
                        String date = areaCursor.getString(5);
                        shareBean.setId(Integer.parseInt(areaID));
                        shareBean.setGroupId(Integer.parseInt(selectedGroupID));
                        shareBean.setFileName(fileName);
                        shareBean.setPoints(points);
                        shareBean.setIsDistance(isDistance);
                        shareBean.setDate(date);
                        allFilesList.add(shareBean);
                    } while (areaCursor.moveToNext());
                }
                // The cursor is closed before writing, since all rows are already copied into
                // ShareBeans.
                if (areaCursor != null){
                    areaCursor.close();
                }
                // The output name is the upper-cased group name plus a fixed suffix, so group
                // "farm" gives a name starting with FARM_GEOMEASURE_AREA_.
                Utils.getMultipleAreaKMLFile(context, allFilesList, groupName.toUpperCase() + "_GEOMEASURE_AREA_acmeapps");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches the row's child views so that findViewById runs once per inflated row instead of on
     * every bind.
     */
    class ItemViewHolder {
        TextView fileNameView;
        TextView dateView;
        TextView previewButton;
        TextView deleteButton;
        TextView playButton;
        TextView convertKmlButton;
        TextView shareButton;

        public ItemViewHolder(View view) {
            fileNameView = view.findViewById(R.id.txtArea_fileName);
            dateView = view.findViewById(R.id.txtAreaDate);
            previewButton = view.findViewById(R.id.imgArea_Preview);
            playButton = view.findViewById(R.id.imgArea_play);
            convertKmlButton = view.findViewById(R.id.imgConvertKml);
            shareButton = view.findViewById(R.id.tvShare);
            deleteButton = view.findViewById(R.id.imgArea_delete);

        }

        public void setMessage(String fileName, String date) {
            fileNameView.setText(fileName);
            dateView.setText(date);
        }

    }

    /**
     * Holds the header row's title view and its two action views; fileNameView shows the group
     * name.
     */
    class SectionViewHolder {
        TextView fileNameView;
        TextView viewGroupButton;
        TextView shareButton;

        public SectionViewHolder(View view) {
            fileNameView = view.findViewById(R.id.txtAreaHeader_fileName);
            viewGroupButton = view.findViewById(R.id.txtAreaViewGroup);
            shareButton = view.findViewById(R.id.txtAreaShare);
        }

        public void setTitle(String groupName) {
            fileNameView.setText(groupName);
        }
    }
}
