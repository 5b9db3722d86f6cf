/*
 * Answers of the notice dialog, wired by NotifyUtil: onKnow for agree, onRefused for refuse.
 */
package com.belnorex.PixelWeather.utils;

public interface DialogClickInterface {
    void onKnow();

    void onRefused();
}
