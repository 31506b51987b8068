/*
 * Lists the contacts stored for one profile, whose id arrives as the "profile_id" intent extra,
 * and lets the user add, edit and delete them through dialogs. Every change goes to DataManager
 * and is followed by getAllContactsFromDb, which refills the shared list in place and toggles the
 * empty-state text. notifyDataSetChanged then redraws the ListView. A long press on a row builds a
 * context menu that first copies that row's id, name and number into fields. The edit and delete
 * paths read those fields later, so the menu must be built before either runs.
 */
package com.lanridor.bulkify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.commonclasses.DataManager;

import java.util.ArrayList;
import java.util.List;

public class ContactsList extends Activity{
	/**
	 * Profile whose contacts are shown; 0 when the intent carries no "profile_id" extra.
	 */
	private int profileId;
	/**
	 * Row count from the last reload; checkListSize reads it to decide whether the empty-state
	 * text shows.
	 */
	private int listSize;
	private ImageButton fab;
	/**
	 * Same list object the adapter was built on, so it is cleared and refilled rather than
	 * replaced; a new list object would leave the adapter showing the old rows.
	 */
	private List<ContactData> list;
	private ListView lvContactList;
	private IconicAdapter adapter;
	private Cursor cursor;
	private DataManager dataManager;
	private TextView tvNoContacts;

