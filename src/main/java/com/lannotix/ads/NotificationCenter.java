/*
 * Keeps a static map from notification name to its observers. The class lock guards adds, removes
 * and the snapshot that post takes.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process notifications by name: post hands the name to each observer of it, on the posting
 * thread.
 */
public class NotificationCenter {

    public interface Observer {
        void onReceive(String name);
    }

    private static final Map<String, List<Observer>> observers = new HashMap<>();

    public static synchronized void addObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        list.add(observer);
    }

    /**
     * Drops the observer from every name it was added under; emptied lists stay in the map.
     */
    public static synchronized void removeObserver(Observer observer) {
        for (List<Observer> list : observers.values()) {
            list.remove(observer);
        }
    }

    public static void post(String name) {
        List<Observer> list;
        synchronized (NotificationCenter.class) {
            // Observers are called on a copy taken under the lock and run outside it, so an
            // observer may add or remove observers from onReceive without disturbing the loop.
            list = observers.containsKey(name) ? new ArrayList<>(observers.get(name)) : new ArrayList<Observer>();
        }
        for (Observer observer : list) {
            observer.onReceive(name);
        }
    }
}
