/*
 * Backs a sectioned list in which ListSection entries become group header rows and AreaBean
 * entries become saved-measurement rows, with the row layout chosen by getItemViewType. Each
 * measurement row wires buttons that pass its stored point string, name, distance flag and map
 * shape to preview, playback, KML export, external KML conversion or a delete dialog. The delete
 * path removes the database record and then the list entry. Header rows open the group screen or
 * export every record of the group as one KML file. The Context passed in must be an Activity,
 * because it is cast for permission checks and requests.
 */
package com.lanlenor.geomeasure.adapter;

import android.Manifest;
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

public class DistanceAdapter extends ArrayAdapter<ListData> {

  /**
   * Created on the constructor's context and used for file deletion and for group export queries.
   */
  DatabaseHelper databaseHelper;
  Context context;
  private final LayoutInflater layoutInflater;
  /**
   * Overwritten on every item bind, so it holds whichever row was bound last and cannot tell a
   * button which row it belongs to; the click lambdas use captured locals instead.
   */
  AreaBean selectedArea;
  /**
   * The same list is handed to the superclass; getCount, getItem and deletions all read or change
   * this one list.
   */
  private final List<ListData> dataList;
  /**
   * Ids 0 to 2 match getViewTypeCount's 3, so recycled header and item views are kept apart and a
   * header layout is never handed to an item row.
   */
  private static final int VIEW_TYPE_NONE = 0;
  private static final int VIEW_TYPE_SECTION = 1;
  private static final int VIEW_TYPE_ITEM = 2;

  public DistanceAdapter(Context context, List<ListData> list) {
    super(context, 0, list);
    this.context = context;
    this.dataList = list;
    this.databaseHelper = new DatabaseHelper(context);
    layoutInflater = LayoutInflater.from(context);
  }

  /**
   * Returns null for an empty list; otherwise pos must be in range or List.get throws.
   */
  @Override
  public ListData getItem(int pos) {
    if (dataList.isEmpty()) {
      return null;
    }
    return dataList.get(pos);
  }

  @Override
  public long getItemId(int pos) {
    // The id is the position itself, so ids of later rows shift down by one after a delete.
    return pos;
  }


  @Override
  public View getView(int pos, View convertView, ViewGroup parent) {

    if (getItemViewType(pos) == VIEW_TYPE_SECTION) {
      return getSectionView(pos, convertView, parent);
    }
    if (getItemViewType(pos) == VIEW_TYPE_ITEM) {
      selectedArea = (AreaBean) getItem(pos);
      return getItemView(pos, convertView, parent);
    }
    return null;
  }

  @NonNull
  private View getItemView(int pos, View convertView, ViewGroup parent) {

    View view = convertView;
    ItemViewHolder viewHolder;
    if (view == null) {
      view = layoutInflater.inflate(R.layout.listview_item_area, parent, false);
      viewHolder = new ItemViewHolder(view);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ItemViewHolder) convertView.getTag();
    }
    // Values are read into locals that the click lambdas capture; a recycled view gets fresh
    // listeners on every bind, so a button always acts on the row currently shown.
    selectedArea = (AreaBean) getItem(pos);
    viewHolder.setMessage(selectedArea.getFileName(), selectedArea.getDate());
    final int id = selectedArea.getId();
    String fileName = selectedArea.getFileName();
    String strPoints = selectedArea.getPoints();
    String strIsdistance = selectedArea.getIsDistance();
    String strMapType = selectedArea.getMapshape();

    viewHolder.previewButton.setOnClickListener(v -> openPreview(strPoints, fileName, strIsdistance, v));

    // pos captured here is the index later removed from dataList once the delete is confirmed.
    viewHolder.deleteButton.setOnClickListener(v -> onDeleteClicked(id, pos, v));

    PrefManager prefManager = new PrefManager(context);
    viewHolder.playButton.setOnClickListener(v -> openPlay(strPoints, strIsdistance, strMapType,v));

    viewHolder.shareButton.setOnClickListener(v -> exportKml(strPoints, fileName, v));

    viewHolder.convertKmlButton.setOnClickListener(v -> convertToKml(strPoints, fileName, v));

