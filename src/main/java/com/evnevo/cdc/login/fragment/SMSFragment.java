/*
 * Runs the SMS code step of registration. It asks the server to send a one-time code to the phone
 * in mapData, shows the typed code in six slots, and submits that code together with mapData to
 * register. The caller must set mapData before the view is created, because onCreateView calls
 * apiSendOTP at once, and that method returns silently when mapData or its phone entry is null.
 * The showmsg flag links apiSendOTP and onClick: it turns true after the first successful send and
 * from then on enables resending. Every Retrofit callback returns early once the fragment is no
 * longer added.
 */
package com.evnevo.cdc.login.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.LoadingUtils;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiRequest.RegisterRequest;
import com.evnevo.cdc.common.apiRequest.SendOTPRequest;
import com.evnevo.cdc.common.apiResponse.RegisterResponse;
import com.evnevo.cdc.common.apiResponse.SendOTPResponse;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.BaseActivity;
import com.shamanland.fonticon.FontIconView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SMSFragment extends Fragment implements View.OnClickListener {
    EditText etSMSCode;
    /**
     * Form values from the previous step. This class reads only the phone and newPwd keys and
     * passes the whole map to RegisterRequest.
     */
    public Map<String, String> mapData;
    Button btnNext;
    Button btnBack;
    Button btnReEnter;
    Button btnReEnter02;
    Button btnReEnter03;
    LinearLayout llSMSEdit;
    TextView tvError;
    private Button btnResend;
    InputMethodManager imm;

    private LoadingUtils loadingUtils;

    /**
     * Parallel lists filled in initUI, one entry per child row of llSMSEdit: index i holds that
     * row's icon (child 0) and its digit label (child 1).
     */
    public List<FontIconView> fontIconViews = new ArrayList<>();
    public List<TextView> textViewList = new ArrayList<>();

    /**
     * False until the first successful code send. While it is false, the resend button does
     * nothing and a successful send shows no dialog.
     */
    private boolean showmsg = false;

    public SMSFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms, null);
        initUI(view);

        loadingUtils = new LoadingUtils(getActivity());

        // With no network no code is requested and showmsg stays false, so the resend button stays
        // inert even after the network comes back.
        if (!Utils.isMobileNetworkConnected(getActivity())) {
            String netConnectMsg = getResources().getString(R.string.notNetWorkConnectMsg);
            PopUpDialog.errorMsgDialog(getActivity(), "2005", netConnectMsg);
        } else {
            apiSendOTP();
        }
        return view;
    }

    private void initUI(View view) {
        ImageView ivBg = view.findViewById(R.id.ivBg);
        Glide.with(getActivity()).load(R.drawable.white_food_bg_1).into(ivBg);

        ImageView ivTopImg = view.findViewById(R.id.topIcon);
        Glide.with(getActivity()).load(R.drawable.ac_sms_code).into(ivTopImg);

        Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), "Fonts/fontello2.ttf");

        llSMSEdit = view.findViewById(R.id.ll_smsEdit);

        // Each child of llSMSEdit must be a ViewGroup with a FontIconView first and a TextView
        // second, or these casts throw ClassCastException.
        for (int i=0; i < llSMSEdit.getChildCount();i++){
            ViewGroup viewGroup = (ViewGroup) llSMSEdit.getChildAt(i);
            textViewList.add((TextView) viewGroup.getChildAt(1));
            fontIconViews.add((FontIconView) viewGroup.getChildAt(0));
        }

        btnBack = view.findViewById(R.id.btn_back);
        btnBack.setText("\ue807");
        btnBack.setTypeface(iconFont);
        btnBack.setOnClickListener(this);

        btnResend = view.findViewById(R.id.btn_resend_code);
        btnResend.setOnClickListener(this);

        btnNext = view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        btnReEnter = view.findViewById(R.id.btnReEnter);
        btnReEnter.setOnClickListener(this);

        btnReEnter02 = view.findViewById(R.id.btnReEnter02);
        btnReEnter02.setOnClickListener(this);

        btnReEnter03 = view.findViewById(R.id.btnReEnter03);
        btnReEnter03.setOnClickListener(this);

        tvError = view.findViewById(R.id.txt_sms_error);
        etSMSCode = view.findViewById(R.id.et_sms_code);

        etSMSCode.requestFocus();

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open with focus on the code field; the re-enter buttons toggle it
        // again in onClick.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        etSMSCode.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Below six characters all six slots are reset to show the icon with empty text,
                // and then the loop below fills the first s.length() slots. For example, after
                // deleting from "1234" to "123", the fourth slot returns to its icon.
                if (s.length() < 6) {
                    for (int i = 0; i < 6; i++) {
                        fontIconViews.get(i).setVisibility(View.VISIBLE);
                        textViewList.get(i).setText("");
                    }
                }

                for (int i = 0; i< s.length();i++){
                    fontIconViews.get(i).setVisibility(View.GONE);
                    textViewList.get(i).setText(String.valueOf(s.charAt(i)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

    }

    public void apiSendOTP() {

        if(mapData == null || mapData.get("phone") == null){
            return;
        }

        loadingUtils.show();

        String strAccount = mapData.get("phone");

        SendOTPRequest sendOTPReqBean = new SendOTPRequest(strAccount);
        ApiManager.sendOTP(sendOTPReqBean, new Callback<SendOTPResponse>() {
            @Override
            public void onResponse(Call<SendOTPResponse> call, Response<SendOTPResponse> response) {
                // A late reply is dropped once the fragment is detached, since getResources would
                // throw then and getActivity returns null.
                if (!isAdded()) return;

                SendOTPResponse sendOTPResBean = response.body();

                if (sendOTPResBean != null && sendOTPResBean.result != null) {

                    // Code 1000, compared ignoring case, means success. The first success is
                    // silent and only sets showmsg; each later success shows the resend message.
                    if ("1000".equalsIgnoreCase(sendOTPResBean.result.code)) {
                        if(showmsg){
                            PopUpDialog.errorMsgDialog(getActivity(), "" , "重發成功");
                        }
                        showmsg = true;
                    } else {
                        // Any other code shows the server's code and message. A null body or
                        // result shows nothing, but the loader is still dismissed below.
                        PopUpDialog.errorMsgDialog(getActivity(), sendOTPResBean.result.code, sendOTPResBean.result.message);
                    }
                }

                loadingUtils.dismiss();

            }

            @Override
            public void onFailure(Call<SendOTPResponse> call, Throwable t) {
                if (!isAdded()) return;
                loadingUtils.dismiss();

                String netConnectMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(getActivity(), "", netConnectMsg);
            }
        });
    }

    /**
     * Sends mapData and the typed code to register. The button, disabled in onClick, is enabled
     * again on each error reply and on failure; on success it stays disabled while this fragment
     * is replaced.
     */
    public void apiRegister() {

        if ((mapData == null) && (!etSMSCode.getText().toString().isEmpty())) {
            return;
        }

        RegisterRequest registerRequest = new RegisterRequest(mapData,etSMSCode.getText().toString());
        ApiManager.register(registerRequest, new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                if (!isAdded()) return;
                RegisterResponse registerResponse = response.body();

                if (registerResponse != null && registerResponse.result != null) {
                    if ("1000".equalsIgnoreCase(registerResponse.result.code)) {
                        //回註冊成功頁
                        BaseActivity activity = (BaseActivity) getActivity();
                        RegSuccessFragment successFragment = new RegSuccessFragment();
                        // The student code for the success screen comes from
                        // MyApplication.userData, not from the response, and is left unset when
                        // either value is null. The password is copied from mapData's newPwd.
                        if (MyApplication.userData != null && MyApplication.userData.StudentCode != null)
                            successFragment.strudentCode = MyApplication.userData.StudentCode;
                        successFragment.pwd = mapData.get("newPwd");
                        activity.replaceFragment(successFragment);

                    } else {
                        btnNext.setEnabled(true);
                        PopUpDialog.errorMsgDialog(getActivity(), registerResponse.result.code, registerResponse.result.message);
                    }
                } else {
                    // A missing body or result is reported with the same no-network message as a
                    // transport failure.
                    btnNext.setEnabled(true);
                    String netConnectMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                    PopUpDialog.errorMsgDialog(getActivity(), "", netConnectMsg);
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                if (!isAdded()) return;
                btnNext.setEnabled(true);

                String netConnectMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(getActivity(), "", netConnectMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // 確認網路有連線在執行
        if (!Utils.isMobileNetworkConnected(getActivity())) {
            String netConnectMsg = getResources().getString(R.string.notNetWorkConnectMsg);
            PopUpDialog.errorMsgDialog(getActivity(), "2005", netConnectMsg);
        } else {
            // Every button passes the network check first, so with no network even back and
            // re-enter only show the error dialog.
            if(v == btnNext) {
                tvError.setVisibility(View.GONE);
                // An empty code shows tvError and leaves the button enabled; any non-empty text is
                // submitted without a length check.
                if (!etSMSCode.getText().toString().isEmpty()) {
                    // 點下button 確認鈕時避免重複按，先關閉點選鈕
                    btnNext.setEnabled(false);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    apiRegister();
                }else{
                    // 輸入框為空，給警告
                    tvError.setVisibility(View.VISIBLE);
                }
            }else if (v == btnReEnter || v == btnReEnter02 || v == btnReEnter03){
                // 再次輸入時，把之前輸入的內容全選
                etSMSCode.setSelectAllOnFocus(true);
                // setSelectAllOnFocus covers later focus changes, while selectAll selects the
                // current text now, so the next keystroke replaces the whole code.
                etSMSCode.selectAll();
                // 把鍵盤打開
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }else if(v == btnBack){
                // Pops the back stack directly instead of going through the activity's back
                // handling, then hides the keyboard that initUI opened.
                getActivity().getSupportFragmentManager().popBackStack();
                Utils.hideKeyboard(getActivity());
            }else if(v == btnResend){
                if (showmsg)
                    apiSendOTP();
            }
        }
    }

}
