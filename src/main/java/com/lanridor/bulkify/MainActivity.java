/*
 * Home screen with a six-page ViewPager that advances itself every three seconds, a row of dot
 * images marking the current page, four tiles sized from the screen dimensions, a settings strip
 * and a sent-message counter. Tile clicks start other activities, but the single and multiple
 * contact tiles first read a stored "setSetting" flag and show a toast instead when it is false.
 * onResume reloads the count from DataManager and starts a fresh Timer, and onPause cancels it, so
 * the timer runs only while the screen is in the foreground. The swipe listener and the timer task
 * share the page field, and both touch it on the UI thread.
 */
package com.lanridor.bulkify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.commonclasses.DataManager;
import com.lanridor.commonclasses.MyPagerAdapter;
import com.lanridor.commonclasses.SharedPreferenceManager;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity
{
	/**
	 * Page indicator dots, one per pager page; the selected page shows the white drawable and the
	 * rest show gray.
	 */
	private ImageView imgFirst;
	private ImageView imgSecond;
	private ImageView imgThird;
	private ImageView imgForth;
	private ImageView imgFifth;
	private ImageView imgSixth;
	/**
	 * Created anew in each onResume and cancelled in onPause, so onPause relies on onResume having
	 * run first.
	 */
	private Timer timer;
	/**
	 * Last value read from the "setSetting" preference; refreshed on every contact tile click.
	 */
	private Boolean setSettings ;
	private RelativeLayout rlForMultipleContacts ;
	private RelativeLayout rlForSingleContact ;
	private RelativeLayout rlForProfiles ;
	private RelativeLayout rlForOutbox ;
	private RelativeLayout rlUpper ;
	private LinearLayout rlUpperll;
	private LinearLayout llUpperSettings;
	private LinearLayout ll1; 
	private LinearLayout ll2;

	private TextView tvSentMessageCount;

	/**
	 * Sent count loaded in onResume and shown in tvSentMessageCount.
	 */
	private int messageCount;
	private SharedPreferenceManager spm;
	private DataManager dataManager;
	private ViewPager landingPager;
	private MyPagerAdapter mpAdapter;
	/**
	 * Index that the next timer tick shows; swipes overwrite it through onPageSelected.
	 */
	private int page= 0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		dataManager = new DataManager(this); 
		landingPager = (ViewPager) findViewById (R.id.landingPager);
		mpAdapter = new MyPagerAdapter (this); 
		landingPager.setAdapter(mpAdapter);

		imgFirst = (ImageView) findViewById(R.id.icnFirst);
		imgSecond = (ImageView) findViewById(R.id.icnSecond);
		imgThird = (ImageView) findViewById(R.id.icnThird);
		imgForth = (ImageView) findViewById(R.id.icnForth);
		imgFifth = (ImageView) findViewById(R.id.icnFifth);
		imgSixth = (ImageView) findViewById(R.id.icnSixth);
		rlUpperll =(LinearLayout) findViewById(R.id.rlUpperll);
		llUpperSettings=(LinearLayout) findViewById(R.id.llUpperSettings);
		tvSentMessageCount=(TextView) findViewById(R.id.tvSentMessageCount);


		landingPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) 
			{
				// Syncs page with the page on screen so the timer carries on from it.
				page=position;
				switch (position)
				{
					// Each case lights the dot matching the position; for example position 2 makes
					// imgThird white and the other five gray.
					case 0:

						imgFirst.setImageResource(R.drawable.white);
						imgSecond.setImageResource(R.drawable.gray);
						imgThird.setImageResource(R.drawable.gray);
						imgForth.setImageResource(R.drawable.gray);
						imgFifth.setImageResource(R.drawable.gray);
						imgSixth.setImageResource(R.drawable.gray);


						break;
					case 1:

						imgFirst.setImageResource(R.drawable.gray);
						imgSecond.setImageResource(R.drawable.white);
						imgThird.setImageResource(R.drawable.gray);
						imgForth.setImageResource(R.drawable.gray);
						imgFifth.setImageResource(R.drawable.gray);
						imgSixth.setImageResource(R.drawable.gray);

						break;
					case 2:

						imgFirst.setImageResource(R.drawable.gray);
						imgSecond.setImageResource(R.drawable.gray);
						imgThird.setImageResource(R.drawable.white);
						imgForth.setImageResource(R.drawable.gray);
						imgFifth.setImageResource(R.drawable.gray);
						imgSixth.setImageResource(R.drawable.gray);


						break;
					case 3:

						imgFirst.setImageResource(R.drawable.gray);
						imgSecond.setImageResource(R.drawable.gray);
						imgThird.setImageResource(R.drawable.gray);
						imgForth.setImageResource(R.drawable.white);
						imgFifth.setImageResource(R.drawable.gray);
						imgSixth.setImageResource(R.drawable.gray);

						break;
					case 4:

						imgFirst.setImageResource(R.drawable.gray);
						imgSecond.setImageResource(R.drawable.gray);
						imgThird.setImageResource(R.drawable.gray);
						imgForth.setImageResource(R.drawable.gray);
						imgFifth.setImageResource(R.drawable.white);
						imgSixth.setImageResource(R.drawable.gray);
						break;
					case 5:

						imgFirst.setImageResource(R.drawable.gray);
						imgSecond.setImageResource(R.drawable.gray);
						imgThird.setImageResource(R.drawable.gray);
						imgForth.setImageResource(R.drawable.gray);
						imgFifth.setImageResource(R.drawable.gray);
						imgSixth.setImageResource(R.drawable.white);
						break;

					// Positions above 5 leave the dots as they were.
					default:
						break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{ 
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{ 
			}
		});


		spm=new SharedPreferenceManager(this);

		rlUpper=(RelativeLayout)findViewById(R.id.rlUpper);
		rlForSingleContact=(RelativeLayout)findViewById(R.id.rlForSingleContact);
		rlForMultipleContacts=(RelativeLayout)findViewById(R.id.rlForMultipleContacts);
		rlForProfiles=(RelativeLayout)findViewById(R.id.rlForProfiles);
		rlForOutbox=(RelativeLayout)findViewById(R.id.rlForOutbox);

		ll1=(LinearLayout)findViewById(R.id.ll1) ;
		ll2=(LinearLayout)findViewById(R.id.ll2);

		// Sizes are set in pixels from the display, and integer division truncates each step.
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		int height = display.getHeight();

		// Portrait: the top bar gets height/100*13 and rlUpper fills the rest of the top half. For
		// a 1080x1920 display, 1920/100 is 19, so the bar is 19*13 = 247 px, rlUpper is 960 - 247
		// = 713 px and each tile is 540x480.
		if(width<height)
		{
			rlUpperll.getLayoutParams().width=width;	
			rlUpperll.getLayoutParams().height=height/100*13;

			rlUpper.getLayoutParams().width=width;	
			rlUpper.getLayoutParams().height=(height/2)-(height/100*13);

			ll1.getLayoutParams().width=width;
			ll1.getLayoutParams().height=height/4;

			ll2.getLayoutParams().width=width;
			ll2.getLayoutParams().height=height/4;	

			rlForSingleContact.getLayoutParams().width=width/2;
			rlForSingleContact.getLayoutParams().height=height/4;

			rlForMultipleContacts.getLayoutParams().width=width/2;
			rlForMultipleContacts.getLayoutParams().height=height/4;

			rlForProfiles.getLayoutParams().width=width/2;
			rlForProfiles.getLayoutParams().height=height/4;

			rlForOutbox.getLayoutParams().width=width/2;
			rlForOutbox.getLayoutParams().height=height/4;		
		}

		// Landscape: rlUpper takes the whole top half and rlUpperll keeps its layout size. A
		// square display matches neither branch, so every view keeps its XML size.
		if(height<width)
		{

			rlUpper.getLayoutParams().width=width;	
			rlUpper.getLayoutParams().height=height/2;

			ll1.getLayoutParams().width=width;
			ll1.getLayoutParams().height=height/4;

			ll2.getLayoutParams().width=width;
			ll2.getLayoutParams().height=height/4;	

			rlForSingleContact.getLayoutParams().width=width/2;
			rlForSingleContact.getLayoutParams().height=height/4;

			rlForMultipleContacts.getLayoutParams().width=width/2;
			rlForMultipleContacts.getLayoutParams().height=height/4;


			rlForProfiles.getLayoutParams().width=width/2;
			rlForProfiles.getLayoutParams().height=height/4;

			rlForOutbox.getLayoutParams().width=width/2;
			rlForOutbox.getLayoutParams().height=height/4;
		}


		rlForOutbox.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				Intent iOutbox=new Intent(MainActivity.this,Outbox.class);
				startActivity(iOutbox);
			}
		});

		rlForSingleContact.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the preference store only for the read and closes it before any
				// navigation.
				spm.connectDB();
				setSettings=spm.getBoolean("setSetting");
				spm.closeDB();
				// Only true opens the screen; otherwise a toast asks for credentials in settings.
				if (setSettings) 
				{
					Intent iSingleContact=new Intent(MainActivity.this,SingleContact.class);
					startActivity(iSingleContact);
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Please add your credentials in settings", Toast.LENGTH_LONG).show();

				}
			}
		});

		rlForMultipleContacts.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				spm.connectDB();
				setSettings=spm.getBoolean("setSetting");
				spm.closeDB();
				// Same gate as the single contact tile.
				if (setSettings) 
				{
					Intent iSingleContact=new Intent(MainActivity.this,MultipleContacts.class);
					startActivity(iSingleContact);
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Please add your credentials in settings", Toast.LENGTH_LONG).show();
				}
			}
		});

		rlForProfiles.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent iProfilesList=new Intent(MainActivity.this,ProfilesList.class);
				startActivity(iProfilesList);
			}
		});

		llUpperSettings.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				Intent iSettings=new Intent(MainActivity.this,Settings.class);
				startActivity(iSettings);
			}
		});
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Stops the auto-advance while the screen is hidden; a cancelled Timer cannot be scheduled
		// again, so onResume builds a new one.
		timer.cancel();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The count is read again on each resume, so a change made while the screen was hidden
		// shows on return.
		getSentMessageCount();
		tvSentMessageCount.setText("Sent : "+String.valueOf(messageCount));
		// Three seconds between page moves.
		pageSwitcher(3);

	}

	private void getSentMessageCount() {

			
			// Opens DataManager only around the count query.
			dataManager.open();
			messageCount=dataManager.getCount();
			dataManager.close();
			
		
	}


	private void pageSwitcher(int seconds) 
	{
		timer = new Timer();
		// Starts immediately (delay 0) and repeats every seconds*1000 ms, for example 3000 ms for
		// 3. At a fixed rate, ticks that ran late are run back to back to catch up.
		timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);
	}


	/**
	 * Runs on the Timer's background thread and posts the page change to the UI thread, where the
	 * views and page may be touched.
	 */
	class RemindTask extends TimerTask
	{
		@Override
		public void run() 
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{

					// Shows the current page, then advances. After a swipe, the first tick selects
					// the page already on screen, so the next move comes one period later. page
					// goes back to 0 after the sixth page (5).
					landingPager.setCurrentItem(page, true);
					page++;
					if(page>5)
						page=0;

				}
			});
		}
	}


}
