/*
 * Checks the settings screen. Saved credentials return in its fields when it is reopened, a submit
 * with a blank field names the first blank one and saves nothing, and Clear empties only the
 * fields.
 */
package com.lanridor.bulkify;

import static com.lanridor.bulkify.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void credentialsAreSavedAndPrefilledOnReturn() {
		saveCredentials();
		assertEquals("Credentials saved", toast());
		Settings settings = open(home(), R.id.llUpperSettings, Settings.class);
		assertEquals("smsapp-", text(settings, R.id.etUsernamePrefixSettings));
		assertEquals("user", text(settings, R.id.etUsernameSettings));
		assertEquals("secret", text(settings, R.id.etPasswordSettings));
		assertEquals("Lanridor", text(settings, R.id.etCompanyNameSettings));
	}

	@Test
	public void firstBlankFieldIsReportedAndNothingIsSaved() {
		Settings settings = open(home(), R.id.llUpperSettings, Settings.class);
		String[] fields = { "Username Prefix", "Username", "Password", "Company Name" };
		int[] ids = { R.id.etUsernamePrefixSettings, R.id.etUsernameSettings, R.id.etPasswordSettings, R.id.etCompanyNameSettings };
		// Each pass submits, expects the first blank field in form order, then fills that field
		// with x, so the next submit reports the following field.
		for (int i = 0; i < ids.length; i++) {
			click(settings, R.id.btnSubmitSettings);
			assertEquals(fields[i] + " is blank.", toast());
			type(settings, ids[i], "x");
		}
		assertFalse(settings.isFinishing());
		// A fresh screen still shows no username, so none of the rejected submits stored anything.
		assertEquals("", text(open(home(), R.id.llUpperSettings, Settings.class), R.id.etUsernameSettings));
	}

	@Test
	public void clearEmptiesTheFieldsOnly() {
		saveCredentials();
		Settings settings = open(home(), R.id.llUpperSettings, Settings.class);
		click(settings, R.id.btnClearSettings);
		assertEquals("", text(settings, R.id.etUsernamePrefixSettings) + text(settings, R.id.etUsernameSettings)
				+ text(settings, R.id.etPasswordSettings) + text(settings, R.id.etCompanyNameSettings));
		// Reopening shows the stored username, so Clear left the saved credentials untouched.
		assertEquals("user", text(open(home(), R.id.llUpperSettings, Settings.class), R.id.etUsernameSettings));
	}
}
