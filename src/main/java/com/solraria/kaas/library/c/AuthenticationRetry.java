/*
 * Error handler for retryWhen that turns authentication failures into waits on user action. It
 * maps each upstream error to a prompt from UserAuthenticationController or passes it on, and
 * bounds the wait for a retry signal to two minutes.
 */
package com.solraria.kaas.library.c;

import com.solraria.kaas.core.security.exception.NoSecureLockScreenException;
import com.solraria.kaas.core.security.exception.UserNotAuthenticatedException;
import com.solraria.kaas.library.external.UserAuthenticationController;
import com.solraria.kaas.logging.Plop;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

final class AuthenticationRetry implements Function {
    private UserAuthenticationController authController;

    AuthenticationRetry(UserAuthenticationController userAuthenticationController) {
        this.authController = userAuthenticationController;
    }


    @Override
    public final Object apply(Object o) throws Exception {
        // retryWhen hands in the Flowable of errors; each item the returned Flowable emits
        // resubscribes the source once, and an error it emits ends the request with that error.
        Flowable flowable = (Flowable) o;
        UserAuthenticationController controller = this.authController;
        // asks the user to authenticate or to set up a lock screen, then retries
        Flowable flowable1 = flowable.flatMap((Function<Throwable, Publisher>) error -> {
            // Without a controller nobody can prompt the user, so every error is forwarded
            // unchanged and no retry happens.
            if (controller == null) {
                return Flowable.error(error);
            }
            if (error instanceof UserNotAuthenticatedException) {
                Plop.w("Request for user authentication");
                return controller.requestUserAuthentication();
            }
            if (error instanceof NoSecureLockScreenException) {
                Plop.w("Request for user to setup lock screen");
                return controller.requestSecureLockScreen();
            }
            return Flowable.error(error);
        });
        TimeUnit unit = TimeUnit.MINUTES;
        UserAuthenticationController cancelController = this.authController;

        // after two minutes without a retry signal, the pending authentication is cancelled and the
        // request fails with a TimeoutException
        return flowable1.timeout(2L, unit, (Publisher) (new Publisher() {


            // The two-minute window starts when retryWhen subscribes to this handler and restarts
            // after each item it emits.
            public final void subscribe(Subscriber subscriber) {
                if (cancelController != null) {
                    cancelController.requestCancelAuthentication();
                }
                Flowable.error(new TimeoutException()).subscribe(subscriber);

            }
        }));
    }

}
