package com.dravovel.cn;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lannotix.ads.AdManager;

public class WorkProcessActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches to AdManager first, then sends the whole task to the back. If that throws, the
        // activity finishes instead.
        AdManager.getInstance().attach(this);
        try {
            moveTaskToBack(true);
        } catch (Exception e) {
            finish();
        }
    }
}
