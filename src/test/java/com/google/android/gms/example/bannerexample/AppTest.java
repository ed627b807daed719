/*
 * Drives the app through Robolectric. Each test that opens hajeb first sets the clock with at(),
 * then opens a stop through the launcher list with open(). It then reads the resulting views,
 * toasts, started intents and notifications. The reminder tests pick a lead on the spinner with
 * lead() and advance the main looper to fire the timer or show that it was skipped.
 */
package com.google.android.gms.example.bannerexample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Before
	public void utc() {
		// Pinning UTC before each test makes a local reading of the clock give exactly the hh:mm
		// set by at(); without it the host's zone would shift every expected time.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	// Sets the clock to hh:mm on 2026-12-16 (UTC), the time that hajeb reads.
	static void at(int hh, int mm) {
		// The time of day becomes milliseconds past the midnight base: at(7, 0) adds 420 * 60000 =
		// 25,200,000 ms.
		SystemClock.setCurrentTimeMillis(1796860800000L + (hh * 60 + mm) * 60000L);
	}

	// Starts the app at its launcher screen, chooses the stop and opens the hajeb it starts.
	static hajeb open(int stop) {
		MyActivity launcher = Robolectric.setupActivity(MyActivity.class);
		// performItemClick takes the zero-based position, so stop N is position N - 1; a null view
		// is enough because MyActivity uses only the position.
		launcher.getListView().performItemClick(null, stop - 1, stop - 1);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(hajeb.class.getName(), next.getComponent().getClassName());
		// Robolectric only records the started intent, so the test builds hajeb itself from it,
		// keeping the stop extra.
		return Robolectric.buildActivity(hajeb.class, next).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void startListsStopsAndOpensTheChosenOne() {
		MyActivity launcher = Robolectric.setupActivity(MyActivity.class);
		assertEquals(29, launcher.getListAdapter().getCount());
		// Item 28 is the last row and must hold 29, which checks the one-based fill.
		assertEquals(29, launcher.getListAdapter().getItem(28));
		at(7, 0);
		assertEquals(21, open(21).val);
	}

	@Test
	public void nextBusShowsDirectionDepartureAndTimeLeft() {
		at(7, 0);
		// At 7:00 stop 1's next departure is 7:20, which leaves 20 minutes; the exact match also
		// pins the line breaks and trailing spaces.
		assertEquals("من المدينة الى الجامعة\n7:20 \n Temps restant 20 Minute(s) ", text(open(1), R.id.textView1));
	}

	@Test
	public void nextBusTimeLeftForms() {
		at(6, 0);
		// From 6:00 to 7:20 is 80 minutes, shown as hours and minutes under "Reste"; at 6:20
		// exactly 60 remain, shown as hours only under "Temps restant".
		assertTrue(text(open(1), R.id.textView1).endsWith("7:20 \n Reste 1 Heure(s) 20 Minute(s) "));
		at(6, 20);
		assertTrue(text(open(1), R.id.textView1).endsWith("7:20 \n Temps restant 1 Heure(s) "));
		at(19, 0);
		// 19:00 is after 18:30, stop 1's last departure, so no next bus is shown.
		assertEquals("Aucune bus maintenant", text(open(1), R.id.textView1));
	}

	@Test
	public void nextBusDirections() {
		at(8, 0);
		// Stop 1's 8:15 comes from its second list (textView4), so it takes that direction's
		// label; stop 21's 9:00 and 10:00 appear in both of its lists and take the shared label.
		assertTrue(text(open(1), R.id.textView1).startsWith("De l'université à la ville\n8:15"));
		at(8, 30);
		assertTrue(text(open(21), R.id.textView1).startsWith("La ville<=>Université\n9:00"));
		at(9, 30);
		assertTrue(text(open(21), R.id.textView1).startsWith("La ville<=>Université\n10:00"));
		at(13, 30);
		assertTrue(text(open(1), R.id.textView1).startsWith("من المدينة الى الجامعة\n14:00"));
		at(17, 5);
		assertTrue(text(open(21), R.id.textView1).startsWith("من المدينة الى الجامعة\n17:15"));
	}

	@Test
	public void timetablesOfTheDefaultStop() {
		at(7, 0);
		hajeb h = open(1);
		// Each TextView lists one direction's departures, one per line and zero-padded, unlike the
		// unpadded time in textView1.
		assertEquals("07:20\n09:00\n10:30\n12:30\n14:00", text(h, R.id.textView3));
		assertEquals("08:15\n09:40\n11:20\n13:10\n14:55\n15:40\n16:40\n18:30", text(h, R.id.textView4));
	}

	@Test
	public void stop21HasItsOwnTimetableAndNextBus() {
		at(7, 0);
		hajeb h = open(21);
		assertEquals("07:10\n09:00\n10:00\n11:00\n12:00\n13:00\n14:00\n15:00\n16:00\n17:15", text(h, R.id.textView3));
		assertTrue(text(h, R.id.textView4).startsWith("07:20\n09:00\n10:00\n11:20"));
		// Stop 21's first departure is 7:10, so at 7:00 only 10 minutes remain, against 20 at stop
		// 1.
		assertEquals("من المدينة الى الجامعة\n7:10 \n Temps restant 10 Minute(s) ", text(h, R.id.textView1));
	}

	@Test
	public void firstBusDiffersByStop() {
		at(5, 0);
		// At 5:00 no bus has left yet, so each list begins with that stop's first departure.
		assertTrue(text(open(3), R.id.textView3).startsWith("07:10\n"));
		assertTrue(text(open(23), R.id.textView3).startsWith("06:30\n"));
		assertTrue(text(open(20), R.id.textView3).startsWith("06:50\n"));
		assertTrue(text(open(27), R.id.textView3).startsWith("07:15\n"));
		assertTrue(text(open(10), R.id.textView3).startsWith("07:30\n"));
		assertTrue(text(open(29), R.id.textView3).startsWith("07:00\n"));
	}

	static ToggleButton lead(hajeb h, int minutes) {
		((Spinner) h.findViewById(R.id.spinner)).setSelection(minutes - 1);
		// Running the main looper delivers the selection before the toggle is clicked.
		ShadowLooper.idleMainLooper();
		return (ToggleButton) h.findViewById(R.id.toggleButton);
	}

	@Test
	public void reminderNotifiesTheLeadBeforeTheBus() {
		at(7, 0);
		hajeb h = open(1);
		lead(h, 5).performClick();
		assertTrue(ShadowToast.showedToast("notification : On "));
		assertTrue(ShadowToast.showedToast("on  "));
		NotificationManager nm = (NotificationManager) h.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the bus at 7:20 and a 5-minute lead, the alarm is due at 7:15: after 14 minutes
		// nothing has been posted, and the fifteenth minute fires it.
		ShadowLooper.idleMainLooper(14, TimeUnit.MINUTES);
		assertEquals(0, shadowOf(nm).size());
		ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
		assertEquals("done!", text(h, R.id.textView1));
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("Bus Time ( Nouvelle notification ) ", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Reste 5 minute (s)", n.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void reminderLeadLongerThanTheWait() {
		at(7, 18);
		hajeb h = open(1);
		lead(h, 5).performClick();
		// At 7:18 only 2 minutes remain, less than the 5-minute lead, so no timer is created and
		// waitTimer stays null.
		assertTrue(ShadowToast.showedToast("Impossible d'afficher la notification"));
		assertNull(h.waitTimer);
	}

	@Test
	public void reminderOffCancelsTheTimer() {
		at(7, 0);
		hajeb h = open(1);
		ToggleButton toggle = lead(h, 1);
		toggle.performClick();
		// A second click turns the reminder off; the timer is cleared, and 30 idle minutes then
		// post nothing.
		toggle.performClick();
		assertTrue(ShadowToast.showedToast("notification : Off "));
		assertTrue(ShadowToast.showedToast("off "));
		assertNull(h.waitTimer);
		ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
		NotificationManager nm = (NotificationManager) h.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void mapOpensTheSameStop() {
		at(7, 0);
		hajeb h = open(12);
		// The map button passes on the same stop number, which show_loc shows as "Arrêt 12".
		h.findViewById(R.id.map_show).performClick();
		Intent next = shadowOf(h).getNextStartedActivity();
		show_loc map = Robolectric.buildActivity(show_loc.class, next).setup().get();
		assertEquals("Arrêt 12", text(map, R.id.stop));
	}

	@Test
	public void menuOpensHomeAndAbout() {
		at(7, 0);
		hajeb h = open(1);
		shadowOf(h).clickMenuItem(R.id.home_m);
		assertEquals(MyActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
		shadowOf(h).clickMenuItem(R.id.abt);
		assertEquals(abt_us.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOpensTheLauncherAsANewClearedTask() {
		at(7, 0);
		hajeb h = open(1);
		h.onBackPressed();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyActivity.class.getName(), next.getComponent().getClassName());
		// getFlags is compared as a whole, so exactly these two flags and no others must be set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
		assertTrue(h.isFinishing());
		h = open(1);
		// The back key must take the same path as onBackPressed.
		h.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MyActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(h.isFinishing());
	}

	@Test
	public void aboutShowsItsLayout() {
		abt_us a = Robolectric.setupActivity(abt_us.class);
		// The about screen is checked through the first child of the content frame, read as a
		// TextView.
		TextView about = (TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(a.getString(R.string.about), about.getText().toString());
	}

	@Test
	public void adTapsKeepTheScreen() {
		at(7, 0);
		hajeb h = open(1);
		for (int id : new int[] { R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5 })
			assertTrue(h.findViewById(id).performClick());
		assertTrue(text(h, R.id.textView1).contains("7:20"));
	}

}
