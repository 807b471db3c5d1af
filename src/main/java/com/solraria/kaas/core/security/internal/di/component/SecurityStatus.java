/*
 * Wraps an int status code with readable labels, and also holds the Dagger component
 * implementation and its builder. The builder requires a SecurityModule and creates
 * SecurityComponentImpl. SecurityComponentImpl sets up memoized providers in dependency order. Its
 * inject method pulls instances from those providers and hands them to SecurityClientInjector,
 * building a channel and a message channel on each call.
 */
package com.solraria.kaas.core.security.internal.di.component;

import androidx.annotation.NonNull;

import com.solraria.kaas.core.security.client.ChannelParameters;
import com.solraria.kaas.core.security.client.SecurityClient;
import com.solraria.kaas.core.security.client.SecurityClientInjector;
import com.solraria.kaas.core.security.client.message.MessageChannel;
import com.solraria.kaas.core.security.core.SecurityCoreRx;
import com.solraria.kaas.core.security.internal.di.module.ChannelFactory;
import com.solraria.kaas.core.security.internal.di.module.ProvideCommandFactory;
import com.solraria.kaas.core.security.internal.di.module.ProvideEncodedCommandFactory;
import com.solraria.kaas.core.security.internal.di.module.ProvidePlatformSerialFactory;
import com.solraria.kaas.core.security.internal.di.module.ProvideSecureCommandFactory;
import com.solraria.kaas.core.security.internal.di.module.ProvideSecureMessageFactory;
import com.solraria.kaas.core.security.internal.di.module.ProvideSerialNumberFactory;
import com.solraria.kaas.core.security.internal.di.module.SecurityModule;
import com.solraria.kaas.core.security.service.command.SecureCommand;
import com.solraria.kaas.core.security.service.encoding.CommandEncoder;
import com.solraria.kaas.core.security.service.encoding.SerialNumberStore;
import com.solraria.kaas.core.security.service.message.SecureMessage;
import com.solraria.kaas.core.security.service.platform.PlatformSerial;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Objects;

import javax.inject.Provider;

public final class SecurityStatus {

  /**
   * Success is code 0, which has no named constant; toString maps it to "OK".
   */
  public static final int INVALID = -1;

  public static final int INVALID_KEY = -2;

  private final int value;

  /**
   * Defaults the code to 0, the success value.
   */
  private SecurityStatus() {
    this(0);
  }

  private SecurityStatus(int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;

    // An Integer argument is compared by value. For example, of(-2).equals(Integer.valueOf(-2)) is
    // true, and the same call with 0 is false.
    if (obj instanceof Integer) {
      int value = (Integer) obj;
      SecurityStatus compare = SecurityStatus.of(value);
      return this.value == compare.value;
    }

    if (getClass() != obj.getClass()) return false;

    SecurityStatus comparable = (SecurityStatus) obj;
    return value == comparable.value;
  }

  @NonNull
  @Override
  public String toString() {
    // For example, of(-2) gives "Invalid key", of(0) gives "OK", and of(5) falls to "Unknown
    // error".
    switch (value) {
      case 0 :
        return "OK";
      case INVALID :
        return "Invalid";
      case INVALID_KEY :
        return "Invalid key";
      default :
        return "Unknown error";
    }
  }

  @Override
  public int hashCode() {
    return Objects.hash(value);
  }

  /**
   * Returns a new instance on every call, so statuses must be compared with equals, not ==.
   */
  public static SecurityStatus of(int value) {
    return new SecurityStatus(value);
  }

  static final class SecurityComponentImpl
      implements SecurityComponent {
    private SecurityComponentImpl(
        SecurityModule module
    ) {

      this.module = module;

      // DoubleCheck memoizes: the first get() creates the value and later calls return the same
      // instance. coreProvider is built first because the next two factories take it.
      this.coreProvider = DoubleCheck
          .provider(
              ProvideCommandFactory.create(this.module)
          );

      // Shares coreProvider, so the SecureCommand and the SecureMessage are built on the same
      // SecurityCoreRx instance.
      this.sessionProvider = DoubleCheck
          .provider(
              ProvideSecureCommandFactory.create(
                  this.module,
                  this.coreProvider
              )
          );

      this.statusProvider = DoubleCheck
          .provider(
              ProvideSecureMessageFactory.create(
                  this.module,
                  this.coreProvider
              )
          );

      this.serialNumberProvider = DoubleCheck
          .provider(
              ProvideSerialNumberFactory.create(this.module)
          );

      // This single encoder instance is used both by the channel parameters and by the message
      // channel in injectSecurityClient.
      this.messageProvider = DoubleCheck
          .provider(
              ProvideEncodedCommandFactory
                  .create(
                      this.module
                  )
          );

      this.serialProvider = DoubleCheck
          .provider(
              ProvidePlatformSerialFactory.create(this.module)
          );
    }
    private final SecurityComponentImpl self = this;
    private final SecurityModule module;
    private Provider<SecurityCoreRx> coreProvider;
    private Provider<SecureCommand> sessionProvider;
    private Provider<SecureMessage> statusProvider;
    private Provider<SerialNumberStore> serialNumberProvider;
    private Provider<CommandEncoder> messageProvider;
    private Provider<PlatformSerial> serialProvider;
    @Override
    public void inject(SecurityClient client) {
      injectSecurityClient(client);
    }
    /**
     * Fills the client in a fixed order: session manager, status monitor, channel, security core,
     * then message channel.
     */
    private SecurityClient injectSecurityClient(SecurityClient instance) {
      SecurityClientInjector.injectSessionManager(instance, sessionProvider.get());
      SecurityClientInjector.injectStatusMonitor(instance, statusProvider.get());
      // Unlike the other dependencies, the channel is not memoized here; each inject call asks
      // ChannelFactory again, with the same core that is injected below.
      SecurityClientInjector.injectChannel(
          instance, 
          ChannelFactory.provide(
          module, 
          new ChannelParameters(
              serialNumberProvider.get(), 
              messageProvider.get(), 
              coreProvider.get()))
      );
      SecurityClientInjector.injectSecurityCore(instance, coreProvider.get());
      // Also built on each inject call, from the memoized platform serial and the memoized
      // encoder.
      SecurityClientInjector.injectMessageChannel(
          instance, 
          MessageChannel.create(serialProvider.get(), messageProvider.get())
      );
      return instance;
    }
  }

  public static final class Builder {

    private SecurityModule module;

    /**
     * The constructor is package-private, so only code in this package, such as
     * SecurityClientFactory, can start a build.
     */
    Builder() {
    }

    public Builder module(SecurityModule module) {
      // A null module throws at once instead of failing later in build().
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public SecurityComponent build() {
      // Throws if module() was never called, so SecurityComponentImpl always receives a module.
      Preconditions.checkBuilderRequirement(module, SecurityModule.class);
      return new SecurityComponentImpl(module);
    }
  }
}
