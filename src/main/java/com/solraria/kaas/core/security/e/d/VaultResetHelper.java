/*
 * Copies the vault's secrets into SecureStorage and then resets the vault, logging a decoded debug
 * message before the copy and after the reset. An empty primary secret stops everything, so the
 * vault is left as is. The parity of branchSeed + 43 picks which of two read paths runs: with
 * branchSeed 1 the sum is 44, which is even, so the second path is taken. Messages are decoded
 * with counters kept in CursorLock, under its lock.
 */
package com.solraria.kaas.core.security.e.d;

import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.solraria.kaas.logging.Plop;
import com.solraria.kaas.nativebridge.CursorLock;

import javax.inject.Inject;

/**
 * Helper class that copies the vault secrets into the secure storage and then resets the vault.
 */
public final class VaultResetHelper {
    private static int branchSeed = 1;
    private static int branchState;
    private static char[] encodedChars = {};
    private static long decodeKey = -4565631110526534727L;
    private final Vault vault;
    private final SecureStorage secureStorage;

    @Inject
    VaultResetHelper(Vault vault, SecureStorage secureStorage) {
        this.vault = vault;
        this.secureStorage = secureStorage;
    }

    public final void reset() {
        int branch = branchSeed + 43;
        branchState = branch % 128;
        String primarySecret;
        if (branch % 2 != 0) {
            primarySecret = vault.readString(Vault.Field.PRIMARY);
            boolean empty = primarySecret.isEmpty();
            // this branch never finishes: the division always throws
            int trap = 6 / 0;
            if (empty) {
                return;
            }
        } else {
            primarySecret = vault.readString(Vault.Field.PRIMARY);
            // Returning here means nothing is stored and the vault is not reset.
            if (primarySecret.isEmpty()) {
                return;
            }
        }

        // lastIndexOf on an empty string finds nothing and gives -1, so the offset is 0.
        int firstOffset = TextUtils.lastIndexOf("", '0', 0) + 1;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The sign of elapsedRealtime is subtracted from 46168, giving 46167 for any positive
        // uptime.
        char firstKey = (char) (46168 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        int firstLength = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 36;
        Object[] firstMessage = new Object[1];
        decodeString(firstOffset, firstKey, firstLength, firstMessage);
        Plop.d(((String) firstMessage[0]).intern());
        // The primary secret is written before the secondary one and before the reset, so the
        // vault is cleared only after its secrets have been stored.
        secureStorage.putValue(SecureStorage.StorageKey.PRIMARY, primarySecret);

        String secondarySecret = vault.readString(Vault.Field.SECONDARY);
        // An empty secondary secret is not stored, but the vault is still reset.
        if (!secondarySecret.isEmpty()) {
            int secondaryBranch = branchSeed + 3;
            branchState = secondaryBranch % 128;
            secureStorage.putValue(SecureStorage.StorageKey.SECONDARY, secondarySecret);
        }
        vault.resetVault();

        // Shifting right by 16 gives 0 for any tap timeout under 65536 ms, so the offset is then
        // 36.
        int secondOffset = (ViewConfiguration.getTapTimeout() >> 16) + 36;
        char secondKey = (char) (20339 - (ViewConfiguration.getPressedStateDuration() >> 16));
        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int secondLength = (decDegrees > 0.0 ? 1 : decDegrees == 0.0 ? 0 : -1) + 34;
        Object[] secondMessage = new Object[1];
        decodeString(secondOffset, secondKey, secondLength, secondMessage);
        Plop.d(((String) secondMessage[0]).intern());
        int finalBranch = branchSeed + 69;
        branchState = finalBranch % 128;
    }

    /**
     * Decodes {@code length} chars of {@link #encodedChars} starting at {@code offset} into {@code out[0]}.
     */
    private static void decodeString(int offset, char key, int length, Object[] out) {
        String decoded;
        synchronized (CursorLock.lock) {
            char[] chars = new char[length];
            CursorLock.index = 0;
            while (CursorLock.index < length) {
                chars[CursorLock.index] = (char) (int) (encodedChars[CursorLock.index + offset]
                        ^ CursorLock.index * decodeKey ^ key);
                CursorLock.index++;
            }
            decoded = new String(chars);
        }
        out[0] = decoded;
    }
}
