/*
 * Lets the user type contacts one at a time into the profile named by the launching intent, saving
 * each one to the database and listing it on screen. onCreate reads the profile name, number and
 * id extras, binds the list adapter and wires the add button. Each valid click writes one row
 * through addContactsToDatabase, then appends it to an in-memory list that feeds the adapter and
 * the count. That list starts empty on every creation, so the screen shows only contacts added in
 * this session.
 */
package com.lanridor.bulkify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.commonclasses.DataManager;
import com.lanridor.commonclasses.ManualContactsAdapter;

import java.util.ArrayList;

public class ManualContacts extends Activity {

	private TextView profileName;
	private TextView profileNumber;
	private TextView total_contacts_count;
	private ListView lvAddedContacts;
	private ManualContactsAdapter contactsAdapter;
	private EditText contactname;
	private EditText ContactNumber;
	private Button addContact;
	private ArrayList<ContactData> addedContactList;
	private DataManager dbManager;
	/**
	 * Profile id from the "profileId" extra, 0 when the extra is absent; every inserted row is
	 * tied to it.
	 */
	private int profileId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_contacts);
		
		profileName = (TextView)findViewById(R.id.txt_manual_name);
		profileNumber = (TextView)findViewById(R.id.txt_manual_number);
		total_contacts_count = (TextView)findViewById(R.id.total_contacts_count);
		contactname = (EditText)findViewById(R.id.etContactNameManual);
		ContactNumber = (EditText)findViewById(R.id.etContactNumberManual);
		addContact = (Button)findViewById(R.id.btnAddContacts);
		dbManager = new DataManager(this);
		
		Intent intent = getIntent();
		profileName.setText(intent.getStringExtra("profileName"));
		profileNumber.setText(intent.getStringExtra("profileNumber"));
		profileId = intent.getIntExtra("profileId", 0);
		
		lvAddedContacts = (ListView)findViewById(R.id.listViewStockItems);
		contactsAdapter = new ManualContactsAdapter(this);
		lvAddedContacts.setAdapter(contactsAdapter);

		addedContactList = new ArrayList<ContactData>();

		addContact.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {

				// Checks run in order (name, number, number length) and only the first failure
				// shows a toast. Nothing is saved until all pass; e.g. a 9-character number shows
				// "Enter Minimum 10 digits".
				if(contactname.getText().toString().length() == 0){
					Toast.makeText(ManualContacts.this, 
							"Enter Contact Name", Toast.LENGTH_LONG).show();
				}else{					
					if(ContactNumber.getText().toString().length() == 0){
						Toast.makeText(ManualContacts.this, 
								"Enter Contact Number", Toast.LENGTH_LONG).show();
					}else{
						if(ContactNumber.getText().toString().length() < 10){
							Toast.makeText(ManualContacts.this, 
									"Enter Minimum 10 digits", Toast.LENGTH_LONG).show();													
						}else{

							ContactData	contactData = new ContactData();
							contactData.name = contactname.getText().toString();
							contactData.mobNo = ContactNumber.getText().toString();									

							// The row is written before the list is updated, so the screen only
							// shows contacts whose insert call has returned.
							addContactsToDatabase(profileId, contactData.name, 
									contactData.mobNo);
							
							addedContactList.add(contactData);
							// The same list object is handed to the adapter on every add, and the
							// count shown is its size.
							contactsAdapter.setList(addedContactList);
							total_contacts_count.setText(String.valueOf(addedContactList.size()));
							contactname.setText("");
							ContactNumber.setText("");
						}
					}
				}
			}
		}
		);	
	}

	/**
	 * Opens the data manager, inserts one row and closes it again, so the database is held open
	 * only for that insert.
	 */
	private void addContactsToDatabase(int id, String name, String number) {
		dbManager.open();
		dbManager.insertMobileNumberAndClientIdInMobileTable(id,
				name, number);
		dbManager.close();
	}
}
