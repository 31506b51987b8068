/*
 * Loads the outbox rows from DataManager into a list of ResponsePOJO and builds one CardView per
 * row in code, stacking them in llForOutbox in the order the query returns them. Each card shows
 * the number, message, sending time and a Sent/Failed status. Rows whose profile type is
 * "multiple" get a grey card that hides the number and status. Tapping such a card opens
 * ParticularNumbersInOutboxList with that row's thread id. The list is filled once in onCreate,
 * before any card is built.
 */
package com.lanridor.bulkify;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanridor.commonclasses.DataManager;
import com.lanridor.commonclasses.ResponsePOJO;

import java.util.ArrayList;
import java.util.List;

public class Outbox extends Activity
{

	private DataManager dataManager;
	private List<ResponsePOJO> list_rp;
	private Cursor cursor;
	private int listSize;
	private TextView tvNoEntries;
	private LinearLayout llForOutbox;
	/**
	 * Set only when a "multiple" card is tapped; it is stored as a String because the next screen
	 * reads it with getStringExtra.
	 */
	private String threadId;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outbox);
		tvNoEntries=(TextView)findViewById(R.id.tvNoEntries);
		llForOutbox=(LinearLayout)findViewById(R.id.llForOutbox);
		dataManager = new DataManager(this);
		list_rp = new ArrayList<ResponsePOJO>();
		// Must run after tvNoEntries and dataManager are assigned, because it opens the database
		// and then toggles the empty-state label.
		getAllDistinctOutboxValues();
		for(int i=0; i<list_rp.size(); i++)
		{
			LinearLayout llOuter=new LinearLayout(Outbox.this);
			llOuter.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout llForText=new LinearLayout(Outbox.this);
			llForText.setOrientation(LinearLayout.VERTICAL);
			CardView mCardView = new CardView(Outbox.this);
			TextView txtNumber = new TextView(Outbox.this);
			txtNumber.setTextColor(Color.parseColor("#22a0da"));
			txtNumber.setPadding(5, 5, 5, 5);
			txtNumber.setText("Number :\t- "+list_rp.get(i).responseNumber.toString());
			TextView txtMessage = new TextView(Outbox.this);
			txtMessage.setTextColor(Color.parseColor("#22a0da"));
			txtMessage.setPadding(5, 5, 5, 5);
			txtMessage.setText("Message : - "+list_rp.get(i).message.toString());
			TextView txtMessageSendingDateTime = new TextView(Outbox.this);
			txtMessageSendingDateTime.setTextColor(Color.parseColor("#22a0da"));
			txtMessageSendingDateTime.setPadding(5, 5, 5, 5);
			txtMessageSendingDateTime.setText("Date : - "+list_rp.get(i).messageSendingDateTime.toString());
			TextView txtResponseCode = new TextView(Outbox.this);
			txtResponseCode.setTextColor(Color.parseColor("#22a0da"));
			txtResponseCode.setPadding(5, 5, 5, 5);
			txtResponseCode.setText("Status : - "+list_rp.get(i).responseCode.toString());
			llForText.addView(txtNumber);
			llForText.addView(txtMessage);
			llForText.addView(txtMessageSendingDateTime);
			llForText.addView(txtResponseCode);
			llOuter.addView(llForText);
			mCardView.addView(llOuter);
			// Only "multiple" rows get a click listener; single-number cards are display-only.
			if(list_rp.get(i).profileType.equals("multiple"))
			{
				mCardView.setCardBackgroundColor(Color.LTGRAY);
				txtNumber.setVisibility(TextView.GONE);
				txtResponseCode.setVisibility(TextView.GONE);
				txtMessage.setPadding(5, 10, 5, 5);
				txtMessageSendingDateTime.setPadding(5, 5, 5, 10);
				// The anonymous listener can only capture a final local, so the loop index is
				// copied here and read again when the card is tapped.
				final int my_i=i;
				mCardView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						threadId=String.valueOf(list_rp.get(my_i).threadId);
						Intent iParticularNumbersInOutboxList = new Intent(Outbox.this, ParticularNumbersInOutboxList.class);
						iParticularNumbersInOutboxList.putExtra("threadId", threadId);
						startActivity(iParticularNumbersInOutboxList);
					}
				});
			}
			
			llForOutbox.addView(mCardView);
			
		}
	}
	
	private void checkListSize()
	{
		// For example, 0 rows shows tvNoEntries, and 3 rows hides it; the cards themselves are
		// added by onCreate either way.
		if (listSize != 0) 
		{
			tvNoEntries.setVisibility(TextView.GONE);
		} 
		else
		{
			tvNoEntries.setVisibility(TextView.VISIBLE);
		}
	}
	
	private void getAllDistinctOutboxValues()
	{
		// Cleared first so that a repeated call replaces the rows instead of appending duplicates.
		list_rp.clear();
		dataManager.open();
		cursor = dataManager.getAllDistinctOutboxValues();
		// On an empty result moveToFirst returns false, so the loop is skipped and the list stays
		// empty.
		if (cursor.moveToFirst())
		{
			do
			{
				ResponsePOJO rp = new ResponsePOJO();
				rp.responseNumber = cursor.getString(cursor.getColumnIndex("outbox_response_number"));
				rp.message = cursor.getString(cursor.getColumnIndex("outbox_message"));
				rp.messageSendingDateTime = cursor.getString(cursor.getColumnIndex("outbox_message_sending_data_time"));
				rp.profileType = cursor.getString(cursor.getColumnIndex("outbox_profile_type"));
				// A stored code equal to "1701" becomes "Sent", and any other value becomes
				// "Failed"; for example, "1701" gives Sent and "500" gives Failed.
				if(cursor.getString(cursor.getColumnIndex("outbox_response_code")).equals("1701"))
				{
					rp.responseCode="Sent";
				}
				else
				{
					rp.responseCode="Failed";
				}
				// The thread id is stored as text and parsed here, so a non-numeric value throws
				// NumberFormatException.
				rp.threadId=Long.parseLong(cursor.getString(cursor.getColumnIndex("outbox_thread_id")));
				list_rp.add(rp);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dataManager.close();
		// listSize is the only input checkListSize reads, so it must be updated before that call.
		listSize = list_rp.size();
		checkListSize();
	}
}
