/*
 * Shows every outbox row that belongs to one send thread, using the thread id that Outbox passes
 * in the "threadId" extra. onCreate reads the extra, fills list_rp from
 * DataManager.getReportByThreadId, and only then attaches an IconicAdapter that displays that same
 * list. Each list item shows the number, message, sending time and a Sent/Failed status. An empty
 * result shows the tvNoContacts label instead.
 */
package com.lanridor.bulkify;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridor.commonclasses.DataManager;
import com.lanridor.commonclasses.ResponsePOJO;

import java.util.ArrayList;
import java.util.List;

public class ParticularNumbersInOutboxList extends Activity
{

	private DataManager dataManager;
	private List<ResponsePOJO> list_rp;
	private Cursor cursor;
	private IconicAdapter adapter;
	private int listSize;
	private TextView tvNoContacts;
	private ListView lvForParticulatNumbersInOutboxList;
	private String threadId; 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.particular_numbers_in_outbox_list);
		tvNoContacts=(TextView)findViewById(R.id.tvNoContacts);
		Intent il = getIntent();
		// This is the string Outbox put under "threadId"; it is read before the query that depends
		// on it.
		threadId = il.getStringExtra("threadId");
		lvForParticulatNumbersInOutboxList = (ListView)findViewById(R.id.lvForParticulatNumbersInOutboxList);
		dataManager = new DataManager(this);
		list_rp = new ArrayList<ResponsePOJO>();
		// Runs before the adapter is created, so the adapter sees a fully loaded list; it also
		// needs tvNoContacts, which is bound above.
		getReportByThreadId();
		adapter = new IconicAdapter();
		lvForParticulatNumbersInOutboxList.setAdapter(adapter);
	}
	
	public class IconicAdapter extends ArrayAdapter<ResponsePOJO>
	{
		public IconicAdapter()
		{
			// The adapter is backed by list_rp itself, so getView can index list_rp directly with
			// the adapter's position.
			super(ParticularNumbersInOutboxList.this, R.layout.particular_numbers_in_outbox_list_listitem, list_rp);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// A new row is inflated and its views are looked up only when there is no recycled
			// view; recycled rows reuse the holder stored in their tag.
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.particular_numbers_in_outbox_list_listitem, parent, false);
				holder.txtNumber=(TextView)convertView.findViewById(R.id.txt_number);
				holder.txtMessage=(TextView)convertView.findViewById(R.id.txt_message);
				holder.txtMessageSendingDateTime=(TextView)convertView.findViewById(R.id.txt_messageSendingDate);
				holder.txtResponseCode=(TextView)convertView.findViewById(R.id.txt_messageStatus);
				convertView.setTag(holder);
			}
			else
			{
				holder=(ViewHolder)convertView.getTag();
			}
			// Every field is rewritten on each call, because a recycled row still holds the text
			// of the item it showed before.
			holder.txtNumber.setText("- "+list_rp.get(position).responseNumber);
			holder.txtMessage.setText("- "+list_rp.get(position).message);
			holder.txtMessageSendingDateTime.setText("- "+list_rp.get(position).messageSendingDateTime);
			holder.txtResponseCode.setText("- "+list_rp.get(position).responseCode);
			return convertView;
		}
		
		class ViewHolder
		{
			TextView txtNumber;
			TextView txtMessage;
			TextView txtMessageSendingDateTime;
			TextView txtResponseCode;
		}
	}
	
	private void checkListSize()
	{
		if (listSize != 0) 
		{
			tvNoContacts.setVisibility(TextView.GONE);
		} 
		else
		{
			tvNoContacts.setVisibility(TextView.VISIBLE);
		}
	}

	private void getReportByThreadId()
	{
		list_rp.clear();
		dataManager.open();
		cursor = dataManager.getReportByThreadId(threadId);
		if (cursor.moveToFirst())
		{
			do
			{
				ResponsePOJO rp = new ResponsePOJO();
				rp.responseNumber = cursor.getString(cursor.getColumnIndex("outbox_response_number"));
				rp.message = cursor.getString(cursor.getColumnIndex("outbox_message"));
				rp.messageSendingDateTime = cursor.getString(cursor.getColumnIndex("outbox_message_sending_data_time"));
				// Uses the same mapping as Outbox: "1701" becomes Sent, and anything else becomes
				// Failed.
				if(cursor.getString(cursor.getColumnIndex("outbox_response_code")).equals("1701"))
				{
					rp.responseCode="Sent";
				}
				else
				{
					rp.responseCode="Failed";
				}
				// Parsed from text, so a non-numeric thread id throws NumberFormatException.
				rp.threadId=Long.parseLong(cursor.getString(cursor.getColumnIndex("outbox_thread_id")));
				list_rp.add(rp);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dataManager.close();
		listSize = list_rp.size();
		checkListSize();
	}
}
