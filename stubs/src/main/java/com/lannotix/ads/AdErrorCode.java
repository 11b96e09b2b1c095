// Stand-in for the ad SDK's error codes (AdErrorCode), which cannot be had: the reasons the
// bidding stand-in gives when it has no ad to deliver.
package com.lannotix.ads;

public enum AdErrorCode {
    NO_FILL
}
