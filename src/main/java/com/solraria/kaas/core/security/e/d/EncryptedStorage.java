/*
 * Builds the SharedPreferences behind SecureStorage as an EncryptedSharedPreferences file, with
 * entry names encrypted by AES256-SIV and values by AES256-GCM under the master key that
 * MasterKeys gets or creates. The file name is decoded while the object is built, by decodeString
 * from charTable. It uses a shift of 126 moved by the sign of a platform timeout. Decoding keeps
 * its counters in TableDecodingState and holds that class's lock while doing so.
 */
package com.solraria.kaas.core.security.e.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewConfiguration;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.runtime.decoding.TableDecodingState;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.inject.Singleton;

/**
 * Implementation of {@link SecureStorage} based on Android KeyStore implementation.
 * Uses {@link EncryptedSharedPreferences}.
 */
@Singleton
public final class EncryptedStorage extends SecureStorage {
    /**
     * decodeFromBytes is checked before decodeFromChars, so while both are true the char path
     * never runs.
     */
    private static boolean decodeFromChars = true;
    private static char[] charTable = {};
    private static boolean decodeFromBytes = true;
    /**
     * Subtracted from every table entry read during decoding.
     */
    private static int charBase = 246;

    public EncryptedStorage(Context context) throws GeneralSecurityException, IOException {
        super(EncryptedStorage.createPreferences(context));
    }

    private static SharedPreferences createPreferences(Context context) throws GeneralSecurityException, IOException {
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        // The sign of the timeout adds -1, 0 or 1, so the shift is 125, 126 or 127.
        int shift = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 126;
        Object[] decoded = new Object[1];
        // Only the byte source is passed; the int and char sources are null, which matches the
        // byte path chosen by decodeFromBytes.
        decodeString("", null, null, shift, decoded);
        return EncryptedSharedPreferences.create(((String) decoded[0]).intern(), MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    }

    /**
     * Decodes a string through {@link #charTable}, reading the given source backwards, into {@code out[0]}.
     */
    private static void decodeString(String encodedBytes, int[] encodedInts, String encodedChars, int shift, Object[] out) {
        try {
            char[] chars = encodedChars != null ? encodedChars.toCharArray() : null;
            // ISO-8859-1 maps each char to a single byte. Java bytes are signed, so chars 128 to
            // 255 give negative values before the shift is added.
            byte[] bytes = encodedBytes != null ? encodedBytes.getBytes("ISO-8859-1") : null;
            String decoded;
            // index and length are static fields of TableDecodingState, so the lock keeps other
            // users of those counters from changing them mid-decode.
            synchronized (TableDecodingState.lock) {
                char[] table = charTable;
                int base = charBase;
                if (decodeFromBytes) {
                    char[] result = new char[TableDecodingState.length = bytes.length];
                    TableDecodingState.index = 0;
                    while (TableDecodingState.index < TableDecodingState.length) {
                        result[TableDecodingState.index] = (char) (table[bytes[TableDecodingState.length
                                - 1 - TableDecodingState.index] + shift] - base);
                        TableDecodingState.index++;
                    }
                    decoded = new String(result);
                } else if (decodeFromChars) {
                    char[] result = new char[TableDecodingState.length = chars.length];
                    TableDecodingState.index = 0;
                    while (TableDecodingState.index < TableDecodingState.length) {
                        result[TableDecodingState.index] = (char) (table[chars[TableDecodingState.length
                                - 1 - TableDecodingState.index] - shift] - base);
                        TableDecodingState.index++;
                    }
                    decoded = new String(result);
                } else {
                    char[] result = new char[TableDecodingState.length = encodedInts.length];
                    TableDecodingState.index = 0;
                    while (TableDecodingState.index < TableDecodingState.length) {
                        result[TableDecodingState.index] = (char) (table[encodedInts[TableDecodingState.length
                                - 1 - TableDecodingState.index] - shift] - base);
                        TableDecodingState.index++;
                    }
                    decoded = new String(result);
                }
            }
            out[0] = decoded;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
