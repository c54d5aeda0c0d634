/*
 * Schedules local notifications through AlarmManager from Unity's current activity, and shows them
 * when the alarm broadcast comes back to this receiver. Each schedule builds an intent action from
 * the prefix plus the delay in seconds. It stores that same string as a key in a private
 * SharedPreferences file, so cancelAllNotification can rebuild each PendingIntent and cancel it.
 * All static methods rely on UnityPlayer.currentActivity being set. onReceive fills in an empty
 * title or ticker before handing off to UnityGCMNotificationManager.
 */
package com.tallevan.unitygcmplugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.Map;

public class Notifier extends BroadcastReceiver {
	
	public static final String PLUGIN_NAME = "LocalNotification";
	public static final String PLUGIN_PREFIX = PLUGIN_NAME + "_";
	
	public static void sendNotification(String title, String message, String ticker, int secondsFromNow) {
		Log.d(PLUGIN_NAME, "sendNotification secondsFromNow = " + secondsFromNow);
		// Calculate notification delay
		Calendar cal = Calendar.getInstance();
		// The trigger time is counted from the moment of the call. A delay of zero or less gives a
		// time that is now or already past.
		cal.add(Calendar.SECOND, secondsFromNow);
		// Context
		Activity context = UnityPlayer.currentActivity;
		// Create notification to be sent later
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, Notifier.class);
		// The action identifies the alarm, and extras don't count when intents are matched. Two
		// calls with a delay of 60 both use LocalNotification_60, so with FLAG_CANCEL_CURRENT the
		// second one replaces the first.
		intent.setAction(PLUGIN_PREFIX + secondsFromNow);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("ticker", ticker);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
		// The key is recorded so this alarm can later be found by cancelAllNotification.
		persistAlarm(secondsFromNow);
	}
	
	/**
	 * prefixId must be the full action string, such as LocalNotification_60, and not the bare
	 * delay. The result is true unless cancel throws.
	 */
	public static boolean cancelAlarm(String prefixId) {
		Context context = UnityPlayer.currentActivity;
		boolean status = false;
		Intent intent = new Intent(context, Notifier.class);
		intent.setAction(prefixId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    try {
	        alarmManager.cancel(pendingIntent);
	        status = true;
	    } catch (Exception e) {
	    }
	    
	    return status;
	}
	
	public static void cancelAllNotification() {
		Log.d(PLUGIN_NAME, "cancelAllNotification");
		Activity context = UnityPlayer.currentActivity;
		Context appBaseContext = context.getBaseContext();
		SharedPreferences preferences = appBaseContext.getSharedPreferences(PLUGIN_NAME, Context.MODE_PRIVATE);
		Map<String,?> keys = preferences.getAll();
		// Every key was written by persistAlarm and equals an action string, so it can be passed
		// straight to cancelAlarm.
		for (String id: keys.keySet()) {
			Log.d(PLUGIN_NAME, "Canceling notification with id: " + id);
			cancelAlarm(id);
		}
		// The file is cleared only after the loop, because the loop reads its keys from getAll.
		unpersistAlarmAll();
	}
	
	private static boolean persistAlarm(int delay) {
		Activity context = UnityPlayer.currentActivity;
		Context appBaseContext = context.getBaseContext();
		SharedPreferences preferences = appBaseContext.getSharedPreferences(PLUGIN_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor alarmSettingsEditor = preferences.edit();
		// The key matches the intent action set in sendNotification, and the value holds the
		// delay.
		alarmSettingsEditor.putInt(PLUGIN_PREFIX + delay, delay);
	    return alarmSettingsEditor.commit();
	}
	
	/**
	 * Removes only the entry for one delay, the key persistAlarm wrote for it.
	 */
	private static boolean unpersistAlarm(int delay) {
		Activity context = UnityPlayer.currentActivity;
		Context appBaseContext = context.getBaseContext();
		SharedPreferences preferences = appBaseContext.getSharedPreferences(PLUGIN_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor alarmSettingsEditor = preferences.edit();
		alarmSettingsEditor.remove(PLUGIN_PREFIX + delay);
		return alarmSettingsEditor.commit();
	}
	
	/**
	 * Removes every stored key in a single commit.
	 */
	private static boolean unpersistAlarmAll() {
		Activity context = UnityPlayer.currentActivity;
		Context appBaseContext = context.getBaseContext();
		SharedPreferences preferences = appBaseContext.getSharedPreferences(PLUGIN_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor alarmSettingsEditor = preferences.edit();
		alarmSettingsEditor.clear();
		return alarmSettingsEditor.commit();
	}
	
	/**
	 * Shows the scheduled notification when the alarm fires.
	 */
    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.d(PLUGIN_NAME, "onReceive");
    	String title = intent.getStringExtra("title");
    	String message = intent.getStringExtra("message");
    	String ticker  = intent.getStringExtra("ticker");
		// Get application name from resources
        final Resources res = context.getResources();
        final int app_nameID = res.getIdentifier("app_name", "string", context.getPackageName());
        // An empty title falls back to the app_name string, looked up by name at run time.
        if (title.length() == 0) {
			title = res.getString(app_nameID);
		}
        // If no ticker, set the string of the message.
		if (ticker.length() == 0) {
			ticker = message;
		}
		// Show the notification
		UnityGCMNotificationManager.showNotification(context, title, message, ticker); 
    }
}
