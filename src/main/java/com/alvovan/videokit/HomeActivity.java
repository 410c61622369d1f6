package com.alvovan.videokit;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alvovan.security.InstallerVerifier;
import com.alvovan.util.feedback.RatingDataManager;

/**
 * The main screen: one row per job that a user starts from here.
 */
public class HomeActivity extends FragmentActivity {

    private LinearLayout rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RatingDataManager.getInstance().getRatingData(this);
        InstallerVerifier.verifyInstaller(this);

        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(rows);
        setContentView(scrollView);
    }

    /**
     * Adds one plain row that starts a job.
     */
    public Button addRow(String label, View.OnClickListener listener) {
        Button row = new Button(this);
        row.setText(label);
        row.setOnClickListener(listener);
        rows.addView(row);
        return row;
    }
}
