/*
 * Static setters that assign each of the five package-private SecurityClient fields from outside
 * the constructor. Every method writes one field with no null check, and a second call overwrites
 * the earlier value.
 */
package com.solraria.kaas.core.security.client;

import com.solraria.kaas.core.security.client.message.MessageChannel;
import com.solraria.kaas.core.security.core.SecurityCoreRx;
import com.solraria.kaas.core.security.service.command.SecureCommand;
import com.solraria.kaas.core.security.service.message.SecureMessage;

public final class SecurityClientInjector {

  /**
   * Private constructor, so only the static methods are used.
   */
  private SecurityClientInjector() {
  }

  public static void injectSessionManager(SecurityClient instance, SecureCommand sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectStatusMonitor(SecurityClient instance, SecureMessage statusMonitor) {
    instance.statusMonitor = statusMonitor;
  }

  public static void injectChannel(SecurityClient instance, ChannelParameters channel) {
    instance.channel = channel;
  }

  public static void injectSecurityCore(SecurityClient instance, SecurityCoreRx securityCore) {
    instance.securityCore = securityCore;
  }

  public static void injectMessageChannel(SecurityClient instance, MessageChannel messageChannel) {
    instance.messageChannel = messageChannel;
  }
}
