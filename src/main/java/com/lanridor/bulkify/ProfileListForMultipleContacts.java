/*
 * Lists the saved profiles and, when one is tapped, hands the distinct mobile numbers of that
 * profile's contacts back to the calling activity as one comma-separated string. onCreate and
 * onResume load every client row into list, which backs the adapter. A tap reloads list_numbers
 * with the chosen profile's contact numbers. makeString then joins them and records their count.
 * The result intent carries "result", "profileName" and "profileTotalDistinctContacts". The
 * no-argument loader and the per-profile loader both use list_numbers and clear it first.
 * makeString must run after getAllContactsFromDb(int), because the intent reads the
 * distinctListSize that makeString sets.
 */
package com.lanridor.bulkify;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridor.commonclasses.DataManager;

import java.util.ArrayList;
import java.util.List;

public class ProfileListForMultipleContacts extends Activity {
    private ListView lvForProfilesList;
    private IconicAdapter adapter;
    /**
     * Backing list for IconicAdapter; rows are read by position both in getView and in the click
     * handler.
     */
    private List<UserData>list = new ArrayList<UserData>();
    /**
     * Distinct numbers in first-seen order, shared by both loaders and read by makeString.
     */
    private ArrayList<String> list_numbers;
    private int listSize;
    private int distinctListSize;
    private String profileId;
    private String profileName;
    private TextView tvNoProfiles;
    private DataManager dataManager;
    private Cursor cursor;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profiles_list_for_multiple_contacts);
        dataManager = new DataManager(ProfileListForMultipleContacts.this);

        lvForProfilesList = (ListView)findViewById(R.id.lv);
        tvNoProfiles = (TextView)findViewById(R.id.tvNoProfiles);

        list_numbers = new ArrayList<String>();
        getAllContactsFromDb();
        adapter = new IconicAdapter();
        lvForProfilesList.setAdapter(adapter);
        lvForProfilesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly because the adapter was built over that same
                // list.
                profileId = list.get(position).id;
                profileName = list.get(position).name;
                dataManager.open();
                dataManager.getMobileNumberByClientId(Integer.parseInt(list.get(position).id)).close();
                dataManager.close();

                // The stored id is a string, so parseInt throws NumberFormatException if a profile
                // id is not numeric.
                getAllContactsFromDb(Integer.parseInt(profileId));
                // Must follow the reload above: makeString joins list_numbers and sets
                // distinctListSize, which the intent below reads.
                String contactNumberString = makeString();

                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", contactNumberString);
                returnIntent.putExtra("profileName",profileName);
                returnIntent.putExtra("profileTotalDistinctContacts",distinctListSize);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    /**
     * Shows the "no profiles" text only when listSize is zero; listSize is set by the no-argument
     * loader just before this is called.
     */
    private void checkListSize() {

        if(listSize != 0) {
            tvNoProfiles.setVisibility(View.GONE);
        }
        else {
            tvNoProfiles.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces list_numbers with the numbers of one profile's contacts, dropping repeats with a
     * linear indexOf check. For example, rows A, B, A give [A, B]. Only mobNo from each
     * ContactData is kept.
     */
    private void getAllContactsFromDb(int id) {
        list_numbers.clear();
        dataManager.open();
        cursor = dataManager.getMobileNumberByClientId(id);
        // On an empty cursor moveToFirst is false and the do-while never runs, so list_numbers
        // stays empty and makeString later returns "".
        if (cursor.moveToFirst()) {
            do{
                ContactData obj = new ContactData();
                obj.id = cursor.getString(cursor.getColumnIndex("contact_id"));
                obj.name = cursor.getString(cursor.getColumnIndex("contact_name"));
                obj.mobNo = cursor.getString(cursor.getColumnIndex("contact_number"));

                Log.e("id", "" + obj.id);
                Log.e("name", ""+ obj.name);
                Log.e("mobNo", ""+ obj.mobNo);
                
                if (list_numbers.indexOf(obj.mobNo) == -1) {
                    list_numbers.add(obj.mobNo);
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        dataManager.close();
    }

    /**
     * onResume also runs right after onCreate, so on first launch the profile list is loaded
     * twice; here it picks up profiles changed while this screen was hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAllContactsFromDb();
        adapter = new IconicAdapter();
        lvForProfilesList.setAdapter(adapter);
    }

    /**
     * Clears list before refilling so repeated onResume calls do not duplicate rows, then updates
     * listSize and the empty-state text.
     */
    private void getAllContactsFromDb() {
        list_numbers.clear();
        list.clear();
        dataManager.open();
        cursor = dataManager.getAllClients();
        if (cursor.moveToFirst()) {
            do{
                UserData obj = new UserData();
                obj.id = cursor.getString(cursor.getColumnIndex("profile_id"));
                obj.name = cursor.getString(cursor.getColumnIndex("profile_name"));
                obj.mobNo = cursor.getString(cursor.getColumnIndex("profile_number"));
                obj.date = cursor.getString(cursor.getColumnIndex("profile_created_date"));
                if (list_numbers.indexOf(obj.mobNo) == -1) {
                    list_numbers.add(obj.mobNo);
                }
                list.add(obj);
            }while (cursor.moveToNext());
        }
        cursor.close();
        dataManager.close();
        listSize = list.size();
        checkListSize();
    }

    /**
     * Joins list_numbers with commas and no trailing comma: [a, b, c] gives "a,b,c", and an empty
     * list gives "" with distinctListSize 0.
     */
    protected String makeString() {
        StringBuffer str = new StringBuffer();

        for (int i = 0; i < list_numbers.size(); i++) {
            if(i == list_numbers.size() -1) {
                str.append(list_numbers.get(i));

            }
            else {
                str.append(list_numbers.get(i) + ",");
            }
        }
        distinctListSize = list_numbers.size();
        return str.toString();
    }

    /**
     * Adapter over list whose rows show name, number, date and the profile's contact count.
     */
    public class IconicAdapter extends ArrayAdapter<UserData> {
        public IconicAdapter() {
            super(ProfileListForMultipleContacts.this, R.layout.profile_listitem_for_multiple_contacts, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row view is inflated only when there is none to recycle; its views are cached
            // in a ViewHolder stored as the tag and reused on later binds.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.profile_listitem_for_multiple_contacts, parent, false);
                holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                holder.txtMobNo = (TextView) convertView.findViewById(R.id.txt_number);
                holder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
                holder.txtContacts = (TextView) convertView.findViewById(R.id.txt_contacts);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txtName.setText("- " + list.get(position).name);
            holder.txtMobNo.setText("- " + list.get(position).mobNo);
            holder.txtDate.setText("- " + list.get(position).date);
            
            // Each bind opens the database and counts the profile's contact rows, so the count
            // shown is current whenever the row is drawn.
            dataManager.open();
            Cursor c = dataManager.getMobileNumberByClientId(Integer.parseInt(list.get(position).id));
            holder.txtContacts.setText("- " + c.getCount());
            c.close();
            dataManager.close();
            
            return convertView;
        }

        class ViewHolder {
            TextView txtName;
            TextView txtMobNo;
            TextView txtDate;
            TextView txtContacts;
        }
    }
}