	/**
	 * Values of the selected or just-entered contact, written by the context menu and the dialogs
	 * and read by the edit and delete paths.
	 */
	private String contactName,contactNumber;
	private int contactId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_list);
		dataManager = new DataManager(this);
		lvContactList = (ListView)findViewById(R.id.lvContacts);
		tvNoContacts= (TextView)findViewById(R.id.tvNoContacts);
		Intent i= getIntent();
		profileId=i.getIntExtra("profile_id", 0);
		list = new ArrayList<ContactData>();
		// Loading runs before the adapter exists but after list and tvNoContacts are set, because
		// it fills list and calls checkListSize.
		getAllContactsFromDb(profileId);
		adapter= new IconicAdapter();
		lvContactList.setAdapter(adapter);
		// Lets a long press on a row open the menu built in onCreateContextMenu.
		registerForContextMenu(lvContactList);
		checkListSize();
		fab=(ImageButton)findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					showAddNewContactDialogBox();
			}
		});
		
	}
	private void checkListSize() {
		
		// Hides the "no contacts" text for any non-zero count and shows it for zero.
		if (listSize!=0) {
			tvNoContacts.setVisibility(View.GONE);
		}else {
			tvNoContacts.setVisibility(View.VISIBLE);
		}
		
	}
	private void showAddNewContactDialogBox() {
		LinearLayout llForInputAddNewContactDialogBox = new LinearLayout(ContactsList.this);
		llForInputAddNewContactDialogBox.setOrientation(LinearLayout.VERTICAL);
		llForInputAddNewContactDialogBox.setPadding(10 , 10, 10, 10);

		AlertDialog.Builder alertDialogAddNewContact = new AlertDialog.Builder(ContactsList.this);

		alertDialogAddNewContact.setTitle("Add new contact ");

		final EditText etContactName = new EditText(ContactsList.this);
		etContactName.setInputType(InputType.TYPE_CLASS_TEXT);
		etContactName.setHint("Contact Name");
		llForInputAddNewContactDialogBox.addView(etContactName);

		final EditText etContactMobileNumber = new EditText(ContactsList.this);
		etContactMobileNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		etContactMobileNumber.setHint("Mobile number");
		llForInputAddNewContactDialogBox.addView(etContactMobileNumber);

		alertDialogAddNewContact.setView(llForInputAddNewContactDialogBox);

		alertDialogAddNewContact.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Values are read when Submit is pressed; the button has already closed the
				// dialog, so a rejected entry only produces a toast.
				contactName = etContactName.getText().toString();
				contactNumber = etContactMobileNumber.getText().toString();

				if (contactName.equals("")) {
					
					Toast.makeText(getApplicationContext(), "Please enter Profile name.", Toast.LENGTH_LONG).show();
				}

				else if(contactNumber.equals("")){
					Toast.makeText(getApplicationContext(), "Plese enter Mobile number.", Toast.LENGTH_LONG).show();
				}
				else if (contactNumber.length() < 10 || contactNumber.length()>11) {
					Toast.makeText(getApplicationContext(), "Mobile number size must be of 10 digits.", Toast.LENGTH_LONG).show();
				} 
				else{
					// Opens the database only around the insert, then reloads from it so the new
					// row appears with its stored id.
					dataManager.open();
					dataManager.insertMobileNumberAndClientIdInMobileTable(profileId, contactName, contactNumber);
					dataManager.close();
					getAllContactsFromDb(profileId);
					adapter.notifyDataSetChanged();
				}

			}
		});	

		alertDialogAddNewContact.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialogAddNewContact.show();
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		if (v.getId()==R.id.lvContacts) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;            
			menu.setHeaderTitle("Options");
			// Both items share the list's view id as their item id, so onContextItemSelected tells
			// them apart by title.
			menu.add(0, v.getId(), 0, "Delete");     //groupId, itemId, order, title
			menu.add(0, v.getId(), 0, "Edit");     //groupId, itemId, order, title
			// Copies the long-pressed row's values into fields; the delete and edit dialogs read
			// them after the menu closes.
			int index=info.position;
			contactId=Integer.parseInt(list.get(index).id.toString());
			contactName=list.get(index).name.toString();
			contactNumber=list.get(index).mobNo.toString();
		}


	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		if(item.getTitle()=="Delete"){
			showConfirmDeleteDialogBox();	

		}
		else if(item.getTitle()=="Edit"){
			showEditContactDetailsDialogBox();
			adapter.notifyDataSetChanged();

		}
		return super.onContextItemSelected(item);
	}
	private void showConfirmDeleteDialogBox()
	{
		AlertDialog.Builder alertConfirmDeleteDialogBox = new AlertDialog.Builder(ContactsList.this);

		alertConfirmDeleteDialogBox.setTitle("Delete");

		alertConfirmDeleteDialogBox.setMessage("Are you sure, you want to delete this contact?");


		alertConfirmDeleteDialogBox.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Deletes the contact captured when the context menu opened.
				callDeleteContact();
			}
		});

		alertConfirmDeleteDialogBox.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertConfirmDeleteDialogBox.show();
	}

	private void showEditContactDetailsDialogBox()
	{
		LinearLayout llForInputDialogBox = new LinearLayout(ContactsList.this);
		llForInputDialogBox.setOrientation(LinearLayout.VERTICAL);
		llForInputDialogBox.setPadding(10 , 10, 10, 10);

		AlertDialog.Builder alertDialogToEditContacts = new AlertDialog.Builder(ContactsList.this);

		alertDialogToEditContacts.setTitle("Edit contact ");

		final EditText etContactName = new EditText(ContactsList.this);
		etContactName.setInputType(InputType.TYPE_CLASS_TEXT);
		etContactName.setHint("Profile Name");
		llForInputDialogBox.addView(etContactName);

		final EditText etContactMobileNumber = new EditText(ContactsList.this);
		etContactMobileNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		etContactMobileNumber.setHint("Mobile number");
		llForInputDialogBox.addView(etContactMobileNumber);
		// Pre-fills the inputs with the values captured by onCreateContextMenu.
		etContactName.setText(contactName);
		etContactMobileNumber.setText(contactNumber);

		alertDialogToEditContacts.setView(llForInputDialogBox);

		alertDialogToEditContacts.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				contactName = etContactName.getText().toString();
				contactNumber = etContactMobileNumber.getText().toString();

				if (contactName.equals("")) {
					
					Toast.makeText(getApplicationContext(), "Please enter Profile name.", Toast.LENGTH_LONG).show();
				}

				else if(contactNumber.equals("")){
					Toast.makeText(getApplicationContext(), "Plese enter Mobile number.", Toast.LENGTH_LONG).show();
				}
				else if (contactNumber.length() < 10 || contactNumber.length()>11) {
					Toast.makeText(getApplicationContext(), "Mobile number size must be of 10 digits.", Toast.LENGTH_LONG).show();
				} 
				else{
					dataManager.open();
					// Updates the row by the stored contactId; the name and number fields now hold
					// the edited values.
					dataManager.updateNumber(contactId,contactName, contactNumber);
					dataManager.close();
					getAllContactsFromDb(profileId);
					adapter.notifyDataSetChanged();
				}

			}
		});	

		alertDialogToEditContacts.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialogToEditContacts.show();
	}

	private void callDeleteContact(){
		Log.e("contactId", ""+contactId);
		dataManager.open();
		// The return value is only logged; the list is reloaded either way.
		int res=dataManager.deleteNumber(contactId);
		Log.e("res",""+res);
		dataManager.close();
		getAllContactsFromDb(profileId);
		adapter.notifyDataSetChanged();
	}
	private void getAllContactsFromDb(int id) {
		// Clearing first makes a reload replace the rows rather than append duplicates.
		list.clear();
		dataManager.open();
		cursor = dataManager.getMobileNumberByClientId(id) ;
		// moveToFirst returns false for an empty result, so on an empty cursor no rows are added
		// and the do-while body never runs.
		if(cursor.moveToFirst()) {
			do {
				ContactData obj=new ContactData();
				// Columns are looked up by name, so the cursor from getMobileNumberByClientId must
				// carry contact_id, contact_name and contact_number.
				obj.id = cursor.getString(cursor.getColumnIndex("contact_id"));
				obj.name = cursor.getString(cursor.getColumnIndex("contact_name"));
				obj.mobNo = cursor.getString(cursor.getColumnIndex("contact_number"));
				Log.e("id", ""+obj.id);
				Log.e("name", ""+obj.name);
				Log.e("mobNo", ""+obj.mobNo);
				list.add(obj);
			}
			while(cursor.moveToNext()) ;
		}
		// The cursor is closed before its DataManager is closed.
		cursor.close();
		dataManager.close();

		// Refreshes listSize and the empty-state text after every reload.
		listSize= list.size();
		checkListSize();
	}

	/**
	 * Caches a row's two TextViews in the view's tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView txtName,txtMobNo;
	}
	/**
	 * Builds its rows from the activity's list field, the same object passed to the superclass.
	 */
	public class IconicAdapter extends ArrayAdapter<ContactData> {
		public IconicAdapter() {
			super(ContactsList.this, R.layout.contact_listitem,list);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means there is no row to recycle, so one is inflated and its
			// holder attached; otherwise the tagged holder is reused.
			if(convertView==null){

				holder= new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.contact_listitem, parent,false);
				holder.txtName = (TextView) convertView.findViewById(R.id.txt_contact_name);
				holder.txtMobNo = (TextView) convertView.findViewById(R.id.txt_contact_number);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}

			// Each text gets a "- " prefix; for example a stored number 9876543210 shows as "-
			// 9876543210".
			holder.txtName.setText("- "+list.get(position).name);
			holder.txtMobNo.setText("- "+list.get(position).mobNo);
			return (convertView);
		}
	}
}
