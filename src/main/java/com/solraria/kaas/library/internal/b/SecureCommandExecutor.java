/*
 * Sends a command over the TLS channel of a SecurityController and turns the matching decrypted
 * reply into a CommandResult. execute pairs the write result with the first received packet whose
 * first byte equals the command's first byte, and ExecutionResponse judges that pair. Success
 * needs both a successful write and the bytes 0x00, 0x90 at indices 1 and 2 of the reply.
 */
package com.solraria.kaas.library.internal.b;

import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.core.security.UnencryptedData;
import com.solraria.kaas.library.external.CommandResult;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class SecureCommandExecutor implements CommandExecutor {

    private static final byte[] RESPONSE_HEADER = new byte[]{0x00, (byte) 0x90};
    private final SecurityController securityController;

    public SecureCommandExecutor(SecurityController securityController) {
        this.securityController = securityController;
    }

    @Override
    public final Single<CommandResult> execute(int timeoutSeconds, byte[] command) {

        Single<SecurityController.OperationResult> sendResult = securityController.tlsWriteData(command);
        Flowable<UnencryptedData> receivedEvent = securityController.tlsDataReceived();
        // The command must hold at least one byte, because its first byte is the id that picks the
        // reply out of all received packets; a received packet with no bytes makes the filter
        // throw and fails the Single.
        byte commandId = command[0];

        // Needs both the write result and the first reply with the same first byte. If no such
        // reply arrives within timeoutSeconds, this fails with TimeoutException.
        // The reply stream is subscribed before the write, so a reply that arrives during the
        // write is not lost.
        return Single.zip(
            receivedEvent
                .filter(d -> commandId == d.getData()[0])
                    .timeout(timeoutSeconds, TimeUnit.SECONDS)
                    .firstOrError(),
            sendResult,
            (response, operationResult) -> new ExecutionResponse(operationResult, response))
            .map(ExecutionResponse::toResult);
    }

    static final class ExecutionResponse {
        private final SecurityController.OperationResult operationResult;
        private final UnencryptedData response;

        private ExecutionResponse(SecurityController.OperationResult operationResult,
                                 UnencryptedData response) {
            this.operationResult = operationResult;
            this.response = response;
        }

        final CommandResult toResult() {
            // copyOfRange pads with zeros past the end, so a reply of only one or two bytes gives
            // a header whose second byte is 0. That header can never equal {0x00, 0x90}, and the
            // reply falls to the length check.
            byte[] header = Arrays.copyOfRange(response.getData(), 1, 3);
            boolean headerEquals = operationResult.isSuccessful() && Arrays.equals(header, RESPONSE_HEADER);
            if (headerEquals) {
                return CommandResult.SUCCESSFUL;
            } else {
                // Example: a successful write with reply {0x05, 0x6A, 0x82, 0x12} gives
                // CommandResult.valueOf((byte) 0x12). A failed write with reply {0x05, 0x00, 0x90}
                // has no fourth byte and gives ERROR_UNKNOWN.
                if (response.getData().length > 3) {
                    return CommandResult.valueOf(response.getData()[3]);
                } else {
                    return CommandResult.ERROR_UNKNOWN;
                }
            }
        }
    }
}
