/*
 * Opens the phone dialer with the first number in the telephone button's tag, a
 * semicolon-separated string such as "123;456", which dials 123.
 */
package com.dalrira.ar.lib;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DialClickListener implements View.OnClickListener {
    private ArLayerView layerView;

    DialClickListener(ArLayerView view) {
        layerView = view;
    }

    @Override
    public final void onClick(View v) {
        if (layerView.telephoneButton.getTag() != null) {
            String phoneNo = null;
            // A tag of only ";" splits to an empty array, so phoneNo stays null and nothing is
            // dialed.
            String[] phoneSet = ((String) layerView.telephoneButton.getTag()).split(";");
            if (phoneSet.length > 0) {
                phoneNo = phoneSet[0];
            }
            if (phoneNo != null) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
                // Needed when starting an activity from a context that may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                layerView.mContext.startActivity(intent);
            }
        }
    }
}
