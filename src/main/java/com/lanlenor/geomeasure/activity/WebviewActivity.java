package com.lanlenor.geomeasure.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlenor.geomeasure.R;

/**
 * Shows the page named by the "WEBSITEURL" extra under the "TITLE" extra. Links open inside the
 * same WebView.
 */
public class WebviewActivity extends AppCompatActivity {

    WebView webView;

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
        setContentView(R.layout.activity_webview);

        Bundle bundle = getIntent().getExtras();
        String websiteUrl = bundle.getString("WEBSITEURL");
        String title = bundle.getString("TITLE");

        ImageView backIcon = findViewById(R.id.ic_back);
        TextView toolbarTitle = findViewById(R.id.txtTitle);
        backIcon.setOnClickListener(v -> goBack(v));
        toolbarTitle.setText(title);

        webView = findViewById(R.id.webview);
        // Without a client the system browser would take over every link.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(websiteUrl);
    }
}
