/*
 * Shows the security scan result in a RecyclerView whose items come from the cards list. Each
 * onResume runs scan, which detaches the old issue cards and asks every provider whether its card
 * applies. It then rebuilds the list with issue cards ahead of safe cards. The action button calls
 * handleNextIssue, which only ever works on the card at index 0. A card leaves the list through
 * removeCard when its action succeeds or its bound view reports removal, ignore or never-show.
 */
package com.dravovel.cn.module.security.scanresult;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dravovel.cn.IRAppCompatActivity;
import com.dravovel.cn.R;
import com.lannotix.ads.AppLockCardProvider;
import com.lannotix.ads.AppLockSafeCardProvider;
import com.lannotix.ads.SecurityIssueCard;
import com.lannotix.ads.SecurityIssueCardProvider;
import com.lannotix.ads.SecuritySafeCard;
import com.lannotix.ads.SecuritySafeCardProvider;
import com.lannotix.ads.SecurityUtils;
import com.lannotix.ads.StateMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * The security scan result: the issue card of each provider whose issue applies, then the safe
 * cards. Each resume scans again. The action button handles the issue cards one by one and opens
 * the done page when none is left.
 */
public class ScanResultActivity extends IRAppCompatActivity {

    /**
     * Fixed arrays whose order is the order cards appear in, within the issue group and the safe
     * group.
     */
    private final SecurityIssueCardProvider[] issueProviders = {new AppLockCardProvider()};
    private final SecuritySafeCardProvider[] safeProviders = {new AppLockSafeCardProvider()};

    /** SecurityIssueCard and SecuritySafeCard items, issues first. */
    private final List<Object> cards = new ArrayList<>();
    /**
     * Built once and reads cards directly, so every change to cards must be followed by a notify
     * call.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new CardAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        RecyclerView list = findViewById(R.id.scan_result_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.scan_result_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleNextIssue();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scanning on each resume rather than once in onCreate means a return from another screen
        // shows current results.
        scan();
    }

    @Override
    public void onDestroy() {
        // Issue cards get onDetached before the list is dropped; safe cards have no detach step.
        for (Object card : cards) {
            if (card instanceof SecurityIssueCard) {
                ((SecurityIssueCard) card).onDetached();
            }
        }
        cards.clear();
        super.onDestroy();
    }

    private void scan() {
        // Raised for the whole rebuild and lowered only after the adapter has been notified.
        StateMonitor.getInstance().setInScanning(true);
        // Old issue cards are detached before clearing, so each one gets onDetached before fresh
        // cards replace it.
        for (Object card : cards) {
            if (card instanceof SecurityIssueCard) {
                ((SecurityIssueCard) card).onDetached();
            }
        }
        cards.clear();
        for (SecurityIssueCardProvider provider : issueProviders) {
            // A provider adds a fresh card only when updateCardType returns true.
            if (provider.updateCardType()) {
                cards.add(provider.createCard());
            }
        }
        for (SecuritySafeCardProvider provider : safeProviders) {
            if (provider.isCardNeeded()) {
                cards.add(provider.createCard());
            }
        }
        // One full refresh after all cards are added, since positions and view types may all have
        // changed.
        adapter.notifyDataSetChanged();
        StateMonitor.getInstance().setInScanning(false);
    }

    private void removeCard(Object card) {
        // remove returns false for a card already gone, so a second callback for the same card
        // neither detaches it twice nor refreshes again.
        if (cards.remove(card)) {
            ((SecurityIssueCard) card).onDetached();
            adapter.notifyDataSetChanged();
        }
    }

    /** Runs the first issue card's action; a successful one leaves the list. No issue left: the done page. */
    private void handleNextIssue() {
        // Because issues come first, an empty list or a safe card at index 0 means no issue is
        // left. For example, [issue, safe] runs the issue, while [safe] opens the done page.
        if (cards.isEmpty() || !(cards.get(0) instanceof SecurityIssueCard)) {
            SecurityUtils.openDonePage(0, this);
            return;
        }
        final SecurityIssueCard card = (SecurityIssueCard) cards.get(0);
        // The card is held final so the callback removes that exact card even if the list changed
        // meanwhile. A failed action leaves it at the front, so the next tap runs it again.
        card.handleAction(this, new SecurityIssueCard.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    removeCard(card);
                }
            }
        });
    }

    private class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            Object card = cards.get(position);
            // A card's layout resource id doubles as its view type, so cards with the same layout
            // share holders.
            return card instanceof SecurityIssueCard ? ((SecurityIssueCard) card).getLayoutResId()
                    : ((SecuritySafeCard) card).getLayoutResId();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView passes only the view type, so the first card in the list with that
            // layout id makes the holder. Its kind decides which factory is used.
            RecyclerView.ViewHolder holder = null;
            for (Object card : cards) {
                if (card instanceof SecurityIssueCard && ((SecurityIssueCard) card).getLayoutResId() == viewType) {
                    holder = ((SecurityIssueCard) card).createViewHolder(ScanResultActivity.this);
                } else if (card instanceof SecuritySafeCard && ((SecuritySafeCard) card).getLayoutResId() == viewType) {
                    holder = ((SecuritySafeCard) card).createViewHolder(ScanResultActivity.this);
                }
                if (holder != null) {
                    break;
                }
            }
            // The cards inflate without a parent; the item spans the list's width.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object item = cards.get(position);
            // Safe cards bind without callbacks. Issue cards also get a callback whose three
            // removal events all go through removeCard.
            if (item instanceof SecuritySafeCard) {
                ((SecuritySafeCard) item).bindViewHolder(ScanResultActivity.this, holder, position);
                return;
            }
            final SecurityIssueCard card = (SecurityIssueCard) item;
            card.bindViewHolder(ScanResultActivity.this, holder, position, new SecurityIssueCard.Callback() {
                @Override
                public void onCardClicked() {
                }

                @Override
                public void onRemoved() {
                    removeCard(card);
                }

                @Override
                public void onIgnored() {
                    removeCard(card);
                }

                @Override
                public void onNeverShow() {
                    removeCard(card);
                }
            });
            // Runs on every bind, so a card rebound after a notify or scrolled back into view
            // reports its display again.
            card.onDisplayed(ScanResultActivity.this);
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }
}
