/*
 * Turns a selected VirtualKeyPrivate into the result of running a command on it, and serves as the
 * flatMap function in SendCommand. It picks a CommandStrategy from the key's shared-device module
 * type, then calls execute with the stored timeout and command bytes and returns whatever that
 * yields.
 */
package com.solraria.kaas.library.c;

import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.internal.command.CommandStrategy;
import com.solraria.kaas.library.internal.command.RabbitCommandStrategy;
import com.solraria.kaas.library.internal.command.Rck2CommandStrategy;
import com.solraria.kaas.library.internal.rck.command.RckCommandStrategy;

import io.reactivex.functions.Function;

/**
 * Implements Function as a raw type, so the input type is checked only by the cast in apply.
 */
final class SendCommandMapper implements Function {

  private byte[] commandBytes;
  private SecurityController securityController;
  private int timeout;

  SendCommandMapper(int timeout, byte[] commandBytes, SecurityController securityController) {
    this.timeout = timeout;
    this.commandBytes = commandBytes;
    this.securityController = securityController;

  }

  @Override
  public final Object apply(final Object o) throws Exception {
    // An input that is not a VirtualKeyPrivate throws ClassCastException here. A null module type
    // makes the switch throw NullPointerException. Either way the stream ends with an error.
    VirtualKeyPrivate selectedVirtualKey = (VirtualKeyPrivate) o;

    CommandStrategy strategy;

    // SAE and MOUSE, and any module type without a case here, throw. Inside flatMap this surfaces as an
    // error on the Single. A new strategy is built on every call.
    switch (selectedVirtualKey.getSharedDeviceModuleType()) {
      case RABBIT:
        strategy = new RabbitCommandStrategy(
            securityController);

        break;
      case RCK:

        // RCK is the only strategy built without the security controller.
        strategy = new RckCommandStrategy();
        break;
      case RCK_2:
        strategy = new Rck2CommandStrategy(securityController);
        break;
      case SAE:
        throw new UnsupportedOperationException("SAE not supported");
      case MOUSE:
        throw new UnsupportedOperationException("MOUSE not supported");
      default:
        throw new UnsupportedOperationException("Missing implementation");
    }
    return strategy.execute(timeout, commandBytes);
  }
}
