/*
 * Base of the call blocker rows that returns an immutable empty sub-item list, so BlockerAdapter
 * adds only the row itself; CallDateGroup overrides this.
 */
package com.lannotix.ads;

import java.util.Collections;
import java.util.List;

/**
 * A row of the call blocker list: a day header or a call record. Shows no rows under it unless it
 * says otherwise.
 */
public abstract class BlockerListItem implements ExpandableListItem {

    @Override
    public List<? extends ExpandableListItem> getSubItems() {
        return Collections.emptyList();
    }
}
