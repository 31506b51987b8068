/*
 * Checks the home screen: its tile labels and sent count, and the sent total read back from stored
 * send rows. It also checks the pager's timed advance and its cycle through six pages, and which
 * tiles open screens before and after credentials are saved.
 */
package com.lanridor.bulkify;

import static com.lanridor.bulkify.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.lanridor.commonclasses.DataManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeComesUpWithTilesAndSentCount() {
		MainActivity home = home();
		assertEquals("Sent : 0", text(home, R.id.tvSentMessageCount));
		assertEquals("Single contact Multiple contacts", texts(home.findViewById(R.id.ll1)));
		assertEquals("Profiles Outbox", texts(home.findViewById(R.id.ll2)));
		assertEquals("Settings", texts(home.findViewById(R.id.llUpperSettings)));
	}

	@Test
	public void sentCountAddsPartCountsOfSentRowsOnly() {
		DataManager db = database();
		// Only rows with status 1701 count, each adding its last argument: 2 + 3 = 5. The 1702
		// row's 3 is left out.
		db.insertResponseDataIntoTable("9876543210", "d", "m", "1701", "1", "single", "2");
		db.insertResponseDataIntoTable("9876543211", "d", "m", "1701", "2", "multiple", "3");
		db.insertResponseDataIntoTable("123", "d", "m", "1702", "2", "multiple", "3");
		db.close();
		assertEquals("Sent : 5", text(home(), R.id.tvSentMessageCount));
	}

	@Test
	public void pagerAdvancesEveryThreeSecondsThroughAllSixPages() throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		ViewPager pager = home.findViewById(R.id.landingPager);
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(R.drawable.white, dot(home, R.id.icnFirst));
		// The timer runs in real time, so the test polls until page 1 appears, then measures the
		// gap to page 2 against 3000 ms with 500 ms of slack.
		waitFor(() -> pager.getCurrentItem() == 1);
		long advanced = System.currentTimeMillis();
		waitFor(() -> pager.getCurrentItem() == 2);
		assertEquals(3000, System.currentTimeMillis() - advanced, 500);
		assertEquals(R.drawable.gray, dot(home, R.id.icnFirst));
		assertEquals(R.drawable.white, dot(home, R.id.icnThird));
		assertEquals(R.drawable.gray, dot(home, R.id.icnSixth));
		// From here the ticks are run by hand, one RemindTask at a time, with the looper idled
		// after each.
		controller.pause();
		List<Integer> shown = new ArrayList<Integer>();
		for (int tick = 0; tick < 12; tick++) {
			home.new RemindTask().run();
			idle();
			shown.add(pager.getCurrentItem());
		}
		// Each window of six consecutive ticks, starting at 0 through 6, must hold six distinct
		// pages. That holds only if the pager cycles through all six pages without a repeat.
		for (int from = 0; from <= 6; from++) {
			assertEquals("each page once in six ticks: " + shown, 6, new HashSet<Integer>(shown.subList(from, from + 6)).size());
		}
	}

	/**
	 * Reads which drawable resource the indicator image was created from, white or gray.
	 */
	private static int dot(MainActivity home, int id) {
		return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tilesOpenScreensAndSendScreensWaitForCredentials() {
		MainActivity home = home();
		click(home, R.id.rlForSingleContact);
		click(home, R.id.rlForMultipleContacts);
		// With no credentials saved, neither send tile starts a screen, and the last tap leaves a
		// toast.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("Please add your credentials in settings", toast());
		open(home, R.id.rlForProfiles, ProfilesList.class);
		open(home, R.id.rlForOutbox, Outbox.class);
		saveCredentials();
		open(home, R.id.rlForSingleContact, SingleContact.class);
		open(home, R.id.rlForMultipleContacts, MultipleContacts.class);
	}
}
