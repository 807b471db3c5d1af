/*
 * Checks a virtual key's middleware signature and passes the key on only when it verifies. apply
 * rebuilds the signed byte sequence from the key's fields and decodes the signature and the stored
 * middleware public key from Base64. It then asks SecurityController to verify; a false result
 * becomes a SecurityException error. The result is a one-item Flowable so that GetVirtualKeys can
 * use this class as a flatMap function.
 */
package com.solraria.kaas.library.c;

import android.util.Base64;

import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.preferences.KaasPreferences;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

final class VirtualKeySignatureVerifier implements Function {

  private KaasPreferences sessionState;

  private SecurityController securityController;

  VirtualKeySignatureVerifier(KaasPreferences sessionState, SecurityController securityController) {
    this.sessionState = sessionState;
    this.securityController = securityController;
  }

  @Override
  public Object apply(Object object) throws Exception {
    byte[] signedData;
    final byte[] signature;

    VirtualKeyPrivate virtualKey = (VirtualKeyPrivate) object;
    // The middleware public key is read from preferences on every call, so a change there applies
    // to the next key verified.
    final byte[] key = Base64.decode(
        sessionState.getString(KaasPreferences.Key.MIDDLEWARE_PUBLIC, null), 0);

    signedData = buildSignedData(virtualKey);
    signature = Base64.decode(virtualKey.getSignatureMiddleware(), Base64.DEFAULT);

    return securityController
        .verifyData(signedData, signature, key)
        .flatMap(verified -> {
          if (verified) {
            return Single.just(virtualKey);
          } else {
            final String errorMsg = "Invalid virtual key signature";
            return Single.error(
                new com.solraria.kaas.core.security.exception.SecurityException(errorMsg));
          }
        })
        .toFlowable();
  }

  /**
   * Concatenates the key fields in a fixed order; any change to the order or widths changes the
   * bytes checked against the signature, and verification then fails.
   */
  private byte[] buildSignedData(final VirtualKeyPrivate virtualKey) {

    List<byte[]> dataList = new ArrayList<>();

    dataList.add(virtualKey.getId().getBytes());
    // Numeric fields are cast to int before conversion. Serial number and both dates take 4 bytes
    // each, and intToBytes sets their byte order.
    dataList.add(KaasSession.intToBytes((int) virtualKey.getSerialNumber(), 4));
    // Dates are whole seconds: 90,500 ms gives 90.
    dataList.add(KaasSession.intToBytes((int) (virtualKey.getIntervalStartDate().getMillis() / 1000), 4));
    dataList.add(KaasSession.intToBytes((int) (virtualKey.getIntervalEndDate().getMillis() / 1000), 4));
    dataList.add(virtualKey.getSharedDeviceId().getBytes());
    dataList.add(virtualKey.getBluetoothName().getBytes());
    byte[] publicKey = Base64.decode(virtualKey.getSharedDevicePublicKey(), 0);
    dataList.add(publicKey);
    // The ECU message version takes one byte, and the online flag that follows takes one byte,
    // 0x01 or 0x00.
    dataList.add(KaasSession.intToBytes((int) virtualKey.getEcuMessageVersion(), 1));
    if (virtualKey.isFlagClientDevicePublicKeyOnline()) {
      dataList.add(new byte[]{0x01});
    } else {
      dataList.add(new byte[]{0x00});
    }
    // String fields use getBytes, so they are encoded with the platform default charset.
    dataList.add(virtualKey.getClientDeviceActionsAllowed().getBytes());

    dataList.add(KaasSession.intToBytes(virtualKey.getClientDeviceNumberOfActionsAllowed(), 4));

    // Two passes: the first sums the lengths, the second copies. Null entries are skipped in both,
    // so the sizes agree. For example, a 3-byte id plus three 4-byte numbers would alone give 15
    // bytes.
    int len = 0;
    for (byte[] data : dataList) {
      if (data != null) {
        len += data.length;
      }
    }
    byte[] dataToSign = new byte[len];
    int index = 0;
    for (byte[] data : dataList) {
      if (data != null) {
        System.arraycopy(data, 0, dataToSign, index, data.length);
        index += data.length;
      }
    }
    return dataToSign;
  }


}
