/*
 * Shows saved measurements on two tabs, Area and Distance, swapping an AreaFragment or a
 * DistanceFragment into one container, and loads a banner ad into adLayout. onCreate creates both
 * tabs with custom title views and keeps each title TextView in tabTitles at its tab index. It
 * marks the first title as selected and commits the AreaFragment directly. onTabSelected then
 * restyles both titles and commits a new fragment for the chosen tab. The toolbar back icon goes
 * through onBackPressed, while the home menu item calls finish(); both add a slide transition.
 */
package com.lanlenor.geomeasure.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanlenor.geomeasure.Ads.ShowAdmobAds;
import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.fragment.AreaFragment;
import com.lanlenor.geomeasure.fragment.DistanceFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class SavedMeasureActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener{

    /**
     * Reassigned on every tab switch, because a FragmentTransaction can be committed only once.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    TabLayout tabLayout;
    AreaFragment areaFragment;
    DistanceFragment distanceFragment;
    /**
     * Position 0 holds the area title and position 1 the distance title. onTabSelected indexes
     * this list by tab position.
     */
    ArrayList<TextView> tabTitles = new ArrayList<>();
    public static final int REQUEST_PERMISSION_CAMERA = 1;
    private LinearLayout adLayout;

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
        setContentView(R.layout.activity_saved_measure);

        adLayout = findViewById(R.id.adlayout);

       ShowAdmobAds.loadBannerAdmob(SavedMeasureActivity.this, adLayout);

        ImageView backIcon =  findViewById(R.id.ic_back);
        TextView toolbarTitle =  findViewById(R.id.txtTitle);
        backIcon.setOnClickListener(v -> {
            goBack(v);

        });

        areaFragment = new AreaFragment();

        tabLayout = findViewById(R.id.tablayout_savedMeasure);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.area)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.distance)));

        // Inflates one tab_layout per tab, and hides view_eventdetail on tab 0 only. Titles are
        // added in tab order, so tabTitles lines up with tab positions.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_layout, tabLayout, false);
            TextView tabTextView = relativeLayout.findViewById(R.id.tab_title);
            View view = relativeLayout.findViewById(R.id.view_eventdetail);
            if (i == 0)
                view.setVisibility(View.GONE);
            tabTextView.setText(tab.getText());
            tabTextView.setTextColor(getResources().getColor(R.color.dark_grey_color));
            tabTextView.setGravity(Gravity.CENTER);
            tabTitles.add(tabTextView);

            tab.setCustomView(relativeLayout);
        }

        tabTitles.get(0).setTextColor(getResources().getColor(R.color.colorPrimary));
        tabTitles.get(0).setTextSize(20);
        tabTitles.get(1).setTextSize(15);

        // Attached after the initial styling. Tab 0 is already selected by then, so no callback
        // runs for it, which is why the AreaFragment is committed directly below.
        tabLayout.addOnTabSelectedListener(this);

        areaFragment = new AreaFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_savedmeasure_container, areaFragment);
        fragmentTransaction.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish() closes the screen directly instead of going through onBackPressed, and the
            // transition that follows applies to that close.
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Each call sets the chosen title to the primary color at size 20 and the other to dark
        // grey at size 15; for example, position 0 highlights Area and dims Distance. The chosen
        // tab's fragment is always a new instance, so its earlier state is dropped.
        int tabPosition = tab.getPosition();

        if(tabPosition == 0) {

            tabTitles.get(0).setTextColor(getResources().getColor(R.color.colorPrimary));
            tabTitles.get(0).setTextSize(20);
            areaFragment = new AreaFragment();
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_savedmeasure_container, areaFragment);
            fragmentTransaction.commit();

        } else {
            tabTitles.get(0).setTextColor(getResources().getColor(R.color.dark_grey_color));
            tabTitles.get(0).setTextSize(15);
        }

        if(tabPosition == 1) {
            tabTitles.get(1).setTextColor(getResources().getColor(R.color.colorPrimary));
            tabTitles.get(1).setTextSize(20);
            distanceFragment = new DistanceFragment();
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_savedmeasure_container, distanceFragment);
            fragmentTransaction.commit();

        } else {
            tabTitles.get(1).setTextColor(getResources().getColor(R.color.dark_grey_color));
            tabTitles.get(1).setTextSize(15);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Reselecting a tab leaves the shown fragment as it is.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
