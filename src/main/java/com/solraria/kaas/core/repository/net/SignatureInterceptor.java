/*
 * OkHttp interceptor that, when an API key and secret are set, adds several headers before passing
 * the request on: the API key, an HMAC-SHA512 signature over the request, the signature type and
 * two SDK versions. setCredentials and setSdkVersion supply the state that intercept reads on each
 * request, so they need to be called before requests go through it. The three fields are also
 * written to and restored from a Parcel.
 */
package com.solraria.kaas.core.repository.net;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.solraria.kaas.logging.Plop;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

@SuppressWarnings({"squid:S1200", "squid:S3510", "squid:S3440"})
public class SignatureInterceptor implements Parcelable, Interceptor {

    // Sent as the client version header until setSdkVersion replaces it.
    private String clientSdkVersion = "UNDEFINED";
    private String apiKey;
    private String secret;

    public SignatureInterceptor() {
    }

    public final void setCredentials(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public final void setSdkVersion(String clientSdkVersion) {
        this.clientSdkVersion = clientSdkVersion;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();

        // If the key or the secret is null or empty, the request proceeds unchanged, with none of
        // the extra headers.
        if (apiKey != null && secret != null && !apiKey.isEmpty() && !secret.isEmpty()) {

            // add key
            requestBuilder.addHeader(RestApi.HEADER_AUTH_API, apiKey);

            // compute sig
            String json = "";
            // The body is copied into a buffer and read as UTF-8 text; a request without a body
            // signs an empty string.
            RequestBody body = chain.request().body();
            if (body != null) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                json = buffer.buffer().readUtf8();
                buffer.close();
            }
            String sig = computeSignature(apiKey,
                    secret,
                    chain.request().method(),
                    chain.request().url().host(),
                    chain.request().url().encodedPath(),
                    json).replace("\n", "");
            // add sig
            requestBuilder.addHeader(RestApi.HEADER_AUTH_SIGNATURE, sig);
            // add type
            requestBuilder.addHeader(RestApi.HEADER_SIGNATURE_TYPE, "HMAC_SHA512");

            // add core version
            requestBuilder.addHeader(RestApi.HEADER_KAAS_CORE_SDK_VERSION, "1.3.6");

            // add client version
            requestBuilder.addHeader(RestApi.HEADER_CLIENT_SDK_VERSION, clientSdkVersion);
        }

        return chain.proceed(requestBuilder.build());
    }

    private static String computeSignature(String apiKey, String secret, String method, String host, String path, String body) {

        String computedSignature = null;

        try {
            byte[] bytes = secret.getBytes("UTF-8");
            Mac sha512 = Mac.getInstance("HmacSHA512");
            SecretKeySpec signingKey = new SecretKeySpec(bytes, "HmacSHA512");
            sha512.init(signingKey);

            // the signed path leaves out the service prefixes
            path = path.contains("/mobilevkapi") ? path.replace("/mobilevkapi", "") : path;
            // Together with the line above, /mobilevkapi/1/servertime is signed as /1/servertime
            // and /1/syncgateway/ecumessages/mobile as /ecumessages/mobile; String.replace removes
            // every occurrence, not only a leading one.
            path = path.contains("/1/syncgateway") ? path.replace("/1/syncgateway", "") : path;

            // The fields are joined with '+', so key k, method GET, host h, path /1/servertime and
            // an empty body give k+GET+h+/1/servertime+.
            String data = String.format("%s+%s+%s+%s+%s", apiKey, method, host, path, body);
            byte[] signatureBytes = sha512.doFinal(data.getBytes("UTF-8"));
            computedSignature = Base64.encodeToString(signatureBytes, Base64.NO_WRAP);

        } catch (UnsupportedEncodingException | InvalidKeyException | NoSuchAlgorithmException e) {
            // On any of these exceptions the error is logged and the method returns null.
            Plop.e(e);
        }

        return computedSignature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of apiKey, secret, then clientSdkVersion must match the read order in
        // the Parcel constructor.
        dest.writeString(this.apiKey);
        dest.writeString(this.secret);
        dest.writeString(this.clientSdkVersion);
    }

    protected SignatureInterceptor(Parcel in) {
        this.apiKey = in.readString();
        this.secret = in.readString();
        this.clientSdkVersion = in.readString();
    }

    public static final Creator<SignatureInterceptor> CREATOR = new Creator<SignatureInterceptor>() {
        @Override
        public SignatureInterceptor createFromParcel(Parcel source) {
            return new SignatureInterceptor(source);
        }

        @Override
        public SignatureInterceptor[] newArray(int size) {
            return new SignatureInterceptor[size];
        }
    };
}
