/*
 * Runs the forgot-password screen: it reads a student code and an email, checks them locally, and
 * sends them to the server. onCreateView creates the loading indicator and wires the views through
 * initUI, so both must run before any click reaches onClick. onClick validates the two fields and
 * calls apiForgetPassword only when both pass. The Retrofit callback then swaps in
 * ResetSuccessFragment or ResetFailFragment through the hosting BaseActivity. On every next-button
 * click the button is disabled first and enabled again before the click or the callback finishes,
 * which guards against double taps.
 */
package com.evnevo.cdc.login.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.LoadingUtils;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiRequest.ForgetPasswordRequest;
import com.evnevo.cdc.common.apiResponse.ForgetPasswordResponse;
import com.evnevo.cdc.listener.OnFragmentInterface;
import com.evnevo.cdc.main.activity.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPwdFragment extends Fragment implements View.OnClickListener, OnFragmentInterface{
    EditText et_studentCode;
    EditText et_email;
    Button btnNext;
    /**
     * Fetched only in onClick, just before the keyboard is hidden, so it stays null until the
     * first click with both fields filled.
     */
    InputMethodManager imm;
    private LoadingUtils loadingUtils;

    TextView tvStudentCodeError;
    TextView tvEmailError;

    public ResetPwdFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_reset_pwd, null);
        // Created before initUI, so the loader exists before any click can reach
        // apiForgetPassword, which calls show on it.
        loadingUtils = new LoadingUtils(getActivity());
        initUI(view);
        return view;
    }

    private void initUI(View view) {

        btnNext = view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        ImageView ivBg = view.findViewById(R.id.forget_page_bg);
        Glide.with(getActivity()).load(R.drawable.white_food_bg_1).into(ivBg);

        ImageView ivTopimg = view.findViewById(R.id.ivTopimg);
        Glide.with(getActivity()).load(R.drawable.ac_reset_pw).into(ivTopimg);

        et_studentCode = view.findViewById(R.id.et_studentCode);
        et_email = view.findViewById(R.id.et_email);

        tvStudentCodeError = view.findViewById(R.id.studentCode_error);
        tvEmailError = view.findViewById(R.id.email_error);



        Button btn_back = view.findViewById(R.id.btn_back);
        // No text is set here, so whatever label the layout gives the back button is drawn in the
        // icomoon font from the app assets.
        btn_back.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Fonts/icomoon.ttf"));

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // 確認網路有連線在執行
        if(Utils.isMobileNetworkConnected(getActivity())){
            if(v == btnNext){
            	// 點下button 確認鈕時避免重複按，先關閉點選鈕
                btnNext.setEnabled(false);
            	
                // Both error labels are hidden first, so only errors found on this click stay
                // visible.
                tvStudentCodeError.setVisibility(View.GONE);
                tvEmailError.setVisibility(View.GONE);

                //從edittext抓取使用者輸入資料
                String studentCode = et_studentCode.getText().toString();
                // The text is read raw, without trimming, so a field holding only spaces counts as
                // filled and goes on to the format checks.
                String email = et_email.getText().toString();

                // 如果studentCode和email其中一個為空
                if(studentCode.isEmpty() || email.isEmpty()){
                    // 如果studentCode為空
                    if(studentCode.isEmpty()){
                        // 給 warning text
                        tvStudentCodeError.setVisibility(View.VISIBLE);
                        // Empty checks come before format checks. With an empty student code and
                        // the email "x", only the empty student code message shows, and the email
                        // format is not checked on this click.
                        tvStudentCodeError.setText(getString(R.string.isEmptyStudentCode));
                        btnNext.setEnabled(true);
                    }
                    // 如果email為空
                    if (email.isEmpty()){
                        // 給 warning text
                        tvEmailError.setVisibility(View.VISIBLE);
                        tvEmailError.setText(getString(R.string.isEmptyEmail));
                        btnNext.setEnabled(true);
                    }
                }else{
                    // 如果student code和email都不是空的時進行判斷條件是否正確
                    if (Utils.isStudentCode(studentCode) && Utils.isEmailValid(email)){
                        // 當兩個欄為為填入值時
                        apiForgetPassword();
                        // The button is enabled here once apiForgetPassword returns, and every
                        // branch of its callback enables it again.
                        btnNext.setEnabled(true);

                    }else{
                        if(!Utils.isStudentCode(studentCode)) {
                            tvStudentCodeError.setVisibility(View.VISIBLE);
                            tvStudentCodeError.setText(getString(R.string.studentCodeError));
                            btnNext.setEnabled(true);
                        }
                        // 判斷email輸入是否正確
                        if(!Utils.isEmailValid(email)) {
                            tvEmailError.setVisibility(View.VISIBLE);
                            tvEmailError.setText(getString(R.string.emailError));
                            btnNext.setEnabled(true);
                        }
                    }

                    // The keyboard is hidden only when both fields were filled; after an
                    // empty-field error it stays open.
                    imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 點下確認鈕後把鍵盤縮下去
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }else{
            // Without a network the click only shows this dialog: the button is not disabled and
            // the fields are not checked.
            PopUpDialog.errorMsgDialog(getActivity(), "2005" ,getResources().getString(R.string.notNetWorkConnectMsg));
        }
    }

    /**
     * Reads both fields again instead of taking them as arguments, so they must still hold the
     * values that passed validation. Shows the loader, which every callback branch dismisses.
     */
    public void apiForgetPassword(){
        loadingUtils.show();
        //從edittext抓取使用者輸入資料
        String studentCode = et_studentCode.getText().toString();
        String email = et_email.getText().toString();
        
        ForgetPasswordRequest forgetPwdReqBean = new ForgetPasswordRequest(studentCode, email);
        ApiManager.forgetPassword(forgetPwdReqBean, new Callback<ForgetPasswordResponse>() {
            @Override
            public void onResponse(Call<ForgetPasswordResponse> call, Response<ForgetPasswordResponse> response) {
                // Retrofit returns a null body for a non-2xx reply, so such a reply takes the fail
                // branch below.
                ForgetPasswordResponse resBean = response.body();

                if (resBean != null && resBean.result != null){
                    // Only result code 1000, compared ignoring case, counts as success. Any other
                    // code, a missing body or result, or a transport failure leads to
                    // ResetFailFragment.
                    if("1000".equalsIgnoreCase(resBean.result.code)){
                        ((BaseActivity)getActivity()).replaceFragment(new ResetSuccessFragment());
                        loadingUtils.dismiss();
                        btnNext.setEnabled(true);
                    }else{
                        ((BaseActivity)getActivity()).replaceFragment(new ResetFailFragment());
                        loadingUtils.dismiss();
                        btnNext.setEnabled(true);
                    }
                }else{
                    ((BaseActivity)getActivity()).replaceFragment(new ResetFailFragment());
                    loadingUtils.dismiss();
                    btnNext.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<ForgetPasswordResponse> call, Throwable t) {

                ((BaseActivity)getActivity()).replaceFragment(new ResetFailFragment());
                // Mirrors the fail branch of onResponse: fail screen, loader dismissed, button
                // enabled.
                loadingUtils.dismiss();
                btnNext.setEnabled(true);
            }
        });

    }

    @Override
    public boolean isBackBlock() {
        return false;
    }
}
