// Stand-in for the support library's WakefulBroadcastReceiver (support-compat is not served): a plain broadcast receiver.
package android.support.v4.content;

import android.content.BroadcastReceiver;

/**
 * Has no startWakefulService or completeWakefulIntent, unlike the support library class.
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
}
