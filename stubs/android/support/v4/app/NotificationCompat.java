// Stand-in for the support library's NotificationCompat: its Builder hands each call on to
// android.app.Notification.Builder (built for the given channel on API 26+, where the channel is
// created if it does not exist yet).
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

public class NotificationCompat {

	/** The system's header around a custom content view. */
	public static class DecoratedCustomViewStyle {
	}

	@SuppressWarnings("deprecation")
	public static class Builder {

		private final Notification.Builder builder;

		public Builder(Context context, String channelId) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationManager manager = context.getSystemService(NotificationManager.class);
				// The support library's Builder creates no channel itself.
				if (manager != null && manager.getNotificationChannel(channelId) == null) {
					manager.createNotificationChannel(new NotificationChannel(channelId, channelId,
							NotificationManager.IMPORTANCE_DEFAULT));
				}
				builder = new Notification.Builder(context, channelId);
			} else {
				builder = new Notification.Builder(context);
			}
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setStyle(DecoratedCustomViewStyle style) {
			// The style argument is ignored, and below API N nothing is set; the support library
			// instead draws the decoration itself there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				builder.setStyle(new Notification.DecoratedCustomViewStyle());
			}
			return this;
		}

		public Builder setCustomContentView(RemoteViews views) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				builder.setCustomContentView(views);
			} else {
				builder.setContent(views);
			}
			return this;
		}

		public Builder setSound(Uri sound) {
			builder.setSound(sound);
			return this;
		}

		/** The intent sent when the notification is tapped. */
		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}
}
