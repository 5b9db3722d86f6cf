/*
 * Shows the splash screen and seeds the city table from a bundled JSON asset on a background
 * thread. After a 200 ms delay it either continues at once (stored version 41) or shows a notice
 * dialog whose acceptance records the version and requests storage and phone-state permissions.
 * startInitData then sets phone-state reporting and analytics and hands over to
 * initLocationPermission, which chooses between a location lookup, the city search screen and the
 * main screen. Location results pass through the listener into initResult or initError, which call
 * startMainActivity or startSearch. Each of those runs a reporting call and an optional splash ad
 * before leaving, and the isFirstOpenApp and isLocationEnter flags are written along the way.
 */
package com.belnorex.PixelWeather.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bfy.adlibrary.BFYAdMethod;
import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.belnorex.PixelWeather.R;
import com.belnorex.PixelWeather.base.BaseActivity;
import com.belnorex.PixelWeather.base.MyApplication;
import com.belnorex.PixelWeather.db.CityInfo;
import com.belnorex.PixelWeather.db.CityManageSQL;
import com.belnorex.PixelWeather.db.DBHelper;
import com.belnorex.PixelWeather.textutils.MyTextViewZpix;
import com.belnorex.PixelWeather.utils.AdConfig;
import com.belnorex.PixelWeather.utils.AdUtil;
import com.belnorex.PixelWeather.utils.DialogClickInterface;
import com.belnorex.PixelWeather.utils.NetUtil;
import com.belnorex.PixelWeather.utils.NotifyUtil;
import com.belnorex.PixelWeather.utils.PreferenceUtil;
import com.belnorex.PixelWeather.utils.UserUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

public class SplashActivity extends BaseActivity {

