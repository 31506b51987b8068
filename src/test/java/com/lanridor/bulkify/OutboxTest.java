/*
 * Checks that the outbox groups stored send rows into one card per send, newest first. It also
 * checks that tapping a multiple send lists each of its numbers with its own status.
 */
package com.lanridor.bulkify;

import static com.lanridor.bulkify.Screens.*;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;

import com.lanridor.commonclasses.DataManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OutboxTest {

	@Test
	public void oneCardPerSendNewestFirstAndAMultipleSendOpensItsNumbers() {
		DataManager db = database();
		// The fifth argument groups rows, so the three rows with 200 form one card. Status 1701
		// reads Sent and 1702 reads Failed.
		db.insertResponseDataIntoTable("9876543210", "01 Jan 2026 10:00 AM", "Hello", "1701", "100", "single", "1");
		db.insertResponseDataIntoTable("9111111111", "02 Jan 2026 10:00 AM", "Hi all", "1701", "200", "multiple", "1");
		db.insertResponseDataIntoTable("123", "02 Jan 2026 10:00 AM", "Hi all", "1702", "200", "multiple", "1");
		db.insertResponseDataIntoTable("9222222222", "02 Jan 2026 10:00 AM", "Hi all", "1701", "200", "multiple", "1");
		db.insertResponseDataIntoTable("12345", "03 Jan 2026 10:00 AM", "Bye", "1702", "300", "single", "1");
		db.close();
		Outbox outbox = open(home(), R.id.rlForOutbox, Outbox.class);
		ViewGroup cards = outbox.findViewById(R.id.llForOutbox);
		assertEquals(3, cards.getChildCount());
		// Card 0 is the 03 Jan send and card 2 is the 01 Jan send, so the cards run newest first.
		assertEquals("Number :\t- 12345 Message : - Bye Date : - 03 Jan 2026 10:00 AM Status : - Failed", texts(cards.getChildAt(0)));
		assertEquals("Number :\t- 9876543210 Message : - Hello Date : - 01 Jan 2026 10:00 AM Status : - Sent", texts(cards.getChildAt(2)));
		// Card 1 is the grouped multiple send.
		cards.getChildAt(1).performClick();
		ParticularNumbersInOutboxList numbers = started(outbox, ParticularNumbersInOutboxList.class);
		// The numbers come in insertion order, not sorted.
		assertEquals(Arrays.asList("Number  - 9111111111 Message  - Hi all Date  - 02 Jan 2026 10:00 AM Status  - Sent",
				"Number  - 123 Message  - Hi all Date  - 02 Jan 2026 10:00 AM Status  - Failed",
				"Number  - 9222222222 Message  - Hi all Date  - 02 Jan 2026 10:00 AM Status  - Sent"),
				rows((ListView) numbers.findViewById(R.id.lvForParticulatNumbersInOutboxList)));
	}
}
