/*
 * Tells the caller how a clean run ended: success, or an error code with its message.
 */
package com.lannotix.ads;

/**
 * Outcome of an accessibility clean run: one of these is called once.
 */
public interface TaskCallback {
    void onSuccess();

    void onError(int code, String msg);
}
