/*
 * Fills the contacts provider with five phone contacts before each test, then checks the screens
 * that read them. These are the single-send picker result, the two multi-select lists, sending
 * ticked numbers back to the multiple-send screen, and saving ticked numbers as a new profile. The
 * lists are not filled right after setup, so loaded polls until the adapter is set.
 */
package com.lanridor.bulkify;

import static com.lanridor.bulkify.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.lanridor.commonclasses.DataManager;
import com.lanridor.standin.ContactsProvider;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhoneContactsTest {
	/**
	 * Each row holds a name and a number on two lines, with spaces removed from the number. zed
	 * keeps 9876543210 even though bob sorts before it by name.
	 */
	private static final List<String> LISTED = Arrays.asList("Amy\n9123456789", "Cat\n9123456780", "zed\n9876543210");
	private Uri cat;
	private Uri dan;

	/** In no name order; bob's number is zed's once spaces go, 12345 is short and Dan has none. */
	@Before
	public void phoneContacts() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		contact("zed", "98765 43210", "12345");
		contact("Amy", "9123456789");
		contact("bob", "9876543210");
		cat = contact("Cat", "91234 56780");
		dan = contact("Dan");
	}

	/**
	 * Inserts the contact row first, then links each phone row to it by the id at the end of the
	 * returned URI. That URI is what a contact picker hands back.
	 */
	private static Uri contact(String name, String... numbers) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		Uri contact = resolver.insert(ContactsContract.Contacts.CONTENT_URI, values);
		for (String number : numbers) {
			values = new ContentValues();
			values.put(Phone.CONTACT_ID, contact.getLastPathSegment());
			values.put(Phone.NUMBER, number);
			resolver.insert(Phone.CONTENT_URI, values);
		}
		return contact;
	}

	private static ListView loaded(Activity picker) throws InterruptedException {
		ListView list = picker.findViewById(R.id.lv);
		// The adapter is not there right after setup, so this keeps idling the looper until it is
		// set.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static void tick(ListView list, int row) {
		// Builds a fresh row view for the position and clicks it. The click toggles the checkbox
		// and runs its click listener.
		list.getAdapter().getView(row, null, list).performClick();
	}

	private static ProfileContactFromPhone profileFromPhone() {
		ProfilesList profiles = open(home(), R.id.rlForProfiles, ProfilesList.class);
		click(profiles, R.id.fab_action_4);
		press(AlertDialog.BUTTON_POSITIVE);
		List<EditText> fields = fields();
		// The name field comes filled and disabled, so only the number is typed.
		assertEquals("My Phone Contacts", fields.get(0).getText().toString());
		assertFalse(fields.get(0).isEnabled());
		fields.get(1).setText("9876543210");
		press(AlertDialog.BUTTON_POSITIVE);
		return started(profiles, ProfileContactFromPhone.class);
	}

	@Test
	public void pickedContactFillsTheNumberLabelAndField() {
		saveCredentials();
		SingleContact single = open(home(), R.id.rlForSingleContact, SingleContact.class);
		click(single, R.id.ivChooseContact);
		ShadowActivity.IntentForResult picker = shadowOf(single).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		// Cat is handed back as the picked contact. Its name fills the label, and its number keeps
		// its space in the field.
		shadowOf(single).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(cat));
		assertEquals("Cat", text(single, R.id.tvNumber));
		assertEquals("91234 56780", text(single, R.id.etNumber));
		// Dan has no number, so the field is cleared and the label goes back to Number.
		shadowOf(single).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(dan));
		assertEquals("", text(single, R.id.etNumber));
		assertEquals("Number", text(single, R.id.tvNumber));
	}

	@Test
	public void bothPickersListLongNumbersOnceSortedByName() throws InterruptedException {
		assertEquals(LISTED, rows(loaded(Robolectric.buildActivity(SelectContacts.class).setup().get())));
		assertEquals(LISTED, rows(loaded(profileFromPhone())));
	}

	@Test
	public void tickedPhoneContactsGoBackToMultipleContacts() throws InterruptedException {
		saveCredentials();
		MultipleContacts multiple = open(home(), R.id.rlForMultipleContacts, MultipleContacts.class);
		multiple.findViewById(R.id.tvForSelectContactsMultipleContacts).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(multiple).getNextStartedActivityForResult();
		SelectContacts select = Robolectric.buildActivity(SelectContacts.class, chooser.intent).setup().get();
		ListView list = loaded(select);
		tick(list, 0);
		tick(list, 2);
		click(select, R.id.btnSend);
		// Rows 0 and 2 are Amy and zed. Their numbers come back in row order, joined by a comma
		// with no spaces.
		assertEquals("9123456789,9876543210", shadowOf(select).getResultIntent().getStringExtra("result"));
		shadowOf(multiple).receiveResult(chooser.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("Profile name : phone contacts   Contacts : 2", text(multiple, R.id.tvSelectProfile));
		((CheckBox) select.findViewById(R.id.cbSelectAll)).setChecked(true);
		// With select-all ticked, even a freshly built row for Cat shows as checked, and sending
		// again reports three distinct contacts.
		assertEquals(true, ((CheckBox) list.getAdapter().getView(1, null, list)).isChecked());
		click(select, R.id.btnSend);
		assertEquals(3, shadowOf(select).getResultIntent().getIntExtra("profileTotalDistinctContacts", 0));
	}

	@Test
	public void tickedPhoneContactsBecomeANewProfile() throws InterruptedException {
		ProfileContactFromPhone fromPhone = profileFromPhone();
		ListView list = loaded(fromPhone);
		click(fromPhone, R.id.btnSend);
		assertEquals("No contact selected", toast());
		tick(list, 1);
		click(fromPhone, R.id.btnSend);
		// The test polls until the screen is finishing, after which it has started the profile
		// list.
		waitFor(() -> fromPhone.isFinishing());
		started(fromPhone, ProfilesList.class);
		DataManager db = database();
		Cursor contacts = db.getMobileNumberByClientId(1);
		contacts.moveToFirst();
		assertEquals(1, contacts.getCount());
		// Row 1 is Cat, and her stored number has its space removed. The new profile is read back
		// as client 1.
		assertEquals("Cat 9123456780", contacts.getString(1) + " " + contacts.getString(2));
		contacts.close();
		db.close();
	}
}
