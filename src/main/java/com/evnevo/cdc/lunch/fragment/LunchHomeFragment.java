/*
 * Loads and shows the lunch home screen for a logged-in user by chaining four API calls: user
 * setting, then user profile, then landing data, then popup messages. Each step starts the next
 * only when its result code is "1000". The landing step fills the shared fields (tip list,
 * upcoming menu list, fee card, order card text, order month, double-month flag), and
 * getDisplaySort turns them into the position-keyed map handed to LandingAdapter. One loading
 * indicator is shown when the chain starts and dismissed by whichever step ends it, whether it
 * succeeds, gets an error code or fails on the network.
 */
package com.evnevo.cdc.lunch.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.LoadingUtils;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiRequest.GetLandingRequest;
import com.evnevo.cdc.common.apiRequest.GetPopupMessageRequest;
import com.evnevo.cdc.common.apiRequest.GetUserProfileRequest;
import com.evnevo.cdc.common.apiRequest.GetUserSettingRequest;
import com.evnevo.cdc.common.apiRequest.SetInboxMessageStatusRequest;
import com.evnevo.cdc.common.apiResponse.GetHealthyTipsResponse;
import com.evnevo.cdc.common.apiResponse.GetLandingResponse;
import com.evnevo.cdc.common.apiResponse.GetPopupMessageResponse;
import com.evnevo.cdc.common.apiResponse.GetUserProfileResponse;
import com.evnevo.cdc.common.apiResponse.GetUserSettingResponse;
import com.evnevo.cdc.common.apiResponse.SetInboxMessageStatusResponse;
import com.evnevo.cdc.lunch.activity.OrderingActivity;
import com.evnevo.cdc.lunch.activity.OrderingInvoiceActivity;
import com.evnevo.cdc.lunch.adapter.LandingAdapter;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/* 餐點app首頁Fragment*/
public class LunchHomeFragment extends Fragment implements View.OnClickListener {

    private static final String KEY_FIRST_LOGIN = "first_login";
    private Button bigBtn;
    private CardView bigcard;
    private String landingTopTitle;
    private RecyclerView mRecyclerView;
    private LandingAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Upcoming menu days. The list is cleared in onCreateView and refilled on each landing load,
     * and this same instance is stored as the data of the type 2 entry in the display map.
     */
    private ArrayList<GetLandingResponse.menuForDay> dayItem = new ArrayList<>();
    private TextView tvTitle;
    private TextView tvContext;
    private LoadingUtils loadingUtils;
    /**
     * Healthy tips from the landing response. Like dayItem, the instance itself goes into the
     * display map (type 1 entry) and is cleared and refilled on each load.
     */
    private ArrayList<GetHealthyTipsResponse.DataDetail> healthy  = new ArrayList<>();
    /**
     * Rebuilt from scratch on every getDisplaySort call, so an entry never carries over from an
     * earlier layout.
     */
    private Map<Integer,Object> displaySort;
    /**
     * Month shown on the fee card: the current month when show_current is "Y", otherwise the next
     * month when show_next is "Y". Only onCreateView resets it to null, and a null value drops the
     * fee header from the display map.
     */
    private GetLandingResponse.lunchCard payCardData;
    /**
     * Button text for the order card. It is empty unless the next month is ready to order, and is
     * recomputed on each landing load.
     */
    private String orderCardData;
    /**
     * First entry of payCardData.order_months as a string. Popup click handlers read it when
     * tapped to fetch payment info and open the invoice screen, and they do nothing while it is
     * null or empty.
     */
    private String orderMonth;
    /**
     * True only when the next month lists exactly two order months. It is passed to
     * OrderingActivity as the "DoubleMonth" extra and to the adapter.
     */
    private boolean isDoubleMonth = false;


