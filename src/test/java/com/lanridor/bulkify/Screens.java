package com.lanridor.bulkify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridor.commonclasses.DataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a user does: from the launcher, through taps, dialogs and the results that
 * the system hands back.
 */
final class Screens {

	static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a view and opens the screen that the tap starts, with the intent that it started. */
	static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
		from.findViewById(viewId).performClick();
		return started(from, screen);
	}

	static <T extends Activity> T started(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Saves credentials through Home > Settings. */
	static void saveCredentials() {
		Settings settings = open(home(), R.id.llUpperSettings, Settings.class);
		type(settings, R.id.etUsernamePrefixSettings, "smsapp-");
		type(settings, R.id.etUsernameSettings, "user");
		type(settings, R.id.etPasswordSettings, "secret");
		type(settings, R.id.etCompanyNameSettings, "Lanridor");
		click(settings, R.id.btnSubmitSettings);
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Presses a button of the dialog on top. */
	static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	/** Fills the text fields of the dialog on top, in order, and presses its positive button. */
	static void submit(String... values) {
		List<EditText> fields = fields();
		for (int i = 0; i < values.length; i++) {
			fields.get(i).setText(values[i]);
		}
		press(AlertDialog.BUTTON_POSITIVE);
	}

	/** The text fields of the dialog on top. */
	static List<EditText> fields() {
		return edits(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<EditText>());
	}

	private static List<EditText> edits(View view, List<EditText> found) {
		if (view instanceof EditText) {
			found.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				edits(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	/** Taps a row of a list. */
	static <T extends Activity> T tap(T screen, int listId, int row) {
		((ListView) screen.findViewById(listId)).performItemClick(null, row, row);
		return screen;
	}

	/** Long-presses a row and picks an option of its context menu. */
	static void longPress(ListView list, int row, String option) {
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
		list.getChildAt(row).performLongClick();
		idle();
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView options = ((AlertDialog) menu).getListView();
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			if (option.equals(options.getAdapter().getItem(i).toString())) {
				options.performItemClick(null, i, i);
			}
		}
		idle();
	}

	/** The rows of a list, each row's texts joined. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder texts = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) view).getChildAt(i))).append(' ');
		}
		return texts.toString().trim();
	}

	/** Runs the main looper until a screen's own thread has done its work. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static DataManager database() {
		return new DataManager(RuntimeEnvironment.getApplication()).open();
	}
}
