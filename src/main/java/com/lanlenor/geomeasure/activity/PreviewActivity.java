/*
 * Hosts a two-tab screen whose tabs swap a PreviewFragment or a KMLFragment into one container.
 * onCreate builds both tabs with custom title views and keeps each title TextView in tabTitles at
 * its tab's index. It then styles the first title as selected and commits the PreviewFragment
 * itself. Later tab changes reach onTabSelected, which restyles both titles and commits a new
 * fragment for the chosen tab. The toolbar icon, the home item and the system Back key all end in
 * onBackPressed, which adds a slide transition.
 */
package com.lanlenor.geomeasure.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.fragment.KMLFragment;
import com.lanlenor.geomeasure.fragment.PreviewFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class PreviewActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Both are reassigned on every fragment switch, because a FragmentTransaction can be committed
     * only once and each switch needs a new one.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    PreviewFragment previewFragment;
    KMLFragment kmlFragment;
    TabLayout tabLayout;
    /**
     * Indexed by tab position: 0 is the preview title and 1 the KML file title. onCreate fills it
     * in tab order, and onTabSelected depends on that order.
     */
    ArrayList<TextView> tabTitles = new ArrayList<>();

    private void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The transition is set after super returns, so it applies to this activity as it closes.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        ImageView backIcon =  findViewById(R.id.ic_back);
        TextView toolbarTitle =  findViewById(R.id.txtTitle);
        backIcon.setOnClickListener(v -> {
            goBack(v);

        });
        previewFragment = new PreviewFragment();

        tabLayout = findViewById(R.id.tablayout_preview);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.preview)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.kmlfile)));

        // Each tab gets its own inflated tab_layout, so its title can be restyled alone. The
        // view_eventdetail view is hidden on the first tab only.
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

        // Tab 0 is already selected once the tabs are added, so its selected style is applied here
        // by hand.
        tabTitles.get(0).setTextColor(getResources().getColor(R.color.colorPrimary));
        tabTitles.get(0).setTextSize(20);
        tabTitles.get(1).setTextSize(15);

        tabLayout.addOnTabSelectedListener(this);

        // The listener was attached after tab 0 became selected, so no onTabSelected call comes
        // for it. The first fragment has to be committed here.
        previewFragment = new PreviewFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_preview_container, previewFragment);
        fragmentTransaction.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Each call restyles both titles: the chosen one gets the primary color at size 20, and
        // the other gets dark grey at size 15. For example, position 1 takes the else branch for
        // title 0 and the first branch for title 1.
        int tabPosition = tab.getPosition();

        if(tabPosition == 0) {

            tabTitles.get(0).setTextColor(getResources().getColor(R.color.colorPrimary));
            tabTitles.get(0).setTextSize(20);
            // A new fragment instance replaces the container on each switch, so a tab's fragment
            // state is not kept when the user moves away.
            previewFragment = new PreviewFragment();
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_preview_container, previewFragment);
            fragmentTransaction.commit();

        } else {
            tabTitles.get(0).setTextColor(getResources().getColor(R.color.dark_grey_color));
            tabTitles.get(0).setTextSize(15);
        }

        if(tabPosition == 1) {
            tabTitles.get(1).setTextColor(getResources().getColor(R.color.colorPrimary));
            tabTitles.get(1).setTextSize(20);
            kmlFragment = new KMLFragment();
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_preview_container, kmlFragment);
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
     * Tapping the tab that is already active does nothing, so the shown fragment stays in place.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
