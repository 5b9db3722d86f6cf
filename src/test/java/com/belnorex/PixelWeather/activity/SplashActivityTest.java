/*
 * Robolectric tests of the splash screen's paths: seeding the city list, the privacy notice, the
 * two permission requests (1315 for storage and phone state, 1001 for location), locating the
 * city, and choosing the search or main screen. Locating runs through the stub Tencent manager,
 * which reads the shadowed last GPS fix and the ShadowCityGeocoder address; setUp resets both, so
 * a test can make locating fail by clearing either. Preferences and database rows written earlier
 * in a test carry into each later launch in the same test.
 */
package com.belnorex.PixelWeather.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belnorex.PixelWeather.R;
import com.belnorex.PixelWeather.db.CityInfo;
import com.belnorex.PixelWeather.db.CityManageSQL;
import com.belnorex.PixelWeather.db.DBHelper;
import com.belnorex.PixelWeather.utils.PreferenceUtil;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

/**
 * Config swaps ShadowCityGeocoder in for Geocoder in every test; the stub TencentLocationManager
 * builds a real Geocoder, so every location answer comes from the static address here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashActivityTest.ShadowCityGeocoder.class)
public class SplashActivityTest {

    /** The device's geocoder: answers with address, or fails as offline when it is null. */
    @Implements(Geocoder.class)
    public static class ShadowCityGeocoder {
        /**
         * Static because Robolectric creates the shadow objects itself; setUp refills it before
         * each test, since tests change its locality or clear it.
         */
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // The stub manager turns this IOException into error TencentLocation.ERROR_NETWORK
            // with the reason "offline".
            if (address == null) {
                throw new IOException("offline");
            }
            // Returns one address whatever maxResults is; the coordinates are ignored, so setUp's
            // fix at 0,0 still names Shenzhen.
            return List.of(address);
        }
    }

    private static final String MAIN = MainActivity.class.getName();
    private static final String SEARCH = SearchListActivity.class.getName();
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() {
        // Every locating test finds 深圳市 in 广东省. The assertions expect the managed city saved as
        // 深圳, with province 广东省 when the location row is rewritten but 广东 when a row is inserted
        // from the city list.
        ShadowCityGeocoder.address = new Address(Locale.CHINA);
        ShadowCityGeocoder.address.setLocality("深圳市");
        ShadowCityGeocoder.address.setAdminArea("广东省");
        // A fix must exist, or the stub manager answers error 404 with "no fix"; clearing it is
        // one of the failures that locationErrorsTakeReturningUserToMain covers.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
    }

    /** Launches the splash, waits for its city seeding and lets its 200 ms pass. */
    private static SplashActivity launch() throws InterruptedException {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // findFirst returns null while the CityInfo table is empty, so this loop polls until
        // seeded rows appear.
        while (LitePal.findFirst(CityInfo.class) == null) {
            Thread.sleep(10);
        }
        // Runs main-looper work that falls due within 200 ms, which the splash's delayed steps
        // need.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** A returning user: the notice accepted before and these cities managed. */
    private static void returning(CityManageSQL... cities) {
        // 41 is the value that accepting the notice stores, as
        // acceptingNoticeStoresVersionAndAsksPermissions asserts, so a launch after this skips the
        // notice.
        PreferenceUtil.put("version", 41);
        LitePal.saveAll(List.of(cities));
    }

    /** The next screen started, past the system's permission requests. */
    private static String next(Activity activity) {
        Intent intent;
        do {
            // Each call consumes one started intent. Permission requests are recorded as started
            // intents with no component, so they are skipped, and null means nothing else was
            // started.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void click(int button) {
        // Presses the button on the most recent dialog, then idles so that steps scheduled by the
        // press can run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static void answer(Activity activity, int requestCode) {
        // Answers with empty results; as permissionAnswerStoresPhoneStateOnlyWhenGranted shows,
        // the outcome follows the permissions granted through shadowOf(app), not grantResults.
        activity.onRequestPermissionsResult(requestCode, new String[0], new int[0]);
        idle();
    }

    private void offline() {
        // With no active network the splash takes its offline paths: it shows the error layout on
        // refresh and skips the ad wait.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static int count(String... conditions) {
        // The conditions go straight to LitePal.where. "1 = 1" counts every row, and the stub
        // stores booleans as 0 or 1, so "isLocation = 1" matches flagged rows.
        return LitePal.where(conditions).find(CityManageSQL.class).size();
    }

    @Test
    public void launchShowsNameAndSeedsCitiesOnce() throws InterruptedException {
        // 13 is the seeded city count; getObscureData("") searches "%%", which matches every name.
        SplashActivity activity = launch();
        assertEquals("像素天气", ((TextView) activity.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals(13, DBHelper.getObscureData("").size());
        long firstOpen = PreferenceUtil.getLong("firstOpenTime", 0);
        assertNotEquals(0, firstOpen);

        launch();
        // launch returns at once now that rows exist, so the sleep gives any second seeding time
        // to show. The count staying 13 and the first-open time staying unchanged show that both
        // happen on the first launch only.
        Thread.sleep(300);
        assertEquals(13, DBHelper.getObscureData("").size());
        assertEquals(firstOpen, PreferenceUtil.getLong("firstOpenTime", 0));
    }

    @Test
    public void acceptingNoticeStoresVersionAndAsksPermissions() throws InterruptedException {
        SplashActivity activity = launch();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(41, PreferenceUtil.getInt("version", 0));
        assertEquals(1315, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // reset clears the recorded dialogs, so a null latest dialog proves the second launch
        // showed no notice.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusingNoticeFinishesAndAsksAgain() throws InterruptedException {
        SplashActivity activity = launch();
        // The notice is not cancelable, matching NotifyUtil's setCancelable(false), so back cannot
        // skip the choice.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals(0, PreferenceUtil.getInt("version", 0));
        // Refusing finishes the splash, starts no screen and stores no version, so the next launch
        // shows the notice again.
        assertNull(next(activity));

        ShadowAlertDialog.reset();
        launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void permissionAnswerStoresPhoneStateOnlyWhenGranted() throws InterruptedException {
        SplashActivity activity = launch();
        click(AlertDialog.BUTTON_POSITIVE);
        // With no permission granted, PhoneState stays false and, on this first launch, the city
        // search opens.
        answer(activity, 1315);
        assertFalse(PreferenceUtil.getBoolean("PhoneState", false));
        assertEquals(SEARCH, next(activity));

        // Setting version back to 0 makes the relaunch show the notice again, so the request can
        // be answered this time with phone state granted.
        PreferenceUtil.put("version", 0);
        activity = launch();
        click(AlertDialog.BUTTON_POSITIVE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        answer(activity, 1315);
        assertTrue(PreferenceUtil.getBoolean("PhoneState", false));
        assertEquals(SEARCH, next(activity));
    }

    @Test
    public void firstLaunchOpensSearchWithoutLocating() throws InterruptedException {
        PreferenceUtil.put("version", 41);
        // The intent is read without next's skipping, so the search screen must be the very first
        // start, ahead of any permission request, and no managed city gets saved.
        Intent intent = shadowOf(launch()).getNextStartedActivity();
        assertEquals(SEARCH, intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("key", 0));
        assertNull(LitePal.findFirst(CityManageSQL.class));
    }

    @Test
    public void locatedCityUpdatesTheLocationRow() throws InterruptedException {
        // Worked case: with 北京 flagged and 深圳/广东 unflagged, the launch still leaves two rows.
        // Exactly one of them is 深圳 with the geocoder's province 广东省 and the flag, so that
        // province comes from the location, not the city list.
        returning(new CityManageSQL("北京", "北京", true), new CityManageSQL("深圳", "广东", false));
        assertEquals(MAIN, next(launch()));
        assertEquals(2, count("1 = 1"));
        assertEquals(1, count("cityName = ? and province = ? and isLocation = 1", "深圳", "广东省"));
    }

    @Test
    public void locatedCityFlagsTheRowOfItsName() throws InterruptedException {
        // With no flagged row but a row named 深圳, that row is flagged in place, leaving one row.
        returning(new CityManageSQL("深圳", "广东", false));
        assertEquals(MAIN, next(launch()));
        assertEquals(1, count("1 = 1"));
        assertEquals(1, count("cityName = ? and isLocation = 1", "深圳"));
    }

    @Test
    public void locatedCityIsInsertedWhenNew() throws InterruptedException {
        // With neither a flagged row nor a 深圳 row, a new flagged row is inserted. Its province,
        // 广东, is taken from the seeded city list rather than the geocoder's 广东省.
        returning(new CityManageSQL("上海", "上海", false));
        assertEquals(MAIN, next(launch()));
        assertEquals(2, count("1 = 1"));
        assertEquals(1, count("cityName = ? and province = ? and isLocation = 1", "深圳", "广东"));
    }

    @Test
    public void locationErrorsTakeReturningUserToMain() throws InterruptedException {
        // Four failures run in turn on the same database: a city not in the list, an empty city
        // name, the geocoder's IOException and no GPS fix. Each one sends the returning user to
        // main and flags no row.
        returning(new CityManageSQL("上海", "上海", false));
        ShadowCityGeocoder.address.setLocality("纽约市");
        assertEquals(MAIN, next(launch()));
        ShadowCityGeocoder.address.setLocality("");
        assertEquals(MAIN, next(launch()));
        ShadowCityGeocoder.address = null;
        assertEquals(MAIN, next(launch()));
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        assertEquals(MAIN, next(launch()));
        assertEquals(0, count("isLocation = 1"));
    }

    @Test
    public void otherLocationErrorTakesReturningUserToMain() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Drives the listener by hand, after giving the activity a manager in its instance field.
        // Error 1000 is a code the stub manager never sends (it uses 0, 1 and 404).
        activity.instance = TencentLocationManager.getInstance(activity);
        activity.listener.onLocationChanged(null, 1000, "bad coordinates");
        idle();
        assertEquals(MAIN, next(activity));
    }

    @Test
    public void locationErrorOnFirstLaunchOpensSearch() {
        // First launch with location granted but the geocoder failing: refresh tries to locate,
        // fails and opens the search.
        ShadowCityGeocoder.address = null;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        activity.findViewById(R.id.refresh).performClick();
        idle();
        assertEquals(SEARCH, next(activity));
    }

    @Test
    public void gpsOffOpensSearchUntilMainWasReached() throws InterruptedException {
        returning(new CityManageSQL("上海", "上海", false));
        // With the GPS provider off, a returning user is sent to search until MainActivity has
        // been created once. Its initView stores "isFirst" as true, after which the same launch
        // goes to main.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(SEARCH, next(launch()));

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(MAIN, next(launch()));
    }

    @Test
    public void refreshAsksLocationOnlineElseShowsError() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View error = activity.findViewById(R.id.fl_error);
        activity.findViewById(R.id.refresh).performClick();
        // Online, refresh keeps the error layout hidden and asks for location under code 1001.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);

        offline();
        activity.findViewById(R.id.refresh).performClick();
        // Offline, refresh shows the error layout, and answering 1001 without the grant still
        // leads to search.
        assertEquals(View.VISIBLE, error.getVisibility());
        answer(activity, 1001);
        assertEquals(SEARCH, next(activity));
    }

    @Test
    public void refreshGrantedLocatesOnFirstLaunch() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        activity.findViewById(R.id.refresh).performClick();
        // Granting fine location before the 1001 answer lets the splash locate, insert 深圳/广东
        // flagged, then open main.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answer(activity, 1001);
        assertEquals(MAIN, next(activity));
        assertEquals(1, count("cityName = ? and province = ? and isLocation = 1", "深圳", "广东"));
    }

    @Test
    public void splashAdIsAwaitedOnlineAndSkippedOffline() throws InterruptedException {
        SplashActivity activity = launch();
        click(AlertDialog.BUTTON_POSITIVE);
        // Called directly rather than through answer, which idles. Online, nothing starts until
        // the looper idles, even though the stub ad finishes at once.
        activity.onRequestPermissionsResult(1315, new String[0], new int[0]);
        assertNull(next(activity));
        idle();
        assertEquals(SEARCH, next(activity));

        PreferenceUtil.put("version", 0);
        offline();
        activity = launch();
        click(AlertDialog.BUTTON_POSITIVE);
        // Offline, the search opens without idling, so the wait is skipped.
        activity.onRequestPermissionsResult(1315, new String[0], new int[0]);
        assertEquals(SEARCH, next(activity));
    }

    @Test
    public void backAndHomeAreSwallowed() throws InterruptedException {
        SplashActivity activity = launch();
        // onKeyDown returns true for back and home, consuming both, and the splash does not
        // finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertFalse(activity.isFinishing());
    }
}
