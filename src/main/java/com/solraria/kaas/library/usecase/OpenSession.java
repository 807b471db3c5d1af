/*
 * Opens the SDK session from a backend-issued session response token, in two stages inside one
 * Single. The first stage splits the token on '$', requires the version field "1", Base64-decodes
 * the second field and parses it as JSON, then emits a result paired with the parsed object. Parse
 * failures become INVALID_SESSION_RESPONSE_TOKEN results rather than errors. The second stage runs
 * only on success: it stores the API and secret keys, sets the REST client's authentication and
 * base URL, saves the backend public key, and finally sets the session-open flag that the other
 * use cases check.
 */
package com.solraria.kaas.library.usecase;

import android.content.Context;
import android.util.Base64;
import android.util.Pair;

import com.solraria.kaas.core.repository.net.RestApi;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.Callable;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.external.OpenSessionResult;
import com.solraria.kaas.library.internal.session.SessionResponseTokenJson;
import com.solraria.kaas.library.storage.CredentialStore;
import com.solraria.kaas.library.storage.SessionStore;
import com.solraria.kaas.logging.Plop;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import javax.inject.Inject;

/**
 * Configures the SDK session using a sessionResponseToken fetched from the KaaS backend.
 * After successful execution, SDK is considered open and can be used for further KaaS operations
 */
public class OpenSession extends UseCase {
    private final SecurityController securityController;
    private final CredentialStore credentialStore;
    private final SessionStore sessionStore;
    private final RestApi restApi;
    private final Context context;

    @Inject
    public OpenSession(TaskExecutor taskExecutor,
                       KaasSession kaasSession,
                       SecurityController securityController,
                       SessionStore sessionStore,
                       CredentialStore credentialStore,
                       RestApi restApi,
                       Context context) {
        super(taskExecutor, kaasSession);
        this.securityController = securityController;
        this.sessionStore = sessionStore;
        this.credentialStore = credentialStore;
        this.restApi = restApi;
        this.context = context;
    }

    /**
     * This override only makes the method final; the behaviour is the superclass's.
     */
    @Override
    public final Callable execute(Object openSessionParams) {
        return super.execute(openSessionParams);
    }

