/*
 * A smoke run rather than a test: it asserts nothing and only prints, and it finds the launcher
 * through the manifest, so it follows whichever activity is declared there.
 */
package com.belnorex.PixelWeather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The app's start on its host here, Robolectric: opens the launcher activity through its launcher
 * intent, lets the splash's 200 ms pass and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher intent names its activity only by class name, and loading that class by
        // reflection needs the unchecked cast.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        System.out.println(((TextView) activity.findViewById(R.id.tv_app_name)).getText());
        // On a fresh start the latest dialog is the privacy notice, since no version has been
        // stored yet.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println(shadowOf(notice).getTitle() + "\n" + shadowOf(notice).getMessage());
    }
}
