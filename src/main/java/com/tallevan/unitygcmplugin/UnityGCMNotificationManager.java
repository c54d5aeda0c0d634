/*
 * Builds a notification from a title, message and ticker, using the calling app's ic_notification
 * drawable as its icon. It posts the notification under the next value of one static counter.
 */
package com.tallevan.unitygcmplugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;

public class UnityGCMNotificationManager {

	// Each notification gets its own id, so a new one doesn't replace one still shown
	private static int lastNotificationID = (int)System.currentTimeMillis();

	/**
	 * Posts a notification with the given title, message and ticker through the system's NotificationManager.
	 */
	public static void showNotification(Context context, String title, String message, String ticker) {
		// The plug-in doesn't know the app's package: find the icon by name
		final Resources res = context.getResources();
		// getIdentifier returns 0 when the app has no drawable with this name.
		final int iconID = res.getIdentifier("ic_notification", "drawable", context.getPackageName());
		Notification notification = new Notification.Builder(context)
			.setContentTitle(title)
			.setContentText(message)
			.setTicker(ticker)
			.setSmallIcon(iconID)
			.build();
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The increment comes first, so the first id posted is the seed plus 1.
		notificationManager.notify(++lastNotificationID, notification);
	}
}
