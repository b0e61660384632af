/*
 * Confirm button handler for the navigation tip dialog: saves the choice to stop showing the tip,
 * closes the dialog, then starts the route on the navigation view.
 */
package com.dalrira.ar.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.dalrira.ar.lib.Configuration;

final class NavigationTipConfirmListener implements DialogInterface.OnClickListener {

    private final CheckBox dontShowCheckBox;
    private NavigationView navigationView;

    NavigationTipConfirmListener(NavigationView navigationView,
            CheckBox dontShowCheckBox) {
        this.navigationView = navigationView;
        this.dontShowCheckBox = dontShowCheckBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only a checked box writes, so an unchecked box leaves any earlier stored value in place.
        if (dontShowCheckBox.isChecked()) {
            SharedPreferences.Editor editor = navigationView.mArContext
                    .getSharedPreferences(Configuration.ARLIB_PREFS_NAME, Context.MODE_PRIVATE)
                    .edit();
            editor.putBoolean("SHOW_NAVIGATION_TIPS", false);
            // commit writes synchronously, so the flag is stored before the dialog closes.
            editor.commit();
        }
        dialog.dismiss();
        navigationView.startRoute();
    }
}
