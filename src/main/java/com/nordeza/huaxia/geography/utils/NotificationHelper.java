/*
 * Posts notifications under the one id given at construction, so each new post replaces the
 * previous one. show fills a support-library builder and posts it. showBigText builds with the
 * platform builder and an expandable big-text style. On devices before Jelly Bean it falls back to
 * show and a toast.
 */
package com.nordeza.huaxia.geography.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

@SuppressLint("NewApi") public class NotificationHelper {

	private int notifyId;

	private NotificationCompat.Builder compatBuilder;

	private Notification.Builder builder;

	private Notification notification;

	private NotificationManager manager;
	
	private Context context;

	int uptime = (int) SystemClock.uptimeMillis();

	public NotificationHelper(Context con, int id) {
		this.notifyId = id;
		context = con;
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		compatBuilder = new NotificationCompat.Builder(context);
	}

	/**
	 * Auto-cancel removes the notification when it is tapped. The three flags are OR-ed into one
	 * defaults mask: sound and vibrate alone give DEFAULT_SOUND | DEFAULT_VIBRATE, with lights
	 * off.
	 */
	private void buildCompatNotification(PendingIntent pndIntent, int iconId,
			String ticker, String contentTitle, String contentText,
			boolean sound, boolean vibrate, boolean light) {

		compatBuilder.setContentIntent(pndIntent);
		compatBuilder.setSmallIcon(iconId);
		compatBuilder.setTicker(ticker);
		compatBuilder.setContentTitle(contentTitle);
		compatBuilder.setContentText(contentText);
		compatBuilder.setWhen(System.currentTimeMillis());
		compatBuilder.setAutoCancel(true);
		compatBuilder.setPriority(Notification.PRIORITY_MAX);
		int defaults = (sound ? Notification.DEFAULT_SOUND : 0)
				| (vibrate ? Notification.DEFAULT_VIBRATE : 0)
				| (light ? Notification.DEFAULT_LIGHTS : 0);
		compatBuilder.setDefaults(defaults);
	}

	/**
	 * Creates a new platform builder on each call and sets no title or text, so the caller must
	 * add those before building.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("WrongConstant") private void buildNotification(
			PendingIntent pndIntent, int icon, String ticker, boolean sound,
			boolean vibrate, boolean lights) {

		builder = new Notification.Builder(context);
		builder.setContentIntent(pndIntent);

		builder.setSmallIcon(icon);
		builder.setTicker(ticker);
		builder.setWhen(System.currentTimeMillis());
		builder.setPriority(Notification.PRIORITY_MAX);
		int defaults = (sound ? Notification.DEFAULT_SOUND : 0)
				| (vibrate ? Notification.DEFAULT_VIBRATE : 0)
				| (lights ? Notification.DEFAULT_LIGHTS : 0);

		builder.setDefaults(defaults);

	}

	public void show(PendingIntent pndIntent, int icon, String ticker,
			String contentTitle, String contentText, boolean sound,
			boolean vibrate, boolean lights) {
		buildCompatNotification(pndIntent, icon, ticker, contentTitle,
				contentText, sound, vibrate, lights);
		updateNotification();
	}

	public void showBigText(PendingIntent pndIntent, int icon, String ticker,
			String contentTitle, String contentText, boolean sound,
			boolean vibrate, boolean lights) {

		// The big-text style needs API 16, so older devices get the ordinary notification plus a
		// toast saying so.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			show(pndIntent, icon, ticker, contentTitle, contentText, sound,
					vibrate, lights);
			Toast.makeText(context, "您的手机低于Android 4.1.2，不支持多行通知显示！！", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Sound and vibrate are passed as true and lights as false, whatever the method's own
			// flags; the MAX priority set inside buildNotification is then replaced by HIGH.
			buildNotification(pndIntent, icon, ticker, true, true, false);
			builder.setContentTitle(contentTitle);
			builder.setContentText(contentText);
			builder.setPriority(Notification.PRIORITY_HIGH);

			notification = new Notification.BigTextStyle(builder).bigText(
					contentText).build();
			manager.notify(notifyId, notification);
		}
	}

	/**
	 * Builds from the support builder and posts under notifyId, replacing any notification already
	 * shown with that id.
	 */
	private void updateNotification() {
		notification = compatBuilder.build();
		manager.notify(notifyId, notification);
	}
}
