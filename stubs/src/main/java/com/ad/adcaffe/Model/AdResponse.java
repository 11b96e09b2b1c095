// Stand-in for the ad server's bid answer model (com.ad.adcaffe.Model.AdResponse), which cannot be
// had: the answer id and its impressions.
package com.ad.adcaffe.Model;

import java.util.ArrayList;
import java.util.List;

public class AdResponse {

    private String id;
    private List<ResponseImp> imp = new ArrayList<>();

    public String getId() {
        return id;
    }

    public List<ResponseImp> getImp() {
        return imp;
    }
}
