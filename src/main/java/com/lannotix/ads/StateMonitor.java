/*
 * Holds one shared scanning flag and its listeners. setInScanning changes the flag under the lock,
 * then notifies a snapshot of the listeners outside the lock, on the calling thread.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether a security scan is running; the scan screen sets it and listeners hear each change.
 */
public class StateMonitor {

    public interface Listener {
        void onStateChanged(boolean isInScanning);
    }

    private static final StateMonitor INSTANCE = new StateMonitor();

    private final List<Listener> listeners = new ArrayList<>();
    private boolean inScanning;

    public static StateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean isInScanning() {
        return inScanning;
    }

    public void setInScanning(boolean scanning) {
        List<Listener> copy;
        synchronized (this) {
            // Setting the current value again does nothing, so listeners hear only real changes:
            // true, true, false gives two calls.
            if (inScanning == scanning) {
                return;
            }
            inScanning = scanning;
            // The copy lets a listener remove itself from onStateChanged.
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onStateChanged(scanning);
        }
    }
}
