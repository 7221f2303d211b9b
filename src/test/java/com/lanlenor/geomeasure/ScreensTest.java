package com.lanlenor.geomeasure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.lanlenor.geomeasure.activity.MainActivity;
import com.lanlenor.geomeasure.activity.PlayActivity;
import com.lanlenor.geomeasure.activity.PreviewActivity;
import com.lanlenor.geomeasure.activity.SavedMeasureActivity;
import com.lanlenor.geomeasure.activity.SettingsActivity;
import com.lanlenor.geomeasure.activity.ViewGroupActivity;
import com.lanlenor.geomeasure.database.DatabaseHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.lanlenor.geomeasure.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The saved-measure screens open with the Intents their list rows build and show their
 * views (the page under the tabs included). The other screens are opened by the tests of what they do:
 * LaunchActivity and MainActivity in MeasureJobsTest, ImportKMLActivity and ReadKmlActivity in
 * PlayAndKmlJobsTest, CreateGroupActivity in SavedMeasureJobsTest, SettingsActivity,
 * WebviewActivity and ElevationChartActivity in OtherJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScreensTest {
    private static final String FIELD = "12.9 77.5,12.9 77.51,12.91 77.51,12.91 77.5";

    @Test
    public void savedMeasurementsOpenGroupPlayAndPreview() {
        Host.prepareDevice();
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.saveGroup("Farm", "Area");
        db.saveGroup("Roads", "Distance");
        db.saveGroupData(db.getGroupId("Farm", "Area"), "North field", FIELD, "0", 1, "2024-05-01");
        db.saveGroupData(db.getGroupId("Roads", "Distance"), "Lane", "12.9 77.5,12.9 77.51", "1", 3, "2024-05-02");
        SavedMeasureActivity saved = open(SavedMeasureActivity.class, null);
        assertTrue(shown(saved.findViewById(R.id.fragment_savedmeasure_container)));
        ListView areas = saved.findViewById(R.id.listview_area);
        assertEquals(2, areas.getAdapter().getCount());

        // The header row's "view group", then the measurement row's play and preview.
        ViewGroupActivity group = open(ViewGroupActivity.class, clickRow(saved, areas, 0, R.id.txtAreaViewGroup));
        assertEquals("Farm", text(group, R.id.txtTitle));
        assertEquals("North field", rowText(group.findViewById(R.id.listview_viewGroup), 0, R.id.txtArea_fileName));

        PlayActivity play = open(PlayActivity.class, clickRow(saved, areas, 1, R.id.imgArea_play));
        assertTrue(shown(play.findViewById(R.id.map)));
        assertEquals("Area Meters²", text(play, R.id.txtDistanceType));
        assertTrue(Double.parseDouble(text(play, R.id.txtDistance)) > 1_000_000);

        PreviewActivity preview = open(PreviewActivity.class, clickRow(saved, areas, 1, R.id.imgArea_Preview));
        View tabs = preview.findViewById(R.id.tablayout_preview);
        View page = preview.findViewById(R.id.fragment_preview_container);
        assertTrue(shown(tabs) && shown(page) && page.getHeight() > tabs.getHeight());
        assertTrue(shown(preview.findViewById(R.id.mapView)));
        assertEquals("Area Meters²", text(preview, R.id.txtDistanceType));
        selectTab(preview, R.id.tablayout_preview, 1);
        assertTrue(text(preview, R.id.txtKMLFile).contains("<name>North field</name>"));

        // The distance tab's group opens with its own type.
        selectTab(saved, R.id.tablayout_savedMeasure, 1);
        ListView distances = saved.findViewById(R.id.listview_distance);
        group = open(ViewGroupActivity.class, clickRow(saved, distances, 0, R.id.txtAreaViewGroup));
        assertEquals("Roads", text(group, R.id.txtTitle));
        assertEquals(1, ((ListView) group.findViewById(R.id.listview_viewGroup)).getAdapter().getCount());
        assertEquals("Lane", rowText(group.findViewById(R.id.listview_viewGroup), 0, R.id.txtArea_fileName));
    }

    /** Each social button of Settings shows its placeholder, its word on one colour. */
    @Test
    public void settingsSocialButtonsShowTheirPlaceholders() {
        SettingsActivity settings = open(SettingsActivity.class, null);
        for (int id : new int[] {R.id.imgFacebook, R.id.imgTwitter, R.id.imgGoogle, R.id.imgPinterest, R.id.imginstagram, R.id.imgYoutube}) {
            ImageView button = settings.findViewById(id);
            assertTrue(shown(button) && button.getDrawable() != null);
        }
    }

    /** The sign of the + button, on the main and the Play screen, stands out from the button (contrast at least 3:1). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void plusSignStandsOutOnItsButton() {
        for (View fab : new View[] {Host.startMain().get().findViewById(R.id.fab), playDistance().findViewById(R.id.fabopen)}) {
            Bitmap bitmap = Bitmap.createBitmap(fab.getWidth(), fab.getHeight(), Bitmap.Config.ARGB_8888);
            fab.draw(new Canvas(bitmap));
            int x = fab.getWidth() / 2, y = fab.getHeight() / 2;
            float sign = Color.luminance(bitmap.getPixel(x, y)), button = Color.luminance(bitmap.getPixel(x + x / 3, y + y / 3));
            assertTrue((Math.max(sign, button) + 0.05f) / (Math.min(sign, button) + 0.05f) >= 3);
        }
    }

    /** With Nautical miles chosen, the unit text of the main and the Play screen's bottom panel keeps to one line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unitTextKeepsToOneLine() {
        MainActivity main = Host.startMain().get();
        measure(main, R.id.fabLayoutDistannce, 80, 150, 280, 150);
        for (Activity screen : new Activity[] {main, playDistance()}) {
            click(screen, R.id.txtDistance);
            pickUnit(10);
            TextView unit = screen.findViewById(R.id.txtDistanceType);
            assertEquals("Distance Nauticalmile", unit.getText().toString());
            assertEquals(1, unit.getLineCount());
        }
    }

    /** A saved distance, played from its row of the saved list. */
    private static PlayActivity playDistance() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.saveGroup("Roads", "Distance");
        db.saveGroupData(db.getGroupId("Roads", "Distance"), "Lane", "12.9 77.5,12.9 77.51", "1", 3, "2024-05-02");
        SavedMeasureActivity saved = open(SavedMeasureActivity.class, null);
        selectTab(saved, R.id.tablayout_savedMeasure, 1);
        return open(PlayActivity.class, clickRow(saved, saved.findViewById(R.id.listview_distance), 1, R.id.imgArea_play));
    }

    /** Clicks a view of one list row, as a tap does, and gives the Intent the screen started. */
    private static Intent clickRow(Activity activity, ListView list, int position, int viewId) {
        list.getAdapter().getView(position, null, list).findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String rowText(ListView list, int position, int viewId) {
        return text(list.getAdapter().getView(position, null, list), viewId);
    }

    private static boolean shown(View view) {
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }
}
