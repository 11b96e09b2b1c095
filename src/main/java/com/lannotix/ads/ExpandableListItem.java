/*
 * Contract for one row of an expandable list: its layout resource, how it binds a view with the
 * adapter at hand, and its child rows.
 */
package com.lannotix.ads;

import android.view.View;

import java.util.List;

/**
 * A row of a BlockerAdapter: the layout it shows in, how it fills that layout, and the rows shown
 * under it while it is expanded.
 */
public interface ExpandableListItem {

    int getLayoutRes();

    void bindView(View view, BlockerAdapter<?> adapter);

    List<? extends ExpandableListItem> getSubItems();
}
