/*
 * Builds its screen in code: a vertical layout with the continue button on top and a WebView below
 * it, which loads a privacy page from the app's assets. Pressing the button starts HomeActivity
 * and then finishes this activity, so Back from the home screen does not return here.
 */
package com.qq.e.union.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alvovan.videokit.HomeActivity;
import com.cutvideo.maker.setting.R;

/**
 * Shows the privacy policy shipped with the app and offers the way on to HomeActivity.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button continueButton = new Button(this);
        continueButton.setText(R.string.PRIVACY_CONTINUE);
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(WebActivity.this, HomeActivity.class));
                finish();
            }
        });
        layout.addView(continueButton);
        WebView webView = new WebView(this);
        webView.loadUrl("file:///android_asset/privacy.html");
        // MATCH_PARENT height lets the WebView take all the space left below the button, which was
        // added first.
        layout.addView(webView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
    }
}
