/*
 * Declares a dialog preference that adds nothing to androidx DialogPreference; its four
 * constructors only forward to the superclass so it can be inflated from XML or built in code.
 */
package com.calmerix.nova.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

public final class ConfirmDeleteOscPreference extends DialogPreference
{
    public ConfirmDeleteOscPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ConfirmDeleteOscPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr, 0);
    }

    public ConfirmDeleteOscPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ConfirmDeleteOscPreference(Context context)
    {
        // Passes null attributes, so no XML attributes are applied.
        super(context, null);
    }
}
