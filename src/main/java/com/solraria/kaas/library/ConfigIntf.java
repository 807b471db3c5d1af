package com.solraria.kaas.library;

import android.app.Application;

import com.solraria.kaas.library.external.UserAuthenticationController;
import com.solraria.kaas.library.push.PushController;
import com.solraria.kaas.logging.Plop;

/**
 * Kaas library configuration
 */
public interface ConfigIntf {
    /**
     * Set logger
     *
     * @param logger logger instance
     * @return current instance
     */
    ConfigIntf setLogger(final Plop.Tree logger);

    /**
     * Configures the app to allow run on simulator
     *
     * @return current instance
     */
    ConfigIntf allowRunOnSimulator();

    /**
     * Configures the app to allow run rooted
     *
     * @return current instance
     */
    ConfigIntf allowRooted();

    /**
     * Configures the app to allow debug mode
     *
     * @return current instance
     */
    ConfigIntf allowDebugMode();


    /**
     * Sets the controller used for the user authentication
     *
     * @param controller , the controller instance
     * @return current instance
     */
    ConfigIntf userAuthenticationController(UserAuthenticationController controller);

    /**
     * Returns the controller of the user authentication
     *
     * @return user authentication controller
     */
    UserAuthenticationController getUserAuthenticationController();

    /**
     * Registers the push controller. Like the other setters, it returns this configuration so
     * calls can be chained.
     */
    ConfigIntf enablePushNotification(final PushController controller);

    /**
     * The application this configuration belongs to.
     */
    Application getApplication();

    PushController getPushController();

    /**
     * Whether user authentication is enabled for this configuration.
     */
    boolean isEnableUserAuthentication();
    /**
     * The logger tree of this configuration, of the same type that setLogger accepts.
     */
    Plop.Tree getTree();
}
