/*
 * Wraps the Firebase Messaging token request in a lazy RxJava Single: nothing is requested until
 * someone subscribes, and TokenListener turns the finished task into exactly one success or error
 * signal.
 */
package com.solraria.kaas.library.push;

import com.solraria.kaas.logging.Plop;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

@SuppressWarnings("WeakerAccess")
public class FirebasePushController implements PushController {

    @Override
    public Single<String> getPushToken() {
        // Each subscription calls getToken again, so subscribing twice runs the request twice.
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new TokenListener(emitter));
        });
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    static final class TokenListener implements OnCompleteListener<String> {

        private final SingleEmitter<String> emitter;

        private TokenListener(SingleEmitter<String> emitter) {
            this.emitter = emitter;
        }

        @Override
        public final void onComplete(Task<String> task) {
            if (!task.isSuccessful()) {
                Plop.d("Can't retrieve push token.");
                // A failed task that carries no exception still yields an IllegalStateException,
                // so subscribers always receive a non-null error.
                emitter.onError(task.getException() != null ? task.getException()
                        : new IllegalStateException("Can't retrieve push token."));
                return;
            }
            String token = task.getResult();
            emitter.onSuccess(token);
        }
    }
}
