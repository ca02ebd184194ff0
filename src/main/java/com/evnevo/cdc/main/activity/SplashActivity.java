/*
 * Runs the launch sequence: on each resume it checks connectivity, asks the server for the app
 * version and, unless a mandatory update stops it, clears Glide's disk cache and picks the next
 * screen. Launches with a "notifcationMap" extra, or with auto-login on, restore the saved user
 * into MyApplication, count unread inbox messages, then fetch the server time before opening
 * HomeActivity. First runs set a locale and show a first-login dialog; otherwise a logged-in user
 * goes straight to HomeActivity and anyone else reaches LoginActivity after one second. Version
 * and server-time failures end in an error dialog instead of navigation.
 */
package com.evnevo.cdc.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiRequest.GetAppVersionRequest;
import com.evnevo.cdc.common.apiRequest.GetInboxMessageRequest;
import com.evnevo.cdc.common.apiRequest.GetServerTimeRequest;
import com.evnevo.cdc.common.apiResponse.GetAppVersionResponse;
import com.evnevo.cdc.common.apiResponse.GetInboxMessageResponse;
import com.evnevo.cdc.common.apiResponse.GetServerTimeResponse;
import com.evnevo.cdc.common.apiResponse.LoginResponse;
import com.evnevo.cdc.login.activity.LoginActivity;
import com.evnevo.cdc.main.MyApplication;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    private final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Preference key for the first-run flag; reads default to true, so a missing value counts as a
     * first run.
     */
    private final String KEY_FIRST = "first";
    /**
     * Set in onResume before the version call and used later as the context for the update dialog
     * and the HomeActivity intent.
     */
    private Activity activity;
    /**
     * Built at construction and rebuilt in onResume after onPause clears it, so apiFinishAction
     * only posts the delayed jump while the screen is in front.
     */
    private Handler delayHandler = new Handler();
    // Opens the login screen after the splash delay
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this,
                    LoginActivity.class));
            overridePendingTransition(0, 0);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ImageView bgIv = findViewById(R.id.bgImg);
        // Loads the splash drawable through Glide into the background image.
        Glide.with(this).load(R.drawable.splash_screen).into(bgIv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without this, a resume after onPause would leave the handler null and apiFinishAction
        // would skip the delayed login jump.
        if (delayHandler == null) {
            delayHandler = new Handler();
        }

        // Each resume repeats the whole check; with no mobile network only a dialog is shown and
        // nothing moves on.
        if (!Utils.isMobileNetworkConnected(SplashActivity.this)) {
            String msg = getResources().getString(R.string.notNetWorkConnectMsg);
            PopUpDialog.errorMsgDialog(this, "", msg);
        } else {
            activity = this;
            apiGetAppVersion();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once paused, the handler is set to null; onResume builds a new one, and its version
        // check schedules the delayed jump to LoginActivity again.
        if (delayHandler != null) {
            delayHandler.removeCallbacks(delayRunnable);
            delayHandler = null;
        }
    }

    public void apiGetAppVersion() {
        ApiManager.getAppVersion(new GetAppVersionRequest(), new Callback<GetAppVersionResponse>() {
            @Override
            public void onResponse(Call<GetAppVersionResponse> call, final Response<GetAppVersionResponse> response) {
                GetAppVersionResponse responseDataJson = response.body();
                // A null body covers both an unparseable reply and a non-2xx status, and is
                // reported as a network problem.
                if (responseDataJson != null) {
                    if (responseDataJson.isSuccess()) {
                        checkVersion(responseDataJson);
                    } else if (responseDataJson.result != null) {
                        PopUpDialog.errorMsgDialog(SplashActivity.this, responseDataJson.result.code, responseDataJson.result.message);
                    }
                } else {
                    String msg = getResources().getString(R.string.notNetWorkConnectMsg);
                    PopUpDialog.errorMsgDialog(SplashActivity.this, "", msg);
                }
            }

            @Override
            public void onFailure(Call<GetAppVersionResponse> call, Throwable t) {
                String msg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(SplashActivity.this, "", msg);
            }
        });
    }

    private void checkVersion(GetAppVersionResponse response) {
        // Compares the installed version name with the server's hard_version; a hard update gets a
        // dialog with no listener, so launch ends there.
        boolean isHardUpdate = Utils.needUpdate(Utils.getVersionName(this), response.data.hard_version);

        if (isHardUpdate) {
            PopUpDialog.verPopUpDialog(activity, "", "A new version of Luncheon Star is available. Please update now.", response.data.download_url, 0, null);
        } else {
            // The soft_version check runs only when no hard update is needed, and its dialog's
            // click listener is what resumes the flow through clearCache.
            boolean isSoftUpdate = Utils.needUpdate(Utils.getVersionName(this), response.data.soft_version);

            if (isSoftUpdate) {
                PopUpDialog.verPopUpDialog(activity, "", "A new version of Luncheon Star is available. Please update now.", response.data.download_url, 1,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clearCache();
                            }
                        });
            } else {
                clearCache();
            }
        }
    }

    private void clearCache() {
        // Glide's disk cache clearing has to run off the main thread; goLogin below does not wait
        // for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(SplashActivity.this).clearDiskCache();
            }
        }).start();

        goLogin();
    }

    private void goLogin() {
        Intent intent = getIntent();
        // A notification launch goes straight to restoring the saved user, skipping the first-run
        // and auto-login checks.
        if (intent != null && intent.hasExtra("notifcationMap")) {
            apiLogin();
        } else {
            apiFinishAction();

        }
    }

    public void apiLogin() {
        // The flow only continues when stored user data is non-empty; it is parsed into the shared
        // MyApplication.userData before the inbox call, which sends the request.
        String userdataJsonStr = SharedPreferencesHelper.get("userData", "");

        if (!Utils.isEmpty(userdataJsonStr)) {
            Gson gson = new Gson();
            MyApplication.userData = gson.fromJson(userdataJsonStr, LoginResponse.Data.class);
            apiGetInboxMessage();
        }
    }

    public void apiGetInboxMessage() {
        ApiManager.getInboxMessage(new GetInboxMessageRequest(), new Callback<GetInboxMessageResponse>() {
            @Override
            public void onResponse(Call<GetInboxMessageResponse> call, final Response<GetInboxMessageResponse> response) {
                GetInboxMessageResponse responseDataJson = response.body();
                if (responseDataJson != null) {
                    if (responseDataJson.isSuccess()) {

                        // Counts entries whose is_read equals "0"; for flags "0", "1", "0" newNum
                        // is 2 and newMsgNum becomes "2". On a non-success reply the old count
                        // stays.
                        int newNum = 0;
                        for (GetInboxMessageResponse.Data data : response.body().data) {
                            if ("0".equals(data.is_read))
                                newNum++;
                        }
                        MyApplication.newMsgNum = String.valueOf(newNum);
                    }
                }
                // Inbox success and failure both move on to the server time call, so the inbox
                // never blocks reaching HomeActivity.
                apiGetSeverTime();

            }

            @Override
            public void onFailure(Call<GetInboxMessageResponse> call, Throwable t) {
                apiGetSeverTime();
            }
        });
    }

    public void apiGetSeverTime() {
        ApiManager.getservertime(new GetServerTimeRequest(), new Callback<GetServerTimeResponse>() {
            @Override
            public void onResponse(final Call<GetServerTimeResponse> call, Response<GetServerTimeResponse> response) {
                if (response != null && response.body() != null) {
                    // Navigation happens only when server_time is present; it is stored in
                    // MyApplication before HomeActivity starts.
                    if (response.body().data != null && response.body().data.server_time != null) {
                        MyApplication.serverTime = response.body().data.server_time;
                        Intent homeIntent = new Intent(activity,
                                HomeActivity.class);
                        Intent intent = getIntent();
                        // The notification map is passed on to HomeActivity unchanged so it can
                        // act on the tapped notification.
                        if (intent.hasExtra("notifcationMap")) {
                            try {
                                HashMap hashMap = (HashMap) intent.getExtras().get("notifcationMap");
                                homeIntent.putExtra("notifcationMap", hashMap);
                            } catch (Exception e) {

                            }
                        }
                        startActivity(homeIntent);
                        overridePendingTransition(0, 0);
                        finish();
                    } else {
                        // A body without server_time and without a result object shows nothing and
                        // leaves the splash on screen.
                        if (response.body().result != null) {
                            PopUpDialog.errorMsgDialog(SplashActivity.this, response.body().result.code,
                                    response.body().result.message);
                        }
                    }
                } else {
                    String msg = getResources().getString(R.string.notNetWorkConnectMsg);
                    PopUpDialog.errorMsgDialog(SplashActivity.this, "", msg);
                }
            }

            @Override
            public void onFailure(Call<GetServerTimeResponse> call, Throwable t) {
                String msg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(SplashActivity.this, "", msg);
            }
        });
    }

    private void apiFinishAction() {
        boolean isFirst = SharedPreferencesHelper.get(KEY_FIRST, true);
        if (isFirst) {
            // On a first run an "en" device language is kept and any other language is set to
            // "tc"; the first-login dialog then takes over and no navigation starts here.
            String locStr = Locale.getDefault().getLanguage();
            if ("en".equalsIgnoreCase(locStr)) {
                Utils.setLocale(this, locStr);
            } else {
                Utils.setLocale(this, "tc");
            }

            PopUpDialog.FirstLoginDialog(this);
        } else {
            boolean isLogin = MyApplication.isLogin();
            boolean autoLogin = SharedPreferencesHelper.get("autoLogin", false);
            if (isLogin || autoLogin) {
                // Auto-login wins over an existing session: it reloads the saved user and goes
                // through inbox and server time rather than opening HomeActivity directly.
                if (autoLogin) {
                    apiLogin();
                } else {
                    startActivity(new Intent(this, HomeActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
            } else if (delayHandler != null) {
                // Removing any pending run first keeps repeated resumes from queuing two jumps;
                // the jump fires 1000 ms later.
                delayHandler.removeCallbacks(delayRunnable);
                delayHandler.postDelayed(delayRunnable, 1000);
            }
        }
    }
}
