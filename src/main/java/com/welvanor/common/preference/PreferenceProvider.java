/*
 * Serves reads and writes on named SharedPreferences files through ContentProvider.call, keeping a
 * static in-memory overlay so reads see a write before it reaches disk. Plain put, remove and
 * clear update the overlay at once, notify observers on a per-file, per-key URI, and post the disk
 * commit to EventTracker's handler. Plain gets go through resolveValue and fall back to the file
 * only when it returns the marker. The _STABLE commands skip the overlay and apply straight to the
 * file. Everything is guarded by the memoryValues lock, and with DebugLog enabled statusLog checks
 * reads against the last recorded put or remove.
 */
package com.welvanor.common.preference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lannotix.ads.DebugLog;
import com.lannotix.ads.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class PreferenceProvider extends ContentProvider {
    private static final String tag = PreferenceProvider.class.getSimpleName();

    //值为memoryValues本身时表示该键已被删除
    private static final Map<String, Map<String, Object>> memoryValues = new HashMap<String, Map<String, Object>>();

    /**
     * Marks files on which METHOD_CLEAR ran, and nothing in this class resets the mark. For such a
     * file, a key with no overlay entry reads as missing: contains gives false and gets give the
     * caller's default. The file is not consulted, even if it still holds the key.
     */
    private static final Map<String, Boolean> clearedFiles = new HashMap<String, Boolean>();

    /**
     * Used only when DebugLog is enabled. The key is the file name joined directly to the key,
     * e.g. file "prefs" and key "x" give "prefsx". The value is STATUS_PUT or STATUS_REMOVE for
     * the last overlay change.
     */
    private static Map<String, Object> statusLog = new HashMap<String, Object>();

    /**
     * The authority is the package name plus ".framework_preference". notifyChanged appends
     * "/file/key" to it, so for package a.b a change to key k in file f is signalled on
     * a.b.framework_preference with path /f/k.
     */
    public static Uri buildUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".framework_preference");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Every command reads EXTRA_FILE_NAME from extras and opens that file, even an unknown method.
     * Typed gets answer under EXTRA_VALUE and the contains commands answer under the key itself.
     * Null is returned only when the provider has no Context.
     */
    @Nullable
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Context context = getContext();
        if (context == null) {
            return null;
        }

        // One lock on the static overlay orders all commands in this process. The posted disk
        // commits run later on the handler thread, outside this lock, so only changes to the
        // overlay and clearedFiles are ordered by it.
        synchronized (memoryValues) {
            //创建一个共享数据包
            Bundle bundle = new Bundle();
            //获取名为extras.getString("EXTRA_FILE_NAME")的SP
            String fileName = extras.getString("EXTRA_FILE_NAME");
            final SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
            //判断是否包含某个键
            if ("METHOD_CONTAINS".equals(method)) {
                String key = extras.getString("EXTRA_KEY");
                Map<String, Object> values = memoryValues.get(fileName);
                // A key has three states. If it is absent from the overlay, the answer comes from
                // the file unless the file was cleared. If it maps to the marker, it was removed.
                // If it maps to any other value, even null, it is present.
                if (values == null
                        || !values.containsKey(key)) {
                    // The identity test works because clearedFiles only ever stores an autoboxed
                    // true, which is the Boolean.TRUE instance; a missing entry gives null and
                    // falls through to the file.
                    if (Boolean.TRUE == clearedFiles.get(fileName)) {
                        DebugLog.log(tag, fileName + " - " + key + ": provider contains had clear");
                        bundle.putBoolean(key, false);
                    } else {
                        DebugLog.log(tag, fileName + " - " + key + ": provider contains in sp");
                        bundle.putBoolean(key, sp.contains(key));
                    }
                } else if (values.get(key) == memoryValues){
                    DebugLog.log(tag, fileName + " - " + key + ": provider contains not in memory");
                    bundle.putBoolean(key, false);
                    // In debug mode this throws if the last recorded action for this key was a
                    // put, because a marker after a put means the overlay lost that write.
                    checkNotPut(fileName, key);
                } else {
                    DebugLog.log(tag, fileName + " - " + key + ": provider contains in memory");
                    bundle.putBoolean(key, true);
                }
            } else if ("METHOD_CONTAINS_STABLE".equals(method)) {
                String key = extras.getString("EXTRA_KEY");
                // Reads the file only, so an overlay put or remove whose commit is still pending
                // is not reflected.
                bundle.putBoolean(key, sp.contains(key));
            } else if ("METHOD_CLEAR_STABLE".equals(method)) {
                DebugLog.log(tag, fileName + " - provider clear from SP");
                // Clears only the file. Overlay entries and clearedFiles are left alone, so plain
                // reads of overlaid keys still return their memory values.
                sp.edit().clear().apply();
            }
            //清除SP所有数据
            else if ("METHOD_CLEAR".equals(method)) {
                EventTracker.trackEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_START", "1");
                DebugLog.log(tag, fileName + " - provider clear");
                // Each overlaid key of the file becomes the removal marker rather than being
                // dropped, so plain reads report it as removed before the posted commit empties
                // the file.
                Map<String, Object> memoryValue = memoryValues.get(fileName);
                if (memoryValue != null) {
                    for (Map.Entry<String, Object> entry : memoryValue.entrySet()) {
                        // Changing a value through the entry is allowed while iterating; adding or
                        // removing keys in this loop would not be.
                        entry.setValue(memoryValues);
                        recordRemove(fileName, entry.getKey());
                        notifyChanged(fileName, entry.getKey());
                    }
                }
                // Keys held only on disk are notified too, skipping those already handled above,
                // so each existing key is signalled once.
                for (String key : sp.getAll().keySet()) {
                    if (memoryValue == null || !memoryValue.containsKey(key)) {
                        notifyChanged(fileName, key);
                    }
                }
                // Set before the disk clear is posted, so keys outside the overlay read as missing
                // from now on, even while the file still holds them.
                clearedFiles.put(fileName, true);
                // The commit runs later on EventTracker's handler; the START event above and the
                // END event inside the runnable bracket that deferred write.
                EventTracker.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log(tag, fileName + " : provider clear from SP");
                        sp.edit().clear().commit();
                        EventTracker.trackEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_END", "1");
                    }
                });
            }
            //清除名为key的值
            else if ("METHOD_REMOVE".equals(method)) {
                EventTracker.trackEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_START", "1");
                final String key = extras.getString("EXTRA_KEY");
                EventTracker.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        sp.edit().remove(key).commit();
                        DebugLog.log(tag, fileName + " - " + key + ": provider remove from SP");
                        EventTracker.trackEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_END", "1");
                    }
                });
                // The marker is stored instead of dropping the overlay entry, so reads keep
                // answering "removed" while the file may still hold the key. Without it,
                // resolveValue would fall through to the old value on disk.
                Map<String, Object> memoryValue = memoryValues.get(fileName);
                if (memoryValue == null) {
                    memoryValue = new HashMap<String, Object>();
                    memoryValue.put(key, memoryValues);
                    memoryValues.put(fileName, memoryValue);
                } else {
                    memoryValue.put(key, memoryValues);
                }
                DebugLog.log(tag, fileName + " - " + key + ": provider remove from memory");
                recordRemove(fileName, key);
                notifyChanged(fileName, key);
            } else if ("METHOD_REMOVE_STABLE".equals(method)) {
                String key = extras.getString("EXTRA_KEY");
                // apply updates the SharedPreferences memory copy at once, so file reads straight
                // after this already miss the key.
                sp.edit().remove(key).apply();
                // A value still in memory would outlive the removal for the normal reads.
                Map<String, Object> memoryValue = memoryValues.get(fileName);
                if (memoryValue != null) {
                    memoryValue.remove(key);
                }
                recordRemove(fileName, key);
                notifyChanged(fileName, key);
            }
            //获取名为key的Integer值
            else if ("METHOD_GET_INT".equals(method)) {
                final String key = extras.getString("EXTRA_KEY");
                // getInt gives 0 when EXTRA_DEFAULT_VALUE is absent; the value is boxed so
                // resolveValue can hand it back as an Object.
                Integer defaultValue = extras.getInt("EXTRA_DEFAULT_VALUE");
                Object value = resolveValue(fileName, key, defaultValue);
                // This is an identity test against the marker. Any other result is the answer,
                // including the default returned for removed keys or cleared files. Only the
                // marker sends the read to the file.
                if (value != memoryValues) {
                    // The cast expects the overlay to hold an Integer for this key; a value put
                    // through another type's command makes it throw ClassCastException.
                    bundle.putInt("EXTRA_VALUE", (Integer)value);
                } else {
                    bundle.putInt("EXTRA_VALUE", sp.getInt(key, defaultValue));
                    DebugLog.log(tag, fileName + " - " + key + ": provider getInt from SP");
                }
            }
            //获取名为key的String值
            else if ("METHOD_GET_STRING".equals(method)) {
                final String key = extras.getString("EXTRA_KEY");
                // A missing default is null, which is then the answer both for removed keys and
                // when the file lacks the key.
                String defaultValue = extras.getString("EXTRA_DEFAULT_VALUE");
                Object value = resolveValue(fileName, key, defaultValue);
                if (value != memoryValues) {
                    bundle.putString("EXTRA_VALUE", (String)value);
                } else {
                    bundle.putString("EXTRA_VALUE", sp.getString(key, defaultValue));
                    DebugLog.log(tag, fileName + " - " + key + ": provider getString from SP");
                }
            }
            //获取名为key的Long值
            else if ("METHOD_GET_LONG".equals(method)) {
                final String key = extras.getString("EXTRA_KEY");
                // A missing default gives 0L here; the float and boolean gets below get 0f and
                // false in the same way.
                Long defaultValue = extras.getLong("EXTRA_DEFAULT_VALUE");
                Object value = resolveValue(fileName, key, defaultValue);
                if (value != memoryValues) {
                    bundle.putLong("EXTRA_VALUE", (Long)value);
                } else {
                    bundle.putLong("EXTRA_VALUE", sp.getLong(key, defaultValue));
                    DebugLog.log(tag, fileName + " - " + key + ": provider getLong from SP");
                }
            }
            //获取名为key的Float值
            else if ("METHOD_GET_FLOAT".equals(method)) {
                final String key = extras.getString("EXTRA_KEY");
                Float defaultValue = extras.getFloat("EXTRA_DEFAULT_VALUE");
                Object value = resolveValue(fileName, key, defaultValue);
                if (value != memoryValues) {
                    bundle.putFloat("EXTRA_VALUE", (Float)value);
                } else {
                    bundle.putFloat("EXTRA_VALUE", sp.getFloat(key, defaultValue));
                    DebugLog.log(tag, fileName + " - " + key + ": provider getFloat from SP");
                }
            }
            //获取名为key的Boolean值
            else if ("METHOD_GET_BOOLEAN".equals(method)) {
                final String key = extras.getString("EXTRA_KEY");
                Boolean defaultValue = extras.getBoolean("EXTRA_DEFAULT_VALUE");
                Object value = resolveValue(fileName, key, defaultValue);
                if (value != memoryValues) {
                    bundle.putBoolean("EXTRA_VALUE", (Boolean)value);
                } else {
                    bundle.putBoolean("EXTRA_VALUE", sp.getBoolean(key, defaultValue));
                    DebugLog.log(tag, fileName + " - " + key + ": provider getBoolean from SP");
                }
            }
            else if ("METHOD_PUT_INT".equals(method)) {
                EventTracker.trackEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_START", "1");
                final String key = extras.getString("EXTRA_KEY");
                // The overlay is written first, inside the lock, so any plain read after this call
                // returns the new value at once; the file is written later by the posted commit.
                putInMemory(fileName, key, extras.getInt("EXTRA_VALUE"));
                DebugLog.log(tag, fileName + " - " + extras.getString("EXTRA_KEY") + ": provider putInt into memory");
                EventTracker.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable reads EXTRA_VALUE from extras again when it runs; it does
                        // not take the value stored in the overlay.
                        sp.edit().putInt(key, extras.getInt("EXTRA_VALUE")).commit();
                        DebugLog.log(tag, fileName + " - " + key + ": provider putInt into SP");
                        EventTracker.trackEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_END", "1");
                    }
                });
                // Observers are told at once, while the value exists only in memory. A reader
                // using the plain gets sees it; one reading the file through the stable gets may
                // not yet.
                notifyChanged(fileName, key);
                // Records a put for the debug check, so a removal marker found for this key before
                // the next remove makes checkNotPut throw.
                recordPut(fileName, key);
            }
            else if ("METHOD_PUT_STRING".equals(method)) {
                EventTracker.trackEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_START", "1");
                final String key = extras.getString("EXTRA_KEY");
                // A null EXTRA_VALUE becomes a real null entry in the overlay, so contains reports
                // true and the plain get returns null.
                putInMemory(fileName, key, extras.getString("EXTRA_VALUE"));
                DebugLog.log(tag, fileName + " - " + key + ": provider putString into memory");
                EventTracker.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        sp.edit().putString(key, extras.getString("EXTRA_VALUE")).commit();
                        DebugLog.log(tag, fileName + " - " + key + ": provider putString into SP");
                        EventTracker.trackEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_END", "1");
                    }
                });
                notifyChanged(fileName, key);
                recordPut(fileName, key);
            }
            else if ("METHOD_PUT_LONG".equals(method)) {
                EventTracker.trackEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_START", "1");
                final String key = extras.getString("EXTRA_KEY");
                putInMemory(fileName, key, extras.getLong("EXTRA_VALUE"));
                DebugLog.log(tag, fileName + " - " + key + ": provider putLong into memory");
                EventTracker.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        sp.edit().putLong(key, extras.getLong("EXTRA_VALUE")).commit();
                        DebugLog.log(tag, fileName + " - " + key + ": provider putLong into SP");
                        EventTracker.trackEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_END", "1");
                    }
                });
                notifyChanged(fileName, key);
                recordPut(fileName, key);
            }
            else if ("METHOD_PUT_FLOAT".equals(method)) {
                EventTracker.trackEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_START", "1");
                final String key = extras.getString("EXTRA_KEY");
                putInMemory(fileName, key, extras.getFloat("EXTRA_VALUE"));
                DebugLog.log(tag, fileName + " - " + key + ": provider putFloat into memory");
                EventTracker.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        sp.edit().putFloat(key, extras.getFloat("EXTRA_VALUE")).commit();
                        DebugLog.log(tag, fileName + " - " + key + ": provider putFloat into SP");
                        EventTracker.trackEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_END", "1");
                    }
                });
                notifyChanged(fileName, key);
                recordPut(fileName, key);
            }
            else if ("METHOD_PUT_BOOLEAN".equals(method)) {
                EventTracker.trackEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_START", "1");
                final String key = extras.getString("EXTRA_KEY");
                putInMemory(fileName, key, extras.getBoolean("EXTRA_VALUE"));
                DebugLog.log(tag, fileName + " - " + key + ": provider putBoolean into memory");
                EventTracker.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        sp.edit().putBoolean(key, extras.getBoolean("EXTRA_VALUE")).commit();
                        DebugLog.log(tag, fileName + " - " + key + ": provider putBoolean into SP");
                        EventTracker.trackEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_END", "1");
                    }
                });
                notifyChanged(fileName, key);
                recordPut(fileName, key);
            }
            else if ("METHOD_GET_INT_STABLE".equals(method)) {
                // Stable gets skip the overlay, so a plain put whose commit is still pending is
                // not visible here.
                bundle.putInt("EXTRA_VALUE",
                        sp.getInt(extras.getString("EXTRA_KEY"),
                                extras.getInt("EXTRA_DEFAULT_VALUE")));
            }
            else if ("METHOD_GET_STRING_STABLE".equals(method)) {
                bundle.putString("EXTRA_VALUE",
                        sp.getString(extras.getString("EXTRA_KEY"),
                                extras.getString("EXTRA_DEFAULT_VALUE")));
            }
            else if ("METHOD_GET_LONG_STABLE".equals(method)) {
                bundle.putLong("EXTRA_VALUE",
                        sp.getLong(extras.getString("EXTRA_KEY"),
                                extras.getLong("EXTRA_DEFAULT_VALUE")));
            }
            else if ("METHOD_GET_FLOAT_STABLE".equals(method)) {
                bundle.putFloat("EXTRA_VALUE",
                        sp.getFloat(extras.getString("EXTRA_KEY"),
                                extras.getFloat("EXTRA_DEFAULT_VALUE")));
            }
            else if ("METHOD_GET_BOOLEAN_STABLE".equals(method)) {
                bundle.putBoolean("EXTRA_VALUE",
                        sp.getBoolean(extras.getString("EXTRA_KEY"),
                                extras.getBoolean("EXTRA_DEFAULT_VALUE")));
            }
            else if ("METHOD_PUT_INT_STABLE".equals(method)) {
                String key = extras.getString("EXTRA_KEY");
                // Leaves the overlay and statusLog alone. If this key was last written through the
                // plain commands, plain reads keep returning that older memory value.
                sp.edit().putInt(key, extras.getInt("EXTRA_VALUE")).apply();
                notifyChanged(fileName, key);
            }
            else if ("METHOD_PUT_STRING_STABLE".equals(method)) {
                String key = extras.getString("EXTRA_KEY");
                sp.edit().putString(key, extras.getString("EXTRA_VALUE")).apply();
                notifyChanged(fileName, key);
            }
            else if ("METHOD_PUT_LONG_STABLE".equals(method)) {
                String key = extras.getString("EXTRA_KEY");
                sp.edit().putLong(key, extras.getLong("EXTRA_VALUE")).apply();
                notifyChanged(fileName, key);
            }
            else if ("METHOD_PUT_FLOAT_STABLE".equals(method)) {
                String key = extras.getString("EXTRA_KEY");
                sp.edit().putFloat(key, extras.getFloat("EXTRA_VALUE")).apply();
                notifyChanged(fileName, key);
            }
            else if ("METHOD_PUT_BOOLEAN_STABLE".equals(method)) {
                String key = extras.getString("EXTRA_KEY");
                sp.edit().putBoolean(key, extras.getBoolean("EXTRA_VALUE")).apply();
                notifyChanged(fileName, key);
            }
            // Commands with no result, and unknown methods, return this Bundle empty.
            return bundle;
        }
    }

    /**
     * Returns the overlay value when the key has one, and the caller's default when the key
     * carries the marker or the file was cleared. Returns memoryValues itself when the caller must
     * read the file. The debug status checks run only on the marker and value paths.
     */
    private Object resolveValue(String fileName, String key, Object defaultValue) {
        //获取该SP的内存缓存
        Map<String, Object> values = memoryValues.get(fileName);
        if (values == null
                || !values.containsKey(key)) {
            // Falls through to return the default: after a clear, a key with no overlay entry
            // counts as gone even if the file still has it.
            if (Boolean.TRUE == clearedFiles.get(fileName)) {
                if (defaultValue != null) {
                    DebugLog.log(tag, fileName + " - " + key + ": provider "
                            + defaultValue.getClass().getSimpleName()
                            + " value clear");
                } else {
                    DebugLog.log(tag, fileName + " - " + key + ": provider " + "null value clear");
                }
            } else {
                // Not known in memory: the caller reads the file. A null default or a null value
                // is still an answer, so memoryValues itself marks this case.
                return memoryValues;
            }
        } else if (values.get(key) == memoryValues){
            // Debug check: finding the marker conflicts with a last recorded put.
            checkNotPut(fileName, key);
            if (defaultValue != null) {
                DebugLog.log(tag, fileName + " - " + key + ": provider "
                        + defaultValue.getClass().getSimpleName()
                        + " value removed");
            } else {
                DebugLog.log(tag, fileName + " - " + key + ": provider "
                        + "null value removed");
            }
        } else {
            // Debug check: finding a real value conflicts with a last recorded remove.
            checkNotRemoved(fileName, key);
            if (defaultValue != null) {
                DebugLog.log(tag, fileName + " - " + key + ": provider " + defaultValue.getClass().getSimpleName() + "from memory");
            } else {
                DebugLog.log(tag, fileName + " - " + key + ": provider " + "null value from memory");
            }
            return values.get(key);
        }
        // Reached both when the file was cleared and when the key is marked removed.
        return defaultValue;
    }

    /**
     * Passing a null observer excludes none. Observers registered on buildUri with
     * notifyForDescendants see every key of every file, and the path is file then key.
     */
    private void notifyChanged(String file, String key) {
        getContext().getContentResolver()
                .notifyChange(Uri.parse(buildUri(getContext()).toString() + "/" + file + "/" + key),
                        null);
    }

    /**
     * Records only while DebugLog is enabled; when it is disabled, statusLog stays empty and the
     * two checks never throw.
     */
    private void recordPut(String file, String key) {
        if (DebugLog.isEnabled()) {
            statusLog.put(file + key, "STATUS_PUT");
        }
    }

    private void recordRemove(String file, String key) {
        if (DebugLog.isEnabled()) {
            statusLog.put(file + key, "STATUS_REMOVE");
        }
    }

    /**
     * Throws when a read found a real value but the last recorded action for that key was a
     * remove; does nothing unless DebugLog is enabled.
     */
    private void checkNotRemoved(String file, String key) {
        if (DebugLog.isEnabled() && "STATUS_REMOVE".equals(statusLog.get(file + key))) {
            throw new RuntimeException("PreferenceProvider STATUS_ERROR");
        }
    }

    private void checkNotPut(String file, String key) {
        if (DebugLog.isEnabled() && "STATUS_PUT".equals(statusLog.get(file + key))) {
            throw new RuntimeException("PreferenceProvider STATUS_ERROR");
        }
    }

    /**
     * Creates a file's overlay map on its first write. A later put replaces any value or removal
     * marker for the key, so a put after a remove reads as present again.
     */
    private void putInMemory(String fileName, String key, Object value) {
        Map<String, Object> values = memoryValues.get(fileName);
        if (values == null) {
            values = new HashMap<String, Object>();
            values.put(key, value);
            memoryValues.put(fileName, values);
        } else {
            values.put(key, value);
        }
    }
}
