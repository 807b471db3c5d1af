/*
 * Abstract SecurityController base that keeps the Android Context given to its package-private
 * constructor, for use by subclasses.
 */
package com.solraria.kaas.core.security.controller;

import android.content.Context;

import com.solraria.kaas.core.security.SecurityController;

public abstract class BaseSecurityController
        implements SecurityController {

    protected final Context context;

    BaseSecurityController(Context context) {
        this.context = context;
    }
}
