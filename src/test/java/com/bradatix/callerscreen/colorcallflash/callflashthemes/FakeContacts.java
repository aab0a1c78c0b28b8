/*
 * Answers contacts queries from a static list of rows and is registered under the contacts
 * authority, so code that queries contacts reads these rows. Each row is an array of id, name,
 * number and photo bytes. query selects rows according to the shape of the URI and fills only the
 * projection columns it knows. Inserts, updates and deletes change nothing.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts for a test: phone rows, number lookup and contact photos.
 */
public class FakeContacts extends ContentProvider {
    /**
     * Static, so rows added through add reach the provider instance that Robolectric creates in
     * install; each row is laid out as {id, name, number, photo}.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    /** Registers the provider with no contacts. */
    public static void install() {
        // Cleared before registering so that one test's contacts never reach the next.
        rows.clear();
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    public static void add(long id, String name, String number, byte[] photo) {
        rows.add(new Object[]{id, name, number, photo});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            // For a phone-lookup URI, only a row whose number equals the last path segment exactly
            // passes, so "555 0101" does not match "5550101".
            if (path.get(0).equals("phone_lookup") && !uri.getLastPathSegment().equals(row[2])) {
                continue;
            }
            // A photo URI such as contacts/1/photo returns one column with the photo bytes of the
            // contact whose id is the second segment, here 1. A contact without a photo leaves the
            // cursor empty, and the (long) cast works because add boxes the id as a Long.
            if (path.get(path.size() - 1).equals("photo")) {
                if (Long.parseLong(path.get(1)) == (long) row[0] && row[3] != null) {
                    cursor.addRow(new Object[]{row[3]});
                }
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Both id columns give the contact id, display_name and sort_key both give the
                // name, data1 gives the number, and every other requested column is null.
                switch (projection[i]) {
                    case "_id":
                    case "contact_id":
                        values[i] = row[0];
                        break;
                    case "display_name":
                    case "sort_key":
                        values[i] = row[1];
                        break;
                    case "data1":
                        values[i] = row[2];
                        break;
                    default:
                        values[i] = null;
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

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
}
