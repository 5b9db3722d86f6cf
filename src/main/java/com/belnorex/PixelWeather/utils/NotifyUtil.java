/*
 * Builds and shows the privacy notice, handing each button press to the given
 * DialogClickInterface.
 */
package com.belnorex.PixelWeather.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.belnorex.PixelWeather.R;

public class NotifyUtil {

    /**
     * The privacy notice; it can only be left through its two buttons.
     */
    public static void showNoticeDialog(Activity activity, DialogClickInterface dialogClickInterface) {
        // Because it is not cancelable, back and outside taps do nothing, so the caller always
        // hears onKnow or onRefused; either button also dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.notice_title)
                .setMessage(R.string.notice_content)
                .setCancelable(false)
                .setPositiveButton(R.string.notice_agree, (dialog, which) -> dialogClickInterface.onKnow())
                .setNegativeButton(R.string.notice_refuse, (dialog, which) -> dialogClickInterface.onRefused())
                .show();
    }
}
