/*
 * Tests Notifier through Robolectric's shadow AlarmManager and NotificationManager. One
 * sendNotification call must leave a single RTC_WAKEUP alarm whose PendingIntent targets Notifier
 * and carries the three texts, and must record the delay in shared preferences. Sending the
 * PendingIntents by hand and idling the main looper drives the broadcast path through to posted
 * notifications. setUp gives every test a fresh activity in UnityPlayer.currentActivity, since
 * Notifier takes no Context, and the shadow is taken from that same activity's service.
 */
package com.tallevan.unitygcmplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifierTest {
	private Activity activity;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Opens the file named Notifier.PLUGIN_NAME, which is where the tests expect Notifier to keep
	 * its records.
	 */
	private SharedPreferences preferences() {
		return activity.getSharedPreferences(Notifier.PLUGIN_NAME, Context.MODE_PRIVATE);
	}

	private Intent intentOf(ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent();
	}

	@Test
	public void sendNotificationSetsAlarmWithExtrasAndRecordsIt() {
		// The time is read before the call, so a 60-second delay must trigger within
		// [before+60000, before+61000). That leaves up to a second for the call itself.
		long before = System.currentTimeMillis();
		Notifier.sendNotification("Title", "Message", "Ticker", 60);
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		ScheduledAlarm alarm = scheduled.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		long delay = alarm.getTriggerAtMs() - before;
		assertTrue("delay " + delay, delay >= 60000 && delay < 61000);
		Intent intent = intentOf(alarm);
		assertEquals("LocalNotification_60", intent.getAction());
		assertEquals(Notifier.class.getName(), intent.getComponent().getClassName());
		assertEquals("Title", intent.getStringExtra("title"));
		assertEquals("Message", intent.getStringExtra("message"));
		assertEquals("Ticker", intent.getStringExtra("ticker"));
		// The key is the alarm's action and the value is the delay in seconds. The default of 0
		// would mean no record was written.
		assertEquals(60, preferences().getInt("LocalNotification_60", 0));
	}

	@Test
	public void firedAlarmShowsNotificationWithAppNameAndMessageForEmptyTitleAndTicker() throws Exception {
		Notifier.sendNotification("Title", "Message", "Ticker", 30);
		Notifier.sendNotification("", "Only a message", "", 60);
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// Sending every PendingIntent stands in for both alarms coming due. This test never
			// checks what is left in the shadow's list.
			alarm.operation.send();
		}
		// The receivers run on the main looper, so no notification exists until the looper is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(2, shown.size());
		assertShown(shown, "Title", "Message", "Ticker");
		// For an empty title and ticker, the test expects a fixed title in place of the title and
		// the message as the ticker.
		assertShown(shown, "CasinoK", "Only a message", "Only a message");
	}

	/**
	 * Looks each notification up by title, so the order they were posted in doesn't matter. If two
	 * share a title, only the first one found is checked.
	 */
	private static void assertShown(List<Notification> shown, String title, String text, String ticker) {
		for (Notification notification : shown) {
			if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
				assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
				assertEquals(ticker, notification.tickerText.toString());
				assertTrue(notification.getSmallIcon() != null);
				return;
			}
		}
		throw new AssertionError("no notification titled " + title);
	}

	@Test
	public void cancelAlarmRemovesThatAlarmOnly() {
		Notifier.sendNotification("A", "a", "a", 60);
		Notifier.sendNotification("B", "b", "b", 120);
		// The other alarm has a different action, so it must still be pending afterwards.
		assertTrue(Notifier.cancelAlarm("LocalNotification_60"));
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals("LocalNotification_120", intentOf(scheduled.get(0)).getAction());
	}

	@Test
	public void cancelAllNotificationLeavesNoAlarmAndNoRecord() {
		Notifier.sendNotification("A", "a", "a", 60);
		Notifier.sendNotification("B", "b", "b", 120);
		Notifier.cancelAllNotification();
		assertEquals(0, alarms.getScheduledAlarms().size());
		// Cancelling everything must also clear every record from the preferences.
		assertTrue(preferences().getAll().isEmpty());
	}
}
