/*
 * Imports contacts from a vCard file and from an Excel sheet into new profiles. Each import goes
 * through the Profiles screen's floating actions, the file picker and the naming dialog, and the
 * test then reads the new profile's contacts back. Files are written into a per-test temporary
 * folder. The test polls for the import's toast, since the import finishes outside the test's own
 * calls.
 */
package com.lanridor.bulkify;

import static com.lanridor.bulkify.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Profiles > fab action, the file handed back as the picker would, then YES. */
	private static ProfilesList pick(int action, File file) {
		ProfilesList profiles = open(home(), R.id.rlForProfiles, ProfilesList.class);
		click(profiles, action);
		// The action must start a picker for content. Its result is then delivered as though the
		// user had chosen the given file.
		ShadowActivity.IntentForResult picker = shadowOf(profiles).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		shadowOf(profiles).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Runs whatever the result posted to the main looper before returning.
		idle();
		return profiles;
	}

	private static void importAs(ProfilesList profiles, String name) throws InterruptedException {
		press(AlertDialog.BUTTON_POSITIVE);
		submit(name, "9876543210");
		// The count in the expected toast is fixed at 2, so every import in these tests must yield
		// exactly two contacts.
		waitFor(() -> toast() != null && toast().startsWith("2 contacts inserted to " + name));
	}

	private File vcf(String cards) throws Exception {
		File file = folder.newFile("contacts.vcf");
		Files.write(file.toPath(), cards.getBytes("UTF-8"));
		return file;
	}

	private static String card(String name, String... numbers) {
		// Builds one vCard 3.0 entry with CRLF line ends and one cell TEL line per number.
		StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + name + "\r\n");
		for (String number : numbers) {
			card.append("TEL;TYPE=CELL:" + number + "\r\n");
		}
		return card.append("END:VCARD\r\n").toString();
	}

	@Test
	public void vcardContactsBecomeAProfile() throws Exception {
		// Ann's spaced number comes out as 9876543210 and her 12345 is dropped, which leaves two
		// contacts together with Ben's.
		ProfilesList profiles = pick(R.id.fab_action_1, vcf(card("Ann", "98 765 43210", "12345") + card("Ben", "9123456789")));
		importAs(profiles, "Friends");
		ContactsList contacts = started(tap(profiles, R.id.lv, 0), ContactsList.class);
		assertEquals(Arrays.asList("Name  - Ann Number  - 9876543210", "Name  - Ben Number  - 9123456789"),
				rows((ListView) contacts.findViewById(R.id.lvContacts)));
	}

	@Test
	public void unreadableFilesGiveTheToast() throws Exception {
		// Ann's only numbers are too short once the spaces go, so the file holds no usable
		// contact. The Excel action, given the same file, reports the same toast.
		File shortNumbers = vcf(card("Ann", "12345", "98 76"));
		pick(R.id.fab_action_1, shortNumbers);
		assertEquals("Cannot read contacts from " + shortNumbers.getPath(), toast());
		pick(R.id.fab_action_2, shortNumbers);
		assertEquals("Cannot read contacts from " + shortNumbers.getPath(), toast());
	}

	@Test
	public void excelRowsAfterTheHeaderBecomeAProfile() throws Exception {
		File file = folder.newFile("contacts.xls");
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		WritableSheet sheet = workbook.createSheet("Contacts", 0);
		// Row 0 is a header and is not imported; rows 1 and 2 become the profile's two contacts.
		String[][] cells = { { "Name", "Number" }, { "Ann", "9876543210" }, { "Ben", "9123456789" } };
		for (int row = 0; row < cells.length; row++) {
			sheet.addCell(new Label(0, row, cells[row][0]));
			sheet.addCell(new Label(1, row, cells[row][1]));
		}
		workbook.write();
		workbook.close();
		ProfilesList profiles = pick(R.id.fab_action_2, file);
		importAs(profiles, "Office");
		ContactsList contacts = started(tap(profiles, R.id.lv, 0), ContactsList.class);
		assertEquals(Arrays.asList("Name  - Ann Number  - 9876543210", "Name  - Ben Number  - 9123456789"),
				rows((ListView) contacts.findViewById(R.id.lvContacts)));
	}
}
