/*
 * Builds the top card of the account page in one of two layouts chosen by the IS_LOGIN argument: a
 * guest layout with a login button, or a logged-in layout that shows the student's details from
 * MyApplication.userData and a balance. The balance comes from two calls chained on every resume:
 * apiGetServerTime reads the server clock into cal and works out the following month, then passes
 * that year and month to apiGetPaymentInfo, whose reply is written into tvBalance. tvBalance is
 * set only by setTopUserData during onCreateView, so the view must exist before a payment reply
 * arrives.
 */
package com.evnevo.cdc.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.account.activity.AccountEditActivity;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.apiRequest.GetPaymentInfoRequest;
import com.evnevo.cdc.common.apiRequest.GetServerTimeRequest;
import com.evnevo.cdc.common.apiResponse.GetPaymentInfoResponse;
import com.evnevo.cdc.common.apiResponse.GetServerTimeResponse;
import com.evnevo.cdc.login.activity.LoginActivity;
import com.evnevo.cdc.main.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountHomeTopFragment extends Fragment implements View.OnClickListener {
    /*Data*/
    private static final String ARG_LOGIN = "IS_LOGIN";
    /**
     * Shared by the server-time callback, which overwrites it with each reply; until a reply is
     * parsed it holds the device time from when the fragment was created.
     */
    public Calendar cal = Calendar.getInstance();
    /**
     * Set only from the arguments, so the fragment should be made through newInstance;
     * onCreateView and onResume unbox it.
     */
    private Boolean isLogin;
    /**
     * Assigned in setTopUserData and later written by the payment callback.
     */
    private TextView tvBalance;
    private String balance;
    private Date date;

    /**
     * putBoolean takes a primitive, so a null Boolean here would throw while unboxing.
     */
    public static AccountHomeTopFragment newInstance(Boolean isLogin) {
        AccountHomeTopFragment fragment = new AccountHomeTopFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_LOGIN, isLogin);
        fragment.setArguments(args);
        return fragment;
    }
    /*
    * Override*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isLogin = getArguments().getBoolean(ARG_LOGIN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view;
        if (isLogin){
            view = inflater.inflate(R.layout.profile_page_home_account_after_login, null);
            initLoginView(view);

        }else {
            view = inflater.inflate(R.layout.profile_page_home_account_before_login, null);
            initGuestView(view);
        }
        return view;
    }

    private void initGuestView(View view) {
        Button loginBtn = view.findViewById(R.id.profile_page_home_top_before_login_button);
        loginBtn.setOnClickListener(AccountHomeTopFragment.this);
    }

    private void initLoginView(View view) {
        Button editBtn = view.findViewById(R.id.profile_page_home_edit);
        editBtn.setOnClickListener(AccountHomeTopFragment.this);

        Button payBtn = view.findViewById(R.id.profile_page_home_pay_button);
        payBtn.setOnClickListener(AccountHomeTopFragment.this);

        // The edit button shows a glyph from the icomoon font asset instead of words, so the
        // typeface must be set for that character to render.
        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(),"Fonts/icomoon.ttf");
        editBtn.setTypeface(myTypeface);
        editBtn.setText("\ue908");

        if(isLogin) {
            setTopUserData(view);
        }


    }
    /**
     * Reads MyApplication.userData directly, so a logged-in user must be cached before this runs.
     * It also keeps the balance view so the payment callback can fill it.
     */
    public void setTopUserData(View view) {
        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(),"Fonts/icomoon.ttf");

        TextView tv_icon01 = view.findViewById(R.id.tv_icon01);
        TextView tv_icon02 = view.findViewById(R.id.tv_icon02);
        TextView tv_icon03 = view.findViewById(R.id.tv_icon03);
        tv_icon01.setTypeface(myTypeface);
        tv_icon02.setTypeface(myTypeface);
        tv_icon03.setTypeface(myTypeface);

        TextView username = view.findViewById(R.id.card_username);
        TextView studentCode = view.findViewById(R.id.card_studentCode);
        TextView classNum = view.findViewById(R.id.card_classNum);
        TextView schoolName = view.findViewById(R.id.card_schoolName);
        tvBalance = view.findViewById(R.id.card_balance);

        username.setText(MyApplication.userData.StudentNameChi);
        studentCode.setText(MyApplication.userData.StudentCode);
        // Class and class number are joined with a comma, for example "3A" and "12" give "3A,12".
        classNum.setText(MyApplication.userData.StudentClass+","+MyApplication.userData.ClassNo);
        schoolName.setText(MyApplication.userData.SchoolNameChi);

    }

    /*
    * Tool*/

    @Override
    public void onResume() {
        // Runs on every resume, so the balance is fetched again each time the page comes back into
        // view.
        super.onResume();
        if(isLogin) {
            apiGetServerTime();
        }

    }

    /**
     * The balance changes only when the reply is non-empty and its result code equals "1000". A
     * null grand_total shows "$0"; otherwise the value is prefixed with "$", so 120.5 shows
     * "$120.5". Any other reply, and any failure, leaves the previous text in place.
     */
    public void apiGetPaymentInfo(String year, String month){
        GetPaymentInfoRequest request = new GetPaymentInfoRequest(year, month);

        ApiManager.getPaymentInfo(request, new Callback<GetPaymentInfoResponse>() {
            @Override
            public void onResponse(Call<GetPaymentInfoResponse> call, Response<GetPaymentInfoResponse> response) {
                GetPaymentInfoResponse jsonResponse = response.body();
                if(jsonResponse != null
                        && jsonResponse.result != null
                        && jsonResponse.data != null
                        && "1000".equalsIgnoreCase(jsonResponse.result.code)) {
                    if(jsonResponse.data.grand_total != null){
                        tvBalance.setText("$" + jsonResponse.data.grand_total);
                    } else {
                        tvBalance.setText("$0");
                    }

                }
            }

            @Override
            public void onFailure(Call<GetPaymentInfoResponse> call, Throwable t) {

            }
        });

    }

    /**
     * Starts the chain: the payment request is sent only from inside this success branch, so
     * nothing is fetched when the server-time call fails or returns another code.
     */
    public void apiGetServerTime(){
        GetServerTimeRequest request = new GetServerTimeRequest();
        ApiManager.getservertime(request, new Callback<GetServerTimeResponse>() {
            @Override
            public void onResponse(Call<GetServerTimeResponse> call, Response<GetServerTimeResponse> response) {
                GetServerTimeResponse jsonResponse = response.body();
                String year, month;
                if(jsonResponse != null
                        && jsonResponse.result != null
                        && jsonResponse.data != null
                        && "1000".equalsIgnoreCase(jsonResponse.result.code)) {
                    String dateString = jsonResponse.data.server_time;
                    // The pattern must match the server's text exactly; the parse uses the
                    // device's default time zone.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // If parsing fails, cal keeps its earlier value and the payment request is
                    // still sent with that month.
                    try {
                        cal.setTime(formatter.parse(dateString));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The coming month, with its own year: December asks for January of the next year.
                    Calendar coming = (Calendar) cal.clone();
                    coming.add(Calendar.MONTH, 1);
                    year = String.valueOf(coming.get(Calendar.YEAR));
                    // Calendar.MONTH counts from 0, hence the +1: May (4) becomes June (5) after
                    // the add and is sent as "6", without a leading zero.
                    month = String.valueOf(coming.get(Calendar.MONTH) + 1);
                    apiGetPaymentInfo(year, month);
                }


            }

            // A failed call is dropped without a retry or message, so the balance keeps whatever
            // it showed before.
            @Override
            public void onFailure(Call<GetServerTimeResponse> call, Throwable t) {

            }
        });

    }

    /*
    * Action*/

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.profile_page_home_top_before_login_button:
                // Unlike logout in the settings section, this sends no show_page extra and leaves
                // the host activity open.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.profile_page_home_edit:
                startActivity(new Intent(getActivity(), AccountEditActivity.class));
                break;
            case R.id.profile_page_home_pay_button:
                break;
        }
    }
}
