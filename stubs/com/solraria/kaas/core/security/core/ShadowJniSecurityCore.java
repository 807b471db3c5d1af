/*
 * Stand-in for the native library "native-security-client" (libnative-security-client.so), which
 * JniSecurityCore loads and which is not available here. A Robolectric shadow of JniSecurityCore:
 * it replaces the static initializer (System.loadLibrary) and the native methods, in pure Java.
 * Keys: EC P-256 pairs (private key PKCS#8 DER, public key PEM text NUL-terminated), signatures
 * SHA256withECDSA (DER), verification against a DER SubjectPublicKeyInfo (0 = valid).
 * Vehicle session: a plain pass-through; openSession reports OPEN and result 0, written data
 * leaves unchanged through the IO output callback, IO input comes back unchanged as received data.
 * Registered for all tests and runs in src/test/resources/robolectric.properties (shadows=).
 */
package com.solraria.kaas.core.security.core;

import com.solraria.kaas.core.security.internal.ByteArrayPair;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

@Implements(value = JniSecurityCore.class, isInAndroidSdk = false)
public class ShadowJniSecurityCore {

    private static final int OPEN = 1;
    private static final int CLOSED = 3;
    private static final int NO_LEVEL = -1;
    private static final int NO_DESCRIPTION = -1;

    @RealObject
    private JniSecurityCore realObject;

    private boolean sessionOpen;

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected void jniInit() {
        sessionOpen = false;
    }

    @Implementation
    protected ByteArrayPair jniGenerateEccKey() throws GeneralSecurityException {
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        final KeyPair pair = generator.generateKeyPair();
        final String body = Base64.getMimeEncoder(64, new byte[]{'\n'})
                .encodeToString(pair.getPublic().getEncoded());
        final String pem = "-----BEGIN PUBLIC KEY-----\n" + body + "\n-----END PUBLIC KEY-----\n\0";
        return new ByteArrayPair(pair.getPrivate().getEncoded(), pem.getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected byte[] jniSignData(byte[] data, byte[] privateKey) throws GeneralSecurityException {
        final Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(privateKey)));
        signature.update(data);
        return signature.sign();
    }

    /**
     * @return 0 valid, -1 invalid signature, -2 unusable public key
     */
    @Implementation
    protected int jniVerifySignature(byte[] message, byte[] signatureBytes, byte[] publicKey) {
        final PublicKey key;
        try {
            key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(publicKey));
        } catch (GeneralSecurityException | RuntimeException e) {
            return -2;
        }
        try {
            final Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(key);
            signature.update(message);
            return signature.verify(signatureBytes) ? 0 : -1;
        } catch (GeneralSecurityException | RuntimeException e) {
            return -1;
        }
    }

    @Implementation
    protected void jniOpenSession(byte[] serverKey, byte[] secrets, JniSecurityCore.HandshakeCallback callback) {
        sessionOpen = true;
        callback("jniSessionStatusCallback", OPEN);
        callback.onHandshakeResult(0);
    }

    @Implementation
    protected void jniCloseSession() {
        if (sessionOpen) {
            sessionOpen = false;
            callback("jniSessionStatusCallback", CLOSED);
        }
    }

    /**
     * @return 0, or -1 (buffer error) when no session is open
     */
    @Implementation
    protected int jniWriteData(byte[] data) {
        if (!sessionOpen) {
            return -1;
        }
        ReflectionHelpers.callInstanceMethod(realObject, "jniIoOutputCallback",
                ClassParameter.from(byte[].class, data));
        return 0;
    }

    @Implementation
    protected int jniIoInput(byte[] data) {
        if (!sessionOpen) {
            return -1;
        }
        ReflectionHelpers.callInstanceMethod(realObject, "jniDataReceivedCallback",
                ClassParameter.from(byte[].class, data));
        return 0;
    }

    private void callback(String name, int state) {
        ReflectionHelpers.callInstanceMethod(realObject, name,
                ClassParameter.from(int.class, state),
                ClassParameter.from(int.class, NO_LEVEL),
                ClassParameter.from(int.class, NO_DESCRIPTION));
    }
}
