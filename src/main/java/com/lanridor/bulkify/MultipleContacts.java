/*
 * Composes one text message and sends it to numbers picked either from a saved profile or from
 * phone contacts through a SOAP web service, then records a result row per returned entry in the
 * local database. Each picker is launched for a result, and onActivityResult stores the number
 * string, label and contact count in fields. The send button re-reads credentials from shared
 * preferences, validates, and asks for confirmation. YES stamps the send time and calls sendSms,
 * which makes the network call on a worker thread and passes parsed results back to the UI thread
 * for storage. A text watcher keeps the part count stored with each row.
 */
package com.lanridor.bulkify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.commonclasses.DataManager;
import com.lanridor.commonclasses.ResponsePOJO;
import com.lanridor.commonclasses.SharedPreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MultipleContacts extends Activity {
	/**
	 * Request codes that tell onActivityResult which picker activity returned.
	 */
	public final int REQUEST_CODE_FROM_MULTIPLE_CONTACTS_FOR_SELECT_PROFILE=1;
	public final int REQUEST_CODE_FROM_MULTIPLE_CONTACTS_FOR_SELECT_CONTACT_FROM_PHONE=2;
	/**
	 * Number of 160-character parts in the current text, set by the watcher and stored with each
	 * result row.
	 */
	private int messageCounter;
	private TextView tvchar;
	private TextView tvSelectProfile;
	private TextView tvForSelectProfileMultipleContacts;
	private TextView tvForSelectContactsMultipleContacts;
	private Spinner spnrForSelectProfileMultipleContacts;
	private Spinner spnrForMessageTypeMultipleContacts;
	private Button btnSend;
	private Button btnReset;
	private SharedPreferenceManager prefmanager;
	private DataManager dbManager;
	private EditText etMessage;
	private ProgressDialog prog;
	private String fName, message;
	private String profileType = "multiple";
	/**
	 * Contact count reported by the last picker; sending is refused while it is 0.
	 */
	private int  totalDistinctContacts;
	/**
	 * Numbers string passed unchanged to the service as strMobileNumbers; null until a picker
	 * returns, and cleared by reset.
	 */
	private String allNumbers = null;
	private String  username, password, industryName;
	private String response = null;
	private String usernamePrefix;
	private String [] commaSplitter;
	private String [] pipeSplitter;
	private String [] colonSplitter;
	/**
	 * Result rows filled on the worker thread and read afterwards on the UI thread; cleared at the
	 * start of each parse.
	 */
	private ArrayList<ResponsePOJO> list_rp;
	private ResponsePOJO rp;
	private long threadId;
	private String messageSendingDateTime;
	/**
	 * msgType and msgIdType are parallel by position: the spinner shows msgType, and the chosen
	 * position selects the msgIdType value sent as strType.
	 */
	private String[] msgType = {"English", "Marathi / Hindi"};
	private String[] msgIdType = {"0", "2"};
	/**
	 * Sent as the strDelivery property, as the string "1".
	 */
	private int delivery = 1;
	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Texts under 160 characters count as one part; longer ones use length divided by 160,
			// rounded up. For example, 160 characters gives 1 with remainder 0, shown as "160 /
			// 1"; 161 gives 1 plus 1 for the remainder, shown as "161 / 2".
			if(s.length()<160){
				tvchar.setText((s.length()) + " / 1");
				messageCounter = 1;
			}else{
				int remainder = s.length() % 160;
				int msgLength = s.length() / 160;
				if(remainder != 0)
					msgLength += 1;

				messageCounter = msgLength;
				tvchar.setText((s.length()) + " / " + msgLength);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiple_contacts);
	
		prefmanager = new SharedPreferenceManager(this);
		dbManager = new DataManager(this);
		
		btnSend = (Button)findViewById(R.id.btnSendForMultipleContacts);
		btnReset = (Button)findViewById(R.id.btnResetForMultipleContacts);
		tvSelectProfile = (TextView)findViewById(R.id.tvSelectProfile);
		tvchar = (TextView)findViewById(R.id.tvCharactersTyped);
		tvForSelectProfileMultipleContacts = (TextView)findViewById(R.id.tvForSelectProfileMultipleContacts);
		tvForSelectContactsMultipleContacts = (TextView)findViewById(R.id.tvForSelectContactsMultipleContacts);
		
		etMessage = (EditText)findViewById(R.id.etMessage);
		etMessage.addTextChangedListener(mTextEditorWatcher);
		
		list_rp = new ArrayList<ResponsePOJO>();
		
		spnrForMessageTypeMultipleContacts = (Spinner)findViewById(R.id.spnrForMessageTypeMultipleContacts);
		ArrayAdapter<String> adapter_message_type = new ArrayAdapter<String>
		(this,android.R.layout.simple_list_item_1,msgType);
		spnrForMessageTypeMultipleContacts.setAdapter(adapter_message_type);
		
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Putting the label back to "Select profile" makes the send check treat it as no
				// selection, so a new pick is needed before sending.
				allNumbers = null;
				etMessage.setText("");
				tvchar.setText("0 / 1");
				tvSelectProfile.setText("Select profile");
			}
		});
		
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				message = etMessage.getText().toString();
				
				//get data from prefs
				prefmanager.connectDB();
				// These fields are filled on each click and are later read by the confirmation
				// dialog when it calls sendSms.
				usernamePrefix = prefmanager.getString("usernamePrefix");
				username = prefmanager.getString("username");
				password =prefmanager.getString("password");
				industryName = prefmanager.getString("companyName");
				prefmanager.closeDB();
				
				// Checks run in order: no pick (label unchanged), empty message, zero contacts,
				// then no connection. The first failure shows a toast, and only when all pass does
				// the confirmation dialog open.
				if(tvSelectProfile.getText().toString().equals("Select profile")){
					Toast.makeText(getApplicationContext(), "Select your contacts",
							Toast.LENGTH_SHORT).show();
				}else if(message.equals("")){
					Toast.makeText(getApplicationContext(), "No text in message",
							Toast.LENGTH_SHORT).show();
				}else if(totalDistinctContacts == 0){
					Toast.makeText(getApplicationContext(), "No contacts selected",
							Toast.LENGTH_SHORT).show();
				}else if(!checkInternet()){
					Toast.makeText(getApplicationContext(), "No internet connection",
							Toast.LENGTH_SHORT).show();
				}else{
					showFrequentUseDialogBox();
				}
			}
		});
		
		tvForSelectProfileMultipleContacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iProfileListForMultipleContacts = new Intent(MultipleContacts.this, 
						ProfileListForMultipleContacts.class);
				startActivityForResult (iProfileListForMultipleContacts,REQUEST_CODE_FROM_MULTIPLE_CONTACTS_FOR_SELECT_PROFILE);				
			}
		});
		
		tvForSelectContactsMultipleContacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iSelectContacts = new Intent(MultipleContacts.this, 
						SelectContacts.class);
				startActivityForResult (iSelectContacts,REQUEST_CODE_FROM_MULTIPLE_CONTACTS_FOR_SELECT_CONTACT_FROM_PHONE);
			}
		});
		
	}
	/**
	 * Returns true as soon as any network from getAllNetworkInfo reports CONNECTED. Returns false
	 * when none do, when the service or the array is null, or when anything throws.
	 */
	public  boolean checkInternet(){
		boolean flag=false;
		try{
			

			ConnectivityManager cm = (ConnectivityManager) 
			getSystemService(Context.CONNECTIVITY_SERVICE);

			if(cm!=null){

				NetworkInfo[] info = cm.getAllNetworkInfo();

				if(info!=null){
					for (int i = 0; i < info.length; i++) { 
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							flag=true;
							break; 
						} else {
							flag=false;
						}
					}
				}else{
					flag=false;
				}
			}else{

				flag=false;
			}
		}catch(Exception e){
			e.printStackTrace();
			
			flag=false;
		}
		return flag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a result without data leaves the previous selection untouched.
		if(resultCode == RESULT_OK && data != null)
		{
			Log.e("Req code",""+String.valueOf(requestCode));
			switch(requestCode) { 
			// Both cases read the count and the "result" numbers the same way; they differ only in
			// the name shown, taken from the extra here and fixed as "phone contacts" below.
			case REQUEST_CODE_FROM_MULTIPLE_CONTACTS_FOR_SELECT_PROFILE:
				fName = data.getStringExtra("profileName").toString();
				totalDistinctContacts = data.getIntExtra("profileTotalDistinctContacts", 0);
				tvSelectProfile.setText("Profile name : "+fName + "   Contacts : "+String.valueOf(totalDistinctContacts));
				allNumbers = data.getStringExtra("result");
				break;

			case REQUEST_CODE_FROM_MULTIPLE_CONTACTS_FOR_SELECT_CONTACT_FROM_PHONE:
				fName = "phone contacts";
				totalDistinctContacts = data.getIntExtra("profileTotalDistinctContacts", 0);
				tvSelectProfile.setText("Profile name : "+fName + "   Contacts : "+String.valueOf(totalDistinctContacts));
				allNumbers = data.getStringExtra("result");
				break;
			}
		}
	}
	
	protected void sendSms( final String strUsernamePrefix, final String userName, final String password,
			final String type, final String delivery, final String mobNumbers,
			final String source, final String Message) {
		// A non-cancelable progress dialog blocks the screen until the worker dismisses it, on
		// success or on error.
		prog= new ProgressDialog(this); 
		prog.setMessage("Sending...");
		prog.setCancelable(false);
		prog.setIndeterminate(false);
		prog.show();
		// The SOAP call runs off the main thread because Android forbids network access on the UI
		// thread.
		Thread td = new Thread(){
			@Override
			public void run() {
				try{

					String SOAP_ACTION = "http://tempuri.org/SendSMS";
					String METHOD_NAME = "SendSMS";
					String NAMESPACE = "http://tempuri.org/";
					String URL = "https://sms.bulk-gateway.example/WSServices.asmx";

					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);		

					// Eight string properties are added with the parameter names the service
					// expects.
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

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					// Sets ksoap2 to serialize the request in the style that .NET web services
					// expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE httpTransport = new HttpTransportSE(URL);
					httpTransport.debug = true;
					
					httpTransport.call(SOAP_ACTION, envelope);
					
					// The response text is split into comma-separated entries, each holding a code
					// and a number separated by '|'.
					response = envelope.getResponse().toString();

					Calendar c = Calendar.getInstance();
					// One millisecond timestamp shared by every row of this send, stored as the
					// threadId that groups them.
					threadId = c.getTimeInMillis();
					Log.e("response : ",response);
					commaSplitter = response.split(",");

					list_rp.clear();
					
					for(int i = 0;i<commaSplitter.length; i++){
						rp = new ResponsePOJO();

						// The '|' is swapped for '@' before splitting, because String.split takes
						// a regex and a bare "|" would split between every character.
						String pipeResponse = commaSplitter[i].replace('|', '@');
						pipeSplitter = pipeResponse.split("@");
						rp.responseCode = pipeSplitter[0];
						
						String responseCode = pipeSplitter[0];
						// An entry with no '|' has no second element, so this throws and the whole
						// send goes to the error path with no rows stored.
						String responseNumber = pipeSplitter[1];
						
						// For code "1701" the number part is cut at the first ':' and only the
						// piece before it is kept; e.g. "1701|A:B" stores A. Other codes keep the
						// whole part after the pipe.
						if(responseCode.equals("1701")){
							colonSplitter = responseNumber.split(":");
							rp.responseNumber = colonSplitter[0];
						}else{
							rp.responseNumber = pipeSplitter[1];	
						}
						
						// Every row also carries the confirmation time, the message text and this
						// send's threadId.
						rp.messageSendingDateTime = messageSendingDateTime;
						rp.message = message;
						rp.threadId = threadId;
						list_rp.add(rp);

					}
					Log.e("whole resp : ",response);
					Log.e("first resp : ",commaSplitter[0]);
					
					// Database writes and view updates run on the UI thread; each row opens and
					// closes the manager and is stored with profileType "multiple" and the part
					// count.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							prog.dismiss();

							for(int i=0; i<list_rp.size(); i++){
								dbManager.open();
								dbManager.insertResponseDataIntoTable(list_rp.get(i).responseNumber,list_rp.get(i).messageSendingDateTime,list_rp.get(i).message,list_rp.get(i).responseCode,String.valueOf(list_rp.get(i).threadId),profileType, String.valueOf(messageCounter));
								dbManager.close();
							}

							Toast.makeText(getApplicationContext(), "Check message status in outbox", Toast.LENGTH_SHORT).show();
							// On success the label and text are reset, so the next send needs a
							// new pick; allNumbers keeps its value.
							tvSelectProfile.setText("Select profile");
							etMessage.setText("");

						}
					});

				}catch(final Exception e){
					// Any failure, from the call or from parsing, dismisses the progress dialog
					// and shows "Internal error"; no rows are written.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							prog.dismiss();
							Toast.makeText(getApplicationContext(), "Internal error", Toast.LENGTH_LONG).show();
							Log.e("Error : ", e.toString());
						}
					});		
				}
			}
		};
		td.start();	
	}
	
