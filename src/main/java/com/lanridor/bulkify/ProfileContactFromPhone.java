/*
 * Lets the user pick phone contacts and save them under the profile whose id, name and number
 * arrive in the intent. callThread reads the device contacts on a background thread, keeps each
 * distinct number that is at least 10 characters after spaces are removed, sorts the result by
 * name, and then shows it through MyAdapter on the UI thread. The select-all checkbox sets the
 * selected flag on every loaded contact. The done button collects the ticked contacts with fillArr
 * and inserts them on a second background thread, then opens ProfilesList and finishes this
 * screen. Each background step shows a progress dialog that cannot be cancelled.
 */
package com.lanridor.bulkify;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.commonclasses.ContactsPOJO;
import com.lanridor.commonclasses.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProfileContactFromPhone extends Activity implements AdapterView.OnItemClickListener
{
	private TextView profileName;
	private TextView profileNumber;
	private Button btnDone;
	private CheckBox cbSelectAll;
	private ListView listView;
	private TextView tvSelectAll;
	private TextView tvNoContacts;
	private List<ContactsPOJO> list_cp;
	/**
	 * A scratch field that is reassigned for every phone row in showContacts.
	 */
	private ContactsPOJO cp;
	private ArrayAdapter<ContactsPOJO> adapter;
	/**
	 * Holds the normalized numbers already accepted, so showContacts can skip repeats across all
	 * contacts.
	 */
	private ArrayList<String> arrDistinctNumbers;
	private ArrayList<Boolean> arrCheckBoxValues;
	private ArrayList<String> arrDistinctName;
	private int distinctListSize;
	private int listSize;
	private DataManager dbManager;
	private ProgressDialog prog;
	private int profileId;
	/**
	 * The id field holds the profile id as text, not the contact's id; it is parsed back to an int
	 * before insertion.
	 */
	private class ContactData
	{
		public String id;
		public String name;
		public String mobNo;
	}
	ContactData contactData;
	List<ContactData> selectedContacts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_contact_from_phone);
		profileName=(TextView)findViewById(R.id.txt_manual_name);
		profileNumber=(TextView)findViewById(R.id.txt_manual_number);
		btnDone=(Button)findViewById(R.id.btnSend);
		cbSelectAll=(CheckBox)findViewById(R.id.cbSelectAll);
		listView=(ListView)findViewById(R.id.lv);
		tvSelectAll=(TextView)findViewById(R.id.tvSelectAll);
		tvNoContacts=(TextView)findViewById(R.id.tvNoContacts);
		dbManager=new DataManager(this);
		Intent i = getIntent(); 
		profileName.setText(i.getStringExtra("profileName"));
		profileNumber.setText(i.getStringExtra("profileNumber"));
		// When the extra is absent, the profile id defaults to 0.
		profileId=i.getIntExtra("profileId", 0);
		arrDistinctNumbers=new ArrayList<String>();
		arrCheckBoxValues=new ArrayList<Boolean>();
		arrDistinctName=new ArrayList<String>();
		list_cp = new ArrayList<ContactsPOJO>();
		// The UI-thread runnable that shows these views cannot run until onCreate returns, so the
		// hide calls below always take effect first.
		callThread();
		btnDone.setVisibility(Button.GONE);
		cbSelectAll.setVisibility(CheckBox.GONE);
		tvSelectAll.setVisibility(TextView.GONE);
		listView.setOnItemClickListener(this);
		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fillArr();
				// selectedContacts is rebuilt by fillArr on each press, so this counts only the current
				// ticks.
				if(selectedContacts.size()==0)
				{
					Toast.makeText(getApplicationContext(), "No contact selected", Toast.LENGTH_SHORT).show();
				}
				else
				{
					callThreadToAddContactsInDb();
				}
			}
		});
		cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				
				// Both branches do the same thing: they copy the checkbox state onto every contact
				// and then refresh the list.
				if (isChecked)
				{
					for (int i = 0; i < list_cp.size(); i++)
					{
						list_cp.get(i).setSelected(buttonView.isChecked());
					}
					adapter.notifyDataSetChanged();
				}
				else 
				{
					for (int i = 0; i < list_cp.size(); i++)
					{
						list_cp.get(i).setSelected(buttonView.isChecked());
					}
					adapter.notifyDataSetChanged();
					
				}
			}
		});
		
	}
	
	protected void callThreadToAddContactsInDb()
	{
		prog = new ProgressDialog(this);
		prog.setMessage("Inserting contacts...");
		prog.setCancelable(false);
		prog.show();
		// The inserts run off the UI thread; selectedContacts was built by fillArr just before
		// this method is called.
		new Thread()
		{
			public void run()
			{
				for(int j=0; j<selectedContacts.size(); j++)
				{
					// One insert is made per ticked contact, and each one carries the same profile
					// id.
					addContactsToDatabase(Integer.parseInt(selectedContacts.get(j).id), selectedContacts.get(j).name, selectedContacts.get(j).mobNo);
				}
				// The dialog and the navigation must be handled on the UI thread; finish() removes
				// this screen, so Back does not return to it.
				ProfileContactFromPhone.this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						
						prog.dismiss();
						Intent iProfilesList = new Intent(ProfileContactFromPhone.this, ProfilesList.class);
						startActivity(iProfilesList);
						finish();
					}
				});
			}
		}.start();
	}

	/**
	 * The database is opened and closed around each single insert, so 5 ticked contacts mean 5
	 * open/close cycles.
	 */
	private void addContactsToDatabase(int id, String name, String number)
	{
		dbManager.open();
		dbManager.insertMobileNumberAndClientIdInMobileTable(id, name, number);
		dbManager.close();
		
	}

	/**
	 * Item clicks do nothing here; a contact's selection is kept only in its ContactsPOJO flag.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		
	}
	private void checkListSize()
	{
		// The empty case hides select-all and Done again after callThread has just shown them,
		// which is why checkListSize is called after those calls.
		if (listSize != 0) 
		{
			tvNoContacts.setVisibility(TextView.GONE);
		} 
		else
		{
			tvNoContacts.setVisibility(TextView.VISIBLE);
			cbSelectAll.setVisibility(CheckBox.GONE);
			tvSelectAll.setVisibility(TextView.GONE);
			btnDone.setVisibility(Button.GONE);
		}
	}
	private void callThread()
	{
		prog = new ProgressDialog(ProfileContactFromPhone.this);
		prog.setMessage("Loading contacts...");
		prog.setCancelable(false);
		prog.show();
		new Thread()
		{
			public void run()
			{
				showContacts();
				ProfileContactFromPhone.this.runOnUiThread(new Runnable()
				{

					public void run()
					{
						// list_cp is filled off the main thread, and the adapter is attached only
						// after that, on the UI thread.
						adapter = new MyAdapter(ProfileContactFromPhone.this, list_cp);
						listView.setAdapter(adapter);
						btnDone.setVisibility(Button.VISIBLE);
						tvSelectAll.setVisibility(TextView.VISIBLE);
						cbSelectAll.setVisibility(CheckBox.VISIBLE);
						listSize=list_cp.size();
						checkListSize();
						prog.dismiss();
					}
				});
			}
		}.start();
	}
	
	protected void fillArr()
	{
		// A new list is created on each press, so contacts that have been unticked since the last
		// press are not carried over.
		selectedContacts = new ArrayList<ProfileContactFromPhone.ContactData>();
		selectedContacts.clear();
		for(int i=0; i<list_cp.size(); i++)
		{
			if(list_cp.get(i).getSelected())
			{
				contactData = new ContactData();
				contactData.id=String.valueOf(profileId);
				contactData.name=list_cp.get(i).getName();
				contactData.mobNo=list_cp.get(i).getNumber();
				selectedContacts.add(contactData);
			}
		}
	}
	private void showContacts()
	{
		ContentResolver cr = getContentResolver();
		 // Queries every contact with all columns; numbers are fetched separately for each contact
		 // below.
		 Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if(cursor.moveToFirst())
		{
			do {
				String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				// A contact with HAS_PHONE_NUMBER of 0 is skipped without running the phone query.
				int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
				
				if(hasPhoneNumber > 0)
				{
					 // Returns every phone row of this one contact, so a contact with two numbers
					 // can give two list entries.
					 Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
							 ContactsContract.CommonDataKinds.Phone.CONTACT_ID+" = ? ", new String[]{id}, null);
					 
					 if(phoneCursor.moveToFirst())
					 {
						do {
								cp = new ContactsPOJO();
								// Extract the name.
								String mainId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
								String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
								// Extract the phone number.
								String number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								String phoneNumberId = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
								boolean selected = false;
								// Only spaces are stripped, so "98765 43210" becomes "9876543210"
								// (length 10, kept), while "12 345" becomes "12345" and is
								// dropped; a repeated number keeps only its first occurrence in
								// cursor order.
								String num_wth_spaces_removed = number.replace(" ", "");
								if(num_wth_spaces_removed.length()>=10 && arrDistinctNumbers.indexOf(num_wth_spaces_removed)==-1)
								{
									arrDistinctNumbers.add(num_wth_spaces_removed);
									cp.setmainId(mainId);
									cp.setName(name);
									cp.setNumber(num_wth_spaces_removed);
									cp.setphoneNumberId(phoneNumberId);
									cp.setSelected(selected);
									arrCheckBoxValues.add(selected);
									list_cp.add(cp);
								}
							}while(phoneCursor.moveToNext());	
					 }	
					 phoneCursor.close();
				}
			  }while(cursor.moveToNext());
		 }
		cursor.close();
		// Sorting runs after both cursors are closed, so the list is ordered by display name,
		// ignoring case, before MyAdapter is created.
		Collections.sort(list_cp, new Comparator<ContactsPOJO>()
				{
				@Override
				public int compare(ContactsPOJO lhs, ContactsPOJO rhs)
				{
					return (lhs.name.compareToIgnoreCase(rhs.name));
				}
				});
	}
}
