/*
 * Builds the browsing-history promotion card for the smart lock placement and handles its button.
 * createContentView inflates a card whose title shows the cached history count, then stamps the
 * promoted time and logs a view. A click stamps the click time, clears Chrome history on a worker
 * thread, opens FastBoostActivity, notifies the listener and logs the click. Both timestamps go
 * into the "optimizer_browsing_history_content" store, which BrowsingHistoryContentCreator reads
 * to decide when the card may show again.
 */
package com.lannotix.ads;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.cn.R;
import com.dravovel.cn.module.fastboost.FastBoostActivity;
import com.dravovel.cn.module.security.SecurityProvider;
import com.irg.app.framework.IRGApplication;

public class BrowsingHistoryContent implements Content {

    /**
     * Prefix for the analytics label and the boost extra. With "SmartLock" from the creator, the
     * label becomes "SmartLock_BrowsingHistory".
     */
    private String source;
    /**
     * Passed unchanged to FastBoostActivity as EXTRA_KEY_CONTENT_URI.
     */
    private String contentUri;

    BrowsingHistoryContent(String source, String contentUri) {
        this.source = source;
        this.contentUri = contentUri;
    }

    @Override
    public void onAttached() {
    }

    @NonNull
    @Override
    public String getContentType() {
        // This is the same literal the creator returns. The creator uses its type for the config
        // path and this class uses it for the labels, so both refer to the same content.
        return "BrowsingHistory";
    }

    @Nullable
    @Override
    public View createContentView(@Nullable ContentListener listener) {
        return getContentViewForSmartLock(listener);
    }


    @Override
    public void onDetached() {
    }

    private View getContentViewForSmartLock(@Nullable final ContentListener listener) {
        AppLogger.i("RR_CONTENT", "BrowsingHistoryContent " +
                " getContentViewForSmartLock");
        // This reads the count cached through SecurityProvider, not a live query. The creator only
        // stores it when positive, and a click resets it to 0.
        int historyCount = SecurityProvider.getBrowsingHistoryCount(IRGApplication.getContext());
        // The count serves as both the plural quantity and the format argument, so the wording and
        // the number agree.
        String title = IRGApplication.getContext().getResources().getQuantityString(R.plurals.content_browsing_history_message, historyCount, historyCount);
        // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start takes the color and
        // text inserted at its end does not.
        SpannableString spannableString = TextFormatter.highlight(
                title,
                TextFormatter.format(IRGApplication.getContext(), "%d", historyCount),
                new ForegroundColorSpan(Color.parseColor("#f44336")),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );

        // With a null root, the layout's own root LayoutParams are not applied.
        View view = LayoutInflater.from(IRGApplication.getContext())
                .inflate(R.layout.layout_still_content_in_smart_lock_placement, null);
        ((ImageView) view.findViewById(R.id.content_icon))
                .setImageResource(R.drawable.svg_browsing_history_icon_for_smart_lock);
        ((TextView) view.findViewById(R.id.content_title)).setText(spannableString);

        view.findViewById(R.id.content_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleContentClick(listener);
            }
        });

        // Every built view stamps the promoted time, and the creator's interval check measures
        // from that stamp.
        recordContentViewed();
        return view;
    }

    private void handleContentClick(ContentListener listener) {
        {
            // A click stamp dated today makes the creator report the card invalid until the day
            // changes.
            PrefStore pref = PrefStore.getInstance(IRGApplication.getContext(),
                    "optimizer_browsing_history_content");
            pref.putLong("PREF_KEY_BROWSING_HISTORY_LAST_CLICK_TIME",
                    System.currentTimeMillis());
        }

        // clearChromeBrowserHistory is @WorkerThread, so it runs on its own thread. The cached
        // count is reset to 0 even when the delete was skipped or failed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SecurityUtils.clearChromeBrowserHistory();
                SecurityProvider.setBrowsingHistoryCount(IRGApplication.getContext(), 0);
            }
        }).start();

        Resources resources = IRGApplication.getContext().getResources();
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than an Activity.
        Intent intent = new Intent(IRGApplication.getContext(), FastBoostActivity.class);
        intent.putExtra("EXTRA_KEY_TYPE_FROM", source + "_" + getContentType())
                .putExtra("EXTRA_BOOST_TITLE", resources.getString(R.string.scan_browser_history))
                .putExtra("EXTRA_BOOST_MESSAGE", resources.getString(R.string.browsing_history_cleaned))
                .putExtra("EXTRA_KEY_CONTENT_URI", contentUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IRGApplication.getContext().startActivity(intent);

        // The listener may be null, and the click still does everything else.
        if (listener != null) {
            listener.onContentClicked(getContentType());
        }

        AnalyticsTracker.logEvent("Content_Clicked",
                new String[]{"Placement_Content", source + "_" + getContentType()});
    }

    private void recordContentViewed() {
        {
            PrefStore pref = PrefStore.getInstance(IRGApplication.getContext(),
                    "optimizer_browsing_history_content");
            pref.putLong("PREF_KEY_BROWSING_HISTORY_LAST_PROMOTED_TIME"
                    , System.currentTimeMillis());
        }

        AnalyticsTracker.logEvent("Content_Viewed",
                new String[]{"Placement_Content", source + "_" + getContentType()});
    }
}
