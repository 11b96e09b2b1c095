/*
 * Shows the done page after a task finishes. onCreate sets the layout, fills the toolbar title and
 * both labels from the intent through showTitles, and then shows the app-lock recommendation only
 * when the intent carries a recommend style. The recommendation marks app lock as recommended in
 * SecurityProvider and appears either as a dialog or as a view in the layout. Both forms store the
 * given-up flag when the user gives up. Destroying the page deactivates PromoteState.
 */
package com.dravovel.cn.module.donepage.donepageresult.donepagelist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.TextView;

import com.dravovel.cn.ExternalAppCompatActivity;
import com.dravovel.cn.R;
import com.dravovel.cn.module.security.SecurityProvider;
import com.lannotix.ads.PromoteState;
import com.lannotix.ads.RecommendHandler;

/**
 * The done page list: shows the toolbar title and the two labels its caller hands over, and the
 * app protection recommendation in the style a RecommendHandler asked for.
 */
public class DonePageListActivity extends ExternalAppCompatActivity {

    public static final String EXTRA_KEY_MODULE_NAME = "EXTRA_KEY_MODULE_NAME";
    public static final String EXTRA_KEY_ORIGIN = "EXTRA_KEY_ORIGIN";
    /**
     * Keys read by showTitles. The two label keys are read as CharSequence extras, so styled text
     * keeps its spans.
     */
    public static final String EXTRA_KEY_TOOLBAR_TITLE = "EXTRA_KEY_TOOLBAR_TITLE";
    public static final String EXTRA_KEY_LABEL_TITLE = "EXTRA_KEY_LABEL_TITLE";
    public static final String EXTRA_KEY_LABEL_SUBTITLE = "EXTRA_KEY_LABEL_SUBTITLE";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_page_list);
        // Must come after setContentView, because showTitles looks up the label views in the
        // layout just set.
        showTitles(this);

        String style = getIntent().getStringExtra(RecommendHandler.EXTRA_KEY_RECOMMEND_STYLE);
        // Without a style, no recommendation is shown and the recommend view keeps the visibility
        // the layout gives it.
        if (style != null) {
            showRecommend(style);
        }
    }

    /**
     * Puts the toolbar title of the activity's intent into its action bar and the two labels into
     * its views.
     */
    public static void showTitles(Activity activity) {
        // Works on any activity whose layout has both label ids; if a view is missing, setText is
        // called on null and throws. A missing extra gives a null title or an empty label.
        activity.setTitle(activity.getIntent().getStringExtra(EXTRA_KEY_TOOLBAR_TITLE));
        ((TextView) activity.findViewById(R.id.done_page_label_title))
                .setText(activity.getIntent().getCharSequenceExtra(EXTRA_KEY_LABEL_TITLE));
        ((TextView) activity.findViewById(R.id.done_page_label_subtitle))
                .setText(activity.getIntent().getCharSequenceExtra(EXTRA_KEY_LABEL_SUBTITLE));
    }

    private void showRecommend(String style) {
        // Stored before the style is checked, so every style counts as a recommendation shown.
        SecurityProvider.setAppLockRecommended(this, true);
        // The interstitial style uses a dialog: OK only closes it, while the negative button
        // stores that the user gave up.
        if (RecommendHandler.STYLE_INTERSTITIAL.equals(style)) {
            showDialog(new AlertDialog.Builder(this)
                    .setMessage(R.string.done_page_recommend_app_lock)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(R.string.done_page_recommend_give_up, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SecurityProvider.setAppLockGivenUp(DonePageListActivity.this, true);
                        }
                    })
                    .create());
            // Returning skips the in-layout recommendation view, so it is not made visible for
            // this style.
            return;
        }
        final View recommend = findViewById(R.id.done_page_recommend);
        recommend.setVisibility(View.VISIBLE);
        // Any other style shows the plain view. The card style also adds a background colour and a
        // 4dp elevation converted to pixels by density, for example 4 × 2.0 = 8 px on a density-2
        // screen.
        if (RecommendHandler.STYLE_CARD.equals(style)) {
            recommend.setBackgroundColor(getResources().getColor(R.color.done_page_recommend_card));
            ViewCompat.setElevation(recommend, getResources().getDisplayMetrics().density * 4);
        }
        // Giving up stores the flag and hides the view. The final local lets the listener hide the
        // same view it was set on.
        findViewById(R.id.done_page_recommend_give_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityProvider.setAppLockGivenUp(DonePageListActivity.this, true);
                recommend.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy of this page, after the superclass call.
        PromoteState.getInstance().deactivate();
    }
}
