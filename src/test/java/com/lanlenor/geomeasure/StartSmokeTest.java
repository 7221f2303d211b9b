package com.lanlenor.geomeasure;

import android.content.Intent;
import com.lanlenor.geomeasure.activity.LaunchActivity;
import com.lanlenor.geomeasure.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartSmokeTest {
    @Test
    public void start() {
        MainActivity main = Host.startMain().get();
        assertNotNull(main.findViewById(R.id.toolbar));
    }
}