    /**
     * Kept so the listener can unregister itself after a callback; assigned only in initLocation,
     * so it stays null until a location request has been made.
     */
    TencentLocationManager instance;
    /**
     * Set in initLocationPermission from whether any CityManageSQL row exists; initResult and
     * initError read it to send an unmatched or failed location to search (true) or to the main
     * screen (false).
     */
    public boolean isFirstOpenApp = false; // 第一次打开应用（尚无管理城市）
    /**
     * Written by the rationale check, every location callback and initError, but never read in
     * this class.
     */
    public boolean isLocationEnter = false;
    /**
     * Reset to false just before a location attempt and not otherwise read here.
     */
    public boolean isStartActivity = false;
    /**
     * Never reset in this class, so once either navigation method has set it, the splash cannot
     * start another flow.
     */
    public boolean isLoad = false;
    @BindView(R.id.tv_app_name)
    MyTextViewZpix tv_app_name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Waits for the ad SDK, ticking every 500 ms for up to 10 s; it is cancelled once the splash
     * ad is requested, so onFinish does not navigate as well.
     */
    CountDownTimer countDownTimerAd;
    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.fl_error)
    FrameLayout flError;

    @Override
    protected void initView() {
        super.initView();
        //隐藏状态栏
        ImmersionBar.hideStatusBar(getWindow());
        tv_app_name.setText(AppUtils.getAppName());
        getSwipeBackLayout().setEnableGesture(false);
        // Only a stored value of zero is replaced with the current epoch milliseconds, so an
        // earlier first-open time is kept.
        if (UserUtils.getInstance().getFirstOpenTime() == 0.0) {
            UserUtils.getInstance().setFirstOpenTime(new Date().getTime());
        }
        // Parsing the asset and bulk-saving every city runs off the UI thread; the findFirst check
        // means the import happens only while the city table is empty, so later launches skip it.
        Thread downLoadCityJson = new Thread(() -> {
            CityInfo cityInfo = LitePal.findFirst(CityInfo.class);
            if (cityInfo == null) {
                String cityjson = getJson("city.json");
                // The anonymous TypeToken keeps the generic List<CityInfo> type, so Gson builds
                // CityInfo objects rather than generic maps.
                List<CityInfo> cityInfoList = new Gson().fromJson(cityjson, new TypeToken<List<CityInfo>>() {
                }.getType());
                LitePal.saveAll(cityInfoList);
            }
        });
        //初始化城市列表缓存
        downLoadCityJson.start();
        PreferenceUtil.put("allowInit", false);
        UserUtils.getInstance().setIsFirst(true);
        // The retry button on the error frame rechecks connectivity and, when online, restarts the
        // location flow with isFromPermission true.
        findViewById(R.id.refresh).setOnClickListener(view -> {
            initNetWork();
        });
        // After the 200 ms delay the activity may already be closing, which is why the runnable
        // returns early when isFinishing is true.
        new Handler().postDelayed(() -> runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // A missing value reads as 0. Only 41 skips the dialog; on acceptance, initAllSdk
                // runs only for 0. For example, a stored 40 shows the dialog again but skips SDK
                // init, then stores 41 and requests permissions.
                int version = PreferenceUtil.getInt("version", 0);
                if (version == 41) {
                    startInitData();
                } else {
                    NotifyUtil.showNoticeDialog(SplashActivity.this, new DialogClickInterface() {
                        @Override
                        public void onKnow() {
                            if (version == 0) {
                                MyApplication.getInstance().initAllSdk();
                            }
                            PreferenceUtil.put("version", 41);
                            requestPermission();
                        }

                        @Override
                        public void onRefused() {
                            // Declining closes the splash without opening any other screen.
                            finish();
                        }
                    });
                }
            }
        }), 200);
    }

    /**
     * Calls initLocationPermission with false, so nothing is requested here; the call only decides
     * where to route based on saved cities and GPS state.
     */
    void startInitData() {
        // Passes the recorded phone-state grant to the library, false when nothing has been
        // stored.
        BFYMethod.setPhoneState(PreferenceUtil.getBoolean("PhoneState", false));
        // 友盟
        if (PreferenceUtil.getBoolean("PhoneState", true)) {
            initAnalytics();
        }
        initLocationPermission(false);
    }

    void requestPermission() {
        // Assigned before requestPermissions is called, so the handler for request code 1315 is in
        // place when the result comes back.
        permissionsListener = (requestCode, permissions, grantResults) -> {
            if (requestCode == 1315) {
//允许了就true
                if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    PreferenceUtil.put("PhoneState", true);
                }
                // Continues whether or not the user granted anything; only a phone-state grant is
                // recorded.
                startInitData();
            }
        };
        // The dialog is skipped only when both storage and phone-state are already granted; if
        // either is missing, both are requested together.
        if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            PreferenceUtil.put("PhoneState", true);
            startInitData();
        } else {
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1315);
        }
    }

    @Override
    public boolean isStatusBarColor() {
        return false;
    }

    public void initAnalytics() {

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);  // 自动采集页面
        UMConfigure.setProcessEvent(true);//支持多进程打点
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home key events, so they cannot close the splash while
        // it is deciding where to go.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shares the isLoad guard with startSearch, so only the first of the two navigations started
     * ever runs. The profile argument is not read.
     */
    private void startMainActivity(int profile) {
        if (isLoad) {
            return;
        }
        isLoad = true;
        // The first callback supplies the ad configuration and initialises the ad SDK; the second
        // decides whether to wait for a splash ad. Both switch to the UI thread with runOnUiThread
        // before touching the SDK or views.
        BFYMethod.splashReportStatistical(SplashActivity.this, bfyConfig -> {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    BFYAdMethod.initAd(SplashActivity.this, "像素天气_android", false, bfyConfig, false);
                }
            });
        }, (showSplash, url, media) -> {
            runOnUiThread(new Runnable() {


                @Override
                public void run() {
                    // The ad wait runs only when showSplash is false and a network is connected;
                    // with no network, MainActivity opens at once whatever showSplash says.
                    if (!showSplash && isNetworkConnected(SplashActivity.this)) {
                        Log.e("41413421", "startMainActivity:2 ");
                        // At 10000 ms with 500 ms ticks there are up to 20 polls; if the SDK is
                        // never ready, onFinish opens MainActivity after 10 s without an ad.
                        countDownTimerAd = new CountDownTimer(10000, 500) {

                            public void onTick(long millisUntilFinished) {
                                // Both conditions must hold: BFYAdMethod no longer reports
                                // isNotInitAd and isTTInit returns true.
                                if (!BFYAdMethod.isNotInitAd() && BFYAdMethod.isTTInit()) {
                                    if (countDownTimerAd != null) {
                                        AdUtil.showSplashAd(SplashActivity.this, container, true, new AdConfig.SplashCallBack() {
                                            @Override
                                            public void skipNextPager() {
                                                skipNext();//跳转到下个界面
                                            }
                                        });//不区分渠道
                                        countDownTimerAd.cancel();// 不调用这个函数就会一直缓存，有缓存就会走onfinish方法，即使onFinish里面有cancel这个方法也不行
                                    }
                                    // With the field null, any tick that is still queued fails the
                                    // inner check and does not request the ad again.
                                    countDownTimerAd = null;
                                }
                            }

                            public void onFinish() {
                                skipNext();
                            }

                        }.start();
                    } else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("41413421", "startMainActivity:3 ");
                                skipNext();
                            }
                        });
                    }
                }
            });
        });
    }

    /**
     * Finishing removes the splash from the back stack, so Back from MainActivity does not return
     * to it.
     */
    void skipNext() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }


    /**
     * With true and fine location not granted, the method requests it (code 1001) and re-enters
     * from the result. A denial re-enters with false and a grant with true. With true, the grant
     * now passes the check and reaches routing; with false, it routes without a request.
     */
    private void initLocationPermission(boolean isFromPermission) {

        if (isFromPermission && ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsListener = (requestCode, permissions, grantResults) -> {
                if (requestCode == 1001) {
                    if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            initLocationPermission(false);
                        } else {
                            //权限不被允许
                            initLocationPermission(false);
                        }

                    } else {
                        initLocationPermission(true);

                    }
                }
            };
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        } else {
            // No managed city row means this is treated as a first open.
            CityManageSQL moren = LitePal.findFirst(CityManageSQL.class);
            if (moren == null) {
                isFirstOpenApp = true;
            } else {
                isFirstOpenApp = false;
            }
            // A location lookup runs when coming from the permission path or when cities are
            // already saved. For example, startInitData passes false: on a first launch with no
            // cities it goes straight to search, while with saved cities it tries to locate.
            if (isFromPermission || !isFirstOpenApp) {
                // isLocationEnter becomes true only when the system reports that no permission
                // rationale should be shown.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    isLocationEnter = true;

                }
                isStartActivity = false;
                // With GPS off, no location is requested: a first run by the isFirst preference
                // goes to search, otherwise to the main screen.
                if (isLocationServiceOpen()) {
                    initLocation();
                } else {
                    Log.e("asfa1f3", "initLocationPermission: ");
                    if (isFirst()) {
                        startSearch();
                    } else {
                        startMainActivity(7);
                    }
                }
            } else {
                startSearch();

            }

        }
    }

    /**
     * On API 23 and up only the GPS provider is checked, so a device with just network location
     * enabled is treated as off; below API 23 this always returns true.
     */
    private boolean isLocationServiceOpen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0及以上检查定位服务
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            // 判断GPS模块是否开启
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Returns true while the isFirst preference is false or missing; that preference is never
     * written in this class.
     */
    private boolean isFirst() {
        return !PreferenceUtil.getBoolean("isFirst", false);
    }

    /**
     * Offline shows the error frame; online hides it and re-enters with isFromPermission true, so
     * fine location is requested if it is not yet granted.
     */
    private void initNetWork() {
        if (NetUtil.getNetWorkState(this) == NetUtil.NETWORK_NONE) {
            if (flError != null) {
                flError.setVisibility(View.VISIBLE);
            }

        } else {
            if (flError != null) {
                flError.setVisibility(View.GONE);
            }
            initLocationPermission(true);
        }
    }

    private void initLocation() {
        //声明定位请求对象
        TencentLocationRequest request = TencentLocationRequest.create();
        //从TencentLocationManager获取定位对象
        instance = TencentLocationManager.getInstance(this);
        //设置请求级别
        request.setRequestLevel(4);
        //调用定位
        instance.requestLocationUpdates(request, listener);
    }

    /**
     * Each handled result ends with removeUpdates on the manager, so one result is processed per
     * request.
     */
    TencentLocationListener listener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int code, String reason) {
            Log.d("---------------------" + code, " ----- " + reason);
            isLocationEnter = true;
            if (isFinishing()) {
                return;
            }
            if (code == TencentLocation.ERROR_OK) {
                // The emptiness check guarantees at least one character, so substring(length - 1)
                // is in range.
                if (!TextUtils.isEmpty(tencentLocation.getCity())) {
                    String location_city;
                    // Strips a trailing 市 before the lookup: for 深圳市 the query uses 深圳, and a name
                    // without that suffix is used as is.
                    String lastChar = tencentLocation.getCity().substring(tencentLocation.getCity().length() - 1, tencentLocation.getCity().length());
                    if (lastChar.equals("市")) {
                        location_city = tencentLocation.getCity().substring(0, tencentLocation.getCity().length() - 1);
                    } else {
                        location_city = tencentLocation.getCity();
                    }
                    initResult(location_city, tencentLocation);
                } else {
                    initError("未找到当前城市天气");
                }
            } else if (code == TencentLocation.ERROR_NETWORK) {
                initError("请检查网络状态");
            } else if (code == 2 || code == 404) {
                initError("此功能需要定位权限");
            } else {
                initError("定位失败");
            }
            instance.removeUpdates(this);
        }

        @Override
        public void onStatusUpdate(String s, int i, String s1) {

        }
    };

    private void initResult(String location_city, TencentLocation tencentLocation) {
        //将定位到的城市，在数据库里面模糊查询搜索到的城市信息
        List<CityInfo> cityList = DBHelper.getObscureData(location_city);
        // The located name is fuzzy-matched against the city table. With no match on a first
        // launch the user is sent to search, and on any other launch to the main screen.
        if (cityList.size() > 0) {//说明定位到的城市存在数据库里面
            //保存刚刚模糊查询到的城市信息到定位城市
            if (isFirstOpenApp) {
                //第一次打开应用保存定位城市信息到数据库
                DBHelper.savCityManageSQL(cityList, location_city);
                startMainActivity(4);
            } else {
                // When a row is already flagged as the located city, it is updated with the new
                // match and the province instead of adding a second located entry.
                List<CityManageSQL> locationCity = DBHelper.getIsLocation();
                if (locationCity != null && locationCity.size() != 0) {
                    DBHelper.savContentValues1(cityList, location_city, tencentLocation.getProvince());
                    startMainActivity(1);
                } else {
                    List<CityManageSQL> locationCities = DBHelper.getIsLocation(location_city);
                    //查询定位城市是否已经存在城市列表，避免城市名重复出现
                    if (locationCities != null && locationCities.size() != 0) {
                        DBHelper.savContentValues(cityList, location_city);
                        startMainActivity(2);
                    } else {
                        // Neither a located row nor a same-named city exists, so a new managed
                        // city row is saved.
                        DBHelper.savCityManageSQL(cityList, location_city);
                        startMainActivity(3);
                    }
                }
            }
        } else {
            if (isFirstOpenApp) {
                startSearch();
            } else {
                startMainActivity(7);
            }
        }
    }

    /**
     * On a first open there is no saved city to show, so the user must pick one in search;
     * otherwise the main screen opens with the cities already saved.
     */
    private void initError(String message) {
        isLocationEnter = false;
        if (isFirstOpenApp) {
            startSearch();
        } else {
            isLocationEnter = true;
            startMainActivity(7);
        }
    }

    /**
     * Lines are joined without separators, which leaves the JSON valid because newlines are only
     * whitespace. Bytes are decoded with the platform default charset, UTF-8 on Android. On an
     * IOException it returns whatever was read, which is empty if the asset cannot be opened.
     */
    public String getJson(String fileName) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Same ad flow as startMainActivity, but every exit opens SearchListActivity with key 1 and
     * finishes the splash.
     */
    void startSearch() {
        if (isLoad) {
            return;
        }
        isLoad = true;
        BFYMethod.splashReportStatistical(SplashActivity.this, bfyConfig -> {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    BFYAdMethod.initAd(SplashActivity.this, "像素天气_android", false, bfyConfig, false);

                }
            });
        }, (showSplash, url, media) -> {
            runOnUiThread(new Runnable() {


                @Override
                public void run() {
                    if (!showSplash && isNetworkConnected(SplashActivity.this)) {
                        // Same 20 polls of 500 ms; if the ad SDK never becomes ready, onFinish
                        // opens search after 10 s without an ad.
                        countDownTimerAd = new CountDownTimer(10000, 500) {

                            public void onTick(long millisUntilFinished) {
                                if (!BFYAdMethod.isNotInitAd() && BFYAdMethod.isTTInit()) {
                                    AdUtil.showSplashAd(SplashActivity.this, container, true, new AdConfig.SplashCallBack() {
                                                @Override
                                                public void skipNextPager() {
                                                    Intent intent = new Intent(SplashActivity.this, SearchListActivity.class);
                                                    intent.putExtra("key", 1);
                                                    startActivityForResult(intent, 0);
                                                    finish();
                                                }
                                            }
                                    );//不区分渠道
                                    countDownTimerAd.cancel();// 不调用这个函数就会一直缓存，有缓存就会走onfinish方法，即使onFinish里面有cancel这个方法也不行

                                    countDownTimerAd = null;
                                }
                            }

                            public void onFinish() {
                                Intent intent = new Intent(SplashActivity.this, SearchListActivity.class);
                                intent.putExtra("key", 1);
                                startActivityForResult(intent, 0);
                                finish();
                            }

                        }.start();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //不展示开屏广告，直接进入城市搜索界面
                                Intent intent = new Intent(SplashActivity.this, SearchListActivity.class);
                                intent.putExtra("key", 1);
                                startActivityForResult(intent, 0);
                                finish();
                            }
                        });
                    }
                }
            });
        });
    }

    /**
     * Returns false for a null context, when there is no active network, or when the lookup
     * throws; it returns true only when the active network reports both connected and available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.isConnected() && mNetworkInfo.isAvailable()) return true;
            } catch (Exception e) {
            }
        }
        return false;
    }
}
