/*
 * Shows the result of a quick clean. onCreate sets the layout and puts the title and message
 * string extras of its intent into their two text views, and a missing extra leaves that view
 * empty.
 */
package com.dravovel.cn.module.fastboost;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.dravovel.cn.ExternalAppCompatActivity;
import com.dravovel.cn.R;

/**
 * The result page of a quick clean: shows the title and message it is opened with.
 */
public class FastBoostActivity extends ExternalAppCompatActivity {

    /**
     * Both keys are read with getStringExtra, so callers must put them as String values.
     */
    public static final String EXTRA_BOOST_TITLE = "EXTRA_BOOST_TITLE";
    public static final String EXTRA_BOOST_MESSAGE = "EXTRA_BOOST_MESSAGE";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_boost);
        ((TextView) findViewById(R.id.fast_boost_title)).setText(getIntent().getStringExtra(EXTRA_BOOST_TITLE));
        ((TextView) findViewById(R.id.fast_boost_message)).setText(getIntent().getStringExtra(EXTRA_BOOST_MESSAGE));
    }
}