//*********************showFrequentUseDialogBox************************///
	
	private void showFrequentUseDialogBox() {
		AlertDialog.Builder alertDialogToSaveVcf = new  AlertDialog.Builder(this);
		alertDialogToSaveVcf.setTitle("Send message");
		alertDialogToSaveVcf.setMessage("Do you want to send message?");
		alertDialogToSaveVcf.setPositiveButton("YES",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				
				// The time is captured when the user confirms, before the thread starts. The
				// spinner position picks the type value.
				messageSendingDateTime = getCurrentDateAndTime();
				sendSms(usernamePrefix,username,password,msgIdType[spnrForMessageTypeMultipleContacts.getSelectedItemPosition()]
				,String.valueOf(delivery),allNumbers,industryName,message);
				
			}
		});
		alertDialogToSaveVcf.setNegativeButton("NO",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// NO only closes the dialog; the message and selection stay as they were.
				dialog.cancel();
			}
		});
		alertDialogToSaveVcf.show();
	}

	@SuppressLint("SimpleDateFormat")
	public String getCurrentDateAndTime() {
		long date = System.currentTimeMillis();  
		// Pattern: two-digit day, short month name, four-digit year, then 12-hour time with an
		// AM/PM marker, in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a");    
		String dateString = sdf.format(date);

		return dateString;
	}

}
