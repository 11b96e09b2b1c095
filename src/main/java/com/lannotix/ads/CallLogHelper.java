/*
 * Holds two plain data types and one contacts query. CallLogEntry is what BlockedCallStore stores,
 * and loadContacts reads every phone number from the contacts provider into ContactEntry objects.
 */
package com.lannotix.ads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import com.irg.app.framework.IRGApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Call entries as the call assistant stores them, and the phone numbers of the user's contacts.
 */
public class CallLogHelper {

    /**
     * Gson uses these field names as the stored JSON keys, so renaming one stops saved values from
     * loading into it.
     */
    public static class CallLogEntry {
        public long timestamp;
        public String number;
    }

    public static class ContactEntry {
        public String number;
        public String name;
        public String label;
    }

    /**
     * Every phone number of the contacts provider with its contact's name and the number's type
     * label (e.g. "Mobile"). Empty when there are none or READ_CONTACTS is not granted.
     */
    public static List<ContactEntry> loadContacts() {
        List<ContactEntry> contacts = new ArrayList<>();
        Context context = IRGApplication.getContext();
        // Checked first because the query itself would throw a SecurityException without the
        // grant.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return contacts;
        }
        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL};
        try (Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)) {
            // A null cursor ends with an empty list. A contact with several numbers gives one
            // entry per number.
            while (cursor != null && cursor.moveToNext()) {
                ContactEntry entry = new ContactEntry();
                // Column indexes follow the projection's order: number, name, type, custom label.
                entry.number = cursor.getString(0);
                entry.name = cursor.getString(1);
                // For a custom type the stored label is used; otherwise it is the standard label
                // for the type in the device's language.
                entry.label = String.valueOf(ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                        context.getResources(), cursor.getInt(2), cursor.getString(3)));
                contacts.add(entry);
            }
        } catch (Exception e) {
            // Entries read before a failure are still returned.
            AppLogger.e("CallLogHelper", "loadContacts failed: " + e);
        }
        return contacts;
    }
}
