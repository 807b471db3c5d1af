/*
 * Makes SendCommand injectable and offers Params.forCommand for building a call's parameters. The
 * constructor forwards its dependencies unchanged; the KaasPreferences instance arrives under the
 * parameter name sessionState.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.c.SendCommand;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.external.Command;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.preferences.KaasPreferences;

import javax.inject.Inject;

/**
 * {@link SendCommand} under the name KAAS injects it by.
 */
public class SendCommandUseCase extends SendCommand {

    @Inject
    public SendCommandUseCase(
            TaskExecutor taskExecutor,
            KaasSession kaasSession,
            KaasPreferences sessionState,
            SelectedVirtualKeyProvider selectedVirtualKeyProvider,
            SecurityController securityController,
            KaasBleClient bleClient) {
        super(taskExecutor, kaasSession, sessionState, selectedVirtualKeyProvider, securityController, bleClient);
    }

    /**
     * Makes the {@link SendCommand.Params} of a call.
     */
    public static final class Params {
        /**
         * Private, so the holder is reached only through its static factory.
         */
        private Params() {
        }

        /**
         * The command and the int timeout go straight to SendCommand.Params.of; no range check
         * happens here, so a zero or negative timeout reaches the parent as given.
         */
        public static SendCommand.Params forCommand(Command command, int timeout) {
            return SendCommand.Params.of(command, timeout);
        }
    }
}
