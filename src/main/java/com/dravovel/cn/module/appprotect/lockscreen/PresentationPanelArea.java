/*
 * Pager panel whose first page is always the locked app's icon and name; a second page, if
 * present, holds the single piece of placed content. pages is the adapter's only data. showAd and
 * showRecommendView clear everything from page 1 on, add one page and turn to it, while
 * clearContent trims back to the app page and releases the ad holder. init must run before any
 * other method, because it finds the pager, inflates the app page and installs the adapter.
 */
package com.dravovel.cn.module.appprotect.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.cn.R;
import com.lannotix.ads.AdHolder;
import com.lannotix.ads.BiddingAdController;
import com.lannotix.ads.Content;
import com.lannotix.ads.ContentListener;
import com.lannotix.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import net.appcloudbox.ads.base.ContainerView.AcbNativeAdIconView;
import net.appcloudbox.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * The panel below the lock screen's title: a pager whose page 0 shows the locked app's icon and
 * name; further pages hold the content the lock screen places (ads, recommended content).
 */
public class PresentationPanelArea extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    /**
     * Views in pager order. Index 0 is the app page created in init, and any content page follows
     * it.
     */
    private final List<View> pages = new ArrayList<>();
    private ViewPager adsPager;
    private View appInfoPage;
    private ImageView appIconView;
    private TextView appNameView;
    private Activity activity;
    /** Whether pages beyond the app's own may be added. */
    private boolean contentEnabled;
    /**
     * Holds the native ad shown on page 1; it is released and nulled whenever the content is
     * cleared.
     */
    private AdHolder adHolder;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is an existing view, so instantiating it only attaches it. The view is its
            // own key, which isViewFromObject compares by identity.
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // A view no longer in pages gets POSITION_NONE, so notifyDataSetChanged detaches
            // removed content pages; kept views report their current index.
            int position = pages.indexOf(object);
            return position < 0 ? POSITION_NONE : position;
        }
    };

    public PresentationPanelArea(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * contentEnabled is fixed here. When it is false, showAd and showRecommendView return at once
     * and only the app page is ever shown.
     */
    public void init(Activity activity, final OnPageChangeListener listener, boolean contentEnabled) {
        this.activity = activity;
        this.contentEnabled = contentEnabled;
        adsPager = findViewById(R.id.ads_pager);
        // Inflated without a parent, because the adapter attaches it to the pager when the page is
        // needed.
        appInfoPage = View.inflate(getContext(), R.layout.layout_lock_panel_app_info, null);
        appIconView = appInfoPage.findViewById(R.id.panel_app_icon);
        appNameView = appInfoPage.findViewById(R.id.panel_app_name);
        pages.add(appInfoPage);
        adsPager.setAdapter(adapter);
        adsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scroll and selection events are passed on unchanged, and scroll-state changes
                // are dropped. The listener is dereferenced here, so it must not be null.
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAppInfo(Drawable icon, String appLabel) {
        appIconView.setImageDrawable(icon);
        appNameView.setText(appLabel);
    }

    public void setAppNameColor(int color) {
        appNameView.setTextColor(color);
    }

    public int getAdsPagerCurrentItem() {
        return adsPager.getCurrentItem();
    }

    /** Shakes the app's page (a wrong password on page 0). */
    public void startShakeAnimation(Animation animation) {
        appInfoPage.startAnimation(animation);
    }

    /** The lock screen left: running animations end and the shown content goes. */
    public void stop() {
        // Stopping animations first and then clearing the content leaves only the app page for the
        // next time the lock shows.
        pause();
        clearContent();
    }

    public void pause() {
        appInfoPage.clearAnimation();
    }

    public void destroy() {
        pause();
        adsPager.clearOnPageChangeListeners();
        // Only the activity reference and the pager listeners are dropped; the pages and any ad
        // holder remain until clearContent.
        activity = null;
    }

    // The content the lock screen places.

    /** Replaces the placed content with the ad's page, after the app's page, and turns to it. */
    public void showAd(NativeAd ad, boolean fromBidding) {
        if (!contentEnabled) {
            return;
        }
        // Clearing first keeps at most one content page, so index 1 below is always the new ad.
        clearContent();
        adHolder = new AdHolder(ad);
        View page = View.inflate(getContext(), R.layout.layout_lock_panel_ad, null);
        ((TextView) page.findViewById(R.id.panel_ad_title)).setText(ad.getTitle());
        ((TextView) page.findViewById(R.id.panel_ad_body)).setText(ad.getBody());
        ((TextView) page.findViewById(R.id.panel_ad_action)).setText(ad.getCallToAction());
        ((AcbNativeAdIconView) page.findViewById(R.id.panel_ad_icon)).aux(getContext(), ad.getIconUrl());
        ((AcbNativeAdPrimaryView) page.findViewById(R.id.panel_ad_image)).aux(getContext(), ad.getImageUrl());
        pages.add(page);
        adapter.notifyDataSetChanged();
        // Index 1 is the page just added after the app page.
        adsPager.setCurrentItem(1);
    }

    /** Replaces the placed content with the content's view; a click on it takes the page away. */
    public void showRecommendView(Content content) {
        if (!contentEnabled) {
            return;
        }
        clearContent();
        // The click callback clears all content, which removes this page and releases any ad
        // holder.
        View page = content.createContentView(new ContentListener() {
            @Override
            public void onContentClicked(String contentType) {
                clearContent();
            }
        });
        // A null view adds nothing and onAttached is not called, but any earlier content was still
        // cleared above.
        if (page != null) {
            content.onAttached();
            pages.add(page);
            adapter.notifyDataSetChanged();
            adsPager.setCurrentItem(1);
        }
    }

    public void clearContent() {
        if (adHolder != null) {
            adHolder.release();
            adHolder = null;
        }
        // subList(1, size).clear() removes every page after the app page in one step. With only
        // the app page present, nothing changes and no notification is sent.
        if (pages.size() > 1) {
            pages.subList(1, pages.size()).clear();
            adapter.notifyDataSetChanged();
        }
    }

    /** Lays out the pages again, starting from the app's page. */
    public void refresh() {
        // Makes the adapter re-run getItemPosition for every page, then jumps to page 0 without
        // animation.
        adapter.notifyDataSetChanged();
        adsPager.setCurrentItem(0, false);
    }

    public boolean hasContent() {
        // True while a content page follows the app page.
        return pages.size() > 1;
    }

    public void loadBiddingAd(BiddingAdController.Listener listener) {
        // Each call starts a new controller. Its results go only to the given listener, and
        // nothing here adds them as a page.
        new BiddingAdController(getContext(), listener).load();
    }
}
