/*
 * Holds one placement's strategy fields as mutable state, plus an appliedTimestamp kept only in
 * memory. Freshness is judged by StrategyCache.isExpired on two clocks: isOutdated takes the later
 * of the update and apply times, and isContentExpired looks only at the update time. clear resets
 * every field to its empty value, which isValid then reports as invalid.
 */
package com.lannotix.ads;

import org.json.JSONArray;

/**
 * One placement's ad strategy as the strategy server gave it: id and timestamp, the concise and
 * detailed waterfalls, the cached ad content and when the record was last updated. StrategyCache
 * keeps it in memory and in a file.
 */
public class StrategyData {

    private int strategyId;
    private long strategyTimestamp;
    private JSONArray conciseWaterfall;
    private long waterfallTimestamp;
    private JSONArray detailedWaterfall;
    private long updateTimestamp;
    private JSONArray content;
    /**
     * serverBidding is not a constructor argument; it starts false and changes only through
     * setServerBidding and clear.
     */
    private boolean serverBidding;
    /** Last time ads were loaded with this strategy; kept in memory only. */
    private long appliedTimestamp;

    public StrategyData(int strategyId, long strategyTimestamp, JSONArray conciseWaterfall,
                        long waterfallTimestamp, JSONArray detailedWaterfall, long updateTimestamp,
                        JSONArray content) {
        this.strategyId = strategyId;
        this.strategyTimestamp = strategyTimestamp;
        this.conciseWaterfall = conciseWaterfall;
        this.waterfallTimestamp = waterfallTimestamp;
        this.detailedWaterfall = detailedWaterfall;
        this.updateTimestamp = updateTimestamp;
        this.content = content;
    }

    /** A strategy the server named: a non-zero id and a strategy timestamp. */
    public boolean isValid() {
        // Both parts are needed: id 12 with timestamp 0 is invalid, and so is id 0 with any
        // timestamp.
        return strategyId != 0 && strategyTimestamp > 0;
    }

    /** Neither updated nor applied within StrategyCache's age limit (2 hours). */
    public boolean isOutdated() {
        // With an update 3 hours ago and ads loaded 1 hour ago, the later time is 1 hour old, so
        // the strategy is not outdated even though its content is expired.
        return StrategyCache.isExpired(Math.max(updateTimestamp, appliedTimestamp));
    }

    public boolean hasContent() {
        // A null array and an empty array both count as no content.
        return content != null && content.length() > 0;
    }

    /** The content is as old as the record's last update. */
    public boolean isContentExpired() {
        return StrategyCache.isExpired(updateTimestamp);
    }

    public void markApplied() {
        // Both stamps use the wall clock, so a change to the device clock shifts the ages that
        // isExpired sees.
        appliedTimestamp = System.currentTimeMillis();
    }

    public void markUpdated() {
        updateTimestamp = System.currentTimeMillis();
    }

    public void clear() {
        // After clear, isValid is false and both freshness checks start from a time of 0.
        strategyId = 0;
        strategyTimestamp = 0;
        conciseWaterfall = null;
        waterfallTimestamp = 0;
        detailedWaterfall = null;
        updateTimestamp = 0;
        content = null;
        serverBidding = false;
        appliedTimestamp = 0;
    }

    public int getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(int strategyId) {
        this.strategyId = strategyId;
    }

    public long getStrategyTimestamp() {
        return strategyTimestamp;
    }

    public JSONArray getConciseWaterfall() {
        return conciseWaterfall;
    }

    public void setConciseWaterfall(JSONArray conciseWaterfall) {
        this.conciseWaterfall = conciseWaterfall;
    }

    public long getWaterfallTimestamp() {
        return waterfallTimestamp;
    }

    public void setWaterfallTimestamp(long waterfallTimestamp) {
        this.waterfallTimestamp = waterfallTimestamp;
    }

    public JSONArray getDetailedWaterfall() {
        return detailedWaterfall;
    }

    public void setDetailedWaterfall(JSONArray detailedWaterfall) {
        this.detailedWaterfall = detailedWaterfall;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public JSONArray getContent() {
        // The array is returned as held, not copied, so a caller's changes alter this record;
        // content has no setter.
        return content;
    }

    public boolean isServerBidding() {
        return serverBidding;
    }

    public void setServerBidding(boolean serverBidding) {
        this.serverBidding = serverBidding;
    }
}
