/*
 * Connects Java to the native-security-client library, which the static initializer loads. Public
 * methods log and forward to private native methods. Native code calls back into the private
 * jni*Callback methods, which log the data and pass it to whichever listener is registered. There
 * are two parallel channels: a TLS channel (IO input and output, received data, session status)
 * and a Desfire channel (IO input and output, received data, authentication status). The last TLS
 * session state and the last Desfire authentication state are cached, so a listener registered
 * late still gets the current state at once.
 */
package com.solraria.kaas.core.security.core;

import android.util.Log;

import com.solraria.kaas.core.security.internal.ByteArrayPair;
import com.solraria.kaas.logging.Plop;

/**
 * Bridge between Java and the native security client library.
 */
final class JniSecurityCore {

  /**
   * Receives the bytes that native code emits on the TLS channel through jniIoOutputCallback;
   * while it is null, that output is only logged.
   */
  private OutputListener outputListener;

  private DataListener dataListener;

  private SessionListener sessionListener;

  /**
   * Starts as CLOSED with no alert, is replaced by each jniSessionStatusCallback, and is reset to
   * CLOSED by closeSession.
   */
  private TlsSessionInfo sessionStatus;

  private OutputListener desfireOutputListener;

  private DataListener desfireDataListener;

  private AuthenticationListener authListener;

  /**
   * Starts as AUTHENTICATION_CLOSED with NO_ERROR, is replaced by each
   * jniAuthenticationStatusCallback, and is reset by desfireReset.
   */
  private DesfireStatus authStatus;

  /* package */ JniSecurityCore() {
    // Both cached states are set before jniInit, so getSessionStatus and newly registered
    // listeners see a closed state rather than null.
    sessionStatus = TlsSessionInfo.of(
        TlsSessionInfo.SessionState.CLOSED,
        TlsSessionInfo.AlertLevel.NO_LEVEL,
        TlsSessionInfo.AlertDescription.NO_DESCRIPTION
    );
    authStatus = DesfireStatus.of(
        DesfireStatus.AuthStatus.AUTHENTICATION_CLOSED,
        DesfireStatus.DesfireError.NO_ERROR
    );
    // Runs last in the constructor; the static initializer has already loaded the native library
    // at this point.
    jniInit();
  }

  /**
   * Setting a listener replaces any earlier one; only one listener per channel receives output.
   */
  public void setIoOutputListener(OutputListener outputListener) {
    Plop.v("Register IO Output");

    this.outputListener = outputListener;
  }

  public void setDesfireIoOutputListener(OutputListener outputListener) {
    Plop.v("Register Desfire IO Output");

    desfireOutputListener = outputListener;
  }

  public void setDataListener(DataListener dataListener) {

    this.dataListener = dataListener;
  }

  public void setDesfireDataListener(DataListener dataListener) {

    desfireDataListener = dataListener;
  }

  /**
   * Stores the listener and then immediately replays the cached status to it; passing null stores
   * null and then throws NullPointerException at the replay call.
   */
  public void setSessionListener(SessionListener sessionListener) {

    this.sessionListener = sessionListener;

    sessionListener.onSessionStatusChanged(sessionStatus);
  }

  /**
   * Same replay behaviour as setSessionListener, applied to the cached Desfire authentication
   * status.
   */
  public void setAuthenticationListener(AuthenticationListener authListener) {

    this.authListener = authListener;

    authListener.onAuthenticationStatusChanged(authStatus);
  }

  public TlsSessionInfo getSessionStatus() {
    return sessionStatus;
  }

  /**
   * Returns whatever int the native input handler produces for the TLS channel; any outgoing bytes
   * come back separately through jniIoOutputCallback.
   */
  public int ioInput(byte[] bytes) {

    Plop.v(String.format(">>> Client IN : %s",
        RtcSyncRepository.toHex(bytes)));

    return jniIoInput(bytes);
  }

  /**
   * Desfire counterpart of ioInput; its outgoing bytes come back through
   * jniDesfireIoOutputCallback.
   */
  public int desfireIoInput(byte[] bytes) {

    Plop.v(
        String.format(">>> Desfire client IN : %s", RtcSyncRepository.toHex(bytes)));

    return jniDesfireIoInput(bytes);
  }

