package com.dravovel.cn.module.donepage.donepageresult.donepagead;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import com.dravovel.cn.ExternalAppCompatActivity;
import com.dravovel.cn.R;
import com.dravovel.cn.module.donepage.donepageresult.donepagelist.DonePageListActivity;

/**
 * The promote page: the titles of the done page above the held promote ad.
 */
public class PromoteAdActivity extends ExternalAppCompatActivity {

    public static final String EXTRA_KEY_MODULE_NAME = "EXTRA_KEY_MODULE_NAME";
    public static final String EXTRA_KEY_ORIGIN = "EXTRA_KEY_ORIGIN";
    public static final String EXTRA_KEY_TOOLBAR_TITLE = "EXTRA_KEY_TOOLBAR_TITLE";
    public static final String EXTRA_KEY_LABEL_TITLE = "EXTRA_KEY_LABEL_TITLE";
    public static final String EXTRA_KEY_LABEL_SUBTITLE = "EXTRA_KEY_LABEL_SUBTITLE";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote_ad);
        DonePageListActivity.showTitles(this, (Toolbar) findViewById(R.id.toolbar));
    }
}
