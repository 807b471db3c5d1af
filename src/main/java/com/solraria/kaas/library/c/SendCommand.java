/*
 * Sends one command byte to the device of the selected virtual key and returns its CommandResult,
 * logging how long the exchange took. After the session flag check, the selected key passes
 * through BleConnectionGuard and then SendCommandMapper. The mapper picks a command strategy by
 * module type and runs it with the given timeout. The start time is set when the Single is
 * subscribed, and the elapsed time is logged only on success.
 */
package com.solraria.kaas.library.c;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.ble.Utils;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.connection.BleConnectionGuard;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.external.Command;
import com.solraria.kaas.library.external.CommandResult;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.preferences.KaasPreferences;
import com.solraria.kaas.logging.Plop;

import io.reactivex.Single;

import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import org.joda.time.DateTime;

/**
 * UseCase to send a command to the selected KaaS device.
 */
public class SendCommand extends UseCase<CommandResult, SendCommand.Params> {

  private final KaasPreferences sessionState;

  private final SecurityController securityController;

  private final KaasBleClient bleClient;

  @Inject
  public SendCommand(
      final TaskExecutor taskExecutor,
      final KaasSession kaasSession,
      final KaasPreferences sessionState,
      final SelectedVirtualKeyProvider selectedVirtualKeyProvider,
      final SecurityController securityController,
      final KaasBleClient bleClient) {
    super(taskExecutor, kaasSession);
    this.sessionState = sessionState;
    this.selectedVirtualKeyProvider = selectedVirtualKeyProvider;
    this.securityController = securityController;
    this.bleClient = bleClient;
  }

  private final SelectedVirtualKeyProvider selectedVirtualKeyProvider;

  @Override
  protected final Single<CommandResult> createSingle(final Params params) {
    //check if the kaas session is still open
    if (!sessionState
        .getBoolean(KaasPreferences.Key.SESSION_OPEN)) {
      return Single.error(new SessionClosedException("SDK session is closed, call KAAS#openSession() first"));
    }

    // Created once per createSingle call and shared by every subscription to the returned Single.
    // Each subscription overwrites it, so with overlapping subscriptions a logged time may be
    // measured from a later start.
    final AtomicReference<DateTime> startTime = new AtomicReference<>();

    // The command is wrapped as a one-byte array holding Command.getValue(), and the timeout goes
    // unchanged to the chosen strategy. The logged interval runs from subscription to success;
    // errors are not timed.
    return selectedVirtualKeyProvider
        .getSelectedVirtualKey()
        .flatMap(BleConnectionGuard.forClient(bleClient))
        //map signed virtual key to result of command
        .flatMap(new SendCommandMapper(params.timeout, new byte[]{params.command.getValue()},
            securityController))
        .doOnSubscribe((disposable -> startTime.set(new DateTime())))
        .doOnSuccess(commandResult -> Plop.d("[SPEED] [SEND COMMAND] [%s]",
            Utils.parseToIntervalTime(startTime.get(), new DateTime())));


  }

  @Override
  protected final String getName() {
    return "SendCommand";
  }

  /**
   * Parameter class.
   */
  public static final class Params {

    private final Command command;

    /**
     * Passed as-is to the command strategy, which decides its unit.
     */
    private final int timeout;

    private Params(final Command command, final int timeout) {
      this.command = command;
      this.timeout = timeout;
    }

    /**
     * The only way to build Params. command must be non-null, since both createSingle and toString
     * call methods on it.
     */
    public static SendCommand.Params of(final Command command, final int timeout) {
      return new SendCommand.Params(command, timeout);
    }

    @Override
    public final String toString() {
      return "Params{"
              + "timeout="
              + timeout
              + ", command="
              + command.toString()
              + '}';
    }
  }
}
