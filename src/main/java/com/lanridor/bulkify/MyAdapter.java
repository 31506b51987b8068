/*
 * Binds each ContactsPOJO to a CheckBox row whose text puts the name above the number. Ticking a
 * row writes the box's state back into that list element.
 */
package com.lanridor.bulkify;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.lanridor.commonclasses.ContactsPOJO;

import java.util.List;

/**
 * Checkable phone-contact rows: a row's box shows and sets whether its contact is selected.
 */
public class MyAdapter extends ArrayAdapter<ContactsPOJO> {
	private final Activity context;
	private final List<ContactsPOJO> list;

	public MyAdapter(Activity context, List<ContactsPOJO> list) {
		super(context, R.layout.select_contacts_listitem, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.select_contacts_listitem, parent, false);
			// The listener is attached only once per inflated view and finds its row through the
			// view's tag. A recycled view therefore writes to whichever position was bound to it
			// last.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					list.get((Integer) v.getTag()).setSelected(((CheckBox) v).isChecked());
				}
			});
		}
		CheckBox cbContact = (CheckBox) convertView;
		cbContact.setTag(position);
		cbContact.setText(list.get(position).getName() + "\n" + list.get(position).getNumber());
		// setChecked does not fire the click listener, so binding a row never changes selected.
		cbContact.setChecked(list.get(position).getSelected());
		return convertView;
	}
}
