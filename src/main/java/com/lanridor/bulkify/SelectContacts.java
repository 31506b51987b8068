/*
 * Loads the device contacts that have phone numbers on a background thread, shows them in a
 * checkable list and returns the selected numbers as one comma-separated string. callThread shows
 * a progress dialog that cannot be cancelled and runs showContacts off the UI thread to fill
 * list_cp. It then switches back to the UI thread to build the adapter, reveal the controls and
 * dismiss the dialog. The select-all box writes its state into every entry. Done calls makeString
 * and returns "result" and "profileTotalDistinctContacts".
 */
package com.lanridor.bulkify;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridor.commonclasses.ContactsPOJO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectContacts extends Activity implements AdapterView.OnItemClickListener {
	private Button btnDone;
	private CheckBox cbSelectAll;
	private ListView listView;
	private ArrayAdapter<ContactsPOJO> adapter;
	private ContactsPOJO cp;
	private List<ContactsPOJO> list_cp;
	private ArrayList<Boolean> arrCheckBoxValues;
	/**
	 * Space-stripped numbers already accepted, used to keep each number only once across all
	 * contacts.
	 */
	private ArrayList<String> arrDistinctNumbers;
	private TextView tvNoContacts, tvSelectAll;
	private ProgressDialog prog;
	private int listSize;
	private int distinctListSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contacts);
		btnDone = (Button) findViewById(R.id.btnSend);
		cbSelectAll = (CheckBox) findViewById(R.id.cbSelectAll);
		listView = (ListView) findViewById(R.id.lv);
		tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
		tvNoContacts = (TextView) findViewById(R.id.tvNoContacts);
		arrDistinctNumbers = new ArrayList<String>();
		arrCheckBoxValues = new ArrayList<Boolean>();
		list_cp = new ArrayList<ContactsPOJO>();

		// Hidden until loading finishes; the UI runnable in callThread makes them visible.
		btnDone.setVisibility(View.GONE);
		cbSelectAll.setVisibility(View.GONE);
		tvSelectAll.setVisibility(View.GONE);

		listView.setOnItemClickListener(this);

		callThread();
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String contactNumberString = makeString();

				Intent returnIntent = new Intent();
				returnIntent.putExtra("result", contactNumberString);
				returnIntent.putExtra("profileTotalDistinctContacts",
						distinctListSize);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		cbSelectAll
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Both branches copy the box's state into every entry, so checking selects
						// all rows and unchecking clears all, then the list is redrawn.
						if (isChecked == true) {
							for (int i = 0; i < list_cp.size(); i++) {
								list_cp.get(i).setSelected(
										buttonView.isChecked());
							}
							adapter.notifyDataSetChanged();
						} else {
							for (int i = 0; i < list_cp.size(); i++) {
								list_cp.get(i).setSelected(
										buttonView.isChecked());
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Runs after the loader has made the controls visible, so when no contacts were found it hides
	 * them again and shows the empty text.
	 */
	private void checkListSize() {
		if (listSize != 0) {
			tvNoContacts.setVisibility(View.GONE);
		} else {
			tvNoContacts.setVisibility(View.VISIBLE);
			cbSelectAll.setVisibility(View.GONE);
			tvSelectAll.setVisibility(View.GONE);
			btnDone.setVisibility(View.GONE);
		}
	}

	private void callThread() {
		prog = new ProgressDialog(SelectContacts.this);
		prog.setMessage("Loading contacts...");
		prog.setCancelable(false);
		prog.show();
		// showContacts fills list_cp on this worker thread; the adapter is created only inside
		// runOnUiThread afterwards, so the list is not read by the UI while it is being filled.
		Thread thread = new Thread() {
			@Override
			public void run() {
				showContacts();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter = new MyAdapter(SelectContacts.this, list_cp);
						listView.setAdapter(adapter);
						btnDone.setVisibility(View.VISIBLE);
						tvSelectAll.setVisibility(View.VISIBLE);
						cbSelectAll.setVisibility(View.VISIBLE);
						listSize = list_cp.size();
						checkListSize();
						prog.dismiss();
					}
				});
			}
		};
		thread.start();
	}

	/**
	 * Collects the numbers of selected entries in list order and joins them with commas. For
	 * example, selecting X and Z out of X, Y, Z gives "X,Z" with distinctListSize 2. The count is
	 * distinct because list_cp already holds each number once.
	 */
	protected String makeString() {
		StringBuffer str = new StringBuffer();
		ArrayList<String> selectedNumbers = new ArrayList<String>();

		for (int i = 0; i < list_cp.size(); i++)
		{
			if (list_cp.get(i).getSelected())
			{
				selectedNumbers.add(list_cp.get(i).getNumber());
			}
		}

		for (int i = 0; i < selectedNumbers.size(); i++) {
			if (i == selectedNumbers.size() - 1) {
				str.append(selectedNumbers.get(i));
			} else {
				str.append(selectedNumbers.get(i) + ",");
			}
		}
		distinctListSize = selectedNumbers.size();
		return str.toString();
	}

	/**
	 * Queries every contact, and for each one whose HAS_PHONE_NUMBER is above zero, queries its
	 * phone rows by contact id.
	 */
	private void showContacts() {
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, null);
		String number = null;
		boolean selected = false;
		if (cursor.moveToFirst()) {
			do {
				String id = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts._ID));
				int hasPhoneNumber = Integer
						.parseInt(cursor.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
				if (hasPhoneNumber > 0) {
					// The contact id is passed as a selection argument for the "?" placeholder.
					Cursor phoneCursor = cr.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = ? ", new String[] { id }, null);

					if (phoneCursor.moveToFirst()) {
						do {
							cp = new ContactsPOJO();
							String mainId = cursor.getString(cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
							String name = cursor
									.getString(cursor
											.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
							number = phoneCursor
									.getString(phoneCursor
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							String phoneNumberId = phoneCursor
									.getString(phoneCursor
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
							// Only spaces are removed; other separators such as dashes stay in the
							// number.
							String num_wth_spaces_removed = number.replace(" ",
									"");

							// Numbers shorter than 10 characters after stripping are skipped.
							if (num_wth_spaces_removed.length() >= 10) {
								// A number already seen under any contact is dropped, so only its
								// first occurrence in query order is listed.
								if (arrDistinctNumbers
										.indexOf(num_wth_spaces_removed) == -1) {
									arrDistinctNumbers
											.add(num_wth_spaces_removed);
									cp.setmainId(mainId);
									cp.setName(name);
									cp.setNumber(num_wth_spaces_removed);
									cp.setphoneNumberId(phoneNumberId);
									cp.setSelected(selected);
									arrCheckBoxValues.add(selected);
									list_cp.add(cp);
								}
							}
						} while (phoneCursor.moveToNext());
					}
					phoneCursor.close();
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		// Sorts by name, ignoring case, on the worker thread before the adapter is built.
		Collections.sort(list_cp, new Comparator<ContactsPOJO>() {
			@Override
			public int compare(ContactsPOJO lhs, ContactsPOJO rhs) {
				return lhs.name.compareToIgnoreCase(rhs.name);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position,
			long arg3) {

	}
}
