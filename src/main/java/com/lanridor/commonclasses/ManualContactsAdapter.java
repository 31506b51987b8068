/*
 * Lists ContactData entries in a ListView, one row per entry, showing its name and mobNo, each
 * prefixed with a dash. setList swaps in the caller's list and refreshes the view; until then the
 * list is empty.
 */
package com.lanridor.commonclasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanridor.bulkify.ContactData;
import com.lanridor.bulkify.R;

import java.util.ArrayList;

/**
 * The contacts added so far on the manual screen, name and number per row.
 */
public class ManualContactsAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<ContactData> list = new ArrayList<ContactData>();

	public ManualContactsAdapter(Context context) {
		this.context = context;
	}

	public void setList(ArrayList<ContactData> list) {
		// The caller's list is kept by reference, so later changes to it show up after the next
		// notifyDataSetChanged.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_listitem, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_contact_name)).setText("- " + list.get(position).name);
		((TextView) convertView.findViewById(R.id.txt_contact_number)).setText("- " + list.get(position).mobNo);
		return convertView;
	}
}
