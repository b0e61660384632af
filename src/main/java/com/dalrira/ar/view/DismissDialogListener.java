/*
 * Button listener that closes whichever dialog it was clicked in, whatever button was pressed.
 */
package com.dalrira.ar.view;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    DismissDialogListener(NavigationView navigationView) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