    @Override
    protected final Single createSingle(Object o) {
        // The cast assumes the argument is an OpenSessionParams. Any other type throws
        // ClassCastException when the Single is built.
        OpenSessionParams params = (OpenSessionParams) o;
        // When the session is already open, no token is parsed and nothing stored changes.
        // ALREADY_OPEN is emitted as a normal value, not as an error.
        if (sessionStore.isEnabled(SessionStore.Key.SESSION_OPEN)) {
            Plop.e("Session already open.");
            return Single.just(OpenSessionResult.ALREADY_OPEN);
        }
        return Single.create((SingleEmitter<Pair<OpenSessionResult, SessionResponseTokenJson>> subscriber) -> {
            // split takes a regular expression, so the dollar sign is escaped. For example,
            // "1$xyz" gives ["1", "xyz"]. A token without '$' gives a single element, and reading
            // tokenSplit[1] below then throws an exception that the catch handles.
            String[] tokenSplit = params.sessionResponseToken.split("\\$");

            // The version check runs outside the try block. Any first field other than "1" yields
            // UNKNOWN_ERROR, not an invalid-token result.
            if (!("1".equals(tokenSplit[0]))) {
                Plop.e("Unsupported SessionResponseToken version! Check that you are using latest SDK version!");
                subscriber.onSuccess(new Pair<OpenSessionResult, SessionResponseTokenJson>(OpenSessionResult.UNKNOWN_ERROR, null));
                return;
            }

            Gson gson = new Gson();
            SessionResponseTokenJson parsedObject = null;
            try {
                // Malformed Base64 makes decode throw IllegalArgumentException, which the catch
                // turns into INVALID_SESSION_RESPONSE_TOKEN. The decoded bytes become a String
                // using the platform default charset.
                byte[] base64Json = Base64.decode(tokenSplit[1], Base64.DEFAULT);
                String base64Object = new String(base64Json);
                parsedObject = gson.fromJson(base64Object, SessionResponseTokenJson.class);

                // Gson returns null for empty JSON input. A null object and a missing
                // clearTextMessage are both treated as an invalid token.
                if (parsedObject == null || parsedObject.clearTextMessage == null) {
                    Plop.e("Invalid SessionResponseToken! Please provide SessionResponseToken from the backend.");
                    subscriber.onSuccess(new Pair<OpenSessionResult, SessionResponseTokenJson>(OpenSessionResult.INVALID_SESSION_RESPONSE_TOKEN, null));
                } else {
                    subscriber.onSuccess(new Pair<OpenSessionResult, SessionResponseTokenJson>(OpenSessionResult.SUCCESSFUL, parsedObject));
                }

            } catch (JsonSyntaxException | IllegalArgumentException | ArrayIndexOutOfBoundsException ex) {
                Plop.e(ex, "Could not parse the SessionResponseToken!");
                subscriber.onSuccess(new Pair<OpenSessionResult, SessionResponseTokenJson>(OpenSessionResult.INVALID_SESSION_RESPONSE_TOKEN, null));
            }

        }).flatMap(publicKeyPair -> {
            // Any result other than success from the first stage is passed through unchanged, so
            // the caller sees why parsing failed.
            OpenSessionResult result = publicKeyPair.first;
            //openSession was not successful so just pass on the result
            if (!(result.isSuccessful())) {
                return Single.just(result);
            }
            SessionResponseTokenJson sessionResponseToken = publicKeyPair.second;
            // This repeats the first stage's null check. It only matters if a successful result
            // ever arrives without a clear-text message.
            if (sessionResponseToken.clearTextMessage == null) {
                return Single.just(OpenSessionResult.INVALID_SESSION_RESPONSE_TOKEN);
            } else {
                String base_url = String.format("%s%s", "https://", sessionResponseToken.clearTextMessage.url);
                // API key and secret key will be used for the next requests
                credentialStore.putString(CredentialStore.Key.API_KEY, sessionResponseToken.clearTextMessage.apiKey);
                credentialStore.putString(CredentialStore.Key.SECRET_KEY, sessionResponseToken.clearTextMessage.secretKey);
                // The credentials are stored and applied to the REST client before the base URL is
                // set. All of this happens before the session is marked open.
                restApi.setAuthentication(sessionResponseToken.clearTextMessage.apiKey, sessionResponseToken.clearTextMessage.secretKey);

                sessionStore.putString(SessionStore.Key.BASE_URL, base_url);
                restApi.baseUrl(base_url);
                Plop.d("SDK session configured with backend: %s", base_url);


                sessionStore.putString(SessionStore.Key.MIDDLEWARE_PUBLIC, sessionResponseToken.backendPublicKey);
                // The session-open flag is set last because it is what the other use cases check.
                // Setting it earlier could let them run before the credentials and base URL are in
                // place.
                sessionStore.enable(SessionStore.Key.SESSION_OPEN);

                return Single.just(OpenSessionResult.SUCCESSFUL);
            }
        });


    }

    /**
     * Like execute, this override only makes the method final.
     */
    @Override
    public final Callable observe(Object openSessionParams) {
        return super.observe(openSessionParams);
    }

    @Override
    protected final String getOperationName() {
        return "OpenSession";
    }

    /**
     * Holds the raw token string, which can only be built through create. createSingle reads the
     * private field directly, which Java allows inside the enclosing class.
     */
    public static final class OpenSessionParams {
        private final String sessionResponseToken;

        private OpenSessionParams(String sessionResponseToken) {
            this.sessionResponseToken = sessionResponseToken;
        }

        public static OpenSessionParams create(String sessionResponseToken) {
            return new OpenSessionParams(sessionResponseToken);
        }

        @Override
        public final String toString() {
            // The output contains the token text verbatim between single quotes.
            return new StringBuilder("Params{sessionResponseToken='").append(sessionResponseToken).append('\'').append('}').toString();
        }
    }
}
