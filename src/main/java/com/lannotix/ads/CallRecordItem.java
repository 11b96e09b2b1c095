package com.lannotix.ads;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dravovel.cn.R;

/**
 * The calls of one number on one day: the caller's name (or the number), the number's label, the
 * first call's time and how many calls there were. A tap selects it for blocking or deselects it.
 */
public class CallRecordItem extends BlockerListItem {

    private String displayName;
    private String number;
    private String timeText;
    private String label;
    private int count;
    private boolean selected;
    private CallDateGroup group;

    /** A new record: one call, not selected. */
    public void initStatus() {
        count = 1;
        selected = false;
    }

    public void increaseCount() {
        count++;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setGroup(CallDateGroup group) {
        this.group = group;
    }

    public CallDateGroup getGroup() {
        return group;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.call_blocker_record_item;
    }

    @Override
    public void bindView(View view, final BlockerAdapter<?> adapter) {
        ((TextView) view.findViewById(R.id.call_record_name)).setText(displayName);
        String detail = TextUtils.equals(displayName, number) ? timeText
                : TextUtils.isEmpty(label) ? number + "  " + timeText : label + " " + number + "  " + timeText;
        ((TextView) view.findViewById(R.id.call_record_detail)).setText(detail);
        ((TextView) view.findViewById(R.id.call_record_count))
                .setText(view.getResources().getString(R.string.call_blocker_record_count, count));
        ((CheckBox) view.findViewById(R.id.call_record_check)).setChecked(selected);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = !selected;
                adapter.notifyItemChanged(adapter.getPosition(CallRecordItem.this));
            }
        });
    }
}
