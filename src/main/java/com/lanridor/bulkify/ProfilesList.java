/*
 * Shows the saved profiles from the local database in a list and lets the user add, edit or delete
 * them. New profiles come from a floating-button menu with four actions: import from a vCard file,
 * import from a spreadsheet, enter contacts by hand, or take them from the phone. A file import
 * goes from the file picker to onActivityResult, then a parser that fills list_nnp, then two
 * dialogs that collect the profile name and number, and finally callThread, which writes
 * everything on a worker thread and reloads the list on the UI thread. The fields profileId,
 * profileName and profileNumber are shared state: the context menu and the dialogs set them, and
 * the later delete, edit and insert steps read them. getAllContactsFromDb refills the same list
 * object the adapter wraps, so every change to the database has to be followed by that call for
 * the screen to update.
 */
package com.lanridor.bulkify;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.commonclasses.DataManager;
import com.lanridor.commonclasses.NameNumberPOJO;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Telephone;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class ProfilesList extends Activity {
	private ListView lvForProfilesList;
	private DataManager dataManager;
	private Cursor cursor;
	/**
	 * Backing list for IconicAdapter. It is cleared and refilled in place rather than replaced, so
	 * any adapter built over it sees the new rows after notifyDataSetChanged.
	 */
	private List<UserData> list;
	private IconicAdapter adapter;
	/**
	 * Cached size of list, updated only at the end of getAllContactsFromDb and read by
	 * checkListSize to show or hide the empty-list label.
	 */
	private int listSize;
	private TextView tvNoProfiles;
	private NameNumberPOJO nnp;
	/**
	 * Contacts parsed from the most recently picked file. Each parser replaces it with a new list,
	 * and addProfileToDatabase reads it later on a worker thread.
	 */
	private ArrayList<NameNumberPOJO> list_nnp;
	private String FilePath;
	/**
	 * Written by the worker thread and read inside the Toast runnable posted to the UI thread, so
	 * it must hold its final value before that runnable is posted.
	 */
	private int numberOfContactsInserted;
	private ProgressDialog prog;//dialog box for showing loading animation while data retrieved/inserted from/to database
	private String contactName;
	private String contactNumber;
	/**
	 * Hold the profile being acted on. They are filled either from the long-pressed row in
	 * onCreateContextMenu or from the text typed into a dialog, and read afterwards by delete,
	 * edit and callThread.
	 */
	private String profileName;
	private String profileNumber;
	private String profileId;
	private ImageButton fab;
	private View fabAction1;
	private View fabAction2;
	private View fabAction3;
	private View fabAction4;

	/**
	 * Vertical distance from each action button to the main button. Translating an action by its
	 * offset stacks it behind the main button, which hides it; translating it back to 0 shows it
	 * in its laid-out place.
	 */
	private float offset1;
	private float offset2;
	private float offset3;
	private float offset4;

	private boolean expanded = false;
	private static final String TRANSLATION_Y = "translationY";
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to pick
	 * the right parser.
	 */
	private final int VCF_RESULT_CODE = 1;
	private final int EXCEL_RESULT_CODE = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profiles_list);
		dataManager=new DataManager(ProfilesList.this);
		lvForProfilesList=(ListView)findViewById(R.id.lv);
		list=new ArrayList<UserData>();
		tvNoProfiles=(TextView)findViewById(R.id.tvNoProfiles);
		// The adapter must exist before getAllContactsFromDb runs, because that method calls
		// adapter.notifyDataSetChanged.
		adapter=new IconicAdapter();
		lvForProfilesList.setAdapter(adapter);
		getAllContactsFromDb();
		registerForContextMenu(lvForProfilesList);
		checkListSize();
		final ViewGroup fabContainer = (ViewGroup) findViewById(R.id.fab_container);
		lvForProfilesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i=new Intent(ProfilesList.this,ContactsList.class);
				// Profile ids are held as strings in UserData and parsed to int for the extra read
				// by ContactsList.
				i.putExtra("profile_id", Integer.parseInt(list.get(position).id));
				startActivity(i);
			}

		});
		
		fab = (ImageButton) findViewById(R.id.fab);

		fabAction1 = findViewById(R.id.fab_action_1);

		fabAction2 = findViewById(R.id.fab_action_2);

		fabAction3 = findViewById(R.id.fab_action_3);

		fabAction4 = findViewById(R.id.fab_action_4);
		// The fourth action builds a profile from the phone's own contacts; the third (below) is
		// for typing contacts in, and the first and second import a vCard or a spreadsheet.
		fabAction4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				showFrequentUseDialogBoxForContact("Add Profile", "Do you want to add contacts from your phone?", true);

			}
		});

		fabAction3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showFrequentUseDialogBox("Add Profile", "Do you want to add contacts manually?", true);

			}
		});

		fabAction2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseFile(EXCEL_RESULT_CODE);

			}
		});

		fabAction1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseFile(VCF_RESULT_CODE);

			}
		});

		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag flips before the animation starts, so a tap during a running animation
				// simply starts the opposite one.
				expanded = !expanded;
				if (expanded) {
					expandFab();
				} else {
					collapseFab();
				}
			}
		});

		// View positions are only known after layout, so the offsets are measured just before the
		// first draw. The listener removes itself first so this runs once; for example, if the
		// main button is at y=900 and an action at y=700, that action gets offset 200 and is drawn
		// behind the main button. Returning true lets that frame draw.
		fabContainer.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						fabContainer.getViewTreeObserver()
						.removeOnPreDrawListener(this);

						offset1 = fab.getY() - fabAction1.getY();
						fabAction1.setTranslationY(offset1);

						offset2 = fab.getY() - fabAction2.getY();
						fabAction2.setTranslationY(offset2);

						offset3 = fab.getY() - fabAction3.getY();
						fabAction3.setTranslationY(offset3);

						offset4 = fab.getY() - fabAction4.getY();
						fabAction4.setTranslationY(offset4);

						return true;
					}
				});
	}//end of onCreate
	
	private void checkListSize() {
		if(listSize!=0){
			tvNoProfiles.setVisibility(View.GONE);
		}
		else
			tvNoProfiles.setVisibility(View.VISIBLE);	
	}//end of checkListSize
	@Override
	protected void onResume() {
		super.onResume();
		getAllContactsFromDb();
		adapter=new IconicAdapter();
		lvForProfilesList.setAdapter(adapter);
		registerForContextMenu(lvForProfilesList);
	}//end of onResume	
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v.getId()==R.id.lv) {
			// Both menu items share the id v.getId(), so onContextItemSelected tells them apart by
			// title only.
			AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo) menuInfo;
			menu.setHeaderTitle("Options");
			menu.add(0, v.getId(), 0, "Delete");
			menu.add(0, v.getId(), 0, "Edit");
			int index=info.position;
			// The row's values are copied into the shared fields now, because the delete and edit
			// dialogs opened later no longer know which row was pressed.
			profileId=list.get(index).id.toString();
			profileName=list.get(index).name.toString();
			profileNumber=list.get(index).mobNo.toString();
		}
		
	}//end of onCreateContextMenu
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		if (item.getTitle()=="Delete") {
			showConfirmDeleteDialogBox();
		}
		else if (item.getTitle()=="Edit") {
			showEditProfileDialogBox();
			// The edit dialog is asynchronous, so this refresh runs before the user submits; the
			// submit handler does its own reload.
			adapter.notifyDataSetChanged();
		}
		return super.onContextItemSelected(item);
	}//end of onContextItemSelected
	/**
	 * Deletes the profile whose id was captured from the last long-pressed row, then reloads the
	 * list so the row and the empty-list label update.
	 */
	private void callDeleteProfile() {
		dataManager.open();
		dataManager.deleteClient(Integer.parseInt(profileId));
		dataManager.close();
		getAllContactsFromDb();
	}//end of callDeleteProfile
	/**
	 * Accepts any MIME type, so the chosen file's kind is known only from the request code, not
	 * from the file itself.
	 */
	protected void chooseFile(int result_code) {
		Intent i=new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("*/*");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		startActivityForResult(i, result_code);
		
		
	}//end of chooseFile
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode==RESULT_OK && data!=null) {
				// The path of the returned Uri is turned into a file path. If it contains a colon,
				// only the part after the first colon is kept and put under external storage:
				// "/document/primary:Download/a.vcf" becomes external-storage-dir +
				// "/Download/a.vcf".
				FilePath=data.getData().getPath();
				String[] arr;
				if(FilePath.contains(":")) {
					arr=FilePath.split(":");
					FilePath=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+arr[1];
				}
				Log.e("File path : ",FilePath);
				
				switch (requestCode) {
				case VCF_RESULT_CODE:
					getContactsFromVcf(FilePath);
					// Both parsers assign a new list_nnp before doing any work, so this size check
					// still runs when parsing fails, and an empty list leads to the error toast
					// instead of the import dialog.
					if (list_nnp.size()!=0) {
						showFrequentUseDialogBox("Import Contacts", "Do you want to import contacts?", false);
					}
					else {
						Toast.makeText(getApplicationContext(), "Cannot read contacts from "+FilePath, Toast.LENGTH_LONG).show();
					}

					break;
				case EXCEL_RESULT_CODE:
					getContactsFromExcel(FilePath);
					if (list_nnp.size()!=0) {
						showFrequentUseDialogBox("Import Contacts", "Do you want to import contacts?", false);
					}
					else {
						Toast.makeText(getApplicationContext(), "Cannot read contacts from "+FilePath, Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
		}
		
		
	}//end of onActivityResult	
	/**
	 * Shows the plus icon and moves all four actions from 0 back to their offsets at the same
	 * time, with the long platform duration, so they slide behind the main button.
	 */
	private void collapseFab() {
		fab.setImageResource(R.drawable.plus);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(
				createCollapseAnimator(fabAction1, offset1),
				createCollapseAnimator(fabAction2, offset2),
				createCollapseAnimator(fabAction3, offset3),
				createCollapseAnimator(fabAction4, offset4));
		animatorSet.start();
		animateFab();
	}//end of collapseFab

	/**
	 * Shows the other icon and moves all four actions from their offsets to 0, with the medium
	 * platform duration, so they slide out to their laid-out positions.
	 */
	private void expandFab() {
		fab.setImageResource(R.drawable.mi);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(
				createExpandAnimator(fabAction1, offset1),
				createExpandAnimator(fabAction2, offset2),
				createExpandAnimator(fabAction3, offset3),
				createExpandAnimator(fabAction4, offset4));
		animatorSet.start();
		animateFab();
	}//end of expandFab

	private Animator createCollapseAnimator(View view, float offset) {
		return ObjectAnimator
				.ofFloat(view, TRANSLATION_Y, 0f, offset)
				.setDuration(
						getResources().getInteger(
								android.R.integer.config_longAnimTime));
	}//end of createCollapseAnimator

	private Animator createExpandAnimator(View view, float offset) {
		return ObjectAnimator
				.ofFloat(view, TRANSLATION_Y, offset, 0f)
				.setDuration(
						getResources().getInteger(
								android.R.integer.config_mediumAnimTime));
	}//end of createExpandAnimator

	/**
	 * Plays the icon's own animation only when the drawable supports it; a plain drawable is just
	 * swapped in with no animation.
	 */
	private void animateFab() {
		Drawable drawable = fab.getDrawable();
		if (drawable instanceof Animatable) {
			((Animatable) drawable).start();
		}
	}//end of animateFab	
	
	/**
	 * Rebuilds list from the profile table, one UserData per row, read by column name. It then
	 * closes the cursor and the database, notifies the adapter and updates listSize and the empty
	 * label. It touches views, so callers on a worker thread reach it through runOnUiThread.
	 */
	private void getAllContactsFromDb() {
		list.clear();
		dataManager.open();
		cursor=dataManager.getAllClients();
		if (cursor.moveToFirst()) {
			do {
				UserData obj=new UserData();
				obj.id=cursor.getString(cursor.getColumnIndex("profile_id"));
				obj.name=cursor.getString(cursor.getColumnIndex("profile_name"));
				obj.mobNo=cursor.getString(cursor.getColumnIndex("profile_number"));
				obj.date=cursor.getString(cursor.getColumnIndex("profile_created_date"));
				list.add(obj);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dataManager.close();
		adapter.notifyDataSetChanged();
		listSize=list.size();
		checkListSize();
	}//end of getAllContactsFromDb	
	
	/**
	 * Makes one entry for each phone number on each card, all named with the card's formatted
	 * name, so a card with two numbers gives two entries. Spaces are removed before the length
	 * check: "012 345 6789" becomes "0123456789" (10 characters, kept), and "123 4567" becomes 7
	 * characters and is dropped. An exception stops parsing and keeps the entries added so far.
	 */
	private void getContactsFromVcf(String Path) {
		list_nnp=new ArrayList<NameNumberPOJO>();
		// The list was just created, so this clear has no effect.
		list_nnp.clear();
		try {
			File file=new File(Path);
			List<VCard> vcards = Ezvcard.parse(file).all();
			for (VCard vcard : vcards)
				for (Telephone tel : vcard.getTelephoneNumbers()) {
					nnp=new NameNumberPOJO();
					contactName = vcard.getFormattedName().getValue();
					contactNumber = tel.getText();
					
					contactNumber=contactNumber.replace(" ", "");
					
					nnp.name=contactName;
					nnp.number=contactNumber;
					
					if (contactNumber.length()>=10) {
						list_nnp.add(nnp);
					}
				}
		} //end of try
		catch (Exception e) {
			e.printStackTrace();
		}
	}//end of getContactsFromVcf	
	
	/**
	 * Reads only the first sheet. Every row after the first becomes an entry, including blank
	 * rows, with no length check on the number. Columns after the second are read but ignored. On
	 * failure the rows read so far are kept, and an empty result also gives a "Data not found."
	 * toast on top of the caller's own message.
	 */
	private void getContactsFromExcel(String filePath) {
		
		list_nnp=new ArrayList<NameNumberPOJO>();
		list_nnp.clear();
		File inputWorkbook=new File(filePath);
		if (inputWorkbook.exists()) {
			try {
				Workbook w;
				w=Workbook.getWorkbook(inputWorkbook);
				Sheet sheet=w.getSheet(0);
				// first row is skipped; column 0 is the name, column 1 the number
				for (int j=1;j<sheet.getRows();j++) {
					nnp=new NameNumberPOJO();
					for (int i = 0; i < sheet.getColumns(); i++) {
						Cell cel = sheet.getCell(i,j);
						if(i==0){
							nnp.name=cel.getContents(); 
						}
						else if (i==1) {
							nnp.number=cel.getContents();
						}
					}
					list_nnp.add(nnp);
				}
				w.close();
				
			} catch (BiffException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			Toast.makeText(getApplicationContext(), "File not found.", Toast.LENGTH_SHORT).show();
		}
		if (list_nnp.size()==0) {
			Toast.makeText(getApplicationContext(), "Data not found.", Toast.LENGTH_SHORT).show();
		}
	}//end of getContactsFromExcel
	
	/**
	 * Shared yes/no prompt in front of the profile dialog. isManual is true for hand-entered
	 * contacts and false after a file import, and it decides what the profile dialog does on
	 * submit.
	 */
	private void showFrequentUseDialogBox(String Title,String Message,final boolean isManual) {
		AlertDialog.Builder alertDialogToSaveVcf=new AlertDialog.Builder(ProfilesList.this);
		alertDialogToSaveVcf.setTitle(Title);
		alertDialogToSaveVcf.setMessage(Message);
		alertDialogToSaveVcf.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callInputDialogBox(isManual);
			}
		});
		alertDialogToSaveVcf.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialogToSaveVcf.show();
	}//end of showFrequentUseDialogBox
	
	/**
	 * Asks for a new profile's name and number. A number is accepted when it has 10 or 11
	 * characters, counting any character, so "12345" is rejected and "01234567890" accepted. Bad
	 * input only shows a toast, and the dialog closes without saving. Valid input either inserts
	 * the profile and opens ManualContacts, or starts callThread to save the imported list_nnp
	 * under the new profile.
	 */
	protected void callInputDialogBox( final boolean isManual) {
		LinearLayout llForInputDialogBox=new LinearLayout(ProfilesList.this);
		llForInputDialogBox.setOrientation(LinearLayout.VERTICAL);
		llForInputDialogBox.setPadding(10, 10, 10, 20);	
		AlertDialog.Builder alertDialogToGiveNameAndNumberToVcfFile=new AlertDialog.Builder(ProfilesList.this);
		alertDialogToGiveNameAndNumberToVcfFile.setTitle("Create profile");
		final EditText etprofileName=new EditText(ProfilesList.this);
		etprofileName.setInputType(InputType.TYPE_CLASS_TEXT);
		etprofileName.setHint("Profile name");
		etprofileName.setPadding(30, 10, 10, 20);
		llForInputDialogBox.addView(etprofileName);
		final EditText etmobileNumber=new EditText(ProfilesList.this);
		etmobileNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		etmobileNumber.setHint("Mobile number");
		etmobileNumber.setPadding(30, 10, 10, 10);
		llForInputDialogBox.addView(etmobileNumber);
		alertDialogToGiveNameAndNumberToVcfFile.setView(llForInputDialogBox);
		
		alertDialogToGiveNameAndNumberToVcfFile.setPositiveButton("Submit", new DialogInterface.OnClickListener() {

			

			@Override
			public void onClick(DialogInterface dialog, int which) {
				profileName=etprofileName.getText().toString();
				profileNumber=etmobileNumber.getText().toString();
				if(profileName.equals("")) {
					Toast.makeText(getApplicationContext(), "Please enter Profile name.", Toast.LENGTH_LONG).show();
				}
				else if (profileNumber.equals("")) {
					Toast.makeText(getApplicationContext(), "Plese enter Mobile number.", Toast.LENGTH_LONG).show();
				}
				else if (profileNumber.length()<10 || profileNumber.length()>11) {
					Toast.makeText(getApplicationContext(), "Mobile number size must be of 10 digits.", Toast.LENGTH_LONG).show();
				}
				else {
					if (isManual) {

						addProfileToDatabaseManual(profileName, profileNumber);
					}
					else {
						callThread();
					}
				}
			}
		});
		alertDialogToGiveNameAndNumberToVcfFile.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialogToGiveNameAndNumberToVcfFile.show();
	}//end of callInputDialogBox
	
	/**
	 * Same prompt as showFrequentUseDialogBox but leads to the phone-contacts profile dialog; its
	 * only caller passes true.
	 */
	private void showFrequentUseDialogBoxForContact(String Title,String Message, boolean isManual) {
		AlertDialog.Builder alertDialogToSaveVcf=new AlertDialog.Builder(ProfilesList.this);
		alertDialogToSaveVcf.setTitle(Title);
		alertDialogToSaveVcf.setMessage(Message);
		alertDialogToSaveVcf.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				callInputDialogBoxForContacts(isManual);
			}
		});
		alertDialogToSaveVcf.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialogToSaveVcf.show();
	}//end of showFrequentUseDialogBoxForContact	
	
	/**
	 * Like callInputDialogBox, but the name is fixed to "My Phone Contacts" and cannot be edited,
	 * so only the number is typed. The same 10-to-11-character rule applies. When isManual is
	 * true, the profile is inserted and ProfileContactFromPhone is opened with its new id.
	 */
	protected void callInputDialogBoxForContacts(final boolean isManual) {
		LinearLayout llForInputDialogBox=new LinearLayout(ProfilesList.this);
		llForInputDialogBox.setOrientation(LinearLayout.VERTICAL);
		llForInputDialogBox.setPadding(10, 10, 10, 20);	
		AlertDialog.Builder alertDialogToGiveNameAndNumberToVcfFile=new AlertDialog.Builder(ProfilesList.this);
		alertDialogToGiveNameAndNumberToVcfFile.setTitle("Create profile");
		final EditText etprofileName=new EditText(ProfilesList.this);
		etprofileName.setInputType(InputType.TYPE_CLASS_TEXT);
		etprofileName.setText("My Phone Contacts");
		etprofileName.setEnabled(false);
		etprofileName.setPadding(30, 10, 10, 20);
		llForInputDialogBox.addView(etprofileName);
		final EditText etmobileNumber=new EditText(ProfilesList.this);
		etmobileNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		etmobileNumber.setHint("Mobile number");
		etmobileNumber.setPadding(30, 10, 10, 10);
		llForInputDialogBox.addView(etmobileNumber);
		alertDialogToGiveNameAndNumberToVcfFile.setView(llForInputDialogBox);
		
		alertDialogToGiveNameAndNumberToVcfFile.setPositiveButton("Submit", new DialogInterface.OnClickListener() {

			

			@Override
			public void onClick(DialogInterface dialog, int which) {
				profileName=etprofileName.getText().toString();
				profileNumber=etmobileNumber.getText().toString();
				if(profileName.equals("")) {
					Toast.makeText(getApplicationContext(), "Please enter Profile name.", Toast.LENGTH_LONG).show();
				}
				else if (profileNumber.equals("")) {
					Toast.makeText(getApplicationContext(), "Plese enter Mobile number.", Toast.LENGTH_LONG).show();
				}
				else if (profileNumber.length()<10 || profileNumber.length()>11) {
					Toast.makeText(getApplicationContext(), "Mobile number size must be of 10 digits.", Toast.LENGTH_LONG).show();
				}
				else {
					Toast.makeText(getApplicationContext(), "Profile Name : "+profileName+" number : "+profileNumber, Toast.LENGTH_SHORT).show();
					if (isManual) {
						addProfileToDatabaseManualFromPhone(profileName, profileNumber);
					}
					else {
						callThread();
					}
				}
			}
		});
		alertDialogToGiveNameAndNumberToVcfFile.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialogToGiveNameAndNumberToVcfFile.show();
	}//end of callInputDialogBoxForContacts	
	
	/**
	 * Only YES reaches callDeleteProfile, which uses the profileId captured when the context menu
	 * opened.
	 */
	private void showConfirmDeleteDialogBox() {
		AlertDialog.Builder alertConfirmDeleteDialogBox=new AlertDialog.Builder(ProfilesList.this);
		alertConfirmDeleteDialogBox.setTitle("Delete");
		alertConfirmDeleteDialogBox.setMessage("Are you sure, you want to delete this profile?");
		alertConfirmDeleteDialogBox.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callDeleteProfile();
			}
		});
		alertConfirmDeleteDialogBox.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertConfirmDeleteDialogBox.show();
	}//end of showConfirmDeleteDialogBox
	
	/**
	 * Prefills the fields with the values captured from the long-pressed row. The name is locked
	 * when it equals "My Phone Contacts", matching the fixed name given to phone-contact profiles.
	 * On a valid submit, the record for profileId is updated and the list is reloaded.
	 */
	private void showEditProfileDialogBox() {
		LinearLayout llForInputDialogBox=new LinearLayout(ProfilesList.this);
		llForInputDialogBox.setOrientation(LinearLayout.VERTICAL);
		llForInputDialogBox.setPadding(10, 10, 10, 10);
		AlertDialog.Builder alertDialogToEditProfile=new AlertDialog.Builder(ProfilesList.this);
		alertDialogToEditProfile.setTitle("Edit profile ");
		final EditText etprofileName=new EditText(ProfilesList.this);
		etprofileName.setInputType(InputType.TYPE_CLASS_TEXT);
		etprofileName.setHint("Profile name");
		llForInputDialogBox.addView(etprofileName);
		final EditText etprofileMobileNumber=new EditText(ProfilesList.this);
		etprofileMobileNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		etprofileMobileNumber.setHint("Mobile number");
		llForInputDialogBox.addView(etprofileMobileNumber);
		//set values for get from list in it
		etprofileName.setText(profileName);
		//if condition for my phone contacts profile name - in this profile name field will be un-editable
		if (etprofileName.getText().toString().equals("My Phone Contacts")) {
			etprofileName.setEnabled(false);
		}
		else {
			etprofileName.setEnabled(true);
		}
		etprofileMobileNumber.setText(profileNumber);
		alertDialogToEditProfile.setView(llForInputDialogBox);
		alertDialogToEditProfile.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				profileName=etprofileName.getText().toString();
				profileNumber=etprofileMobileNumber.getText().toString();
				if(profileName.equals("")) {
					Toast.makeText(getApplicationContext(), "Please enter Profile name.", Toast.LENGTH_LONG).show();
				}
				else if (profileNumber.equals("")) {
					Toast.makeText(getApplicationContext(), "Plese enter Mobile number.", Toast.LENGTH_LONG).show();
				}
				else if (profileNumber.length()<10 || profileNumber.length()>11) {
					Toast.makeText(getApplicationContext(), "Mobile number size must be of 10 digits.", Toast.LENGTH_LONG).show();
				}
				else {
					dataManager.open();
					dataManager.updateClient(Integer.parseInt(profileId),profileName,profileNumber);
					dataManager.close();
					getAllContactsFromDb();
					adapter.notifyDataSetChanged();
				}
				
			}
		});
		alertDialogToEditProfile.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialogToEditProfile.show();
	}//end of showEditProfileDialogBox
	
	/**
	 * Shows a modal progress dialog that cannot be cancelled, then runs the inserts on a new
	 * thread so the UI thread is not blocked. When the worker finishes, it posts the reload and
	 * the dismiss back to the UI thread. profileName and profileNumber are read from the fields
	 * when the worker runs, not copied when callThread is called.
	 */
	protected void callThread() {
		prog = new ProgressDialog(ProfilesList.this);
		prog.setMessage("Adding contacts to profile " +profileName+ "...");
		prog.setCancelable(false);
		prog.show();
		new Thread() 
		{
			@Override
			public void run()
			{
				addProfileToDatabase(profileName, profileNumber);
				runOnUiThread(new Runnable() 
				{
					
					@Override
					public void run()
					{	
							getAllContactsFromDb();
							adapter.notifyDataSetChanged();
							prog.dismiss();
							
					}//end of run()
				});//end of runOnUi
				
			}

		}.start();
		
	}//end of callThread()	

	/**
	 * Inserts the profile, narrows the returned row id to int and hands it to
	 * ProfileContactFromPhone, which fills in the contacts.
	 */
	protected void addProfileToDatabaseManualFromPhone(
			String profileName, String profileNumber) {
		int profileId;
		dataManager.open();
		profileId=(int) dataManager.insertClientDetails(profileName, profileNumber, getCurrentDateAndTime());
		dataManager.close();
		Intent i=new Intent(ProfilesList.this,ProfileContactFromPhone.class);
		i.putExtra("profileName", profileName);
		i.putExtra("profileNumber", profileNumber);
		i.putExtra("profileId", profileId);
		startActivity(i);	
	}//end of addProfileToDatabaseManualFromPhone

	/**
	 * Inserts the profile, narrows the returned row id to int and hands it to ManualContacts,
	 * where contacts are added by hand.
	 */
	protected void addProfileToDatabaseManual(String profileName,
			String profileNumber) {
		int profileId;
		dataManager.open();
		profileId=(int) dataManager.insertClientDetails(profileName, profileNumber, getCurrentDateAndTime());
		dataManager.close();
		Intent i=new Intent(ProfilesList.this,ManualContacts.class);
		i.putExtra("profileName", profileName);
		i.putExtra("profileNumber", profileNumber);
		i.putExtra("profileId", profileId);
		startActivity(i);
		
	}//end of addProfileToDatabaseManual

	/**
	 * Runs on the worker thread started by callThread. It inserts the profile, then adds every
	 * entry of list_nnp under its id, counting only inserts whose return value is above 0. The
	 * database stays open across the loop and is closed once. Toasts must be shown on the UI
	 * thread, so the result message is posted with runOnUiThread.
	 */
	protected void addProfileToDatabase(final String profileName,
			String profileNumber) {
		dataManager.open();
		int profileId=(int) dataManager.insertClientDetails(profileName, profileNumber, getCurrentDateAndTime());
		numberOfContactsInserted=0;
		for (int i = 0; i < list_nnp.size(); i++) {
			if (dataManager.insertMobileNumberAndClientIdInMobileTable(profileId, list_nnp.get(i).name,list_nnp.get(i).number)>0) {
				numberOfContactsInserted++;
			}
		}
		dataManager.close();
		if(numberOfContactsInserted>0){
			runOnUiThread(new Runnable() 
			{
				
				@Override
				public void run()
				{	
					// For example, with 3 of 5 rows inserted, the message reports 3, not 5.
					Toast.makeText(getApplicationContext(), numberOfContactsInserted+" contacts inserted to "+profileName+"\n now you can access these contacts under profile name : "+profileName, Toast.LENGTH_LONG).show();
							
				}//end of run()
			});//end of runOnUi	
		}
		else
		{
			
			runOnUiThread(new Runnable() 
			{
				
				@Override
				public void run()
				{	
					Toast.makeText(getApplicationContext(), "contacts not inserted.", Toast.LENGTH_LONG).show();							}
			});
			
		}
	}//end of addProfileToDatabase	
	
	/**
	 * Creation timestamp stored with each profile: two-digit day, short month name, four-digit
	 * year, then 12-hour time with an AM/PM marker, using the device's default locale and time
	 * zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getCurrentDateAndTime() {
		long date=System.currentTimeMillis();
		SimpleDateFormat sdf=new SimpleDateFormat("dd MMM yyyy hh:mm a");
		String dateString=sdf.format(date);
		return dateString;
	
	}//end of getCurrentDateAndTime	
	
	
	/**
	 * Adapter over the activity's shared list; its rows reuse their inflated views through
	 * ViewHolder tags.
	 */
	public class IconicAdapter extends ArrayAdapter<UserData> {

		public IconicAdapter() {
			super(ProfilesList.this, R.layout.profile_listitem, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its TextViews are looked up only once; a recycled row gets
			// them back from its tag.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.profile_listitem, parent, false);
				holder.txtName=(TextView)convertView.findViewById(R.id.txt_name);
				holder.txtMobNo=(TextView)convertView.findViewById(R.id.txt_number);
				holder.txtDate=(TextView)convertView.findViewById(R.id.txt_date);
				holder.txtContacts=(TextView)convertView.findViewById(R.id.txt_contacts);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtName.setText("- "+list.get(position).name);
			holder.txtMobNo.setText("- "+list.get(position).mobNo);
			holder.txtDate.setText("- "+list.get(position).date);
			// Each time a row is bound, the database is opened to count that profile's contacts
			// through a cursor, which is then closed, so the count shown is always freshly read.
			dataManager.open();
			Cursor c=dataManager.getMobileNumberByClientId(Integer.parseInt(list.get(position).id));
			holder.txtContacts.setText("- "+c.getCount());
			c.close();
			dataManager.close();
			
			return convertView;
		}//end of getView()
		class ViewHolder {
			TextView txtName;
			TextView txtMobNo;
			TextView txtDate;
			TextView txtContacts;
		}
		
	}//end of IconicAdapter class

}
