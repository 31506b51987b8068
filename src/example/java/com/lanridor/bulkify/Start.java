/*
 * Launches the app the way a phone's launcher would, then prints the first screen's title and its
 * visible texts. launch turns the package's launch intent into an activity class and builds it
 * through the full lifecycle. It then hands the window's root view to print, which walks the view
 * tree depth first.
 */
package com.lanridor.bulkify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanridor.standin.ContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: under Robolectric, the host here, it opens the manifest's launcher activity
 * as a phone's launcher would and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		// Registers ContactsProvider under the contacts authority before the activity starts, so
		// contact queries made during setup have a provider to answer them.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> home = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(home, launcher).setup().get();
		System.out.println(activity.getTitle() + " (" + home.getSimpleName() + ")");
		print(activity.getWindow().getDecorView());
	}

	/**
	 * A view that is not VISIBLE is skipped along with its whole subtree. Non-empty texts are
	 * printed with a two-space indent, in child order.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
