/*
 * Launches MainActivity through Host under Robolectric and waits until its map fragment reports
 * ready. It then runs the main looper so that pending start-up work can finish, and closes each
 * showing dialog the way a user would. Finally it draws the window into a PNG and prints the
 * toolbar title, the drawer items and the measure fields. The URL overrides must be set before the
 * activity starts.
 */
package com.lanlenor.geomeasure;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.navigation.NavigationView;
import com.lanlenor.geomeasure.activity.MainActivity;
import com.lanlenor.geomeasure.utilities.Utils;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does (scripts/start-app.sh): the launcher, then MainActivity until its map
 * shows, answering the start dialogs as a user would; writes target/geomeasure-start.png and prints
 * what is on the screen. Not part of the test suite (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Makes no assertions, so it fails only on an exception.
     */
    @Test
    public void start() throws Exception {
        // Both reads happen before Host.startMain so that the activity sees the overrides. An
        // unset property keeps the current value.
        Utils.ApiKeyUrl = System.getProperty("geomeasure.keyUrl", Utils.ApiKeyUrl);
        Utils.ElevationUrl = System.getProperty("geomeasure.elevationUrl", Utils.ElevationUrl);
        MainActivity main = Host.startMain().get();
        SupportMapFragment map = (SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map);
        // A one-element array, because the lambda can only capture an effectively final local but
        // must record the callback.
        boolean[] shown = new boolean[1];
        map.getMapAsync(googleMap -> shown[0] = true);
        // A ten-second wall-clock cap. If the map never becomes ready, the run goes on with
        // shown[0] false, and that is printed at the end.
        long deadline = System.currentTimeMillis() + 10000;
        while (!shown[0] && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
        }
        // Gives the key request time to come back while the looper runs, as on a device.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 100 ms looper time plus 50 ms real sleep give 2 s of simulated time
            // and about 1 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Dialog dialog;
        // Re-reads the latest dialog after each close, so a dialog opened by answering another is
        // handled too.
        while ((dialog = ShadowDialog.getLatestDialog()) != null && dialog.isShowing()) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.txtMsgDialog)).getText());
            CheckBox dontShow = dialog.findViewById(R.id.chk_msg);
            if (dontShow != null) {
                // Ticked before closing, so the dialog is closed with "don't show" set.
                dontShow.setChecked(true);
            }
            View cancel = dialog.findViewById(R.id.txtMsgDialogCancel);
            if (cancel != null) {
                cancel.performClick();
            } else {
                // A dialog without a cancel view is dismissed directly.
                dialog.dismiss();
            }
            // Runs the click and dismiss handlers before the next dialog check.
            ShadowLooper.idleMainLooper();
        }
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target folder must already exist.
        File png = new File("target/geomeasure-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        System.out.println("Map shown: " + shown[0]);
        System.out.println("Toolbar: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("Drawer: " + drawer.getItem(i).getTitle());
        }
        System.out.println("Measure: " + ((TextView) main.findViewById(R.id.txtDistance)).getText() + " "
                + ((TextView) main.findViewById(R.id.txtDistanceType)).getText());
    }
}
