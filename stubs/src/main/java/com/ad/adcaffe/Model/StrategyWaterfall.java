// Stand-in for the ad server's concise waterfall entry (com.ad.adcaffe.Model.StrategyWaterfall),
// which cannot be had: one waterfall step and the vendors it may use.
package com.ad.adcaffe.Model;

import java.util.ArrayList;
import java.util.List;

public class StrategyWaterfall {

    private List<String> vendor_ids = new ArrayList<>();

    public List<String> getVendorIds() {
        return vendor_ids;
    }
}
