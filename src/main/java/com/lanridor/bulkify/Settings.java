/*
 * Edits four credential values kept through SharedPreferenceManager, with each access bracketed by
 * connectDB and closeDB. onCreate fills in the fields only if the "setSetting" flag is true.
 * Submit checks the fields in order and shows a toast naming the first blank one. Otherwise it
 * stores the four strings, sets the flag and closes the screen. Clear empties the fields on screen
 * only.
 */
package com.lanridor.bulkify;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanridor.commonclasses.SharedPreferenceManager;

public class Settings extends Activity {
	private EditText etUsernamePrefixSettings, etUsernameSettings, etPasswordSettings, etCompanyNameSettings;
	private Button btnSubmitSettings, btnClearSettings;
	private SharedPreferenceManager prefManager;
	private String usernamePrefix, username, password, companyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		prefManager = new SharedPreferenceManager(Settings.this);

		btnSubmitSettings = (Button) findViewById(R.id.btnSubmitSettings);
		btnClearSettings = (Button) findViewById(R.id.btnClearSettings);
		etUsernamePrefixSettings = (EditText) findViewById(R.id.etUsernamePrefixSettings);
		etUsernameSettings = (EditText) findViewById(R.id.etUsernameSettings);
		etPasswordSettings = (EditText) findViewById(R.id.etPasswordSettings);
		etCompanyNameSettings = (EditText) findViewById(R.id.etCompanyNameSettings);

		prefManager.connectDB();
		// The flag is set only by a successful submit, so before that the fields stay empty.
		if (prefManager.getBoolean("setSetting")) {
			// If a stored value came back null, the "" + concatenation would put the text null in
			// the field.
			etUsernamePrefixSettings.setText("" + prefManager.getString("usernamePrefix"));
			etUsernameSettings.setText("" + prefManager.getString("username"));
			etPasswordSettings.setText("" + prefManager.getString("password"));
			etCompanyNameSettings.setText("" + prefManager.getString("companyName"));
		}
		prefManager.closeDB();

		btnSubmitSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				usernamePrefix = etUsernamePrefixSettings.getText().toString();
                username = etUsernameSettings.getText().toString();
                password = etPasswordSettings.getText().toString();
                companyName = etCompanyNameSettings.getText().toString();

                // Only the first blank field is reported. The check has no trim, so a field
                // holding only spaces counts as filled.
                if (usernamePrefix.equals("")) {
                    Toast.makeText(getApplicationContext(), "Username Prefix is blank.",Toast.LENGTH_SHORT).show();
                }
                else if(username.equals("")) {
                    Toast.makeText(getApplicationContext(), "Username is blank.",Toast.LENGTH_SHORT).show();
                }
				else if (password.equals("")) {
                    Toast.makeText(getApplicationContext(), "Password is blank.",Toast.LENGTH_SHORT).show();
                }
				else if (companyName.equals("")) {
					Toast.makeText(getApplicationContext(), "Company Name is blank.",Toast.LENGTH_SHORT).show();
				}
				else {
                    prefManager.connectDB();
                    prefManager.setString("usernamePrefix", usernamePrefix);
                    prefManager.setString("username", username);
                    prefManager.setString("password", password);
                    prefManager.setString("companyName", companyName);
                    // The flag is written last in this block, after all four values.
                    prefManager.setBoolean("setSetting", true);
                    prefManager.closeDB();
					finish();
                    // The toast uses the application context, so it still shows after finish ends
                    // this activity.
                    Toast.makeText(getApplicationContext(), "Credentials saved",Toast.LENGTH_SHORT).show();
                }
            }
        });

		btnClearSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored values are untouched here; they stay until the next successful submit.
				etUsernameSettings.setText("");
				etUsernamePrefixSettings.setText("");
				etPasswordSettings.setText("");
				etCompanyNameSettings.setText("");
			}
		});
	}
}
