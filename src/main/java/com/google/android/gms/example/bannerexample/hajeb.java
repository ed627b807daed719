/*
 * Shows, for the schedule chosen by an int extra, the next departure with the time left and two
 * columns of departure times, and lets the user arm a countdown that raises a notification a
 * chosen number of minutes before that departure. onCreate first builds the schedule string with
 * timer(), which init(), min(), ville_universite() and universite_ville() then split on spaces.
 * minutesUntil() compares each time with the clock, and init() picks the nearest time and sets the
 * direction label in dep. Afficher() and the toggle listener both turn that pick into hours and
 * minutes, the toggle into a CountDownTimer whose end calls showNotification2().
 */
package com.google.android.gms.example.bannerexample;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({ "NewApi", "ShowToast" })
@TargetApi(12)
public class hajeb extends Activity {

	private TextView text1, text3, text4;
	private String time1, time_rest;
	private int heurs, min, def;
	int val = 0;
	private int rest_time_sec;
	String dep = "", value = "";
	// Parallel to the space-split schedule: differences[i] holds minutesUntil for token i; it is
	// filled by init() and read by min().
	private int[] differences;
	CountDownTimer waitTimer;
	NotificationManager NM;

	Spinner spnr;
	// Lead times offered by the spinner; the selected index position maps to position + 1 minutes,
	// e.g. index 4 means 5 minutes.
	Integer[] leadMinutes = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	int position;
	private InterstitialAd interstitial;

	// Builds the schedule as one space-separated string: the shared daytime list with an earlier
	// first departure prepended according to value, or a separate full list for "21". Every result
	// begins with a space, which the index arithmetic of all callers relies on.
	String timer() {

		// This local shadows the field of the same name; onCreate stores the returned string into
		// the field.
		String time1 = "8:15 9:00 9:40 10:30 11:20 12:30 13:10 14:00 14:55 15:40 16:40 18:30";

		if (value.equals("3") || value.equals("6") || value.equals("7")
				|| value.equals("13") || value.equals("18")
				|| value.equals("19") || value.equals("17")) {
			time1 = " 7:10 " + time1;

		}

		else if (value.equals("23") || value.equals("24") || value.equals("25")
				|| value.equals("26")) {
			time1 = " 6:30 " + time1;

		}

		else if (value.equals("20")) {
			time1 = " 6:50 " + time1;
		}

		else if (value.equals("27") || value.equals("28")) {
			time1 = " 7:15 " + time1;
		}

		else if (value.equals("10") || value.equals("14")) {
			time1 = " 7:30 " + time1;
		}

		else if (value.equals("29")) {
			time1 = " 7:00 " + time1;
		}

		else if (value.equals("21")) {
			time1 = " 7:10 7:20 9:00 10:00 11:00 11:20 12:00 13:00 13:10 14:00 15:00 16:00 16:30 17:00 17:15 18:30 ";
		}

		else {
			// Any other value, including "0" when the extra is missing, gets the 7:20 start.
			time1 = " 7:20 " + time1;
		}

		return time1;

	}

	String init() {

		// The schedule starts with a space, so element 0 is an empty string and the loops below
		// start at 1. differences[0] is never written and keeps 0.
		String[] time = time1.split(" ");

		differences = new int[time.length];
		for (int i = 1; i < time.length; i++)
			differences[i] = minutesUntil(time[i]);

		if (min() != -1) {

			// The label follows the chosen index: outside "21", odd indices get the first label,
			// the same odd indices that ville_universite() lists; "21" uses its own index sets.
			if (!value.equals("21") && (min() == 1 || min() == 3 || min() == 5 || min() == 7
					|| min() == 9)
					|| (value.equals("21") && (min() == 1 || min() == 5
							|| min() == 8 || min() == 12 || min() == 15))) {
				dep = "من المدينة الى الجامعة";

			}

			else if (value.equals("21")
					&& (min() == 3 || min() == 4 || min() == 8 || min() == 7
							|| min() == 10 || min() == 11)) {
				dep = "La ville<=>Université";
			} else {
				dep = "De l'université à la ville";
			}

			// min() is rescanned on each call above and here, always over the same differences, so
			// the index used matches the one tested.
			return time[min()];
		} else {

			return "No Bus";
		}

	}

