/*
 * Names the three states a strategy manager moves through, as one nested enum.
 */
package com.lannotix.ads;

/**
 * Lifecycle of a StrategyManager: IDLE between requests, RUNNING while one is in flight,
 * DESTROYED after destroy().
 */
public class StrategyStatus {

    public enum Status {
        IDLE, RUNNING, DESTROYED
    }
}