  public ByteArrayPair generateEccKey() {
    return jniGenerateEccKey();
  }

  public byte[] signData(byte[] data, byte[] privateKey) {
    return jniSignData(data, privateKey);
  }

  public int verifySignature(
      byte[] msg,
      byte[] signature,
      byte[] publicKey) {
    return jniVerifySignature(msg, signature, publicKey);
  }

  /**
   * No value is returned here; the handshake outcome reaches callback.onHandshakeResult as an int
   * status.
   */
  public void openSession(byte[] serverPublicKey, byte[] clientPrivateKey, HandshakeCallback callback) {
    jniOpenSession(serverPublicKey, clientPrivateKey, callback);
  }

  /**
   * The outcome reaches callback.onAuthenticationResult as two ints; status changes also flow
   * through jniAuthenticationStatusCallback.
   */
  public void desfireAuthenticate(byte[] controllerUid,
      byte[] securedSelect,
      byte[] authentication,
      AuthenticationCallback callback) {
    jniDesfireAuthentication(controllerUid, securedSelect, authentication, callback);
  }

  public int writeData(byte[] data) {
    return jniWriteData(data);
  }

  /**
   * SecurityCoreRx calls the four methods below; the native-security-client library offers no
   * such entry points, so they throw.
   */
  public byte[] deriveSharedSecret(byte[] privateKey, byte[] publicKey) {
    throw new UnsupportedOperationException("deriveSharedSecret is not in native-security-client");
  }

  public int processCommand(byte[] protectedComKey, byte[] inBuffer, byte[] outBuffer) {
    throw new UnsupportedOperationException("processCommand is not in native-security-client");
  }

  public void start() {
    throw new UnsupportedOperationException("start is not in native-security-client");
  }

  public void stop() {
    throw new UnsupportedOperationException("stop is not in native-security-client");
  }

  /**
   * The cached state is reset before the native close, and sessionListener is not notified here;
   * listeners hear of a change only when native code calls jniSessionStatusCallback.
   */
  public void closeSession() {

    sessionStatus = TlsSessionInfo.of(
        TlsSessionInfo.SessionState.CLOSED,
        TlsSessionInfo.AlertLevel.NO_LEVEL,
        TlsSessionInfo.AlertDescription.NO_DESCRIPTION
    );

    jniCloseSession();
  }

  /**
   * Resets the cached authentication state without notifying authListener, then resets the native
   * Desfire side.
   */
  public void desfireReset() {

    authStatus = DesfireStatus.of(DesfireStatus.AuthStatus.AUTHENTICATION_CLOSED,
        DesfireStatus.DesfireError.NO_ERROR);

    jniDesfireReset();
  }

  /**
   * Callback called from jni when data are received.
   *
   * @param data received data
   */
  private void jniDataReceivedCallback(byte[] data) {

    Plop.v(
        String.format("Data received %s",
            RtcSyncRepository.toHex(
                data
            )));

    // Listeners are optional; with none registered, received data is only logged.
    if (null != dataListener) {
      dataListener.onDataReceived(data);
    }
  }

  /**
   * Callback called from jni when generating output data.
   *
   * @param data data to send
   */
  private void jniIoOutputCallback(byte[] data) {

    Plop.v(String.format("<<< Client OUT : %s",
        RtcSyncRepository.toHex(data)));
    if (null != outputListener) {
      outputListener.onOutput(data);
    }
  }

  /**
   * Callback called from jni when tls session status changes.
   */
  private void jniSessionStatusCallback(int sessionStatus, int alertLevel, int alertDescription) {

    // Raw ints from native code go through fromCode before the listener is notified, so listeners
    // always receive the mapped enums.
    this.sessionStatus = TlsSessionInfo.of(
        TlsSessionInfo.SessionState.fromCode(sessionStatus),
        TlsSessionInfo.AlertLevel.fromCode(alertLevel),
        TlsSessionInfo.AlertDescription.fromCode(alertDescription)
    );

    // The field is updated before notification, so a listener that calls getSessionStatus sees the
    // new state.
    Plop.v(String.format("TLS session status changed to %s", this.sessionStatus.toString()));

    if (null != sessionListener) {
      sessionListener.onSessionStatusChanged(this.sessionStatus);
    }
  }

