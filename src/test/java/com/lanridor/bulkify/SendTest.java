/*
 * Drives the single-contact and multiple-contact send screens under Robolectric against
 * SmsGateway, which answers 1701 for numbers with at least ten digits and 1702 for the rest. Each
 * test enters input through the Screens helpers and confirms the send. It then checks the toast,
 * the outbox rows read straight from DataManager, and the screens' fields and counters. The
 * gateway is started and credentials are saved before any screen opens. It is stopped after each
 * test, so the next test can bind the same port again.
 */
package com.lanridor.bulkify;

import static com.lanridor.bulkify.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanridor.commonclasses.DataManager;
import com.lanridor.standin.SmsGateway;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SendTest {
	private final SmsGateway gateway = new SmsGateway();

	@Before
	public void startGateway() throws Exception {
		gateway.start();
		// Stores the credentials whose values SettingsTest checks, so every test starts with them
		// saved.
		saveCredentials();
	}

	@After
	public void stopGateway() {
		gateway.stop();
	}

	/** Presses Send, then YES, and waits for the gateway's answer. */
	private static void send(Activity screen, int sendButton) throws InterruptedException {
		click(screen, sendButton);
		press(AlertDialog.BUTTON_POSITIVE);
		// Polls until the most recent dialog is no longer showing; without this wait, the
		// assertions that follow could read the toast and outbox before the send has been handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Outbox rows as number|message|code|type|parts, with the thread ids apart. */
	private static List<String> outbox(List<String> threads) {
		List<String> rows = new ArrayList<String>();
		DataManager db = database();
		Cursor c = db.getAllOutboxValues();
		while (c.moveToNext()) {
			// Column 5, the thread id, goes to the caller's list at the same index as its row, so
			// tests can compare threads without knowing their values.
			rows.add(c.getString(1) + "|" + c.getString(3) + "|" + c.getString(4) + "|" + c.getString(6) + "|" + c.getString(7));
			threads.add(c.getString(5));
		}
		c.close();
		db.close();
		return rows;
	}

	private static String message(int length) {
		// A new char array holds only '\0' characters, so message(3) is "aaa" and message(0) is
		// "".
		return new String(new char[length]).replace('\0', 'a');
	}

	@Test
	public void singleSendGoesThroughTheGatewayIntoTheOutbox() throws InterruptedException {
		MainActivity home = home();
		SingleContact single = open(home, R.id.rlForSingleContact, SingleContact.class);
		type(single, R.id.etNumber, "98765 43210");
		type(single, R.id.etMessage, message(161));
		assertEquals("161 / 2", text(single, R.id.tvCharactersTyped));
		send(single, R.id.btnSend);
		assertEquals("Check message status in outbox", toast());
		// The space typed in the number is gone from the saved row, 1701 comes from the gateway
		// because the number has ten digits, and the row records two parts.
		assertEquals(Arrays.asList("9876543210|" + message(161) + "|1701|single|2"), outbox(new ArrayList<String>()));
		// A successful send clears the number field, unlike the unreachable-gateway case, where it
		// stays.
		assertEquals("", text(single, R.id.etNumber));
		// One message of two parts gives a sent count of 2, so the count is of parts, not
		// messages.
		assertEquals("Sent : 2", text(home(), R.id.tvSentMessageCount));
	}

	@Test
	public void multipleSendToAProfileSavesOneRowPerNumberInOneThread() throws InterruptedException {
		DataManager db = database();
		// Ann's number is added twice to show de-duplication, and the profile's own number
		// 9000000001 is not expected among the members below.
		int id = (int) db.insertClientDetails("Team", "9000000001", "01 Jan 2026 10:00 AM");
		db.insertMobileNumberAndClientIdInMobileTable(id, "Ann", "9111111111");
		db.insertMobileNumberAndClientIdInMobileTable(id, "Ann again", "9111111111");
		db.insertMobileNumberAndClientIdInMobileTable(id, "Ben", "9222222222");
		db.close();
		MultipleContacts multiple = open(home(), R.id.rlForMultipleContacts, MultipleContacts.class);
		multiple.findViewById(R.id.tvForSelectProfileMultipleContacts).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(multiple).getNextStartedActivityForResult();
		// Builds the profile chooser from the intent the screen launched and taps row 0, Team, the
		// only profile stored.
		ProfileListForMultipleContacts list = tap(Robolectric.buildActivity(ProfileListForMultipleContacts.class, chooser.intent).setup().get(), R.id.lv, 0);
		assertEquals("9111111111,9222222222", shadowOf(list).getResultIntent().getStringExtra("result"));
		// Hands the chooser's result back as if it had finished, which fills in the profile label
		// checked next.
		shadowOf(multiple).receiveResult(chooser.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// The count of 2 is the number of distinct numbers, not the three members added.
		assertEquals("Profile name : Team   Contacts : 2", text(multiple, R.id.tvSelectProfile));
		type(multiple, R.id.etMessage, "Meeting at 5");
		send(multiple, R.id.btnSendForMultipleContacts);
		List<String> threads = new ArrayList<String>();
		assertEquals(Arrays.asList("9111111111|Meeting at 5|1701|multiple|1", "9222222222|Meeting at 5|1701|multiple|1"), outbox(threads));
		// Both rows share one thread, which the outbox shows as one entry listing both numbers.
		assertEquals(threads.get(0), threads.get(1));
		assertEquals("Select profile", text(multiple, R.id.tvSelectProfile));
		Outbox outbox = open(home(), R.id.rlForOutbox, Outbox.class);
		((ViewGroup) outbox.findViewById(R.id.llForOutbox)).getChildAt(0).performClick();
		ParticularNumbersInOutboxList numbers = started(outbox, ParticularNumbersInOutboxList.class);
		assertEquals(2, ((ListView) numbers.findViewById(R.id.lvForParticulatNumbersInOutboxList)).getAdapter().getCount());
	}

	@Test
	public void aFailureCodeShowsAsFailed() throws InterruptedException {
		SingleContact single = open(home(), R.id.rlForSingleContact, SingleContact.class);
		// The dashes leave nine digits, so the gateway answers 1702, and the number is saved as
		// typed.
		type(single, R.id.etNumber, "123-456-789");
		type(single, R.id.etMessage, "Hello");
		String sendTime = single.getCurrentDateAndTime();
		send(single, R.id.btnSend);
		assertEquals(Arrays.asList("123-456-789|Hello|1702|single|1"), outbox(new ArrayList<String>()));
		Outbox outbox = open(home(), R.id.rlForOutbox, Outbox.class);
		// The minute may turn during the send, so a stamp from just after it counts as the same.
		assertEquals("Number :\t- 123-456-789 Message : - Hello Date : - " + sendTime + " Status : - Failed",
				texts(((ViewGroup) outbox.findViewById(R.id.llForOutbox)).getChildAt(0)).replace(single.getCurrentDateAndTime(), sendTime));
		assertEquals("Sent : 0", text(home(), R.id.tvSentMessageCount));
	}

	@Test
	public void aSendThatCannotReachTheGatewaySavesNothing() throws InterruptedException {
		gateway.stop();
		SingleContact single = open(home(), R.id.rlForSingleContact, SingleContact.class);
		type(single, R.id.etNumber, "9876543210");
		type(single, R.id.etMessage, "Hello");
		send(single, R.id.btnSend);
		assertEquals("Internal error", toast());
		assertEquals(0, outbox(new ArrayList<String>()).size());
		assertEquals("9876543210", text(single, R.id.etNumber));
	}

	@Test
	public void singleSendChecksStopBeforeTheDialog() {
		SingleContact single = open(home(), R.id.rlForSingleContact, SingleContact.class);
		// Each row holds a number, a message and the expected toast; "98765 4321" has only nine
		// digits.
		String[][] tries = { { "", "Hi", "Enter mobile number" }, { "98765 4321", "Hi", "Mobile number must be of 10 digits" },
				{ "9876543210", "", "No text in message" } };
		for (String[] attempt : tries) {
			type(single, R.id.etNumber, attempt[0]);
			type(single, R.id.etMessage, attempt[1]);
			click(single, R.id.btnSend);
			assertEquals(attempt[2], toast());
		}
		// The number field still holds 9876543210 from the last attempt, so only the message needs
		// filling before the network check.
		type(single, R.id.etMessage, "Hi");
		noNetwork(single);
		click(single, R.id.btnSend);
		assertEquals("No internet connection", toast());
		// None of the four attempts showed a dialog.
		assertNull(ShadowDialog.getLatestDialog());
		click(single, R.id.btnReset);
		assertEquals("", text(single, R.id.etNumber) + text(single, R.id.etMessage));
		assertEquals("0 / 1", text(single, R.id.tvCharactersTyped));
	}

	@Test
	public void multipleSendChecksStopBeforeTheDialog() {
		MultipleContacts multiple = open(home(), R.id.rlForMultipleContacts, MultipleContacts.class);
		type(multiple, R.id.etMessage, message(320));
		assertEquals("320 / 2", text(multiple, R.id.tvCharactersTyped));
		click(multiple, R.id.btnSendForMultipleContacts);
		assertEquals("Select your contacts", toast());
		multiple.findViewById(R.id.tvForSelectProfileMultipleContacts).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(multiple).getNextStartedActivityForResult();
		Intent none = new Intent().putExtra("profileName", "Empty").putExtra("result", "");
		shadowOf(multiple).receiveResult(chooser.intent, Activity.RESULT_OK, none);
		click(multiple, R.id.btnSendForMultipleContacts);
		assertEquals("No contacts selected", toast());
		// putExtra changes the same Intent, so this result keeps the empty list and adds a count
		// of 1, which gets past the contacts check to the message check.
		shadowOf(multiple).receiveResult(chooser.intent, Activity.RESULT_OK, none.putExtra("profileTotalDistinctContacts", 1));
		type(multiple, R.id.etMessage, "");
		click(multiple, R.id.btnSendForMultipleContacts);
		assertEquals("No text in message", toast());
		type(multiple, R.id.etMessage, "Hi");
		noNetwork(multiple);
		click(multiple, R.id.btnSendForMultipleContacts);
		assertEquals("No internet connection", toast());
		click(multiple, R.id.btnResetForMultipleContacts);
		assertEquals("Select profile0 / 1", text(multiple, R.id.tvSelectProfile) + text(multiple, R.id.tvCharactersTyped));
	}

	/**
	 * Marks every network the screen's ConnectivityManager reports as disconnected through its
	 * Robolectric shadow.
	 */
	private static void noNetwork(Activity screen) {
		ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
	}
}