	// Returns the index of the smallest non-negative entry of differences, or -1 if there is none.
	// The start value 5001 is above the 5000 marker, so a time in an earlier hour can still be
	// picked when nothing later is left.
	int min() {
		String[] time = time1.split(" ");
		int minn = 5001;
		int j = -1;
		// Strict > keeps the first index when two times tie.
		for (int i = 1; i < time.length; i++)
			if (minn > differences[i] && differences[i] >= 0) {

				minn = differences[i];
				j = i;
			}

		return j;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A missing extra gives 0, so value is "0"; this must run before timer(), which reads
		// value.
		value = String.valueOf(getIntent().getIntExtra("new_variable_name", 0));
		time1 = timer();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.hajeb);
		text1 = findViewById(R.id.textView1);
		text3 = findViewById(R.id.textView3);
		text4 = findViewById(R.id.textView4);
		ImageView i1 = findViewById(R.id.b1);
		ImageView i2 = findViewById(R.id.b2);
		ImageView i3 = findViewById(R.id.b3);
		ImageView i4 = findViewById(R.id.b4);
		ImageView i5 = findViewById(R.id.b5);
		ImageView map = findViewById(R.id.map_show);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			val = extras.getInt("new_variable_name");

		}

		// Afficher needs time1, so timer() must already have run; the view argument is ignored
		// here and by affichag_time.
		Afficher(text1);
		affichag_time(text1);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

		AdRequest adRequest = new AdRequest.Builder().build();

		// request
		interstitial.loadAd(adRequest);

		interstitial.show();

		i1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				interstitial.show();

			}
		});
		i2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				interstitial.show();

			}
		});
		i3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				interstitial.show();

			}
		});
		i4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				interstitial.show();

			}
		});
		i5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				interstitial.show();

			}
		});

		// combo box
		spnr = findViewById(R.id.spinner);

		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item, leadMinutes);
		spnr.setAdapter(adapter);
		spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Stores the index 0 to 9 that the toggle listener and showNotification2() turn
				// into lead minutes.
				position = spnr.getSelectedItemPosition();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the same int extra on to the map screen.
				Intent i = new Intent(hajeb.this, show_loc.class);
				i.putExtra("new_variable_name", val);
				startActivity(i);

			}
		});

		// ////////////////////////////////////////////////////////////toggle

		final ToggleButton toggle = findViewById(R.id.toggleButton);
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == false) {
					interstitial.show();
					show_msg("notification : Off ");

					// Cancelling keeps onFinish from firing, so no notification is raised after
					// switching off.
					if (waitTimer != null) {

						waitTimer.cancel();
						waitTimer = null;
					}
				} else {
					interstitial.show();
					show_msg("notification : On ");

					// Worked example: next bus 50 minutes away with index 4 selected gives min 50,
					// heurs 0 and 3000 - 300 = 2700 seconds, so the timer runs 2,700,000 ms.
					min = minutesUntil(init()) % 60;
					heurs = (minutesUntil(init()) - min) / 60;

					// heurs to sec
					rest_time_sec = heurs * 60 * 60;
					// min to sec
					rest_time_sec = rest_time_sec + min * 60;
					rest_time_sec = rest_time_sec
							- (position + 1) * 60;

					// Negative when the departure is nearer than the lead time, e.g. 3 minutes
					// away with 5 chosen gives 180 - 300 = -120, and no timer is started.
					if (rest_time_sec < 0) {
						
						show_msg("Impossible d'afficher la notification");
						
					}else{
							
							waitTimer = new CountDownTimer(rest_time_sec * 1000,
									1000) {
								@Override
								public void onTick(long x) {

								}

								@Override
								public void onFinish() {
									text1.setText("done!");
									showNotification2();
									

								}
							}.start();
						}

				}
			}
		});

	}

	// fin toggle

	// commercial admob

	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	private void dis() {

		displayInterstitial();

	}

	private void show_msg(String msg) {

		Toast.makeText(hajeb.this, msg, Toast.LENGTH_LONG).show();
	}

	// Lists the odd-indexed departures, prefixing "0" to the first two because they have a
	// one-digit hour; with the default schedule uv[1] "7:20" becomes "07:20". Index 0 is the empty
	// token produced by the leading space.
	String ville_universite() {
		String[] uv = time1.split(" ");
		if (value.equals("21"))

			return "0" + uv[1] + "\n" + "0" + uv[3] + "\n" + uv[4] + "\n"
					+ uv[5] + "\n" + uv[7] + "\n" + uv[8] + "\n" + uv[10]
					+ "\n" + uv[11] + "\n" + uv[12] + "\n" + uv[15];

		else
			return "0" + uv[1] + "\n" + "0" + uv[3] + "\n" + uv[5] + "\n"
					+ uv[7] + "\n" + uv[9];

	}

	String universite_ville() {
		// Lists the even-indexed departures up to 10, then 11 to 13, the last index of the default
		// schedule's 14 tokens; "21" uses its own picks up to 16.
		String[] uv = time1.split(" ");

		if (value.equals("21"))

			return "0" + uv[2] + "\n" + "0" + uv[3] + "\n" + uv[4] + "\n"
					+ uv[6] + "\n" + uv[7] + "\n" + uv[9] + "\n" + uv[10]
					+ "\n" + uv[11] + "\n" + uv[13] + "\n" + uv[14] + "\n"
					+ uv[16];

		else

			return "0" + uv[2] + "\n" + "0" + uv[4] + "\n" + uv[6] + "\n"
					+ uv[8] + "\n" + uv[10] + "\n" + uv[11] + "\n" + uv[12]
					+ "\n" + uv[13];

	}

	@SuppressLint("SimpleDateFormat")
	int minutesUntil(String sDate) {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Time currentTime = new Time();
		currentTime.setToNow();

		try {
			// Both times go through the same HH:mm pattern, so only their hours and minutes are
			// compared.
			Date deb = sdf.parse(currentTime.hour + ":" + currentTime.minute);
			Date fin = sdf.parse(sDate);

			if (fin.getHours() >= deb.getHours()) {

				int min = fin.getMinutes() - deb.getMinutes();
				int hr = fin.getHours() - deb.getHours();
				def = hr * 60 + min;
			} else
				def = 5000;

			return def;

		} catch (Exception e) {
			return (Integer) null;
		}
	}

	// Toasts "on" or "off" from the checked state of the view, which must be a ToggleButton for
	// the cast to succeed.
	public void onToggleClicked(View view) {
		// Is the toggle on?
		boolean on = ((ToggleButton) view).isChecked();

		if (on) {
			Toast.makeText(hajeb.this, "on  ", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(hajeb.this, "off ", Toast.LENGTH_LONG).show();
		}
	}

	public void Afficher(View view) {

		// init() runs three times in this method and each run rereads the clock; e.g. 95 minutes
		// left gives min 35 and heurs 1.
		min = minutesUntil(init()) % 60;
		heurs = (minutesUntil(init()) - min) / 60;

		// The 5000 marker splits into min 20 and heurs 83, so when no later departure remains the
		// screen shows "Aucune bus maintenant".
		if (heurs < 23) {

			// Zero parts are left out of the text, and exactly zero minutes left gives an empty
			// suffix.
			if (min != 0 && heurs != 0)
				time_rest = " \n Reste " + heurs + " Heure(s) " + min
						+ " Minute(s) ";

			else if (min != 0 && heurs == 0)
				time_rest = " \n Temps restant " + min + " Minute(s) ";

			else if (min == 0 && heurs != 0)

				time_rest = " \n Temps restant " + heurs + " Heure(s) ";

			else
				time_rest = "";
			// dep has been set by the init() calls made just above.
			text1.setText(dep + "\n" + init() + time_rest);
		} else

		{
			text1.setText("Aucune bus maintenant");
		}

	}

	@SuppressLint("NewApi")
	public void affichag_time(View view) {

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The string read here is discarded.
			extras.getString("new_variable_name");
		}

		text3.setText(ville_universite());
		text4.setText(universite_ville());

	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key, back included, makes this method return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Application app = this.getApplication();
			Intent intent = new Intent(app, MyActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			app.startActivity(intent);

			// Calls Activity's own onBackPressed, so the override below does not start MyActivity
			// a second time.
			super.onBackPressed();

		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Restarts MyActivity as the root of a fresh task, clearing this one from the back stack.
		Application app = this.getApplication();
		Intent intent = new Intent(app, MyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);
		super.onBackPressed();

	}

	// ///////////////////////////////menu//////////////////////////

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		// Handle item selection
		switch (item.getItemId()) {

		case R.id.home_m:

			i = new Intent(this, MyActivity.class);

			startActivity(i);
			return true;

		case R.id.abt:
			i = new Intent(this, abt_us.class);

			startActivity(i);
			return true;

		default:
			// Items other than the two handled return false.
			return false;
		}

	}

	public void showNotification2() {
		// The same lead time that the countdown subtracted, so the text matches the delay that was
		// armed.
		int m=(position+1);
		String title =  "Bus Time ( Nouvelle notification ) ";
		String subject ="Bus Time ( Nouvelle notification ) ";
		String body = "Reste " +  m + " minute (s)";

		NM = (NotificationManager)
				getSystemService(NOTIFICATION_SERVICE);

		Notification notify = new Notification(
				R.drawable.ic_launcher, // notification icon
				title, System.currentTimeMillis() // notification time
		);

		// an intent to be launched
		PendingIntent pending = PendingIntent.getActivity(
				getApplicationContext(), 0, new Intent(), 0); // Take care of this when doing your next notification

		notify.setLatestEventInfo(getApplicationContext(), // application's context
				subject, // message title
				body, // message body
				pending // intent
				);

		// The fixed id 0 makes each new notification replace the previous one.
		NM.notify(0, notify); // notify the notification manager

		// /////////////// beep ///////////////////
		try {
			// Any failure while playing the sound is printed and swallowed; the notification above
			// has already been posted.
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
					notification);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
