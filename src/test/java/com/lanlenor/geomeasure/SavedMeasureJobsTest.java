/*
 * Robolectric tests for saving measurements into groups and for the saved measurements screen.
 * They drive screens through the Host helpers (start, tap, type, follow the started Activity, pick
 * a tab) and check the results through DatabaseHelper and the list rows the adapters build. Saving
 * tests measure on the main map, go through the save and group dialogs, then read the stored row
 * back. List tests fill the database with seed first, then open SavedMeasureActivity and check
 * search, delete, group view and KML share. The share writes into kmlConverterDir and is checked
 * with assertSharedAsContent.
 */
package com.lanlenor.geomeasure;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.lanlenor.geomeasure.activity.CreateGroupActivity;
import com.lanlenor.geomeasure.activity.MainActivity;
import com.lanlenor.geomeasure.activity.SavedMeasureActivity;
import com.lanlenor.geomeasure.activity.ViewGroupActivity;
import com.lanlenor.geomeasure.database.DatabaseHelper;
import com.lanlenor.geomeasure.utilities.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.lanlenor.geomeasure.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saving a measurement under a group, and the saved measurements screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SavedMeasureJobsTest {

    // Steps shared with PlayAndKmlJobsTest.

    /** The value part of the app's own area (unit index) and length (metres) texts. */
    static String area(List<LatLng> points, int unit) {
        // Utils returns a text whose parts are split by "#". Only the part before the first "#" is
        // kept, so it can be compared with the value the screen shows.
        return Utils.measureArea(RuntimeEnvironment.getApplication(), new ArrayList<>(points), unit).split("#")[0];
    }

    static String length(List<LatLng> points) {
        // Unit index 1 is fixed here. It must match the unit the screen used when the compared
        // text was read.
        return Utils.getLineDistance(new ArrayList<>(points), 1).split("#")[0];
    }

    /** The row the list shows at position, after a layout pass. */
    static View row(ListView list, int position) {
        // A ListView has no child views until it is measured and laid out, so getChildAt would
        // give null. Rows that fall beyond the 4000 px height are not laid out either.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // getChildAt counts only the laid-out children, so the adapter position is shifted by the
        // first visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The texts of the rows' first TextView (file name or group title), in list order. */
    static ArrayList<String> rowTitles(ListView list) {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            // Group header rows have no file name view, so the lookup gives null.
            TextView title = row.findViewById(R.id.txtArea_fileName);
            // A header is written in brackets, so "No Group" becomes "[No Group]" and headers can
            // be told apart from measurements in one list string.
            titles.add(title != null ? title.getText().toString() : "[" + text(row, R.id.txtAreaHeader_fileName) + "]");
        }
        return titles;
    }

    static File kmlConverterDir() {
        // This is the folder the share buttons write their KML files into.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "KMLConverter");
    }

    static ArrayList<LatLng> parsePoints(String points) {
        ArrayList<LatLng> list = new ArrayList<>();
        // The stored text is "lat lng" pairs joined by commas. For example "12.5 77.1,12.5 77.2"
        // gives two points, (12.5, 77.1) and (12.5, 77.2). An empty string makes parseDouble
        // throw.
        for (String pair : points.split(",")) {
            String[] ll = pair.split(" ");
            list.add(new LatLng(Double.parseDouble(ll[0]), Double.parseDouble(ll[1])));
        }
        return list;
    }

    /** The app's first start makes the "No Group" groups; then rows as the save dialog stores them: area "0" / distance "1", mapshape 1 / 3. */
    static void seed(DatabaseHelper db) {
        // The "No Group" groups must exist before getGroupId looks them up below.
        Utils.setDefaultGroup(RuntimeEnvironment.getApplication());
        db.saveGroup("Farm", "Area");
        int noGroup = db.getGroupId("No Group", "Area");
        int farm = db.getGroupId("Farm", "Area");
        db.saveGroupData(noGroup, "North field", "12.5 77.1,12.5 77.2,12.6 77.2", "0", 1, "01 Mar 2024 10:00:00");
        db.saveGroupData(noGroup, "South field", "12.3 77.1,12.3 77.2,12.4 77.2,12.4 77.1", "0", 1, "02 Mar 2024 10:00:00");
        db.saveGroupData(farm, "Pond", "13.1 78.1,13.1 78.2,13.2 78.15", "0", 1, "03 Mar 2024 10:00:00");
        // The distance row goes under the distance-type "No Group", so it lists on the second tab
        // and not with the area rows.
        db.saveGroupData(db.getGroupId("No Group", "Distance"), "Fence", "12.5 77.1,12.6 77.1,12.6 77.3", "1", 3, "04 Mar 2024 10:00:00");
    }

    @Test
    public void saveMeasurementUnderNewGroup() {
        MainActivity main = Host.startMain().get();
        // Three taps form a triangle, so an area value is shown.
        measure(main, R.id.fabLayoutArea, 100, 150, 250, 150, 200, 300);
        // The shown area is read now because saving clears it, as the last assertion checks.
        String shown = text(main, R.id.txtDistance);

        click(main, R.id.fabClose);
        click(dialog(), R.id.txtDialog_save);
        Dialog group = dialog();
        click(group, R.id.txtCreateGroup);

        CreateGroupActivity create = follow(main, CreateGroupActivity.class);
        // With an empty name the group is not made, and a toast asks for a name.
        click(create, R.id.imgCreateGroup);
        assertEquals(main.getString(R.string.no_group), ShadowToast.getTextOfLatestToast());
        type(create, R.id.etCreateGroup, "Farm");
        click(create, R.id.imgCreateGroup);
        // The same name clicked twice: the second click is refused with group_exists.
        click(create, R.id.imgCreateGroup);
        assertEquals(main.getString(R.string.group_exists), ShadowToast.getTextOfLatestToast());
        ListView groups = create.findViewById(R.id.listview_createGroup);
        // Two entries, the default "No Group" and then Farm, so Farm sits at position 1.
        assertEquals(2, groups.getAdapter().getCount());
        assertEquals("Farm", ((TextView) row(groups, 1).findViewById(R.id.txtListCreateGroup)).getText().toString());
        click(create, R.id.ic_back);
        assertTrue(create.isFinishing());

        // Back on the map the open dialog still lists the old groups: reopen it.
        click(group, R.id.btnGroupCancel);
        // The reopened dialog builds its spinner again and so includes Farm.
        click(main, R.id.layoutSave);
        group = dialog();
        Spinner spinner = group.findViewById(R.id.spnGroup);
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        type(group, R.id.etFileName, "North field");
        click(group, R.id.btnGroupSave);

        assertEquals(main.getString(R.string.file_saved), text(dialog(), R.id.txt_saved_msg));
        DatabaseHelper db = new DatabaseHelper(main);
        Cursor rows = db.getAllGroupData();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        // Cursor columns as used here: 1 group id, 2 file name, 3 points, 4 type ("0" area), 5 map
        // shape.
        assertEquals(String.valueOf(db.getGroupId("Farm", "Area")), rows.getString(1));
        assertEquals("North field", rows.getString(2));
        assertEquals("0", rows.getString(4));
        ArrayList<LatLng> points = parsePoints(rows.getString(3));
        assertEquals(3, points.size());
        // The area is worked out again from the stored points. If it equals the shown text, the
        // points were stored in the order and precision measured.
        assertEquals(shown, area(points, 1));
        assertEquals("", text(main, R.id.txtDistance));
    }

    @Test
    public void savedMeasurementsListSearchDeleteViewAndShareGroup() throws Exception {
        MainActivity main = Host.startMain().get();
        DatabaseHelper db = new DatabaseHelper(main);
        seed(db);
        drawer(main, R.id.menu_saved_measure);
        SavedMeasureActivity saved = follow(main, SavedMeasureActivity.class);
        ListView list = saved.findViewById(R.id.listview_area);
        // Only area groups list on this tab, so the distance row Fence is absent. Each group
        // header comes before its own rows.
        assertEquals("[[No Group], North field, South field, [Farm], Pond]", rowTitles(list).toString());
        assertEquals("01 Mar 2024 10:00:00", text(row(list, 1), R.id.txtAreaDate));

        EditText search = saved.findViewById(R.id.areaSearchEdt);
        // The uppercase query still matches both fields, and headers drop out of the filtered
        // list.
        search.setText("FIELD");
        assertEquals("[North field, South field]", rowTitles(list).toString());
        search.setText("");
        assertEquals(5, list.getAdapter().getCount());

        // Position 2 is South field.
        click(row(list, 2), R.id.imgArea_delete);
        Dialog ask = dialog();
        assertEquals(main.getString(R.string.are_yousure_deletefile), text(ask, R.id.txtDialogMsg));
        // Answering No keeps all three area rows.
        click(ask, R.id.txtDeleteDialog_No);
        assertEquals(3, db.getAllAreaGroupData().getCount());
        click(row(list, 2), R.id.imgArea_delete);
        click(dialog(), R.id.txtDeleteDialog_Yes);
        assertEquals(main.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
        // After the delete, the Farm header moves up to position 2, which the view-group click
        // below relies on.
        assertEquals("[[No Group], North field, [Farm], Pond]", rowTitles(list).toString());
        assertEquals(2, db.getAllAreaGroupData().getCount());

        click(row(list, 2), R.id.txtAreaViewGroup);
        ViewGroupActivity group = follow(saved, ViewGroupActivity.class);
        assertEquals("Farm", text(group, R.id.txtTitle));
        assertEquals("[Pond]", rowTitles(group.findViewById(R.id.listview_viewGroup)).toString());

        // Without storage access the share only asks for it.
        click(row(list, 0), R.id.txtAreaShare);
        // Only the storage permission is requested, and no file is written yet.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(saved).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(saved).getNextStartedActivity().getAction());
        assertFalse(kmlConverterDir().exists());
        // With storage granted, the same tap writes the file.
        Host.prepareStorage();
        click(row(list, 0), R.id.txtAreaShare);
        // The file name is built from the group name in capitals plus the measurement type.
        File kml = new File(kmlConverterDir(), "NO GROUP_GEOMEASURE_AREA_acmeapps.kml");
        String written = new String(Files.readAllBytes(kml.toPath()));
        // KML lists longitude first, so the stored "12.5 77.1" appears as "77.1,12.5,0".
        assertTrue(written, written.contains("<name>North field</name>") && written.contains("77.1,12.5,0 77.2,12.5,0 77.2,12.6,0"));
        // Only rows of the tapped group are written, so Pond from Farm is absent.
        assertFalse(written.contains("Pond"));
        assertSharedAsContent(shadowOf(saved).getNextStartedActivity(), kml);

        selectTab(saved, R.id.tablayout_savedMeasure, 1);
        assertEquals("[[No Group], Fence]", rowTitles(saved.findViewById(R.id.listview_distance)).toString());
    }

    /** The share chooser offers the file through the app's FileProvider only: no file:// Uri leaves the app. */
    static void assertSharedAsContent(Intent chooser, File file) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND Intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Uri.encode turns the spaces in the file name into %20, so the expected Uri matches the
        // provider's path.
        assertEquals("content://com.lanlenor.geomeasure.provider/kmlconverter/" + Uri.encode(file.getName()), stream.toString());
        assertEquals(stream, send.getData());
        assertEquals("application/vnd.google-earth.kml+xml", send.getType());
    }

    /** A tapped distance is saved as a distance ("1", mapshape 3) under a distance group; area groups are not offered. */
    @Test
    public void distanceIsSavedUnderDistanceGroupOnly() {
        MainActivity main = Host.startMain().get();
        DatabaseHelper db = new DatabaseHelper(main);
        db.saveGroup("Farm", "Area");
        db.saveGroup("Roads", "Distance");
        // Two taps with the distance button give a line, not an area.
        measure(main, R.id.fabLayoutDistannce, 100, 150, 250, 150);
        String shown = text(main, R.id.txtDistance);

        click(main, R.id.fabClose);
        click(dialog(), R.id.txtDialog_save);
        Dialog group = dialog();
        Spinner spinner = group.findViewById(R.id.spnGroup);
        // Two entries, with Roads second. The area group Farm is not offered.
        assertEquals(2, spinner.getCount());
        assertEquals("Roads", spinner.getItemAtPosition(1));
        spinner.setSelection(1);
        type(group, R.id.etFileName, "Lane");
        click(group, R.id.btnGroupSave);

        Cursor rows = db.getAllDistanceGroupData();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals(String.valueOf(db.getGroupId("Roads", "Distance")), rows.getString(1));
        assertEquals("Lane", rows.getString(2));
        // Map shape 3 marks a distance, against 1 for areas in seed.
        assertEquals("3", rows.getString(5));
        assertEquals(shown, length(parsePoints(rows.getString(3))));
        // Nothing lands in the area rows.
        assertEquals(0, db.getAllAreaGroupData().getCount());
    }

    /** The distance tab's group share writes one LineString per saved distance of that group. */
    @Test
    public void distanceGroupShareWritesAllLines() throws Exception {
        // The device is prepared here because the screen is opened directly, without startMain.
        Host.prepareDevice();
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        seed(db);
        db.saveGroupData(db.getGroupId("No Group", "Distance"), "Path", "13.1 78.1,13.2 78.1", "1", 3, "05 Mar 2024 10:00:00");
        // Storage is granted before the share, so no permission request comes first.
        Host.prepareStorage();
        SavedMeasureActivity saved = open(SavedMeasureActivity.class, null);
        selectTab(saved, R.id.tablayout_savedMeasure, 1);
        ListView list = saved.findViewById(R.id.listview_distance);
        assertEquals("[[No Group], Fence, Path]", rowTitles(list).toString());
        click(row(list, 0), R.id.txtAreaShare);
        File kml = new File(kmlConverterDir(), "NO GROUP_GEOMEASURE_DISTANCE_acmeapps.kml");
        String written = new String(Files.readAllBytes(kml.toPath()));
        // Splitting on the tag gives one part more than its count, so 2 means one LineString each
        // for Fence and Path.
        assertEquals(2, written.split("<LineString>").length - 1);
        assertTrue(written, written.contains("<name>Path</name>") && written.contains("78.1,13.1,0 78.1,13.2,0"));
        assertSharedAsContent(shadowOf(saved).getNextStartedActivity(), kml);
    }

    /** Rows saved into groups in turn each list under their own group's header, on both tabs. */
    @Test
    public void rowsListUnderTheirOwnGroup() {
        Host.prepareDevice();
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        seed(db);
        db.saveGroup("Roads", "Distance");
        // Roads is a new distance group, so Lane lists under its own header after the No Group
        // rows.
        db.saveGroupData(db.getGroupId("Roads", "Distance"), "Lane", "13.1 78.1,13.2 78.1", "1", 3, "05 Mar 2024 10:00:00");
        db.saveGroupData(db.getGroupId("No Group", "Distance"), "Path", "13.1 78.1,13.2 78.2", "1", 3, "06 Mar 2024 10:00:00");
        // Added last but under No Group, West field lists after South field and before the Farm
        // header.
        db.saveGroupData(db.getGroupId("No Group", "Area"), "West field", "12.5 77.1,12.5 77.2,12.6 77.2", "0", 1, "07 Mar 2024 10:00:00");
        SavedMeasureActivity saved = open(SavedMeasureActivity.class, null);
        assertEquals("[[No Group], North field, South field, West field, [Farm], Pond]", rowTitles(saved.findViewById(R.id.listview_area)).toString());
        selectTab(saved, R.id.tablayout_savedMeasure, 1);
        assertEquals("[[No Group], Fence, Path, [Roads], Lane]", rowTitles(saved.findViewById(R.id.listview_distance)).toString());
    }

    /** A row deleted while searching stays gone when the search is changed or cleared, on both tabs. */
    @Test
    public void rowDeletedDuringSearchStaysGone() {
        Host.prepareDevice();
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        seed(db);
        db.saveGroupData(db.getGroupId("No Group", "Distance"), "Path", "13.1 78.1,13.2 78.2", "1", 3, "05 Mar 2024 10:00:00");
        SavedMeasureActivity saved = open(SavedMeasureActivity.class, null);
        ListView list = saved.findViewById(R.id.listview_area);
        type(saved, R.id.areaSearchEdt, "south");
        // The filtered list shows no headers, so position 0 is South field itself.
        click(row(list, 0), R.id.imgArea_delete);
        click(dialog(), R.id.txtDeleteDialog_Yes);
        type(saved, R.id.areaSearchEdt, "field");
        // The deleted row does not come back when the query changes.
        assertEquals("[North field]", rowTitles(list).toString());
        type(saved, R.id.areaSearchEdt, "");
        assertEquals("[[No Group], North field, [Farm], Pond]", rowTitles(list).toString());

        selectTab(saved, R.id.tablayout_savedMeasure, 1);
        list = saved.findViewById(R.id.listview_distance);
        type(saved, R.id.distanceSearchEdt, "pa");
        // "pa" matches only Path, at position 0.
        click(row(list, 0), R.id.imgArea_delete);
        click(dialog(), R.id.txtDeleteDialog_Yes);
        type(saved, R.id.distanceSearchEdt, "");
        assertEquals("[[No Group], Fence]", rowTitles(list).toString());
    }

    /** A new group whose name is part of an existing one's is created; only an equal name is refused. */
    @Test
    public void groupNamePartOfAnotherIsCreated() {
        MainActivity main = Host.startMain().get();
        measure(main, R.id.fabLayoutArea, 100, 150, 250, 150, 200, 300);
        click(main, R.id.fabClose);
        click(dialog(), R.id.txtDialog_save);
        click(dialog(), R.id.txtCreateGroup);
        CreateGroupActivity create = follow(main, CreateGroupActivity.class);
        type(create, R.id.etCreateGroup, "Orchard");
        click(create, R.id.imgCreateGroup);
        type(create, R.id.etCreateGroup, "Orch");
        click(create, R.id.imgCreateGroup);
        // Three groups: No Group, Orchard and Orch, so Orch was not refused for being part of
        // Orchard.
        assertEquals(3, ((ListView) create.findViewById(R.id.listview_createGroup)).getAdapter().getCount());
        // The field still holds "Orch", so this second click repeats an equal name.
        click(create, R.id.imgCreateGroup);
        assertEquals(main.getString(R.string.group_exists), ShadowToast.getTextOfLatestToast());
    }
}