    /**
     * Builds a map from list position to an entry map holding "type" and "data"; title entries
     * (type 0) also carry "data2", a second string. Keys stay consecutive from 0. With fee data
     * there are 7 entries: tips title 0, tips 1, menu title 2, menu 3, fee title 4, fee card 5,
     * order card 6. Without it there are 6, because the fee title is left out and the fee and
     * order cards move up to 4 and 5.
     */
    public Map getDisplaySort() {
        // 依序依據 健康小提醒卡 未來四天選單卡 餐費卡 現在有點什麼卡, type分別為0-4
        // 須根據recyclerViewAdapter type順序進行編號
        displaySort = new HashMap<Integer,Object>();
        // health tips Card
        Map<String, Object> healthtip = new HashMap<String, Object>();
        // The tips title gets an empty "data2", while the menu and fee titles get a second string
        // (see all, see detail).
        Map<String, Object> topUniversalCard_health_title = new HashMap<String, Object>();
        topUniversalCard_health_title.put("type", 0);
        topUniversalCard_health_title.put("data", getResources().getString(R.string.Healthy_Tips));
        topUniversalCard_health_title.put("data2", "");
        displaySort.put(0, topUniversalCard_health_title);
        healthtip.put("type",1);
        healthtip.put("data",healthy);
        displaySort.put(1,healthtip);

        // upcomming Card
        Map<String, Object> upcomming_topUniversalCard_title = new HashMap<String, Object>();
        upcomming_topUniversalCard_title.put("type", 0);
        upcomming_topUniversalCard_title.put("data", getResources().getString(R.string.menusForComing4Days));
        upcomming_topUniversalCard_title.put("data2", getResources().getString(R.string.see_all));
        displaySort.put(2, upcomming_topUniversalCard_title);
        Map<String, Object> upcomming = new HashMap<String, Object>();
        upcomming.put("type",2);
        upcomming.put("data",dayItem);
        displaySort.put(3,upcomming);

        // 有餐費資料時才加上餐費標題
        if(payCardData != null) {
            // lunch fee title
            Map<String, Object> pay_topUniversalCard_title = new HashMap<String, Object>();
            pay_topUniversalCard_title.put("type", 0);
            pay_topUniversalCard_title.put("data", getResources().getString(R.string.lunch_fee));
            pay_topUniversalCard_title.put("data2", getResources().getString(R.string.see_detail));
            displaySort.put(4, pay_topUniversalCard_title);

            //payCard
            Map<String, Object> currentFee = new HashMap<String, Object>();
            currentFee.put("type", 3);
            currentFee.put("data", payCardData);
            displaySort.put(5, currentFee);
            //orderCard
            Map<String, Object> orderLunch = new HashMap<String, Object>();
            orderLunch.put("type", 4);
            orderLunch.put("data", orderCardData);
            displaySort.put(6, orderLunch);
        }else{
            //payCard
            Map<String, Object> currentFee = new HashMap<String, Object>();
            currentFee.put("type", 3);
            currentFee.put("data", payCardData);
            displaySort.put(4, currentFee);
            //orderCard
            Map<String, Object> orderLunch = new HashMap<String, Object>();
            orderLunch.put("type", 4);
            orderLunch.put("data", orderCardData);
            displaySort.put(5, orderLunch);
        }


        return displaySort;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lunch, null);
        loadingUtils = new LoadingUtils(getActivity());
        Utils.setLocaleCheck(getActivity());
        // Fields outlive the view, so the previous load's menu, fee card and order text are
        // cleared before a fresh view is built. This is the only place payCardData is reset.
        dayItem.clear();
        payCardData = null;
        orderCardData = "";
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing or hiding through a fragment transaction does not trigger onResume or
            // onPause, so they are called here by hand to reload data whenever the fragment
            // becomes visible again.
            onResume();
        } else {
            // Fragment隐藏
            onPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Re-applies the cached language code before anything reloads, but only for a logged-in
        // user with a non-empty setting.
        if (MyApplication.isLogin()) {
            if (MyApplication.userSetting != null) {
                if (!Utils.isEmpty(MyApplication.userSetting.lang_code)) {
                    Utils.setLocale(getActivity(), MyApplication.userSetting.lang_code);
                }
            }
        }

        // Skips the reload while the fragment is hidden. When called from onHiddenChanged(false),
        // isHidden() is already false, so the load runs.
        if (!this.isHidden()) { //判断当前页面是否显示

            // 登入使用者才重新載入資料
            if (MyApplication.userData != null) {
                // The adapter is dropped here and rebuilt by apiGetLanding once new data arrives.
                mAdapter = null;
                apiGetUserSetting();
            }
        }

    }

    private void initUI(View view) {
//      init Recycler view
        mRecyclerView = view.findViewById(R.id.landing_page_recomm);
        // setHasFixedSize tells RecyclerView that content changes do not change the list's own
        // size, so it can skip re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        bigcard = view.findViewById(R.id.cardview_big);
        bigBtn = view.findViewById(R.id.btn_order);
        bigBtn.setOnClickListener(this);

        tvTitle = view.findViewById(R.id.tv_title);
        tvContext = view.findViewById(R.id.tv_subtitle);



        ImageView bg_image_top = view.findViewById(R.id.bgTop);
        // Glide.with(this) ties the image request to this fragment's lifecycle, so the load stops
        // when the fragment is destroyed.
        Glide.with(this)
                .load(R.drawable.home_top_bg )
                .into(bg_image_top);


    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_order){
            Intent intent = new Intent(getActivity(), OrderingActivity.class);
            // Carries the flag from the most recent landing load; it stays false until a load
            // finds two next-month order months.
            intent.putExtra("DoubleMonth",isDoubleMonth);
            getActivity().startActivity(intent);
        }
    }

    /*API*/
    public void apiGetUserSetting() {
        // Shows the indicator for the whole chain. Every path that does not call the next step
        // dismisses it, and the popup step dismisses it on success.
        loadingUtils.show();
        ApiManager.getUserSetting(new GetUserSettingRequest(), new Callback<GetUserSettingResponse>() {
            @Override
            public void onResponse(Call<GetUserSettingResponse> call, Response<GetUserSettingResponse> response) {
                GetUserSettingResponse responseResult = response.body();
                // Success needs a body, a result, data and code "1000" together. Anything else
                // falls to the else branch.
                if (responseResult != null && responseResult.result != null && responseResult.data != null
                        && "1000".equalsIgnoreCase(responseResult.result.code)) {
                    // Saves the setting globally, keeps the language for logged-out use and in
                    // preferences under "lang", and applies it before the profile call, so later
                    // steps load strings in that language.
                    MyApplication.userSetting = responseResult.data;
                    MyApplication.noLoginCode = responseResult.data.lang_code;
                    SharedPreferencesHelper.save("lang", responseResult.data.lang_code);
                    Utils.setLocale(getActivity(), responseResult.data.lang_code);
                    apiGetUserProfile();
                } else {
                    // With no body or no result there is no message to show, so only the indicator
                    // is dismissed and the chain stops silently.
                    if (responseResult != null && responseResult.result != null) {
                        PopUpDialog.errorMsgDialog(getActivity(), responseResult.result.code, responseResult.result.message);
                    }
                    loadingUtils.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetUserSettingResponse> call, Throwable t) {
                String notNetWorkTitle = "";
                String notNetWorkMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(getActivity(), notNetWorkTitle, notNetWorkMsg);
                loadingUtils.dismiss();
            }
        });
    }


    public void apiGetUserProfile() {
        GetUserProfileRequest request = new GetUserProfileRequest();
        ApiManager.getUserProfile(request, new Callback<GetUserProfileResponse>() {
            @Override
            public void onResponse(Call<GetUserProfileResponse> call, Response<GetUserProfileResponse> response) {
                GetUserProfileResponse responseResult = response.body();
                // A body without a code is treated like no body at all and shows the generic
                // network message.
                if (responseResult != null && responseResult.result != null && responseResult.result.code != null) {
                    if ("1000".equalsIgnoreCase(responseResult.result.code)) {
                        // The profile is stored before the landing call, which is only started on
                        // this success path.
                        MyApplication.notSessionKey_Profile(responseResult.data);
                        apiGetLanding();
                    } else {
                        PopUpDialog.errorMsgDialog(getActivity(), responseResult.result.code, responseResult.result.message);
                        loadingUtils.dismiss();

                    }
                } else {
                    // An empty answer ends the chain as a failed call does.
                    PopUpDialog.errorMsgDialog(getActivity(), "", getResources().getString(R.string.notNetWorkConnectMsg));
                    loadingUtils.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetUserProfileResponse> call, Throwable t) {
                String notNetWorkTitle = "";
                String notNetWorkMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(getActivity(), notNetWorkTitle, notNetWorkMsg);
                loadingUtils.dismiss();
            }
        });
    }

    // Api getLanding GET
    public void apiGetLanding(){

        GetLandingRequest request = new GetLandingRequest();
        ApiManager.getLanding(request, new Callback<GetLandingResponse>() {
            @Override
            public void onResponse(Call<GetLandingResponse> call, Response<GetLandingResponse> response) {
                GetLandingResponse responseResult = response.body();
                if (responseResult != null){
                    if (!responseResult.isResultEmpty()){
                        if ("1000".equalsIgnoreCase(responseResult.result.code)
                                && responseResult.data != null){
                            GetLandingResponse.Data data = responseResult.data;
                            // Clears the old rows right away, before the new adapter is set
                            // further down.
                            mRecyclerView.removeAllViewsInLayout();
                            // Server time, the next-month card, the cutoff flag and the back year
                            // are all written to MyApplication so other screens can read them.
                            MyApplication.serverTime = data.server_time;
                            if (data.order_summary != null && data.order_summary.next_month != null) {
                                MyApplication.landingNextMonthCardData = data.order_summary.next_month;
                            }
                            if (data.order_summary != null && data.order_summary.is_cutoff_passed != null) {
                                MyApplication.isCutoffPassed = data.order_summary.is_cutoff_passed;
                            }
                            healthy.clear();
                            // healthy_tips, its data list and upcoming_menu.items are used without
                            // null checks, so a "1000" response must include them.
                            for(GetHealthyTipsResponse.DataDetail tip: data.healthy_tips.data) {
                                healthy.add(tip);
                            }
                            dayItem.clear();
                            for(GetLandingResponse.menuForDay day : data.upcoming_menu.items) {
                                dayItem.add(day);
                            }
                            // show_current takes priority over show_next. If neither is "Y", or
                            // there is no order summary, payCardData keeps the value from the
                            // previous load, because it is only reset in onCreateView.
                            if(data.order_summary != null && "Y".equalsIgnoreCase(data.order_summary.show_current)) {
                                payCardData = data.order_summary.current_month;
                            } else if (data.order_summary != null && "Y".equalsIgnoreCase(data.order_summary.show_next)){
                                payCardData = data.order_summary.next_month;
                            }

                            // The back year prefers the current month's year and falls back to the
                            // next month's. For example, a current month with year null and a next
                            // month with year "2025" gives "2025". With neither, the old value
                            // stays.
                            if (data.order_summary != null
                                    && (data.order_summary.current_month != null || data.order_summary.next_month != null)) {
                                if (data.order_summary.current_month != null
                                        && data.order_summary.current_month.year != null){
                                    MyApplication.landingBackYear = data.order_summary.current_month.year;
                                }else if (data.order_summary.next_month != null
                                        && data.order_summary.next_month.year != null){
                                    MyApplication.landingBackYear = data.order_summary.next_month.year;
                                }
                            }

                            // Only the first listed month is used. For order_months [7, 8]
                            // orderMonth becomes "7". If the list is missing or empty, orderMonth
                            // keeps its previous value.
                            if (payCardData != null && payCardData.order_months != null
                                    && payCardData.order_months.size() != 0){
                                orderMonth = String.valueOf(payCardData.order_months.get(0));
                            }

                            orderCardData = "";
                            // When show_next_ready is "Y", next_month must be present, and
                            // order_status must parse as an integer. A status of "-1" shows the
                            // order-now text; any other number, such as "0", shows continue-order.
                            if (data.order_summary != null && "Y".equalsIgnoreCase(data.order_summary.show_next_ready)
                                    && data.order_summary.next_month.order_status != null){
                                if (Integer.parseInt(data.order_summary.next_month.order_status) == -1){
                                    orderCardData = getResources().getString(R.string.orderNow);
                                }else {
                                    orderCardData = getResources().getString(R.string.continueOrder);
                                }
                            }

                            // Built only after every field above is set, because getDisplaySort
                            // reads healthy, dayItem, payCardData and orderCardData when it is
                            // called.
                            mAdapter = new LandingAdapter(getActivity(), getDisplaySort());
                            mAdapter.payCardData = payCardData;
                            // The shown month comes from the first upcoming menu item. Without
                            // one it stays unset, and the header taps that need it do nothing.
                            if (!data.upcoming_menu.items.isEmpty()) {
                                mAdapter.setShowMonth(data.upcoming_menu.items.get(0).date);
                            }
                            // Reset on every load so the flag from an earlier two-month response
                            // does not stay. Lists of 1 or 3 months leave it false.
                            isDoubleMonth = false;
                            if (data.order_summary != null
                                    && data.order_summary.next_month != null
                                    && data.order_summary.next_month.order_months != null
                                    && data.order_summary.next_month.order_months.size() == 2){
                                isDoubleMonth = true;
                                mAdapter.isDoubleMonth = true;
                            }
                            mRecyclerView.setAdapter(mAdapter);

                            // The indicator stays up; apiGetPopUpMsg dismisses it.
                            apiGetPopUpMsg();

                        }else {
                            // Any non-"1000" landing code logs the user out when the dialog is
                            // tapped: userData is cleared, auto login is turned off and
                            // SplashActivity starts with the task stack cleared.
                            loadingUtils.dismiss();
                            PopUpDialog.errorMsgDialog(getActivity(), responseResult.result.code, responseResult.result.message, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MyApplication.userData = null;
                                    SharedPreferencesHelper.save("autoLogin", false);
                                    Intent intent = new Intent(getActivity(), SplashActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
                // Separate from the branches above: it catches a missing body or an empty result.
                // A non-"1000" code with a result was already handled by the logout dialog.
                if (responseResult == null || responseResult.isResultEmpty()) {
                    // An empty answer ends the chain as a failed call does.
                    loadingUtils.dismiss();
                    PopUpDialog.errorMsgDialog(getActivity(), "", getResources().getString(R.string.notNetWorkConnectMsg));
                }

            }

            @Override
            public void onFailure(Call<GetLandingResponse> call, Throwable t) {
                loadingUtils.dismiss();
                String notNetWorkTitle = "";
                String notNetWorkMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(getActivity(), notNetWorkTitle, notNetWorkMsg);
            }
        });
    }

    //帳務彈跳視窗api
    public void apiGetPopUpMsg() {
        GetPopupMessageRequest request = new GetPopupMessageRequest();
        ApiManager.getPopupMessage(request, new Callback<GetPopupMessageResponse>() {
            @Override
            public void onResponse(Call<GetPopupMessageResponse> call, Response<GetPopupMessageResponse> response) {
                GetPopupMessageResponse responseResult = response.body();
                // Dismissed first, so the chain ends here whatever the popup response holds.
                loadingUtils.dismiss();
                if (responseResult != null) {
                    if (responseResult.result != null ) {
                        if ("1000".equalsIgnoreCase(responseResult.result.code)) {
                            if ((responseResult.data != null)&&(!responseResult.data.isEmpty())) {
                                for (GetPopupMessageResponse.Data data : responseResult.data) {
                                    // Opens one dialog per message. The click handler reads
                                    // orderMonth and payCardData when tapped, not when the dialog
                                    // is created, so a reload in between changes which month and
                                    // year it uses.
                                    PopUpDialog.landingPopUpDialog(getActivity(), data.title, data.content, data.icon_url,data.type_code,data.inbox_message_id,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (orderMonth != null && ! orderMonth.isEmpty()){
                                                        loadingUtils.show();
                                                        // Fetches payment info for the fee card's year and
                                                        // the first order month, then opens the invoice
                                                        // screen with the same "month" and "year" values
                                                        // once the call reports back.
                                                        Utils.apigetPaymentInfo(payCardData.year, orderMonth, new Utils.OnApiListener() {
                                                            @Override
                                                            public void onApiClick() {
                                                                loadingUtils.dismiss();
                                                                Intent intent = new Intent(getActivity(), OrderingInvoiceActivity.class);
                                                                intent.putExtra("month",orderMonth);
                                                                intent.putExtra("year",payCardData.year);
                                                                startActivity(intent);
                                                            }
                                                        });
                                                    }
                                                }
                                            });


                                    // Marked right after its dialog is created, not when the user
                                    // closes it. Messages without an inbox id are left unmarked.
                                    if (data.inbox_message_id != null){
                                        apiSetInboxMessageStaus(data.inbox_message_id);
                                    }
                                }
                            }
                        } else {
                            //非1000的錯誤碼
                            PopUpDialog.errorMsgDialog(getActivity(), responseResult.result.code, responseResult.result.message);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GetPopupMessageResponse> call, Throwable t) {
                loadingUtils.dismiss();
                String notNetWorkTitle = "";
                String notNetWorkMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(getActivity(), notNetWorkTitle, notNetWorkMsg);
            }
        });
    }

    /**
     * Static and separate from any fragment state. Both callbacks are empty, so whether the status
     * update succeeds or fails has no effect here.
     */
    public static void apiSetInboxMessageStaus(String inboxMessageId) {

        SetInboxMessageStatusRequest setRequest = new SetInboxMessageStatusRequest(inboxMessageId);
        ApiManager.setInboxMessageStatus(setRequest, new Callback<SetInboxMessageStatusResponse>() {

            @Override
            public void onResponse(Call<SetInboxMessageStatusResponse> call, Response<SetInboxMessageStatusResponse> response) {

            }

            @Override
            public void onFailure(Call<SetInboxMessageStatusResponse> call, Throwable t) {

            }
        });
    }


}