    return view;
  }

  @NonNull
  private View getSectionView(int pos, View convertView, ViewGroup parent) {
    View view = convertView;
    SectionViewHolder viewHolder;
    if (view == null) {
      view = layoutInflater.inflate(R.layout.listview_item_areaheader, parent, false);
      viewHolder = new SectionViewHolder(view);
      view.setTag(viewHolder);
    } else {
      viewHolder = (SectionViewHolder) convertView.getTag();
    }
    // The cast relies on getItemViewType having classified this position as a ListSection.
    ListSection currentSection = (ListSection) getItem(pos);
    String strSectionTitle = currentSection.getTitle();
    viewHolder.setTitle(strSectionTitle);
    viewHolder.viewGroupButton.setOnClickListener(v -> openGroupView(strSectionTitle, v));
    viewHolder.shareButton.setOnClickListener(v -> shareGroup(strSectionTitle, v));
    return view;
  }

  /**
   * Hands the raw, unparsed point string to PlayActivity together with the distance flag and map
   * shape.
   */
  private void openPlay(String strPoints, String strIsdistance, String strMapType,View v) {

    Bundle bundle = new Bundle();
    bundle.putString("PLAYPOINTS", strPoints);
    bundle.putString("PLAYISDISTANCE", strIsdistance);
    bundle.putString("mapshape", strMapType);

    Intent intent = new Intent(context, PlayActivity.class);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  /**
   * Parses points of the form "lat lon,lat lon": "12.5 77.1,12.6 77.2" yields LatLng(12.5, 77.1)
   * then LatLng(12.6, 77.2). A pair that does not parse as a double throws NumberFormatException,
   * and a pair without a space throws IndexOutOfBoundsException.
   */
  private void exportKml(String strPoints, String fileName, View v) {

    // When permission is missing this tap only requests it; the export runs on a later tap after
    // the grant.
    if (!checkPermissionForExternalStorage((Activity) context)) {
      requestPermissionForExternalStorage(context);
    } else {
      ArrayList<LatLng> latLngs = new ArrayList<>();
      List<String> items = Arrays.asList(strPoints.split(","));
      for (int p = 0; p < items.size(); p++) {
        List<String> pointsPartial = Arrays.asList(items.get(p).split(" "));
        double lat = Double.parseDouble(pointsPartial.get(0));
        double lon = Double.parseDouble(pointsPartial.get(1));
        latLngs.add(new LatLng(lat, lon));
      }
      Utils.getLineKMLFile(context, latLngs, fileName);
    }
  }

  /**
   * Parses points exactly like exportKml, then passes the LatLng list and file name to
   * Utils.launchNewActivityForDistance with the package name from the kmlconverter_package string
   * resource.
   */
  private void convertToKml(String strPoints, String fileName, View v) {

    if (!checkPermissionForExternalStorage((Activity) context)) {
      requestPermissionForExternalStorage(context);
    } else {
      ArrayList<LatLng> latLngs = new ArrayList<>();
      List<String> items = Arrays.asList(strPoints.split(","));
      for (int p = 0; p < items.size(); p++) {

        List<String> pointsPartial = Arrays.asList(items.get(p).split(" "));
        double lat = Double.parseDouble(pointsPartial.get(0));
        double lon = Double.parseDouble(pointsPartial.get(1));
        latLngs.add(new LatLng(lat, lon));
      }
      Utils.launchNewActivityForDistance(context, context.getResources().getString(R.string.kmlconverter_package), fileName , latLngs);
    }
  }

  /**
   * True only when WRITE_EXTERNAL_STORAGE is granted to the app.
   */
  private Boolean checkPermissionForExternalStorage(Activity activity) {
    int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    return result == PackageManager.PERMISSION_GRANTED;
  }

  private void requestPermissionForExternalStorage(Context context) {
    // Request code 1; the grant result is delivered to the host Activity's
    // onRequestPermissionsResult, not to this adapter.
    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
  }

  private void openGroupView(String strSectionTitle, View view) {
    Bundle bundle = new Bundle();
    bundle.putString("GROUPNAME", strSectionTitle);
    // The group type is fixed to "Distance", because this adapter lists only distance
    // measurements.
    bundle.putString("GROUPTYPE", "Distance");
    Intent intent = new Intent(context, ViewGroupActivity.class);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  private void shareGroup(String strSectionTitle, View view) {
    shareGroupData(strSectionTitle, "Distance");
  }

  private void openPreview(String strPoints, String fileName, String strIsdistance, View view) {

    Bundle bundle = new Bundle();
    bundle.putString("PREVIEWPOINTS", strPoints);
    bundle.putString("PREVIEWFILENAME", fileName);
    bundle.putString("PREVIEWISDISTANCE", strIsdistance);
    Intent intent = new Intent(context, PreviewActivity.class);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  /**
   * Shows a titleless confirmation dialog; Yes deletes the record and the row, No only dismisses.
   */
  public void dialogDeleteFile(int deletefileId, int position) {
    final Dialog customDialog = new Dialog(context);
    Window window = customDialog.getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
    // requestWindowFeature must come before setContentView, or Android throws when the feature is
    // requested.
    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    customDialog.setContentView(R.layout.dialog_deletefile);
    TextView yesButton = customDialog.findViewById(R.id.txtDeleteDialog_Yes);
    TextView noButton = customDialog.findViewById(R.id.txtDeleteDialog_No);
    TextView txtDialogMessage = customDialog.findViewById(R.id.txtDialogMsg);
    txtDialogMessage.setText(context.getResources().getString(R.string.are_yousure_deletefile));
    yesButton.setOnClickListener(v -> confirmDeleteFile(deletefileId, position, customDialog, v));

    noButton.setOnClickListener(v -> customDialog.dismiss());
    customDialog.show();
  }

  /**
   * Deletes the database record first, then removes the row at position and calls
   * notifyDataSetChanged so the list redraws without it, and finally closes the dialog.
   */
  private void confirmDeleteFile(int deletefileId, int position, Dialog customDialog, View v) {
    databaseHelper.deleteFile(deletefileId);
    Toast.makeText(context, context.getResources().getString(R.string.file_deleted), Toast.LENGTH_LONG).show();
    dataList.remove(position);
    notifyDataSetChanged();
    customDialog.dismiss();
  }

  private void onDeleteClicked(int deletefileId, int position, View view) {
    dialogDeleteFile(deletefileId, position);
  }

  @Override
  public int getCount() {
    // A null list counts as zero rows.
    return (dataList != null) ? dataList.size() : 0;
  }

  @Override
  public int getItemViewType(int position) {
    // Guards against calling getItem on an empty list, where it would return null.
    if (getCount() > 0) {
      ListData listData = getItem(position);
      if (listData instanceof ListSection) {
        return VIEW_TYPE_SECTION;
      }
      if (listData instanceof AreaBean) {
        return VIEW_TYPE_ITEM;
      }
    }
    // Entries of any other ListData subtype get VIEW_TYPE_NONE.
    return VIEW_TYPE_NONE;
  }

  @Override
  public int getViewTypeCount() {
    return 3;
  }

  /**
   * Caches the header title and the two header buttons so findViewById runs only when a header
   * layout is inflated.
   */
  class SectionViewHolder {
    TextView headerView;
    TextView viewGroupButton;
    TextView shareButton;

    public SectionViewHolder(View view) {
      this.headerView = view.findViewById(R.id.txtAreaHeader_fileName);
      this.viewGroupButton = view.findViewById(R.id.txtAreaViewGroup);
      this.shareButton = view.findViewById(R.id.txtAreaShare);
    }

    public void setTitle(String title) {
      headerView.setText(title);
    }
  }

  /**
   * Caches the seven views of a measurement row; created once per inflated item layout and reused
   * through the view tag.
   */
  class ItemViewHolder {
    TextView fileNameView;
    TextView dateView;
    TextView previewButton;
    TextView playButton;
    TextView convertKmlButton;
    TextView shareButton;
    TextView deleteButton;

    public ItemViewHolder(View view) {
      this.fileNameView = view.findViewById(R.id.txtArea_fileName);
      this.dateView = view.findViewById(R.id.txtAreaDate);
      this.previewButton = view.findViewById(R.id.imgArea_Preview);
      this.playButton = view.findViewById(R.id.imgArea_play);
      this.convertKmlButton = view.findViewById(R.id.imgConvertKml);
      this.shareButton = view.findViewById(R.id.tvShare);
      this.deleteButton = view.findViewById(R.id.imgArea_delete);
    }

    public void setMessage(String title, String message) {
      fileNameView.setText(title);
      dateView.setText(message);
    }
  }

  /**
   * Queries every record of the named group, wraps each row in a ShareBean and writes them all
   * into one multi-line KML file. Like the single exports, it only requests permission when it is
   * missing.
   */
  public void shareGroupData(String strGroupSelected, String strGroupType) {
    if (!checkPermissionForExternalStorage((Activity) context)) {
      requestPermissionForExternalStorage(context);
    } else {
      ArrayList<ShareBean> shareBeansList = new ArrayList<>();
      int groupId = databaseHelper.getGroupId(strGroupSelected, strGroupType);
      // "Area" maps to "0" and "Distance" to "1"; any other type leaves an empty string for the
      // query.
      String strGroundType = "";
      if (strGroupType.equals("Area")) {
        strGroundType = "0";
      } else if (strGroupType.equals("Distance")) {
        strGroundType = "1";
      }
      Cursor cursor = databaseHelper.getSelectedGroupData(groupId, strGroundType);
      // Cursor columns are read by index: 0 id, 1 group id, 2 file name, 3 points, 4 distance
      // flag, 5 date.
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        do {
          ShareBean shareBean = new ShareBean();
          String strId = cursor.getString(0);
          String strGroupId = cursor.getString(1);
          String strFileName = cursor.getString(2);
          String strPoints = cursor.getString(3);
          String strIsDistance = cursor.getString(4);
          String strDate = cursor.getString(5);

          // Both ids go through Integer.parseInt, so a non-numeric column value throws
          // NumberFormatException.
          shareBean.setId(Integer.parseInt(strId));
          shareBean.setGroupId(Integer.parseInt(strGroupId));
          shareBean.setFileName(strFileName);
          shareBean.setPoints(strPoints);
          shareBean.setIsDistance(strIsDistance);
          shareBean.setDate(strDate);
          shareBeansList.add(shareBean);
        } while (cursor.moveToNext());
      }
      // The cursor is closed whether or not it had rows.
      if (cursor != null) {
        cursor.close();
      }
      // The output name is the group name in upper case plus a fixed suffix; a group with no rows
      // still produces a call with an empty list.
      Utils.getMultipleLineKMLFile(context, shareBeansList, strGroupSelected.toUpperCase() + "_GEOMEASURE_DISTANCE_acmeapps");
    }
  }
}
