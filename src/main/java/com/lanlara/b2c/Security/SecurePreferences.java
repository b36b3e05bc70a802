/*
 * Wraps the library's encrypted preferences so callers build them from a Context alone.
 */
package com.lanlara.b2c.Security;

import android.content.Context;

/**
 * The app's encrypted shared preferences.
 */
public class SecurePreferences extends com.securepreferences.SecurePreferences
{
    public SecurePreferences(Context context)
    {
        super(context);
    }
}
