// Stand-in for the phone's contacts provider, which Robolectric does not have; the tests and the
// start register it for ContactsContract.AUTHORITY.
package com.lanridor.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the contacts (Contacts.CONTENT_URI, DISPLAY_NAME) and phone numbers (Phone.CONTENT_URI,
 * CONTACT_ID and NUMBER) that callers insert, and answers the queries the screens make: all
 * contacts or one by its URI (_ID, DISPLAY_NAME, HAS_PHONE_NUMBER), and the numbers of one contact
 * by "contact_id = ?" (_ID, NUMBER, CONTACT_ID).
 */
public class ContactsProvider extends ContentProvider {
	private final List<String[]> contacts = new ArrayList<String[]>();
	private final List<String[]> phones = new ArrayList<String[]>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (isPhones(uri)) {
			phones.add(new String[] { String.valueOf(phones.size() + 1), values.getAsString(Phone.NUMBER), values.getAsString(Phone.CONTACT_ID) });
			return ContentUris.withAppendedId(uri, phones.size());
		}
		contacts.add(new String[] { String.valueOf(contacts.size() + 1), values.getAsString(Contacts.DISPLAY_NAME) });
		return ContentUris.withAppendedId(Contacts.CONTENT_URI, contacts.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (isPhones(uri)) {
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone._ID, Phone.NUMBER, Phone.CONTACT_ID });
			for (String[] phone : phones) {
				if (phone[2].equals(selectionArgs[0])) {
					cursor.addRow(phone);
				}
			}
			return cursor;
		}
		String only = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
		MatrixCursor cursor = new MatrixCursor(new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER });
		for (String[] contact : contacts) {
			if (only == null || only.equals(contact[0])) {
				cursor.addRow(new Object[] { contact[0], contact[1], hasPhoneNumber(contact[0]) });
			}
		}
		return cursor;
	}

	private String hasPhoneNumber(String contactId) {
		for (String[] phone : phones) {
			if (phone[2].equals(contactId)) {
				return "1";
			}
		}
		return "0";
	}

	private static boolean isPhones(Uri uri) {
		return uri.getPathSegments().get(0).equals("data");
	}

	@Override
	public String getType(Uri uri) {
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
