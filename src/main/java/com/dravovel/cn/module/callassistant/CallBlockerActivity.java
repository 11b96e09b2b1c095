/*
 * Shows the call entries returned by BlockedCallStore.load, grouped by day, and passes the rows
 * the user selects to BlockedCallStore.save. loadCallRecords runs buildCallGroups on a background
 * thread. That method matches each number against the contacts and folds the entries into
 * CallDateGroup headers holding CallRecordItem rows, then hands the list to the adapter on the UI
 * thread. The button handler walks the adapter's groups and turns each selected row into a
 * CallLogEntry. It removes that row, and its header once the group is empty, then saves the
 * collected entries.
 */
package com.dravovel.cn.module.callassistant;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.dravovel.cn.IRAppCompatActivity;
import com.dravovel.cn.R;
import com.lannotix.ads.AnalyticsTracker;
import com.lannotix.ads.BlockedCallStore;
import com.lannotix.ads.BlockerAdapter;
import com.lannotix.ads.BlockerListItem;
import com.lannotix.ads.CallDateGroup;
import com.lannotix.ads.CallLogHelper;
import com.lannotix.ads.CallRecordItem;
import com.lannotix.ads.ExpandableListItem;
import com.lannotix.ads.StatusBarTinter;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallBlockerActivity extends IRAppCompatActivity {
    /**
     * Filled on the UI thread by loadCallRecords. The click handler casts every current item to
     * CallDateGroup, so only date groups may appear as top-level items.
     */
    private BlockerAdapter<BlockerListItem> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_blocker);
        getWindow().setBackgroundDrawable(null);

        // A launch from the notification counts as a notification click and tags the view event
        // with its source. Any other launch is tagged as coming from the main page.
        if (getIntent().getBooleanExtra("EXTRA_FROM_NOTIFICATION", false)) {
            AnalyticsTracker.trackEvent("Notification_CallAss_Block_Clicked");
            AnalyticsTracker.trackEvent("CallAss_BlockCall_Viewed", new String[]{"From", "Notification"});
        } else {
            AnalyticsTracker.trackEvent("CallAss_BlockCall_Viewed", new String[]{"From", "CallAssMainPage"});
        }

        Toolbar toolbar = findViewById(R.id.activity_call_toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white_primary));
        toolbar.setTitle(getResources().getString(R.string.call_blocker_title));

        // VectorDrawableCompat.create can return null, so the icon is only tinted white and
        // installed when it inflates.
        Drawable navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_back_black, null);
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(ContextCompat.getColor(this, R.color.white_primary), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(navigationIcon);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This runs before the adapter is assigned on the next lines. It still works because the
        // background thread posts setItems with runOnUiThread, and that posted runnable cannot run
        // until onCreate has returned on the main thread.
        loadCallRecords();

        adapter = new BlockerAdapter<>(null);
        adapter.getConfig().setAnimateChanges(true).setDuration(375L).setInterpolator(new FastOutSlowInInterpolator());

        final SmoothScrollLinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(this);
        RecyclerView recyclerView = findViewById(R.id.fragment_missed_calls_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        View blockBtn = findViewById(R.id.fragment_call_assistant_button);
        blockBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires after the pressed state is set.
                v.setPressed(true);
                return false;
            }
        });
        blockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent("CallAss_MainPage_Button_Clicked", new String[]{"From", "BlockCalls"});

                List<CallRecordItem> callRecords;

                List<CallLogHelper.CallLogEntry> blockedList = new ArrayList<>();
                for (ExpandableListItem item : adapter.getCurrentItems()) {
                    CallDateGroup callDateGroup = (CallDateGroup) item;
                    callRecords = callDateGroup.getRecords();
                    // The loop runs backwards because matching records are removed from this same
                    // list inside the loop, and a forward index would skip the element after each
                    // removal.
                    for (int i = callRecords.size() - 1; i >= 0; i--) {
                        CallRecordItem record = callRecords.get(i);
                        if (record.isSelected()) {
                            CallLogHelper.CallLogEntry entry = new CallLogHelper.CallLogEntry();
                            // The entry takes the group's timestamp, not a per-call time, so every
                            // saved entry from one day carries the same value.
                            entry.timestamp = record.getGroup().getTimestamp();
                            // Rows for hidden callers store the localized private-number text as
                            // their number, and this maps it back to the PRIVATE_NUMBER token that
                            // buildCallGroups recognises when it reads entries.
                            if (TextUtils.equals(record.getNumber(), getString(R.string.private_number))) {
                                entry.number = "PRIVATE_NUMBER";
                            } else {
                                entry.number = record.getNumber();
                            }
                            blockedList.add(entry);
                            adapter.updateItem(record, 0L, true);
                            record.getGroup().removeRecord(record);
                            // When the last record of a day leaves its group, the header is
                            // removed at the index one before the record's adapter position.
                            if (record.getGroup().getRecordCount() == 0) {
                                adapter.removeHeader(adapter.getPosition(record) - 1);
                            }
                        }
                    }
                }
                // A full refresh runs after the loop, because rows and headers were removed while
                // iterating.
                adapter.notifyDataSetChanged();
                // An empty list is still passed when nothing was selected.
                BlockedCallStore.save(blockedList);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the foreground, including the first start right after
        // onCreate.
        BlockedCallStore.reload();
    }


    private void loadCallRecords() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<BlockerListItem> groups = buildCallGroups();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(groups);
                    }
                });
            }
        }).start();
    }

    /**
     * For each entry it formats the short date and time, resolves a contact name and label, then
     * either bumps the count of an existing row or adds a new row. A row counts as existing when
     * it has the same date text and a number that PhoneNumberUtils.compare treats as equal. For
     * example, three entries on one day, two from the same number, give one group with two rows,
     * and the repeated row has its count raised once.
     */
    private List<BlockerListItem> buildCallGroups() {
        List<CallLogHelper.CallLogEntry> entries = BlockedCallStore.load();
        List<CallLogHelper.ContactEntry> contactEntries = CallLogHelper.loadContacts();

        List<BlockerListItem> list = new ArrayList<>();
        for (CallLogHelper.CallLogEntry entry : entries) {
            boolean dateExisted = false;
            Date date = new Date(entry.timestamp);
            // Grouping keys on this locale-formatted date string, so two timestamps fall in one
            // group exactly when they format to the same short date.
            String dateString = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
            String timeString = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);

            String displayName = entry.number;
            if (TextUtils.equals(displayName, "PRIVATE_NUMBER")) {
                displayName = getString(R.string.private_number);
            }

            String name = "";
            String label = "";
            // Linear scan over all contacts per entry, stopping at the first loose number match.
            // Without a match, name and label stay empty and the row shows the number itself.
            for (CallLogHelper.ContactEntry contactEntry : contactEntries) {
                if (PhoneNumberUtils.compare(contactEntry.number, displayName)) {
                    name = contactEntry.name;
                    label = contactEntry.label;
                    break;
                }
            }

            for (BlockerListItem g : list) {
                CallDateGroup group = (CallDateGroup) g;
                if (TextUtils.equals(group.getDateText(), dateString)) {
                    dateExisted = true;
                    boolean numberExisted = false;
                    for (CallRecordItem record : group.getRecords()) {
                        if (PhoneNumberUtils.compare(record.getNumber(), displayName)) {
                            numberExisted = true;
                            // The row keeps the time text of the first entry seen for that number
                            // on that day; later duplicates only raise its count.
                            record.increaseCount();
                            break;
                        }
                    }
                    if (!numberExisted) {
                        CallRecordItem record = new CallRecordItem();
                        if (TextUtils.isEmpty(name)) {
                            record.setDisplayName(displayName);
                        } else {
                            record.setDisplayName(name);
                        }
                        record.setNumber(displayName);
                        record.setTimeText(timeString);
                        record.initStatus();
                        record.setLabel(label);

                        group.addRecord(record);
                        record.setGroup(group);
                        // Leaves the group loop once a new row is added; after a count bump the
                        // loop goes on checking the remaining groups.
                        break;
                    }
                }
            }
            // Groups are created in the order their dates first appear among the entries, and the
            // group is built from that first entry's timestamp.
            if (!dateExisted) {
                CallDateGroup group = new CallDateGroup(entry.timestamp);
                CallRecordItem record = new CallRecordItem();
                if (TextUtils.isEmpty(name)) {
                    record.setDisplayName(displayName);
                } else {
                    record.setDisplayName(name);
                }
                record.setNumber(displayName);
                record.setTimeText(timeString);
                record.initStatus();
                record.setLabel(label);

                group.addRecord(record);
                record.setGroup(group);

                list.add(group);
            }
        }
        return list;
    }

    @Override
    public void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the status bar is made translucent and tinted. The toolbar layout is
            // padded by the status bar height so its content is not drawn underneath it.
            StatusBarTinter.setTranslucent(this);
            StatusBarTinter.setColor(this, 44);
            findViewById(R.id.toolbar_layout).setPadding(0, StatusBarTinter.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    public int getThemeResId() {
        // The toolbar is set as the action bar, so the theme must bring none of its own.
        return R.style.CallBlockerTheme;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is applied right after finishing, so it replaces the default exit
        // transition.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an intent arrives at an existing instance, the list is rebuilt from the store.
        loadCallRecords();
    }
}