  /**
   * Callback called from jni when desfire data are received.
   *
   * @param data desfire received data
   */
  private void jniDesfireDataReceivedCallback(byte[] data) {

    Plop.v(String.format("Desfire data received %s",
        RtcSyncRepository.toHex(data)));

    if (null != desfireDataListener) {
      desfireDataListener.onDataReceived(data);
    }
  }

  /**
   * Callback called from jni when generating desfire output data.
   *
   * @param data Desfire data to send
   */
  private void jniDesfireIoOutputCallback(byte[] data) {

    Plop.v(String.format("<<< Desfire client OUT : %s",
        RtcSyncRepository.toHex(data)));
    if (null != desfireOutputListener) {
      desfireOutputListener.onOutput(data);
    }
  }

  /**
   * Callback called from jni when desfire authentication status changes.
   */
  private void jniAuthenticationStatusCallback(int authStatus, int authError) {

    // The native ints are mapped through fromCode before they are stored, so authListener always
    // receives the mapped enums.
    this.authStatus = DesfireStatus.of(
        DesfireStatus.AuthStatus.fromCode(authStatus),
        DesfireStatus.DesfireError.fromCode(authError));

    Plop
        .i(String.format("Desfire authentication status changed to %s", this.authStatus.toString()));

    if (null != authListener) {
      authListener.onAuthenticationStatusChanged(this.authStatus);
    }
  }

  /**
   * Routes native log lines into Plop under the tag native code supplies. The level uses
   * android.util.Log priority constants. Any other value throws IllegalArgumentException back into
   * the native caller.
   */
  private void jniLogCallback(int level, String tag, String message) {

    Plop.tag(tag);

    switch (level) {
      case Log.INFO:
        Plop.i(message);
        break;
      case Log.DEBUG:
        Plop.d(message);
        break;
      case Log.VERBOSE:
        Plop.v(message);
        break;
      case Log.ERROR:
        Plop.e(message);
        break;
      case Log.WARN:
        Plop.w(message);
        break;
      case Log.ASSERT:
        Plop.wtf(message);
        break;
      default:
        throw new IllegalArgumentException("Invalid level value");
    }
  }

  static {
    // Runs once when the class is initialised, before any constructor can call jniInit; if the
    // library cannot be loaded, UnsatisfiedLinkError is thrown.
    System.loadLibrary("native-security-client");
  }

  /**
   * The native entry points are private and are reached only through the public wrappers above.
   */
  private native void jniInit();

  private native int jniIoInput(byte[] data);

  private native void jniCloseSession();

  private native ByteArrayPair jniGenerateEccKey();

  private native byte[] jniSignData(byte[] data, byte[] privateKey);

  private native int jniVerifySignature(byte[] msg, byte[] signature, byte[] publicKey);

  private native void jniOpenSession(
      byte[] serverPublicKey,
      byte[] clientPrivateKey,
      HandshakeCallback callback);

  private native void jniDesfireAuthentication(
      byte[] path,
      byte[] data,
      byte[] response,
      AuthenticationCallback callback);

  private native int jniWriteData(byte[] data);

  private native int jniDesfireIoInput(byte[] data);

  private native void jniDesfireReset();

  /**
   * Receives the handshake result int that native code reports after openSession.
   */
  public interface HandshakeCallback {

    void onHandshakeResult(int status);
  }

  public interface AuthenticationCallback {

    void onAuthenticationResult(int result, int status);
  }

  /**
   * Used for both the TLS and the Desfire output channels; each channel holds its own instance.
   */
  public interface OutputListener {

    void onOutput(byte[] data);
  }

  public interface DataListener {

    void onDataReceived(byte[] data);
  }

  public interface SessionListener {

    void onSessionStatusChanged(TlsSessionInfo sessionStatus);
  }

  public interface AuthenticationListener {

    void onAuthenticationStatusChanged(DesfireStatus status);
  }
}
