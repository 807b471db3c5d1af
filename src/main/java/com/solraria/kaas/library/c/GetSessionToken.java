/*
 * Builds the session request token. It initialises the key provider, collects the online public
 * key, optionally an offline public key and a push token, then serialises them with device details
 * into a versioned, Base64-encoded JSON string. Authentication and lock-screen errors anywhere in
 * the chain go to AuthenticationRetry, which can rerun the whole chain.
 */
package com.solraria.kaas.library.c;

import android.os.Build;
import android.util.Base64;

import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.KAAS;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.external.SessionRequest;
import com.solraria.kaas.library.external.UserAuthenticationController;
import com.solraria.kaas.library.internal.session.SessionRequestTokenJson;
import com.solraria.kaas.library.push.PushController;
import com.google.gson.Gson;

import io.reactivex.Single;

import java.nio.charset.StandardCharsets;
import java.security.KeyStoreException;

import javax.inject.Inject;

public class GetSessionToken extends UseCase implements RequestTokenSession {
  private final SecurityController securityController;
  private final PushController pushController;
  private final UserAuthenticationController userAuthenticationController;

  @Override
  protected final String getName() {
    return "GetSessionToken";
  }

  @Inject
  public GetSessionToken(TaskExecutor taskExecutor, KaasSession session,
           PushController pushController,
           SecurityController securityController) {
    super(taskExecutor, session);
    this.pushController = pushController;
    this.securityController = securityController;
      // Read once at construction; a controller set on KAAS.shared later is not used by this
      // instance.
      this.userAuthenticationController = KAAS.shared.getUserAuthenticationController();
  }

    protected final Single<SessionRequest> buildSessionRequest(Boolean generateOfflineKeys) {
        // A failed init becomes a KeyStoreException, which AuthenticationRetry does not handle, so
        // the request ends with it.
        return securityController.initProvider(generateOfflineKeys).map(initProviderResult -> {
            if (!initProviderResult.isSuccessful()) {
                throw new KeyStoreException("Keystore not initialized");
            }

            return new SessionRequestPayload();
        }).flatMap(sessionRequestPayload -> {
            return securityController.getPublicKey(true)
                    .map(publicKey -> {
                        sessionRequestPayload.onlinePublicKey = publicKey;
                        return sessionRequestPayload;
                    });
        }).flatMap(sessionRequestPayload -> {
            // Unboxing makes a null flag throw NullPointerException; when false, offlinePublicKey
            // keeps the empty string set in the payload constructor.
            if (!generateOfflineKeys) {
                return Single.just(sessionRequestPayload);
            }
            return securityController.getPublicKey(false)
                    .map(publicKey -> {
                        sessionRequestPayload.offlinePublicKey = publicKey;
                        return sessionRequestPayload;
                    });
        }).flatMap(sessionRequestPayload -> {
            // With push disabled pushToken stays null, and Gson omits null fields by default, so
            // the JSON then has no push token entry.
            if (!pushController.isEnabled()) {
                return Single.just(sessionRequestPayload);
            }
            return pushController.getPushToken().flatMap(pushToken -> {
                sessionRequestPayload.pushToken = pushToken;
                return Single.just(sessionRequestPayload);
            });
        }).retryWhen ( new AuthenticationRetry(userAuthenticationController))
        .map(payload -> ((SessionRequestPayload) payload).toSessionRequest());
    }

    @Override
    public final Single<SessionRequest> requestToken(Boolean generateOfflineKeys) {
        return buildSessionRequest(generateOfflineKeys);
    }

    @Override
    protected final Single createSingle(Object o) {
        // Casts the raw input to Boolean, so the generic UseCase path must be given a Boolean.
        return buildSessionRequest((Boolean)o);
    }

  /**
   * Mutable holder filled step by step along the chain; it is created after initProvider, so every
   * retry starts with a new payload.
   */
  final class SessionRequestPayload {
    private String onlinePublicKey;
    private String offlinePublicKey;
    private String pushToken;

      private SessionRequestPayload() {
          this.offlinePublicKey = "";
      }

      @Override
    public final String toString() {
      SessionRequestTokenJson json = new SessionRequestTokenJson();
      json.version = 1;
      json.offlinePublicKey = offlinePublicKey;
      json.onlinePublicKey = onlinePublicKey;
      json.phoneBrand = Build.BRAND;
      json.phoneModel = Build.MODEL;
      json.phoneOS = "Android";
      json.phoneOSVersion = Integer.toString(Build.VERSION.SDK_INT);
        json.sdkVersion = "1.2.5";
      json.pushProviderToken = pushToken;

      // The token is the literal 1, a dollar sign, then the UTF-8 JSON in Base64; json.version is
      // set to 1 to match.
      return String.format("%s%s%s", "1", "$",
          Base64.encodeToString(new Gson().toJson(json).getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
    }

      /**
       * The token text is whatever toString produces, so changing toString changes the
       * SessionRequest.
       */
      final SessionRequest toSessionRequest() {
          return new SessionRequest(this.toString());
      }
  }
}
