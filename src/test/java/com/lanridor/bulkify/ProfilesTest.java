/*
 * Checks the Profiles screens: listing newest first, creating a profile by hand, and editing or
 * deleting profiles and their contacts through long-press menus. It also checks the name and
 * number rules each dialog applies before it changes anything.
 */
package com.lanridor.bulkify;

import static com.lanridor.bulkify.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.lanridor.commonclasses.DataManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

	private static ProfilesList profiles() {
		return open(home(), R.id.rlForProfiles, ProfilesList.class);
	}

	/** Two profiles saved as the app saves them; the second has two contacts. */
	private static void twoProfiles() {
		DataManager db = database();
		db.insertClientDetails("Family", "9000000001", "01 Jan 2026 10:00 AM");
		// insertClientDetails returns the new row's id, which is used as the client id that ties
		// contacts to Friends.
		int friends = (int) db.insertClientDetails("Friends", "9000000002", "02 Jan 2026 10:00 AM");
		db.insertMobileNumberAndClientIdInMobileTable(friends, "Ann", "9111111111");
		db.insertMobileNumberAndClientIdInMobileTable(friends, "Ben", "9222222222");
		db.close();
	}

	@Test
	public void profilesAreListedNewestFirstAndEmptyTextShowsWhenNone() {
		ProfilesList empty = profiles();
		// An empty store shows the no-profiles text, and the text is gone once rows exist.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tvNoProfiles).getVisibility());
		twoProfiles();
		ProfilesList profiles = profiles();
		assertEquals(View.GONE, profiles.findViewById(R.id.tvNoProfiles).getVisibility());
		// Friends, dated later, comes first. Contacts counts each profile's linked rows: 2 for
		// Friends and 0 for Family.
		assertEquals(Arrays.asList("Name  - Friends Number  - 9000000002 Date  - 02 Jan 2026 10:00 AM Contacts  - 2",
				"Name  - Family Number  - 9000000001 Date  - 01 Jan 2026 10:00 AM Contacts  - 0"),
				rows((ListView) profiles.findViewById(R.id.lv)));
	}

	@Test
	public void newProfileByHandTakesContactsOneByOne() {
		ProfilesList profiles = profiles();
		click(profiles, R.id.fab_action_3);
		press(AlertDialog.BUTTON_POSITIVE);
		String created = profiles.getCurrentDateAndTime();
		submit("Work", "9876543210");
		ManualContacts manual = started(profiles, ManualContacts.class);
		assertEquals("Work", text(manual, R.id.txt_manual_name));
		// Ben's number has eleven digits and is still accepted, as the count of 2 shows.
		String[][] contacts = { { "Ann", "9111111111" }, { "Ben", "92222222222" } };
		for (String[] contact : contacts) {
			type(manual, R.id.etContactNameManual, contact[0]);
			type(manual, R.id.etContactNumberManual, contact[1]);
			click(manual, R.id.btnAddContacts);
		}
		assertEquals("2", text(manual, R.id.total_contacts_count));
		assertEquals(Arrays.asList("Name  - Ann Number  - 9111111111", "Name  - Ben Number  - 92222222222"),
				rows((ListView) manual.findViewById(R.id.listViewStockItems)));
		// A stamp from just after the submit counts as the same, as the minute may turn between.
		assertEquals(Arrays.asList("Name  - Work Number  - 9876543210 Date  - " + created + " Contacts  - 2").toString(),
				rows((ListView) profiles().findViewById(R.id.lv)).toString().replace(profiles.getCurrentDateAndTime(), created));
	}

	@Test
	public void everyProfileAndContactDialogNeedsANameAndTenOrElevenCharacters() {
		twoProfiles();
		ProfilesList profiles = profiles();
		ListView list = profiles.findViewById(R.id.lv);
		ContactsList contacts = started(tap(profiles, R.id.lv, 0), ContactsList.class);
		ListView contactRows = contacts.findViewById(R.id.lvContacts);
		List<String> profileRows = rows(list);
		// Five dialogs: new profile by hand, new profile from phone, edit profile, add contact and
		// edit contact. Each one gets all four bad tries.
		List<Runnable> dialogs = Arrays.asList(() -> {
			click(profiles, R.id.fab_action_3);
			press(AlertDialog.BUTTON_POSITIVE);
		}, () -> {
			click(profiles, R.id.fab_action_4);
			press(AlertDialog.BUTTON_POSITIVE);
		}, () -> longPress(list, 0, "Edit"), () -> click(contacts, R.id.fab), () -> longPress(contactRows, 0, "Edit"));
		// Nine and twelve characters are both refused. Eleven is accepted, as the final submit
		// shows.
		String[][] tries = { { "", "9876543210", "Please enter Profile name." }, { "Work", "", "Plese enter Mobile number." },
				{ "Work", "987654321", "Mobile number size must be of 10 digits." },
				{ "Work", "987654321012", "Mobile number size must be of 10 digits." } };
		for (Runnable dialog : dialogs) {
			for (String[] attempt : tries) {
				dialog.run();
				// submit also writes into the phone-profile dialog's disabled name field, so its
				// empty-name try is checked too.
				submit(attempt[0], attempt[1]);
				assertEquals(attempt[2], toast());
			}
		}
		// No rejected try started a screen or changed any profile or contact row.
		assertNull(shadowOf(profiles).getNextStartedActivity());
		assertEquals(profileRows, rows(list));
		assertEquals(Arrays.asList("Name  - Ann Number  - 9111111111", "Name  - Ben Number  - 9222222222"), rows(contactRows));
		dialogs.get(0).run();
		submit("Work", "98765432101");
		started(profiles, ManualContacts.class);
	}

	@Test
	public void manualContactNeedsNameAndTenDigits() {
		// Built straight from an intent that carries profileId 1, without going through the
		// profile dialog.
		ManualContacts manual = Robolectric.buildActivity(ManualContacts.class,
				new Intent().putExtra("profileId", 1)).setup().get();
		String[][] tries = { { "", "9876543210", "Enter Contact Name" }, { "Ann", "", "Enter Contact Number" },
				{ "Ann", "987654321", "Enter Minimum 10 digits" } };
		for (String[] attempt : tries) {
			type(manual, R.id.etContactNameManual, attempt[0]);
			type(manual, R.id.etContactNumberManual, attempt[1]);
			click(manual, R.id.btnAddContacts);
			assertEquals(attempt[2], toast());
		}
		assertEquals("0", text(manual, R.id.total_contacts_count));
	}

	@Test
	public void longPressEditsAndDeletesAProfileWithItsContacts() {
		twoProfiles();
		ProfilesList profiles = profiles();
		ListView list = profiles.findViewById(R.id.lv);
		longPress(list, 0, "Edit");
		// A nine-digit number is refused with the size toast, and the valid retry that follows
		// renames row 0, Friends.
		submit("Mates", "900000000");
		assertEquals("Mobile number size must be of 10 digits.", toast());
		longPress(list, 0, "Edit");
		submit("Mates", "9000000003");
		assertTrue(rows(list).get(0).startsWith("Name  - Mates Number  - 9000000003"));
		longPress(list, 0, "Delete");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());
		DataManager db = database();
		// Friends was inserted second, so it is client 2. Deleting it also removed its two
		// contacts.
		Cursor contacts = db.getMobileNumberByClientId(2);
		assertEquals(0, contacts.getCount());
		contacts.close();
		db.close();
	}

	@Test
	public void profileContactsAreListedAddedEditedAndDeleted() {
		twoProfiles();
		ContactsList contacts = started(tap(profiles(), R.id.lv, 0), ContactsList.class);
		ListView list = contacts.findViewById(R.id.lvContacts);
		assertEquals(Arrays.asList("Name  - Ann Number  - 9111111111", "Name  - Ben Number  - 9222222222"), rows(list));
		click(contacts, R.id.fab);
		// Eight digits are refused; the retry with ten digits adds Cat after Ann and Ben.
		submit("Cat", "93333333");
		assertEquals("Mobile number size must be of 10 digits.", toast());
		click(contacts, R.id.fab);
		submit("Cat", "9333333333");
		longPress(list, 0, "Edit");
		submit("Anna", "9111111112");
		// Row 1 is Ben at this point, so after the edit and the delete only Anna and Cat remain.
		longPress(list, 1, "Delete");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Name  - Anna Number  - 9111111112", "Name  - Cat Number  - 9333333333"), rows(list));
	}
}
