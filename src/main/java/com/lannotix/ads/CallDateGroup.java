/*
 * A BlockerAdapter header row for one day. Its records list doubles as its sub-items, so records
 * added here are laid out under it the next time the adapter's items are set. The date text is
 * formatted once and bound into the call_group_date view.
 */
package com.lannotix.ads;

import android.view.View;
import android.widget.TextView;

import com.dravovel.cn.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The header of one day of blocked calls, with that day's call records shown under it.
 */
public class CallDateGroup extends BlockerListItem {

    private final long timestamp;
    private final String dateText;
    private final List<CallRecordItem> records = new ArrayList<>();

    public CallDateGroup(long timestamp) {
        this.timestamp = timestamp;
        // Uses the default locale at construction time, so a later locale change does not reformat
        // it.
        this.dateText = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(timestamp));
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** The day in the default locale's short date form, e.g. "3/14/24". */
    public String getDateText() {
        return dateText;
    }

    /**
     * The live list that getSubItems also returns, so changes made through it reach the adapter's
     * next setItems.
     */
    public List<CallRecordItem> getRecords() {
        return records;
    }

    public void addRecord(CallRecordItem record) {
        records.add(record);
    }

    public void removeRecord(CallRecordItem record) {
        // Removes the first equal record; BlockerAdapter.updateItem takes out its row separately.
        records.remove(record);
    }

    public int getRecordCount() {
        return records.size();
    }

    @Override
    public List<? extends ExpandableListItem> getSubItems() {
        return records;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.call_blocker_group_item;
    }

    @Override
    public void bindView(View view, BlockerAdapter<?> adapter) {
        ((TextView) view.findViewById(R.id.call_group_date)).setText(dateText);
    }
}
