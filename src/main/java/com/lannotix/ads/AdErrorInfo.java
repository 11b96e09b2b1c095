/*
 * Pairs an error code with a fixed message chosen from it. Code 1 means a deactivated placement, 2
 * a placement that cannot be found, and 3 a placement that returned null; any other code gets an
 * empty message.
 */
package com.lannotix.ads;

public class AdErrorInfo {

    public static final int PLACEMENT_DEACTIVE = 1;
    public static final int ADPLACEMENT_NOT_FOUND = 2;
    public static final int ADPLACEMENT_RETURN_NULL = 3;

    private int errorCode;
    private String errorMessage;

    public AdErrorInfo(int errorCode) {
        this.errorCode = errorCode;
        switch (this.errorCode){
            case PLACEMENT_DEACTIVE:
                this.errorMessage="appPlacement is deactive";
                break;
            case ADPLACEMENT_NOT_FOUND:
                this.errorMessage="cannot find adPlacement";
                break;
            case ADPLACEMENT_RETURN_NULL:
                this.errorMessage="adPlacement return null";
                break;
            default:
                this.errorMessage="";
                break;
        }
    }
}
