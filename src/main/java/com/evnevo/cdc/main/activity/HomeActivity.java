/*
 * Main screen with a bottom bar of three tabs, each showing a fragment in fragment_container.
 * Every tab view is tagged with a TabbarButtonViewHolder. showPage swaps the fragment and then
 * highLightButton walks those tags to switch the icons and underline. The starting page depends on
 * the login state, a notification extra and an optional "show_page" extra. When logged in,
 * onResume loads the user setting from the server, applies its locale and refreshes the tab
 * titles. Returning from the language request rebuilds the account page. Tutorial overlays are
 * shown until dismissed, and each dismissal is stored as a preference flag.
 */
package com.evnevo.cdc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.account.fragment.AccountNewHomeFragment;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiRequest.GetUserSettingRequest;
import com.evnevo.cdc.common.apiRequest.SetUserSettingRequest;
import com.evnevo.cdc.common.apiResponse.GetUserSettingResponse;
import com.evnevo.cdc.common.apiResponse.SetUserSettingResponse;
import com.evnevo.cdc.healthy.fragment.HealthHomeFragment;
import com.evnevo.cdc.login.activity.LoginActivity;
import com.evnevo.cdc.lunch.activity.MonthLunchListActivity;
import com.evnevo.cdc.lunch.fragment.LunchHomeFragment;
import com.evnevo.cdc.main.MyApplication;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {

    public static final String TAG = "HomeActivity";
    private ImageButton imTutorialBtn;
    /**
     * Both preference flags default to true when absent and are set to false when the user taps
     * the tutorial image.
     */
    private static final String KEY_FIRST_LOGIN = "first_login";
    private static final String KEY_FIRST_SETTING = "first_setting";
    /**
     * onActivityResult treats a result with this request code as a language change.
     */
    private static final int SETTING_LANGUAGE_REQUEST = 123;

    public enum Page {
        LUNCH, HEALTH, ACCOUNT
    }

    /**
     * Holds at most one fragment per page; showPage drops and recreates the entry each time a page
     * is shown.
     */
    private Map<Page, Fragment> fragments;
    private Fragment currentFragment;
    /**
     * A null value means no page is current, so the next showPage call always proceeds instead of
     * returning early.
     */
    private Page currentPage;
    private HashMap<Page,Map> tabbarItems;
    private RelativeLayout tabbarMealBtn;
    private RelativeLayout tabbarHealthBtn;
    private RelativeLayout tabbarAccountBtn;

    /**
     * 底部按鈕的標題及圖示
     */
    public HashMap<Page,Map> getTabbarItems(){
        // Built lazily on first call and then reused, so titles keep the locale active at that
        // moment; setBottomBtnText reloads visible titles later. Icon values are Integer resource
        // ids that setHighlight unboxes with an int cast.
        if(tabbarItems == null){
            tabbarItems = new HashMap<Page,Map>();
            HashMap lunchItem = new HashMap();
            lunchItem.put("title",getString(R.string.lunch_order));
            lunchItem.put("icon_on",R.drawable.bottom_bar_meal_on);
            lunchItem.put("icon_off",R.drawable.bottom_bar_meal_off);
            lunchItem.put("badge","");
            tabbarItems.put(Page.LUNCH, lunchItem);

            HashMap healthItem = new HashMap();
            healthItem.put("title", getString(R.string.health_information));
            healthItem.put("icon_on",R.drawable.bottom_bar_health_on);
            healthItem.put("icon_off",R.drawable.bottom_bar_health_off);
            healthItem.put("badge","");
            tabbarItems.put(Page.HEALTH, healthItem);


            HashMap accountItem = new HashMap();
            accountItem.put("title", getString(R.string.my_profile));
            accountItem.put("icon_on", R.drawable.bottom_bar_account_on);
            accountItem.put("icon_off", R.drawable.bottom_bar_account_off);
            accountItem.put("badge","");
            tabbarItems.put(Page.ACCOUNT, accountItem);

            return tabbarItems;
        }
        else{
            return tabbarItems;
        }
    }



    private View.OnClickListener tabButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_tabbar_btn_meal:

                    // The lunch tab needs userData. Without it, the chosen pre-login language
                    // (noLoginCode) is saved as "sysDefLang" and LoginActivity starts in a cleared
                    // task, so this activity is finished rather than left behind.
                    if (MyApplication.userData != null) {
                        showPage(Page.LUNCH);
                    } else {
                        if(MyApplication.noLoginCode != null) {
                            SharedPreferencesHelper.save("sysDefLang", MyApplication.noLoginCode);
                        }
                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case R.id.home_tabbar_btn_health:

                        showPage(Page.HEALTH);
                    break;
                case R.id.home_tabbar_btn_account:

                        showPage(Page.ACCOUNT);
                        // Opening the account tab also shows the settings tutorial until it has
                        // been dismissed once.
                        tutorialImgLoadingCheckForSetting();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The locale is applied before any fragment is created, so fragments inflate with the
        // right language strings.
        Utils.setLocaleCheck(this);

        fragments = new HashMap<Page, Fragment>();
        // Must run before any showPage call, because showPage ends in highLightButton, which reads
        // the holder tags set here.
        findTabBtnById();

        //push來判斷
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("notifcationMap")) {
            // The payload is kept in MyApplication.notifcationMap and the account page is shown
            // first.
            MyApplication.notifcationMap = (HashMap)intent.getExtras().get("notifcationMap");
            // The checks below read a copy; the activity's own intent drops the extra, so a
            // recreated activity does not handle the notification again.
            intent = new Intent(intent);
            getIntent().removeExtra("notifcationMap");

            showPage(Page.ACCOUNT);
        }

        //未登入時預設顯示健康頁
        if (!MyApplication.isLogin()) {
            String showPage = getIntent().getStringExtra("show_page");
            //若無指定轉頁則預設常規轉頁
            Page displayPage = Page.HEALTH;
            try {
                displayPage = Page.valueOf(showPage);
            } catch (Exception e) {
            }
            showPage(displayPage);
        }else if(MyApplication.isLogin() && !intent.hasExtra("notifcationMap")) {

            String showPage = getIntent().getStringExtra("show_page");
            //若無指定轉頁則預設常規轉頁
            Page displayPage = Page.LUNCH;
            try {
                displayPage = Page.valueOf(showPage);
            } catch (Exception e) {
            }
            showPage(displayPage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setLocaleCheck(this);

        // Fetches the setting only while it is missing, so it is loaded once per process after
        // login unless cleared.
        if (MyApplication.isLogin() && MyApplication.userSetting == null) {
            apiGetUserSetting();
        }
        // Runs on every resume so tab titles follow the current locale and the badge follows
        // newMsgNum.
        setBottomBtnText();
    }

    //點擊月份按鈕後開啟該月份的點餐紀錄
    public void onMonthRecordClick(View v) {
        // The button tag must be a month number string such as "10"; Integer.parseInt throws
        // otherwise.
        String tag = (String) v.getTag();
        Intent intent = new Intent(HomeActivity.this, MonthLunchListActivity.class);
        String historyCardData = ((AppCompatButton) v).getText().toString();
        //接住月份後.先在伺服器時間範圍內時，再來拼湊年份+月份
        int listMonth = Integer.parseInt(tag);
        int nowYear = Integer.parseInt(MyApplication.getYear());
        int nowMonth = Integer.parseInt(MyApplication.get_Month());
        // September marks the year boundary: months 9 to 12 belong to the earlier calendar year.
        // With the server at March 2024 and tag 10, the year becomes 2023; with the server at
        // October 2024 and tag 2, it becomes 2025.
        if (nowMonth < 9 && listMonth >= 9) {
            nowYear = --nowYear;
        } else if (nowMonth >= 9 && listMonth < 9) {
            nowYear = ++nowYear;
        }
        // Builds the first day of the chosen month; year 2023 and month 10 give "2023-10-01".
        String monthData = String.valueOf(nowYear) + "-" + String.format("%02d", listMonth) + "-" + "01";
        intent.putExtra("month", monthData);
        intent.putExtra("type", "current_month");
        intent.putExtra("historyCard", historyCardData);
        intent.putExtra("IsPay", true);
        startActivity(intent);
    }

    private void findTabBtnById() {
        imTutorialBtn = findViewById(R.id.btn_tutorial);

        // The first-login tutorial is shown only to logged-in users whose "first_login" flag is
        // still true.
        if (MyApplication.isLogin() && SharedPreferencesHelper.getPreferences().getBoolean(KEY_FIRST_LOGIN, true)) {

            imTutorialBtn.setVisibility(View.VISIBLE);
            imTutorialBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imTutorialBtn.setVisibility(View.GONE);
                    SharedPreferencesHelper.save(KEY_FIRST_LOGIN, false);
                }
            });
        }

        tabbarMealBtn = findViewById(R.id.home_tabbar_btn_meal);
        // The holder stored as the tag is what highLightButton and setBottomBtnText cast back, so
        // each tab view must carry one.
        tabbarMealBtn.setTag(new TabbarButtonViewHolder(tabbarMealBtn, Page.LUNCH,getTabbarItems().get(Page.LUNCH)));

        tabbarHealthBtn = findViewById(R.id.home_tabbar_btn_health);
        tabbarHealthBtn.setTag(new TabbarButtonViewHolder(tabbarHealthBtn, Page.HEALTH,getTabbarItems().get(Page.HEALTH)));

        tabbarAccountBtn = findViewById(R.id.home_tabbar_btn_account);
        tabbarAccountBtn.setTag(new TabbarButtonViewHolder(tabbarAccountBtn, Page.ACCOUNT,getTabbarItems().get(Page.ACCOUNT)));

        setTabberButton(tabbarMealBtn,getTabbarItems().get(Page.LUNCH),false);
        setTabberButton(tabbarHealthBtn,getTabbarItems().get(Page.HEALTH),false);
        setTabberButton(tabbarAccountBtn,getTabbarItems().get(Page.ACCOUNT),false);
    }



    private void setTabberButton(View v, Map data, boolean isHighlight) {
        v.setOnClickListener(tabButtonClickListener);
    }

    /**
     * Binds a tab's icon, title, badge and underline views to its page and keeps the item map so
     * setHighlight can choose the matching icon.
     */
    private class TabbarButtonViewHolder {
        public Page page;
        public ImageView icon;
        public TextView title;
        public TextView badge;
        private View underLine;
        private Map data;

        public TabbarButtonViewHolder(View v, Page p,Map d) {
            icon = v.findViewById(R.id.home_switch_image);
            title = v.findViewById(R.id.home_switch_text);
            underLine = v.findViewById(R.id.home_switch_underline);
            badge = v.findViewById(R.id.home_switch_badge);

            page = p;
            v.setOnClickListener(tabButtonClickListener);
            setData(d);
            // Every tab starts unhighlighted; highLightButton later turns on the selected one.
            setHighlight(false);
        }

        public void setData(Map data) {
            this.data = data;
            title.setText((String) data.get("title"));
        }

        public void setHighlight(boolean isHighlight) {
            if (isHighlight) {
                // The cast unboxes the Integer drawable id, so the map must hold "icon_on" and
                // "icon_off" entries.
                icon.setImageResource((int)data.get("icon_on"));
                underLine.setVisibility(View.VISIBLE);
            } else {
                icon.setImageResource((int)data.get("icon_off"));
                underLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 語言切換
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SETTING_LANGUAGE_REQUEST) {
            // The language comes from the loaded user setting, or from noLoginCode when no setting
            // is loaded.
            String setLang = "";
            if (MyApplication.userSetting != null) {
                setLang = MyApplication.userSetting.lang_code;
            } else {
                setLang = MyApplication.noLoginCode;
            }

            if (!Utils.isEmpty(setLang)) {
                Utils.setLocale(this, setLang);

                // Dropping the account fragment and clearing currentPage makes the next
                // showPage(ACCOUNT) build a fresh fragment in the new locale instead of returning
                // early.
                Fragment account = fragments.remove(Page.ACCOUNT);
                if (account != null) {
                    getSupportFragmentManager().beginTransaction().remove(account).commit();
                }
                currentPage = null;
            }
        }

        //語言代碼呼叫API 更新
        if (MyApplication.userSetting != null) {
            if (requestCode == SETTING_LANGUAGE_REQUEST) {
                //存取語言代碼
                SharedPreferencesHelper.save("lang_code", MyApplication.userSetting.lang_code);
                apiSetUserSetting();
                
                showPage(Page.ACCOUNT);
            }
        } else {
            showPage(Page.ACCOUNT);
        }
    }

    /**
     * Does nothing if p is already current. Otherwise all cached fragments are hidden, p's old
     * fragment is removed, and p is added again as a new fragment, tagged with its enum name.
     */
    public void showPage(Page p) {

        // Tapping the tab that is already shown keeps its fragment and state unchanged.
        if (currentPage != null && currentPage == p) {
            return;
        }

        currentPage = p;
        FragmentManager fragmentMgr = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentMgr.beginTransaction();

        // 如果已經有顯示的頁面，將所有已產生及顯示中的頁面隱藏（避免fragment疊加）
        if (fragmentMgr.findFragmentById(R.id.fragment_container) != null) {
            for (Page page : getFragments().keySet()) {
                transaction.hide(getFragments().get(page));
            }
        }

        //將原有的Fragment刪除，以建立新的內容回去
        Fragment old = getFragments().remove(p);
        if (old != null) {
            transaction.remove(old);
        }

        Fragment fragment = getFragments().get(p);
        if (fragment == null) { // 若沒有初始化，產生並顯示頁面
            transaction.add(R.id.fragment_container, getCycleFragment(p), p.toString());
        } else { // 如果原本已產生頁面，直接顯示
            transaction.show(fragment);
        }

        // commit is applied asynchronously, while the tab highlight changes at once.
        transaction.commit();
        highLightButton(p);
    }

    /**
     * Returns the cached fragment for p or creates and caches one; every Page value has a case, so
     * the default path is never taken for current values.
     */
    private Fragment getCycleFragment(Page p) {
        Fragment fragment = getFragments().get(p);
        if (fragment == null) {
            switch (p) {
                case LUNCH:
                    fragment = new LunchHomeFragment();
                    getFragments().put(p, fragment);
                    break;
                case HEALTH:
                    fragment = new HealthHomeFragment();
                    getFragments().put(p, fragment);
                    break;
                case ACCOUNT:
                    fragment = new AccountNewHomeFragment();
                    getFragments().put(p, fragment);
                    break;
                default:
                    break;
            }
        }
        return fragment;
    }

    @Override
    public void recreate() {
        super.recreate();
    }
    
    public void highLightButton(Page p) {
        ViewGroup tabbar = findViewById(R.id.ll_tabbar);
        // Every child of ll_tabbar must carry a TabbarButtonViewHolder tag, or the cast or the
        // page read fails.
        for (int i = 0, l = tabbar.getChildCount(); i < l; i++) {
            View item = tabbar.getChildAt(i);
            TabbarButtonViewHolder holder = (TabbarButtonViewHolder) item.getTag();
            if (holder.page == p) {
                holder.setHighlight(true);
            } else {
                holder.setHighlight(false);
            }
        }
    }
    
    /**
     * 設定頁教學圖片切換
     */
    public void tutorialImgLoadingCheckForSetting() {
        // Defaults to true, so the settings tutorial shows until first dismissed.
        boolean isFirstSetting = SharedPreferencesHelper.get(KEY_FIRST_SETTING, true);

        if (isFirstSetting) {
            imTutorialBtn.setVisibility(View.VISIBLE);
            imTutorialBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imTutorialBtn.setVisibility(View.GONE);
                    SharedPreferencesHelper.save(KEY_FIRST_SETTING, false);
                }
            });

            // The English image is chosen by checking, in order, the logged-in user's lang_code,
            // then noLoginCode, then "sysDefLang", which defaults to "en" when unset.
            if (MyApplication.userData != null) {
                if (MyApplication.userSetting != null && "en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                    Glide.with(this).load(R.drawable.app_tutorial_profileen).into(imTutorialBtn);
                } else {
                    Glide.with(this).load(R.drawable.app_tutorial_profile).into(imTutorialBtn);
                }
            } else {
                if (MyApplication.noLoginCode != null) {
                    if ("en".equalsIgnoreCase(MyApplication.noLoginCode)) {
                        Glide.with(this).load(R.drawable.app_tutorial_profileen).into(imTutorialBtn);
                    } else {
                        Glide.with(this).load(R.drawable.app_tutorial_profile).into(imTutorialBtn);
                    }
                } else {
                    if ("en".equalsIgnoreCase(SharedPreferencesHelper.get("sysDefLang", "en"))) {
                        Glide.with(this).load(R.drawable.app_tutorial_profileen).into(imTutorialBtn);
                    } else {
                        Glide.with(this).load(R.drawable.app_tutorial_profile).into(imTutorialBtn);
                    }
                }
            }
        } else {
            imTutorialBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Only swaps the image for the current language; visibility stays as set by the first-login
     * check.
     */
    public void tutorialImgLoadingCheckForLanding() {
        if (MyApplication.userSetting != null && MyApplication.userSetting.lang_code != null) {
            if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                Glide.with(this).load(R.drawable.app_tutorial_homepage_en).into(imTutorialBtn);
            } else {
                Glide.with(this).load(R.drawable.app_tutorial_homepage).into(imTutorialBtn);
            }
        }
    }

    //更新底部按鈕文字及未讀訊息數
    public void setBottomBtnText() {
        // Titles are reloaded from resources so they reflect the locale set by Utils.setLocale
        // after the tab items were cached.
        ViewGroup tabbar = findViewById(R.id.ll_tabbar);
        for (int i = 0, l = tabbar.getChildCount(); i < l; i++) {
            View item = tabbar.getChildAt(i);
            TabbarButtonViewHolder holder = (TabbarButtonViewHolder) item.getTag();
            if (holder.page == Page.LUNCH) {
                holder.title.setText(getResources().getString(R.string.lunch_order));
            } else if (holder.page == Page.HEALTH) {
                holder.title.setText(getResources().getString(R.string.health_information));
            } else if (holder.page == Page.ACCOUNT) {

                holder.title.setText(getResources().getString(R.string.my_profile));
                // The badge shows only for a non-null count other than "0", for example "3"; null
                // or "0" hides it.
                if (MyApplication.newMsgNum != null && !MyApplication.newMsgNum.equals("0")) {
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.badge.setText(MyApplication.newMsgNum);
                } else {
                    holder.badge.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back press is ignored, so back never closes this activity.
        return;
    }

    public Map<Page, Fragment> getFragments() {
        return fragments;
    }

    //取得用戶設定
    public void apiGetUserSetting(){
        GetUserSettingRequest request = new GetUserSettingRequest();
        ApiManager.getUserSetting(request, new Callback<GetUserSettingResponse>() {
            @Override
            public void onResponse(Call<GetUserSettingResponse> call, Response<GetUserSettingResponse> response) {
                GetUserSettingResponse responseData = response.body();
                // Success requires a body, a result, data and the code "1000"; only then are the
                // setting and locale applied.
                if (responseData != null && responseData.result != null && responseData.data != null
                        && "1000".equalsIgnoreCase(responseData.result.code)) {//成功回傳
                    MyApplication.userSetting = responseData.data;
                    // noLoginCode mirrors the server language so the pre-login fallbacks in this
                    // class pick the same language.
                    MyApplication.noLoginCode = responseData.data.lang_code;

                    SharedPreferencesHelper.save("lang", responseData.data.lang_code);
                    //判斷code值 顯示為中或英
                    Utils.setLocale(HomeActivity.this, responseData.data.lang_code);

                    setBottomBtnText();
                    tutorialImgLoadingCheckForLanding();
                } else if (responseData != null && responseData.result != null) {
                    PopUpDialog.errorMsgDialog(HomeActivity.this, responseData.result.code, responseData.result.message);
                }
            }

            @Override
            public void onFailure(Call<GetUserSettingResponse> call, Throwable t) {
                // On network failure a generic message is shown with an empty code.
                String errorMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(HomeActivity.this, "", errorMsg);
            }
        });
    }

    public void apiSetUserSetting() {
        // The request is sent as constructed, with no fields set in this method.
        SetUserSettingRequest request = new SetUserSettingRequest();

        ApiManager.setUserSetting(request, new Callback<SetUserSettingResponse>() {
            @Override
            public void onResponse(Call<SetUserSettingResponse> call, Response<SetUserSettingResponse> response) {
                SetUserSettingResponse responseData = response.body();
                if (responseData != null && responseData.result != null) {
                    // Only the "1000" code refreshes the tab titles; other codes are ignored
                    // without a message.
                    if ("1000".equalsIgnoreCase(responseData.result.code)) {
                        setBottomBtnText();
                    }
                }
            }

            @Override
            public void onFailure(Call<SetUserSettingResponse> call, Throwable t) {
                String errorMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(HomeActivity.this, "", errorMsg);
            }
        });
    }
}
