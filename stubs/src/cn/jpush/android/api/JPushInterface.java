/* Stand-in for the JPush SDK (not served by any registry): a push service, which can't be had here. Setting the
   alias and tags always succeeds; a push reaches the app as the broadcast that sendPush sends (the one member here
   that is not the SDK's: it does what the push service does when a message or an opened notification arrives). */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Set;

/**
 * The push actions and extras that the app reads, and the registration of the device's alias.
 */
public class JPushInterface {
    /** A custom message arrived: extras {@link #EXTRA_TITLE}, {@link #EXTRA_MESSAGE}, {@link #EXTRA_EXTRA}. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** The user opened a notification: extras {@link #EXTRA_NOTIFICATION_TITLE}, {@link #EXTRA_ALERT}, {@link #EXTRA_EXTRA}. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

    /**
     * Registers the alias and tags; the callback hears code 0 (success) before this returns.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            // The SDK answers later, once registered, and may give a non-zero code. This stub
            // answers at once, always with 0.
            callback.gotResult(0, alias, tags);
        }
    }

    /**
     * Stand-in entry point, not an SDK member: hands a push to the app as the push service does,
     * as a broadcast of the action with the extras, sent to the app's own package.
     */
    public static void sendPush(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }
}
