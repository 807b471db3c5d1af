package com.solraria.kaas.library.push;

import com.solraria.kaas.library.KAAS;
import com.solraria.kaas.library.exception.NotInitializedException;
import com.solraria.kaas.logging.Plop;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * <p>Implementation of a Firebase {@link com.google.firebase.messaging.FirebaseMessagingService} to handle
 * push notifications.</p>
 * <p>
 * This service forwards synchronisation push messages and refreshed tokens to the
 * KAAS library while a session is open.
 * </p>
 * <p>
 * For this service delegate to work you need to declare this service inside your applications manifest file.
 * </p>
 * <pre>
 * &lt;service android:name=&quot;com.solraria.kaas.library.push.KAASFirebaseMessagingService&quot;
 *          android:exported=&quot;false&quot;&gt;
 *     &lt;intent-filter&gt;
 *         &lt;action android:name=&quot;com.google.firebase.MESSAGING_EVENT&quot;/&gt;
 *     &lt;/intent-filter&gt;
 * &lt;/service&gt;
 * </pre>
 */
@SuppressWarnings("WeakerAccess")
public class KAASFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Push payload value used to identify messages that are push notifications necessary for the
     * synchronization process.
     */
    public static final String KEY_SYNCHRONISATION = "SYNCHRONISATION";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Plop.d("Push notification received! Push message: %s", dumpRemoteMessage(remoteMessage));

        try {
            /* To generate a push synchronisation message the following requirements have to be
                 true:
                    1. The push message needs to be present
                    2. A data entry with the value [ SYNCHRONISATION ] needs to be present
                    3. The session needs to be active
             */
            if (isKeycorePushForSynchronisation(remoteMessage)) {
                if (KAAS.shared.isSessionOpened()) {
                    KAAS.shared.onNotificationReceive(PushMessage.createForSynchronisation());
                }
            }
        } catch (NotInitializedException e) {
            Plop.e(e);
        }
    }

    @Override
    public void onNewToken(String token) {
        Plop.d("Refreshed token received.");

        try {
            if (KAAS.shared.isSessionOpened()) {
                KAAS.shared.onTokenRefresh(token).rx().subscribe(
                        result -> Plop.d("Token update was successful: %b", result),
                        error -> Plop.e(error, "Token update failed."));
            }
        } catch (NotInitializedException e) {
            Plop.e(e);
        }
    }

    private String dumpRemoteMessage(RemoteMessage remoteMessage) {
        StringBuilder sb = new StringBuilder("RemoteMessage: ");

        if (remoteMessage != null) {
            sb.append("Data=[");
            for (String key : remoteMessage.getData().keySet()) {
                sb.append(key).append("=").append(remoteMessage.getData().get(key)).append(", ");
            }
            sb.append("]");
        }

        return sb.toString();
    }

    private boolean isKeycorePushForSynchronisation(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return false;
        }
        return remoteMessage.getData().containsValue(KEY_SYNCHRONISATION);
    }
}
