/*
 * A settings screen that lets the user pick area and distance units, open a tutorial web page,
 * share the app and open social links, with an interstitial ad and a banner ad loaded at start.
 * onCreate loads both unit-name arrays, then initUI binds every tappable view to onClick and fills
 * the two unit labels. Tapping a unit label opens a list dialog built from the matching array.
 * Choosing a row saves its position as a string in PrefManager, along with the current shape, and
 * the label is rebuilt from that saved index. The toolbar icon and the system Back key both add a
 * slide transition.
 */
package com.lanlenor.geomeasure.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlenor.geomeasure.Ads.ShowAdmobAds;
import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.adapter.DialogMeasureTypeAdapter;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.utilities.Utils;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout tutorialLayout;
    RelativeLayout shareAppLayout;
    RelativeLayout measureUnitLayout;
    TextView distanceText;
    TextView areaText;
    ImageView facebookIcon;
    ImageView twitterIcon;
    ImageView googleIcon;
    ImageView pinterestIcon;
    ImageView instagramIcon;
    ImageView youtubeIcon;
    Animation clickAnimation;
    /**
     * Shared by the click handlers, the two dialogs and the label setters. Unit choices are saved
     * and read back as position strings.
     */
    PrefManager prefManager = new PrefManager(this);
    /**
     * Holds the unit names, and the saved preference is an index into these arrays.
     */
    private String areaArray[];
    private String distanceArray[];
    private LinearLayout adlayout;


    private void goBack(View v) {
        onBackPressed();
    }

    /**
     * Lists the area units from array_mesureType_area, the same array that fills areaArray.
     * Because of this, a row position is always a valid areaArray index for setAreaText.
     */
    public void dialogMeasureTypeArea() {

        // The background resource set second replaces the transparent drawable set just before it.
        // FEATURE_NO_TITLE is requested before setContentView, as Dialog requires.
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mesure_type);
        ListView lvMeasureType = dialog.findViewById(R.id.listview_dialog_mesuretyp);
        DialogMeasureTypeAdapter dialogMeasureTypeAdapter = new DialogMeasureTypeAdapter(SettingsActivity.this, getResources().getStringArray(R.array.array_mesureType_area));
        lvMeasureType.setAdapter(dialogMeasureTypeAdapter);

        dialog.show();
        // The listener is set after show(). A tap marks only the tapped row's checkbox and saves
        // that row's position; for example, the third row saves "2". It then sets the shape to
        // Area, dismisses the dialog and refreshes the label.
        lvMeasureType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ImageView imageViewCheckboxType = view.findViewById(R.id.imgDialog_mesureType);
                imageViewCheckboxType.setImageResource(R.mipmap.ic_checkbox_checked);
                prefManager.setMeasureTypeArea(String.valueOf(position));
                prefManager.setMapCurrentShape("Area");
                dialog.dismiss();
                setAreaText();
            }
        });
    }

    /**
     * The distance version of dialogMeasureTypeArea. It uses array_mesureType_distance, saves
     * through setMeasureTypeDistance and sets the shape to Distance.
     */
    public void dialogMeasureTypeDistance() {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mesure_type);
        ListView lvMeasureType = dialog.findViewById(R.id.listview_dialog_mesuretyp);
        DialogMeasureTypeAdapter dialogMeasureTypeAdapter = new DialogMeasureTypeAdapter(SettingsActivity.this, getResources().getStringArray(R.array.array_mesureType_distance));
        lvMeasureType.setAdapter(dialogMeasureTypeAdapter);

        dialog.show();
        lvMeasureType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ImageView imageViewCheckboxType = view.findViewById(R.id.imgDialog_mesureType);
                imageViewCheckboxType.setImageResource(R.mipmap.ic_checkbox_checked);
                prefManager.setMeasureTypeDistance(String.valueOf(position));
                prefManager.setMapCurrentShape("Distance");
                dialog.dismiss();
                setDistanceText();
            }
        });
    }

    /**
     * Must run after setContentView and after the unit arrays are loaded, because it looks up
     * views and ends by filling both labels.
     */
    public void initUI() {
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        tutorialLayout = this.findViewById(R.id.layoutShowTutorial);
        shareAppLayout = this.findViewById(R.id.layoutShareApp);
        measureUnitLayout = this.findViewById(R.id.layoutMeasureUnit);
        distanceText = this.findViewById(R.id.txtSettingsDistance);
        areaText = this.findViewById(R.id.txtSettingsArea);
        facebookIcon = this.findViewById(R.id.imgFacebook);
        twitterIcon = this.findViewById(R.id.imgTwitter);
        googleIcon = this.findViewById(R.id.imgGoogle);
        pinterestIcon = this.findViewById(R.id.imgPinterest);
        instagramIcon = this.findViewById(R.id.imginstagram);
        youtubeIcon = this.findViewById(R.id.imgYoutube);

        // Every tappable view shares this activity as its listener, and onClick tells them apart
        // by view id.
        tutorialLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        measureUnitLayout.setOnClickListener(this);
        distanceText.setOnClickListener(this);
        areaText.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);
        googleIcon.setOnClickListener(this);
        pinterestIcon.setOnClickListener(this);
        instagramIcon.setOnClickListener(this);
        youtubeIcon.setOnClickListener(this);

        setDistanceText();
        setAreaText();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
    }

    /**
     * Each case runs the shared alpha animation on its own view. The measure-unit row does nothing
     * more than animate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutShowTutorial:
                tutorialLayout.startAnimation(clickAnimation);
                // Passes the help URL and the tutorial title to WebviewActivity under the keys
                // WEBSITEURL and TITLE.
                Bundle b = new Bundle();
                b.putString("WEBSITEURL", getResources().getString(R.string.url_help));
                b.putString("TITLE", getResources().getString(R.string.show_tutorial));
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtras(b);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.layoutShareApp:
                shareAppLayout.startAnimation(clickAnimation);
                Utils.openShareDialog(this);
                break;
            case R.id.layoutMeasureUnit:
                measureUnitLayout.startAnimation(clickAnimation);
                break;
            case R.id.txtSettingsArea:
                areaText.startAnimation(clickAnimation);
                // The current shape is set when the label is tapped and again when a row is
                // chosen. So it changes even if the dialog is closed without a choice.
                prefManager.setMapCurrentShape("Area");
                dialogMeasureTypeArea();
                break;
            case R.id.txtSettingsDistance:
                distanceText.startAnimation(clickAnimation);
                prefManager.setMapCurrentShape("Distance");
                dialogMeasureTypeDistance();
                break;
            case R.id.imgFacebook:
                facebookIcon.startAnimation(clickAnimation);
                Utils.openUrlFromIntent(this, getString(R.string.url_fb));
                break;
            case R.id.imgTwitter:
                twitterIcon.startAnimation(clickAnimation);
                Utils.openUrlFromIntent(this, getString(R.string.url_twit));
                break;
            case R.id.imgGoogle:
                googleIcon.startAnimation(clickAnimation);
                Utils.openUrlFromIntent(this, getString(R.string.url_gplus));
                break;
            case R.id.imgPinterest:
                pinterestIcon.startAnimation(clickAnimation);
                Utils.openUrlFromIntent(this, getString(R.string.url_pint));
                break;
            case R.id.imginstagram:
                Utils.openUrlFromIntent(this, getString(R.string.url_insta));
                instagramIcon.startAnimation(clickAnimation);
                break;
            case R.id.imgYoutube:
                youtubeIcon.startAnimation(clickAnimation);
                Utils.openUrlFromIntent(this, getString(R.string.url_youtube));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Must be loaded before initUI(), whose label setters index these arrays.
        areaArray = getResources().getStringArray(R.array.array_mesureType_area);
        distanceArray = getResources().getStringArray(R.array.array_mesureType_distance);

        ShowAdmobAds.loadInterstitialAds(this);
        adlayout = findViewById(R.id.adlayout);


        ShowAdmobAds.loadBannerAdmob(SettingsActivity.this, adlayout);
        ImageView backIcon =  findViewById(R.id.ic_back);
        TextView toolbarTitle =  findViewById(R.id.txtTitle);
        backIcon.setOnClickListener(v -> {
            goBack(v);

        });

        initUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // NEW_TASK together with CLEAR_TOP closes the activities above an existing
            // MainActivity in the task, and this activity is one of them.
            Intent upIntent = new Intent(this, MainActivity.class);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("SetTextI18n")
    public void setAreaText(){

        try {
            // Parses the saved position and looks up its name; for example, "1" gives "Area (" +
            // areaArray[1] + ")". A value that is not a number, is null or is out of range throws,
            // and the exception is only logged, so the label keeps its previous text.
            String measureTypeArea = prefManager.getMeasureTypeArea();
            areaText.setText("Area (" + areaArray[(Integer.parseInt(measureTypeArea))] + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    public void setDistanceText(){
        try {
            // Does the same lookup against distanceArray. Any failure is logged, and the label is
            // left as it was.
            String measureTypeDistance = prefManager.getMeasureTypeDistance();
            distanceText.setText("Distance (" + distanceArray[(Integer.parseInt(measureTypeDistance))] + ")");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
