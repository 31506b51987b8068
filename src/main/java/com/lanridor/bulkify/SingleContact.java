/*
 * Lets the user send one SMS to a single mobile number through a SOAP web service, then records
 * the outcome locally. The number is typed or picked from phone contacts, and two text watchers
 * keep the number label and the character/part counter current. The send button validates input,
 * reads account values from preferences and asks for confirmation. sendSms then posts the request
 * on a worker thread, parses the reply and returns to the UI thread to store a row through
 * DataManager and clear the fields. Fields such as message, MobNo, messageCounter and
 * messageSendingDateTime carry state between these steps.
 */
package com.lanridor.bulkify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.commonclasses.DataManager;
import com.lanridor.commonclasses.SharedPreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SingleContact extends Activity {

	private EditText etmessage;
	private EditText etNumber;
	private TextView tvNumber;
	private Button btnSubmit;

	private SharedPreferenceManager prefmanager;
	private DataManager dbManager;

	/**
	 * Number of 160-character parts in the message, set by mTextEditorWatcher and stored with each
	 * sent record; stays 0 until the message text first changes.
	 */
	private int messageCounter;

	private TextView tvchar;
	private Button btnReset;
	private ProgressDialog prog;

	private String username;
	private String password;
	private String MobNo;
	private String message;
	private String responseNumber;

	/**
	 * Parts of the service reply split at its pipe separators; index 0 is the response code and
	 * index 1 the number part.
	 */
	private String[] pipeSplitter;
	private String[] colonSplitter;

	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	public final int OPEN_PHONE_CONTACTS = 1;
	private String contactFromPhoneName;
	private String contactFromPhoneNumber;
	private ImageView ivChooseContact;

	private Spinner spnrForMessageType;

	private String responseCode;
	private String usernamePrefix;

	/**
	 * Parallel to msgIdType: spinner position i shows msgType[i] and sends msgIdType[i] as
	 * strType, so choosing "Marathi / Hindi" (position 1) sends "2"; both arrays must keep the
	 * same length and order.
	 */
	private String[] msgType = { "English", "Marathi / Hindi" };
	private String[] msgIdType = { "0", "2" };

	private String companyName;
	private long threadId;
	/**
	 * Set by the confirmation handler right after sendSms returns, and read later by the UI-thread
	 * runnable that stores the record.
	 */
	private String messageSendingDateTime;

	private String profileType = "single";

	private String response = null;

	/**
	 * Sent as the strDelivery parameter, as the string "1".
	 */
	private int delivery = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_contact);

		prefmanager = new SharedPreferenceManager(this);
		dbManager = new DataManager(this);

		etmessage = (EditText) findViewById(R.id.etMessage);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		tvchar = (TextView) findViewById(R.id.tvCharactersTyped);

		etNumber = (EditText) findViewById(R.id.etNumber);

		btnSubmit = (Button) findViewById(R.id.btnSend);
		btnReset = (Button) findViewById(R.id.btnReset);

		ivChooseContact = (ImageView) findViewById(R.id.ivChooseContact);

		ivChooseContact.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(i, OPEN_PHONE_CONTACTS);
			}
		});

		btnReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				etmessage.setText("");
				// Matches the counter text the message watcher shows for empty text.
				tvchar.setText("0 / 1");
				etNumber.setText("");

			}
		});

		etNumber.addTextChangedListener(mTextEditorWatcherContact);

		etmessage.addTextChangedListener(mTextEditorWatcher);

		/**
		 * this is where we send sms if all requirements are fullfilled ..that
		 * is internet connected and not null message and mobile numbers
		 */

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				message = etmessage.getText().toString();

				MobNo = etNumber.getText().toString().trim();

				// Only spaces are removed, so "98765 43210" becomes the 10-character "9876543210",
				// while other separators stay in place.
				MobNo = MobNo.replace(" ", "");

				// Account values are reread between connectDB and closeDB on every press, so
				// changed preferences apply to the next send.
				prefmanager.connectDB();

				usernamePrefix = prefmanager.getString("usernamePrefix");
				username = prefmanager.getString("username");
				password = prefmanager.getString("password");
				companyName = prefmanager.getString("companyName");

				prefmanager.closeDB();

				// Checks run in order (empty number, fewer than 10 characters, empty message, no
				// network), and the first failure shows its toast and sends nothing; longer
				// numbers, e.g. 12 characters, pass.
				if (MobNo.equals("")) {
					Toast.makeText(getApplicationContext(),
							"Enter mobile number", Toast.LENGTH_SHORT).show();

				} else if (MobNo.length() < 10) {
					Toast.makeText(getApplicationContext(),
							"Mobile number must be of 10 digits",
							Toast.LENGTH_SHORT).show();
				} else if (message.length() == 0)

				{
					Toast.makeText(getApplicationContext(),
							"No text in message", Toast.LENGTH_SHORT).show();

				}

				else if (!checkInternet()) {
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_SHORT)
							.show();

				} else {

					// Nothing is sent until the user answers YES in the dialog.
					showFrequentUseDialogBox();

				}

			}

		});

		spnrForMessageType = (Spinner) findViewById(R.id.spnrForMessageType);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, msgType);
		spnrForMessageType.setAdapter(adapter);

	}

	/**
	 * Show dialog box with confirmation to send message else cancel(not to
	 * send).
	 */
	private void showFrequentUseDialogBox() {
		AlertDialog.Builder alertDialogToSaveVcf = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialogToSaveVcf.setTitle("Send message");

		// Setting Dialog Message
		alertDialogToSaveVcf.setMessage("Do you want to send message?");

		// On pressing YES button
		alertDialogToSaveVcf.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The spinner position is read when YES is pressed, while MobNo and
						// message hold the values captured when the send button was pressed.
						sendSms(usernamePrefix, username, password,
								msgIdType[spnrForMessageType
										.getSelectedItemPosition()],
								String.valueOf(delivery), MobNo, companyName,
								message);

						// Safe to set after sendSms because the worker's result runnable is queued
						// on this same UI thread, so it runs only after this handler finishes and
						// sees the timestamp.
						messageSendingDateTime = getCurrentDateAndTime();
					}
				});

		// on pressing cancel button
		alertDialogToSaveVcf.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// Showing Alert Message
		alertDialogToSaveVcf.show();

	}// showFrequentUseDialogBox() end.

	// checks whether any network is connected

	public boolean checkInternet() {
		// Returns true at the first network reported as CONNECTED; returns false if none is, if
		// the service is unavailable, or if any exception is thrown.
		try {
			boolean flag = false;
			ConnectivityManager conec = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (conec != null) {
				NetworkInfo[] info = conec.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							flag = true;
							return flag;

						}
					}
				}
			}
			return flag;

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error in network : ", e.toString());
			return false;
		}

	}// checkInternet ends

	/**
	 * Reads the name and phone number of the contact picked from the phone
	 * contacts and shows them.
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && null != data) {

			switch (requestCode) {

			case OPEN_PHONE_CONTACTS:

				// Walks every row of the picked contact's URI; if several rows come back, the last
				// name and number win.
				Cursor cursor = managedQuery(data.getData(), null, null, null,
						null);
				// Cleared first so a contact with no phone number empties the number field instead
				// of keeping the previous pick.
				contactFromPhoneNumber = "";

				while (cursor.moveToNext()) {

					String contactId = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));

					contactFromPhoneName = cursor
							.getString(cursor
									.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

					String hasPhone = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

					// HAS_PHONE_NUMBER holds "1" when the contact has a number; it is mapped to
					// "true"/"false" for Boolean.parseBoolean.
					if (hasPhone.equalsIgnoreCase("1"))
						hasPhone = "true";
					else
						hasPhone = "false";

					if (Boolean.parseBoolean(hasPhone)) {
						Cursor phones = getContentResolver()
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = ?",
										new String[] { contactId }, null);

						// A contact with several numbers ends up with the last number the query
						// returns.
						while (phones.moveToNext()) {
							contactFromPhoneNumber = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

						}
						phones.close();

					}

				}

				// Set the value to the textviews
				tvNumber.setText(contactFromPhoneName);
				// Setting the number fires mTextEditorWatcherContact after the name is shown, so a
				// picked number shorter than 10 characters resets the label back to "Number".
				etNumber.setText(contactFromPhoneNumber);
				break;
			}
		}
	}// onActivityResult(int requestCode, int resultCode, Intent data) END

	/**
	 * If we click on send button this method is called to send the message on
	 * particular number or set of numbers.
	 */
	protected void sendSms(final String strUsernamePrefix,
			final String userName, final String password, final String type,
			final String delivery, final String mobNumbers,
			final String source, final String Message) {

		// Not cancelable; both the success and the failure runnables dismiss it.
		prog = new ProgressDialog(this);
		prog.setMessage("Sending...");
		prog.setCancelable(false);
		prog.setIndeterminate(false);
		prog.show();

		// The network call runs off the UI thread, and all view and database work comes back
		// through runOnUiThread.
		new Thread() {
			public void run() {

				try {

					// Each argument is added as a named string property; the names must match the
					// service's SendSMS parameters.
					String METHOD_NAME = "SendSMS";
					SoapObject request = new SoapObject(
							"http://tempuri.org/", METHOD_NAME);

					PropertyInfo pistrUsernamePrefix = new PropertyInfo();
					pistrUsernamePrefix.setName("strUsernamePrefix");
					pistrUsernamePrefix.setValue(strUsernamePrefix);
					pistrUsernamePrefix.setType(String.class);
					request.addProperty(pistrUsernamePrefix);

					PropertyInfo pistrUsername = new PropertyInfo();
					pistrUsername.setName("strUsername");
					pistrUsername.setValue(userName);
					pistrUsername.setType(String.class);
					request.addProperty(pistrUsername);

					PropertyInfo pistrPassword = new PropertyInfo();
					pistrPassword.setName("strPassword");
					pistrPassword.setValue(password);
					pistrPassword.setType(String.class);
					request.addProperty(pistrPassword);

					PropertyInfo pistrType = new PropertyInfo();
					pistrType.setName("strType");
					pistrType.setValue(type);
					pistrType.setType(String.class);
					request.addProperty(pistrType);

					PropertyInfo pistrDelivery = new PropertyInfo();
					pistrDelivery.setName("strDelivery");
					pistrDelivery.setValue(delivery);
					pistrDelivery.setType(String.class);
					request.addProperty(pistrDelivery);

					PropertyInfo pistrMobileNumbers = new PropertyInfo();
					pistrMobileNumbers.setName("strMobileNumbers");
					pistrMobileNumbers.setValue(mobNumbers);
					pistrMobileNumbers.setType(String.class);
					request.addProperty(pistrMobileNumbers);

					PropertyInfo pistrSource = new PropertyInfo();
					pistrSource.setName("strSource");
					pistrSource.setValue(source);
					pistrSource.setType(String.class);
					request.addProperty(pistrSource);

					PropertyInfo piMessage = new PropertyInfo();
					piMessage.setName("Message");
					piMessage.setValue(Message);
					piMessage.setType(String.class);
					request.addProperty(piMessage);

					// SoapEnvelope.VER11 - SOAP version of the web service
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// Sets the envelope up to talk to a .NET-style service.
					envelope.dotNet = true;

					envelope.setOutputSoapObject(request);

					String URL = "https://sms.provider.example/WSServices.asmx";

					// creating an object of HTTP transport by URL

					HttpTransportSE httpTransport = new HttpTransportSE(
							URL);

					httpTransport.debug = true;

					httpTransport.call(
							"http://tempuri.org/SendSMS", envelope);
					// Throws if the reply is null or in an unexpected form, which lands in the
					// catch block below.
					response = envelope.getResponse().toString();

					Calendar c = Calendar.getInstance();
					// The send time in milliseconds becomes the record's thread id.
					threadId = c.getTimeInMillis();

					Log.e("response : ", response);

					// Pipes are swapped for '@' before split because split takes a regex, in which
					// '|' alone means alternation; e.g. "1701|A:B" gives code "1701" and number
					// "A". With any other code the whole second part is kept, and a reply without
					// a pipe throws and shows "Internal error".
					response = response.replace('|', '@');
					pipeSplitter = response.split("@");

					responseCode = pipeSplitter[0];

					String str = pipeSplitter[1];

					if (responseCode.equals("1701")) {

						colonSplitter = str.split(":");
						responseNumber = colonSplitter[0];

					}

					else {

						responseNumber = pipeSplitter[1];
					}

					// The record is stored only after a reply has been parsed, using the message
					// and counter values from this activity's fields.
					runOnUiThread(new Runnable() {
						public void run() {

							prog.dismiss();
							dbManager.open();

							dbManager
									.insertResponseDataIntoTable(
											responseNumber,
											messageSendingDateTime, message,
											responseCode,
											String.valueOf(threadId),
											profileType, String
													.valueOf(messageCounter));
							dbManager.close();

							Toast.makeText(getApplicationContext(),
									"Check message status in outbox",
									Toast.LENGTH_SHORT).show();

							etNumber.setText("");
							etmessage.setText("");

						}

					});

				} catch (Exception e) {

					// Any failure in building, sending or parsing the request ends here, and no
					// record is stored.
					runOnUiThread(new Runnable() {
						public void run() {
							prog.dismiss();

							Toast.makeText(getApplicationContext(),
									"Internal error", Toast.LENGTH_LONG).show();
						}
					});

				}

			};// run end
		}.start();
	}// sendSms ends

	/**
	 * Resets the number label when the typed number is shorter than 10
	 * characters.
	 */

	private final TextWatcher mTextEditorWatcherContact = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			// Keeps a picked contact's name only while the number field holds at least 10
			// characters.
			if (etNumber.length() < 10) {
				tvNumber.setText("Number");

			}

		}
	}; // mTextEditorWatcherContact

	/**
	 * This is common method which is used to check the number of characters
	 * typed by user at perticular time.
	 */

	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		// Parts are the length divided by 160, rounded up, with at least one part: 0 shows "0 /
		// 1", 160 shows "160 / 1", 161 shows "161 / 2" and 320 shows "320 / 2".
		public void afterTextChanged(Editable s) {

			if (s.length() < 160) {
				tvchar.setText("" + s.length() + " / 1");
				messageCounter = 1;

			}

			else {

				int remainder = s.length() % 160;

				int msgLength = s.length() / 160;

				if (remainder != 0) {

					msgLength++;
				}

				messageCounter = msgLength;

				tvchar.setText("" + s.length() + " / " + msgLength);
			}

		}
	}; // mTextEditorWatcher

	/**
	 * Here on this function we are getting the current date and time with AM or
	 * PM as string and returning it!
	 */
	@SuppressLint("SimpleDateFormat")
	public String getCurrentDateAndTime() {
		long date = System.currentTimeMillis();
		// Uses a 12-hour clock with an AM/PM marker in the device's default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a");
		String dateString = sdf.format(date);
		return dateString;
	}

}// SingleContact END
