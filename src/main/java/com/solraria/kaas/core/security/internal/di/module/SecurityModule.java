/*
 * Dagger module that binds the security services, several marked @Singleton: a platform serial
 * source and a command encoder, both chosen by Android version, a serial-number store, one
 * SecurityCoreRx shared by the SecureCommand and SecureMessage bindings, and SecurityService bound
 * to its implementation. The Context and mode given to the constructor are the only inputs.
 * Encoder creation may load its class reflectively, and any failure there is rethrown unchecked.
 */
package com.solraria.kaas.core.security.internal.di.module;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.solraria.kaas.core.security.core.SecurityCoreRx;
import com.solraria.kaas.core.security.service.SecurityService;
import com.solraria.kaas.core.security.service.SecurityServiceImpl;
import com.solraria.kaas.core.security.service.command.SecureCommand;
import com.solraria.kaas.core.security.service.command.SecureCommandImpl;
import com.solraria.kaas.core.security.service.encoding.ClassLookup;
import com.solraria.kaas.core.security.service.encoding.CommandEncoder;
import com.solraria.kaas.core.security.service.encoding.MarshmallowCommandEncoder;
import com.solraria.kaas.core.security.service.encoding.SerialNumberStore;
import com.solraria.kaas.core.security.service.message.SecureMessage;
import com.solraria.kaas.core.security.service.message.SecureMessageImpl;
import com.solraria.kaas.core.security.service.platform.LegacyPlatformSerial;
import com.solraria.kaas.core.security.service.platform.MarshmallowPlatformSerial;
import com.solraria.kaas.core.security.service.platform.PlatformSerial;
import com.solraria.kaas.logging.Plop;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.inject.Singleton;

@Module
public class SecurityModule {

    /**
     * Handed to the Context-taking constructors of the legacy serial source, the encoders and the
     * serial-number store.
     */
    private final Context context;
    /**
     * Read only by providePlatformSerial, and only on API M and above.
     */
    private final int mode;

    public SecurityModule(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Provides
    @Singleton
    PlatformSerial providePlatformSerial() {
        // On M (API 23) and later the mode picks the serial behaviour. Older versions use the
        // Context instead, so mode has no effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new MarshmallowPlatformSerial(mode);
        } else {
            return new LegacyPlatformSerial(context);
        }
    }

    /**
     * On M and later it tries MarshmallowCommandEncoder first. If that fails it falls back to a
     * class found through ClassLookup and built with its Context constructor. Below M only the
     * looked-up class is used.
     */
    @Provides
    @Singleton
    CommandEncoder provideEncodedCommand() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    return new MarshmallowCommandEncoder(context);
                } catch (GeneralSecurityException | IOException e) {
                    // The failure is logged and then swallowed, and the fallback runs in its
                    // place.
                    Plop.e(e);

                    // The fallback implementation is looked up and constructed reflectively
                    try {
                        // The lookup arguments are computed at run time from platform calls and
                        // constants. The resulting Class is cast, and its constructor taking one
                        // Context is invoked reflectively.
                        return (CommandEncoder) ((Class) ClassLookup.find(
                                (char) (49021 - ExpandableListView.getPackedPositionType(0L)),
                                61 - ExpandableListView.getPackedPositionChild(0L), Color.blue(0)))
                                .getDeclaredConstructor(Context.class).newInstance(context);
                    } catch (Throwable reflectionError) {
                        // Reflective construction wraps a constructor's exception in
                        // InvocationTargetException. Rethrowing the cause surfaces the encoder's
                        // own failure, and a throwable without a cause is rethrown as is.
                        Throwable cause = reflectionError.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw reflectionError;
                    }
                }
            } else {
                try {
                    long cpuTime = android.os.Process.getElapsedCpuTime();
                    // The lookup arguments come from the sign of the elapsed CPU time, a constant
                    // offset and the sign of the global action key timeout. They are then passed
                    // to ClassLookup.find.
                    char first = (char) (49022 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1));
                    int second = TextUtils.indexOf("", '0') + 63;
                    long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    return (CommandEncoder) ((Class) ClassLookup.find(first, second,
                            1 - (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1)))
                            .getDeclaredConstructor(Context.class).newInstance(context);
                } catch (Throwable reflectionError) {
                    // Same unwrapping as the fallback on M: the cause is rethrown when present,
                    // otherwise the reflection error itself.
                    Throwable cause = reflectionError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw reflectionError;
                }
            }
        } catch (Throwable throwable) {
            // The checked GeneralSecurityException, IOException or reflection errors escape a
            // method that declares none. Writing it as a throw tells the compiler this branch
            // ends.
            throw rethrow(throwable);
        }
    }

    /**
     * One store per component, built only from the Context.
     */
    @Provides
    @Singleton
    SerialNumberStore provideSerialNumber() {
        return new SerialNumberStore(context);
    }

    @Provides
    @Singleton
    SecurityCoreRx provideCommand() {
        return new SecurityCoreRx();
    }

    /**
     * Wraps the shared core, so commands and messages work on the same SecurityCoreRx instance.
     */
    @Provides
    @Singleton
    SecureCommand provideSecureCommand(SecurityCoreRx securityCore) {
        return new SecureCommandImpl(securityCore);
    }

    /**
     * Built from the same SecurityCoreRx as provideSecureCommand.
     */
    @Provides
    @Singleton
    SecureMessage provideSecureMessage(SecurityCoreRx securityCore) {
        return new SecureMessageImpl(securityCore);
    }

    /**
     * Unscoped binding that returns the injected implementation unchanged, so SecurityService
     * requests get whatever instance Dagger supplies for SecurityServiceImpl.
     */
    @Provides
    SecurityService provideSecurity(SecurityServiceImpl service) {
        return service;
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged. The RuntimeException return
        // type lets callers write throw rethrow(x).
        throw (T) thrown;
    }

}
