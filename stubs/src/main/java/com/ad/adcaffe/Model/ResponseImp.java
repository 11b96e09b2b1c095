// Stand-in for the ad server's impression model (com.ad.adcaffe.Model.ResponseImp), which cannot be
// had: the placement an answer fills and the ads bid for it.
package com.ad.adcaffe.Model;

import java.util.ArrayList;
import java.util.List;

public class ResponseImp {

    private String placementid;
    private List<Ad> ads = new ArrayList<>();

    public String getPlacementid() {
        return placementid;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public static class Ad {
        private String id;
        private double price;

        public String getId() {
            return id;
        }

        public double getPrice() {
            return price;
        }
    }
}
