/*
 * Shows push messages as system notifications that open a given Intent when tapped. The
 * constructor creates the channel on Android O and later before any show call builds on that
 * channel's id. From N on, each message is posted as a group child with its own id plus one shared
 * summary under a fixed id. Before N, only the single entry is posted. dismissNotification cancels
 * only that fixed id.
 */
package com.sankuai.erp.mstore.business.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.sankuai.erp.mstore.base.utils.AppUtils
import com.sankuai.erp.mstore.business.R
import com.sankuai.erp.mstore.business.push.bean.NotifyMsgBean

class NotificationHelper {
    /**
     * Taken from the application context once per instance, so no Activity context is held.
     */
    private val notificationManager: NotificationManager = AppUtils.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object {
        private const val CHANNEL_ID = "mstore"
        /**
         * Used both as the summary's id and as the base for each message's id.
         */
        private const val NOTIFICATION_ID = 63
        private const val GROUP = "com.sankuai.erp.mstore.push"
    }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationChannel(
                    CHANNEL_ID,
                    AppUtils.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT))
        }
    }

    fun show(intent: Intent, notifyMsgBean: NotifyMsgBean) {
        show(intent, notifyMsgBean.title, notifyMsgBean.content)
    }

    fun show(intent: Intent, title: String?, content: String?) {
        val application = AppUtils.getApplicationContext()
        // Request code 0 with FLAG_UPDATE_CURRENT means intents that are equal under
        // Intent.filterEquals share one PendingIntent, and the newest extras replace the older
        // ones.
        val pendingIntent = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(application, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setLargeIcon(BitmapFactory.decodeResource(application.resources, R.drawable.mstore_logo))
                .setSmallIcon(R.drawable.mstore_logo_nc)
                .setContentIntent(pendingIntent)
                .setPriority(1)
                .setAutoCancel(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notification.setGroup(GROUP)
            // Summary entry that bundles the grouped notifications
            val groupNotification = NotificationCompat.Builder(application, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.drawable.mstore_logo_nc)
                    .setContentIntent(pendingIntent)
                    .setPriority(1)
                    .setGroup(GROUP)
                    .setGroupSummary(true)
                    .setAutoCancel(true)
            // The id is 63 plus the intent's hash; for example, a hash of 10 gives 73. A later
            // intent with the same hash replaces that entry, while different hashes show side by
            // side.
            notificationManager.notify(NOTIFICATION_ID + intent.hashCode(), notification.build())
            // The summary always reuses id 63, so each new message overwrites its title and text.
            notificationManager.notify(NOTIFICATION_ID, groupNotification.build())
        } else {
            notificationManager.notify(NOTIFICATION_ID + intent.hashCode(), notification.build())
        }
    }

    fun dismissNotification() {
        notificationManager.cancel(NOTIFICATION_ID)
    }
}
