// The game's part, under Robolectric: run it with the README's example command.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.tallevan.unitygcmplugin.Notifier;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * The Notifier calls below take no Context, so the activity they work with has to be placed in
 * UnityPlayer.currentActivity before the first one.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifierExample {
	/**
	 * This is the AlarmManager shadow that printScheduled reads. run sets it before anything
	 * prints.
	 */
	private ShadowAlarmManager alarms;

	@Test
	public void run() throws Exception {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		Context context = UnityPlayer.currentActivity;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarms = shadowOf(alarmManager);

		// The title and ticker are empty. The test expects a notification like this to show a
		// fixed title and to use the message as its ticker.
		Notifier.sendNotification("", "Your daily bonus is ready", "", 10);
		Notifier.sendNotification("Tournament", "The tournament starts soon", "Tournament soon", 3600);
		printScheduled("after scheduling two");

		ScheduledAlarm sooner = alarms.peekNextScheduledAlarm();
		// The shadow keeps the Intent inside the PendingIntent. Its action, LocalNotification_
		// plus the delay in seconds, tells which alarm this is.
		System.out.println("firing " + shadowOf(sooner.operation).getSavedIntent().getAction());
		// As Android does when a one-shot alarm is due: it leaves the list and its PendingIntent is sent
		alarmManager.cancel(sooner.operation);
		// send() delivers the broadcast to Notifier, but its receiver runs only once the main
		// looper is idled on the next line.
		sooner.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The shadow NotificationManager keeps every notification posted, so this prints the one
		// the fired alarm made.
		for (Notification n : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			System.out.println("shown: title=\"" + n.extras.getString(Notification.EXTRA_TITLE) + "\" text=\""
					+ n.extras.getString(Notification.EXTRA_TEXT) + "\" ticker=\"" + n.tickerText + "\"");
		}

		// The test expects true for an alarm that is still pending.
		System.out.println("cancelAlarm(LocalNotification_3600) = " + Notifier.cancelAlarm("LocalNotification_3600"));
		printScheduled("after cancelling the other");

		Notifier.sendNotification("Spin", "Free spins await", "Free spins", 60);
		Notifier.sendNotification("Chips", "Collect your chips", "Chips", 120);
		printScheduled("after scheduling again");
		// The test expects this to remove every alarm and every record, so the last count printed
		// should be 0.
		Notifier.cancelAllNotification();
		printScheduled("after cancelAllNotification");
	}

	/**
	 * Prints how many alarms are pending, then each one's action and trigger time.
	 */
	private void printScheduled(String when) {
		System.out.println("scheduled " + when + ": " + alarms.getScheduledAlarms().size());
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// triggerAtTime is in epoch milliseconds, as for RTC_WAKEUP alarms, so Date prints it
			// as wall-clock time.
			System.out.println("  " + shadowOf(alarm.operation).getSavedIntent().getAction() + " at " + new java.util.Date(alarm.triggerAtTime));
		}
	}
}
