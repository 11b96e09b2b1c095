/*
 * Process-wide singleton that reports app lock's state from AppLockProvider and tells listeners
 * when the enabled flag changes. The first addListener call registers one content observer on the
 * pref key. Each notification re-reads the flag and, only when it differs from the last value
 * seen, calls onTurnOn or onTurnOff on every listener.
 */
package com.dravovel.cn.module.appprotect;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.lannotix.ads.PrefStore;

import java.util.ArrayList;
import java.util.List;

/**
 * App lock's on/off state, read from AppLockProvider; listeners hear each change of the enabled
 * flag.
 */
public class AppLockManager {

    public interface StateListener {
        void onTurnOn();

        void onTurnOff();
    }

    private static AppLockManager instance;

    private final List<StateListener> listeners = new ArrayList<>();
    private ContentObserver observer;
    /**
     * The last flag value the observer saw. Notifications that leave the flag unchanged, such as
     * repeated writes, reach no listener.
     */
    private boolean lastEnabled;

    public static synchronized AppLockManager getInstance() {
        if (instance == null) {
            instance = new AppLockManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        return AppLockProvider.isAppLockEnabled();
    }

    /** On, with at least one app to lock. */
    public boolean isLockEnabled() {
        return isEnabled() && AppLockProvider.getLockedAppCount() > 0;
    }

    public synchronized void addListener(StateListener listener) {
        listeners.add(listener);
        // The observer is created only on the first add, and lastEnabled is snapshotted at that
        // moment. The first change is therefore compared against the state at registration, and
        // removing listeners leaves the observer registered.
        if (observer == null) {
            lastEnabled = isEnabled();
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    boolean enabled = isEnabled();
                    if (enabled == lastEnabled) {
                        return;
                    }
                    lastEnabled = enabled;
                    // Iterates over a copy, so a listener may add or remove listeners from inside
                    // its callback.
                    for (StateListener l : new ArrayList<>(listeners)) {
                        if (enabled) {
                            l.onTurnOn();
                        } else {
                            l.onTurnOff();
                        }
                    }
                }
            };
            PrefStore.registerObserver(observer, AppLockProvider.PREF_FILE, "PREF_KEY_APP_LOCK_ENABLED");
        }
    }

    public synchronized void removeListener(StateListener listener) {
        listeners.remove(listener);
    }
}
