package com.dravovel.cn.module.donepage.donepageresult.donepagead;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovel.cn.ExternalAppCompatActivity;
import com.dravovel.cn.R;
import com.dravovel.cn.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.lannotix.ads.AdNative;
import com.lannotix.ads.AnalyticsTracker;
import com.lannotix.ads.ExpressAd;
import com.lannotix.ads.PresenterListener;
import com.lannotix.ads.PromoteAdHolder;
import com.lannotix.ads.PromoteAdPresenter;
import com.lannotix.ads.PromoteState;

/**
 * The promote page: the titles of the done page above PromoteAdHolder's express ad, shown through
 * PromoteAdPresenter, or else its native ad. The button below closes the page.
 */
public class PromoteAdActivity extends ExternalAppCompatActivity {

    public static final String EXTRA_KEY_MODULE_NAME = "EXTRA_KEY_MODULE_NAME";
    public static final String EXTRA_KEY_ORIGIN = "EXTRA_KEY_ORIGIN";
    public static final String EXTRA_KEY_TOOLBAR_TITLE = "EXTRA_KEY_TOOLBAR_TITLE";
    public static final String EXTRA_KEY_LABEL_TITLE = "EXTRA_KEY_LABEL_TITLE";
    public static final String EXTRA_KEY_LABEL_SUBTITLE = "EXTRA_KEY_LABEL_SUBTITLE";
    public static final String EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR = "EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR";

    private PromoteAdPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote_ad);
        DonePageListActivity.showTitles(this);

        // String.valueOf turns a missing extra into the text "null", so the analytics events
        // always get a non-null module value.
        final String moduleName = String.valueOf(getIntent().getStringExtra(EXTRA_KEY_MODULE_NAME));
        ViewGroup container = findViewById(R.id.promote_ad_container);
        View closeButton = findViewById(R.id.promote_ad_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ExpressAd expressAd = PromoteAdHolder.getInstance().getExpressAd();
        if (expressAd != null) {
            // The presenter gets the close button, and this path returns early, so the button's
            // clickable state and opacity are left to the presenter.
            presenter = new PromoteAdPresenter(this, expressAd, container, closeButton);
            presenter.setListener(new PresenterListener() {
                @Override
                public void onShown() {
                    AnalyticsTracker.track("DonePage_Ad_Shown", new String[]{"Module", moduleName});
                }

                @Override
                public void onClicked() {
                    AnalyticsTracker.track("DonePage_Ad_Clicked", new String[]{"Module", moduleName});
                }
            });
            // The entrance animation plays unless the extra is true; with the extra absent, it
            // plays.
            presenter.show(!getIntent().getBooleanExtra(EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR, false));
            return;
        }

        AdNative nativeAd = PromoteAdHolder.getInstance().getNativeAd();
        if (nativeAd != null) {
            // With neither ad available, the container stays empty and only the close button below
            // works.
            View adView = LayoutInflater.from(this).inflate(R.layout.promote_native_ad, container, true);
            ((TextView) adView.findViewById(R.id.promote_ad_title)).setText(nativeAd.getTitle());
            ((TextView) adView.findViewById(R.id.promote_ad_body)).setText(nativeAd.getBody());
            ((TextView) adView.findViewById(R.id.promote_ad_button)).setText(nativeAd.getCallToAction());
        }
        // On the native and empty paths the close button is made clickable at full opacity here,
        // so the page can always be closed.
        closeButton.setClickable(true);
        closeButton.setAlpha(1f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        // Runs on every path, including when no ad was shown.
        PromoteState.getInstance().deactivate();
    }
}
