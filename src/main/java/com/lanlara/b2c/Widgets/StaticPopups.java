/*
 * Shows the message as a standard Android toast, using the given context and a duration such as
 * Toast.LENGTH_SHORT.
 */
package com.lanlara.b2c.Widgets;

import android.content.Context;
import android.widget.Toast;

import com.lanlara.b2c.Theme.ThemePack;

public class StaticPopups
{
    public static void showToastMessage(String message, Context context, ThemePack themePack, int duration)
    {
        Toast.makeText(context, message, duration).show();
    }
}
