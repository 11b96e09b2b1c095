/*
 * Process-wide singleton that records which module last opened the promote flow and whether that
 * flow is still active. setModuleName turns the flag on and deactivate turns it off. moduleName
 * starts as an empty string, so getModuleName returns "" rather than null before the first
 * setModuleName call.
 */
package com.lannotix.ads;

/**
 * Promote的状态管理
 */
public class PromoteState {

    private static volatile PromoteState instance;
    private String moduleName;
    private boolean active;
    private long fetchTimestamp = -1;
    private long showTimestamp = -1;
    private long clickTimestamp = -1;
    private long closeTimestamp = -1;

    /**
     * Double-checked locking on the volatile field creates a single instance even when several
     * threads make the first call at the same time.
     */
    public static PromoteState getInstance() {
        if (instance == null) {
            synchronized (PromoteState.class) {
                if (instance == null) {
                    instance = new PromoteState();
                }
            }
        }
        return instance;
    }

    private PromoteState() {
        moduleName = "";
    }

    public void setModuleName(String moduleName) {
        active = true;
        this.moduleName = moduleName;
    }

    public boolean isActive() {
        return active;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void deactivate() {
        active = false;
    }


}
