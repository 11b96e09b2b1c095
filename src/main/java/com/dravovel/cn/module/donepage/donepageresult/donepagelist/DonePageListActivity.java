package com.dravovel.cn.module.donepage.donepageresult.donepagelist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dravovel.cn.ExternalAppCompatActivity;
import com.dravovel.cn.R;

/**
 * The done page list: shows the toolbar title and the two labels its caller hands over.
 */
public class DonePageListActivity extends ExternalAppCompatActivity {

    public static final String EXTRA_KEY_MODULE_NAME = "EXTRA_KEY_MODULE_NAME";
    public static final String EXTRA_KEY_ORIGIN = "EXTRA_KEY_ORIGIN";
    public static final String EXTRA_KEY_TOOLBAR_TITLE = "EXTRA_KEY_TOOLBAR_TITLE";
    public static final String EXTRA_KEY_LABEL_TITLE = "EXTRA_KEY_LABEL_TITLE";
    public static final String EXTRA_KEY_LABEL_SUBTITLE = "EXTRA_KEY_LABEL_SUBTITLE";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_page_list);
        showTitles(this, (Toolbar) findViewById(R.id.toolbar));
    }

    /**
     * Puts the toolbar title and the two labels of the activity's intent into its views.
     */
    public static void showTitles(android.support.v7.app.AppCompatActivity activity, Toolbar toolbar) {
        toolbar.setTitle(activity.getIntent().getStringExtra(EXTRA_KEY_TOOLBAR_TITLE));
        activity.setSupportActionBar(toolbar);
        ((TextView) activity.findViewById(R.id.done_page_label_title))
                .setText(activity.getIntent().getCharSequenceExtra(EXTRA_KEY_LABEL_TITLE));
        ((TextView) activity.findViewById(R.id.done_page_label_subtitle))
                .setText(activity.getIntent().getCharSequenceExtra(EXTRA_KEY_LABEL_SUBTITLE));
    }
}
