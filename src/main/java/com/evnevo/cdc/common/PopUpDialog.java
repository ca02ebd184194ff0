/*
 * Static helpers that build and show modal dialogs, plus one network call that reports an inbox
 * message's status. Each dialog method inflates a layout, makes its root background transparent,
 * wires the buttons, turns off cancelling and shows the dialog, so the dialog can only be closed
 * through its own buttons. Most methods cast the given context to Activity, so they need an
 * Activity context or they throw ClassCastException. The static no_complete field is the one
 * shared state: setNoCompleteDialogShow stores the dialog there and noCompleteDialogClose
 * dismisses and clears it. One errorMsgDialog path also clears the session fields held in
 * MyApplication and returns to LoginActivity.
 */
package com.evnevo.cdc.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.apiRequest.SetInboxMessageStatusRequest;
import com.evnevo.cdc.common.apiResponse.SetInboxMessageStatusResponse;
import com.evnevo.cdc.login.activity.LoginActivity;
import com.evnevo.cdc.main.MyApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopUpDialog {
    /**
     * Holds the dialog created by setNoCompleteDialogShow so noCompleteDialogClose can reach it
     * later; each new show call replaces the reference, so only the newest dialog can be closed
     * through it.
     */
    public static Dialog no_complete;

    private static boolean getNoCompleteDialog() {
        return no_complete != null;
    }

    /**
     * Both buttons get the same listener, so the listener must tell them apart by view id
     * (dialog_yes or dialog_no); the buttons do not dismiss the dialog, so the caller has to call
     * noCompleteDialogClose.
     */
    public static void setNoCompleteDialogShow(final Context context,final View.OnClickListener listener) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_yes_no, null);
        no_complete = new Dialog(context, R.style.LoadingDialogStyle);
        no_complete.setContentView(view);
        Button btn_yes = view.findViewById(R.id.dialog_yes);
        Button btn_no = view.findViewById(R.id.dialog_no);
        btn_yes.setOnClickListener(listener);
        btn_no.setOnClickListener(listener);
        no_complete.show();
    }

    /**
     * Dismisses the dialog if it is showing, then lets it and its activity go.
     */
    public static void noCompleteDialogClose() {
        if (no_complete != null && no_complete.isShowing())
            no_complete.dismiss();
        no_complete = null;
    }

    /**
     * Shows a titled image loaded from url, with a back button as the only way to close it, since
     * cancelling is turned off below.
     */
    public static void ImgDialog(final  Context context,String title, String url) {
        Activity activity = (Activity) context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_img, null);

        dialogView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btn_back = dialogView.findViewById(R.id.btn_back);
        // The back button's label is a single glyph from this bundled icon font, so the font must
        // be applied for it to render as an icon.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "Fonts/fontello2.ttf");
        btn_back.setText("\uE807");
        btn_back.setTypeface(font);
        ImageView loadImg = dialogView.findViewById(R.id.loading_img);
        TextView core = dialogView.findViewById(R.id.core);
        core.setText(title);
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Glide fetches and decodes the image asynchronously and tied to the context's lifecycle,
        // so the dialog appears first and the picture fills in when it arrives.
        Glide.with(context).load(url).into(loadImg);

        alertDialog.setCancelable(false);
        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    /**
     * Preference key for the first-launch flag; both buttons of FirstLoginDialog store false under
     * it.
     */
    private static final String KEY_FIRST="first";
    /**
     * Both buttons run the same steps: clear the first-launch flag, dismiss, open LoginActivity
     * and finish the current activity, so the choice only changes which label the user tapped.
     */
    public static void FirstLoginDialog(final  Context context) {
        Activity activity = (Activity) context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_first_login, null);

        dialogView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        tv_title.setText(tv_content.getResources().getString(R.string.firstLoginDialogTitle));
        tv_content.setText(tv_content.getResources().getString(R.string.firstLoginDialogContext));
        Button btn_confirm = dialogView.findViewById(R.id.btn_confirm);
        Button btn_cancel = dialogView.findViewById(R.id.btn_close);
        btn_confirm.setText(tv_content.getResources().getString(R.string.firstLoginDialogYes));
        btn_cancel.setText(tv_content.getResources().getString(R.string.firstLoginDialogNo));
        tv_content.setVisibility(View.VISIBLE);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A boolean literal matches save(String, Boolean) over save(String, Object) during
                // overload resolution, so the flag is stored as a real boolean and not as JSON
                // text.
                SharedPreferencesHelper.save(KEY_FIRST,false);
                // Dismissing before finish() closes the dialog window while its activity still
                // exists.
                alertDialog.dismiss();
                context.startActivity(new Intent(context, LoginActivity.class));
                ((Activity)context).finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferencesHelper.save(KEY_FIRST,false);
                alertDialog.dismiss();
                context.startActivity(new Intent(context, LoginActivity.class));
                ((Activity)context).finish();
            }
        });

        alertDialog.setCancelable(false);
        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    /**
     * Reuses the first-login layout with the content text hidden; the confirm button runs only the
     * caller's listener and does not dismiss, so the returned dialog lets the caller close it.
     */
    public static Dialog PhoneCallDialog(final  Context context, String title, View.OnClickListener confirmOnClickListener) {
        Activity activity = (Activity) context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_first_login, null);

        dialogView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_content = dialogView.findViewById(R.id.tv_content);

        tv_title.setText(title);
        tv_content.setVisibility(View.GONE);
        Button btn_confirm = dialogView.findViewById(R.id.btn_confirm);
        Button btn_cancel = dialogView.findViewById(R.id.btn_close);
        btn_confirm.setText(tv_content.getResources().getString(R.string.yes));
        btn_cancel.setText(tv_content.getResources().getString(R.string.no));
        btn_confirm.setOnClickListener(confirmOnClickListener);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setCancelable(false);
        alertDialog.setView(dialogView);
        alertDialog.show();
        return alertDialog;
    }
    /**
     * Shows the layout's own title, text and image unchanged; the only button just dismisses.
     */
    public static void OrderNoPickDialog( final Context context) {
        Activity activity = (Activity) context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_no_pick, null);

        dialogView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_content = dialogView.findViewById(R.id.tv_content);

        ImageView iv_bg = dialogView.findViewById(R.id.iv_bg);
        Button btn_confirm = dialogView.findViewById(R.id.btn_confirm);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setCancelable(false);
        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    /**
     * Same dialog as the other OrderNoPickDialog, but confirm runs the caller's listener instead
     * of dismissing, and the dialog is returned so the caller can close it.
     */
    public static Dialog OrderNoPickDialog(final Context context, View.OnClickListener confirmOnClickListener) {
        Activity activity = (Activity) context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_no_pick, null);

        dialogView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_content = dialogView.findViewById(R.id.tv_content);

        ImageView iv_bg = dialogView.findViewById(R.id.iv_bg);
        Button btn_confirm = dialogView.findViewById(R.id.btn_confirm);

        btn_confirm.setOnClickListener(confirmOnClickListener);

        alertDialog.setCancelable(false);
        alertDialog.setView(dialogView);
        alertDialog.show();
        return alertDialog;
    }
    /**
     * The image is loaded only when img is not null, and the title is shown only when non-empty.
     * Confirm runs the caller's listener and then dismisses; with a null listener, tapping confirm
     * leaves the dialog open. Close always dismisses.
     */
    public static <T> Dialog landingPopUpDialog(final  Context context, String title, String msg, String img, final String type, String typhoon, final View.OnClickListener confirmOnClickListener) {
        Activity activity = (Activity) context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_landing_popup, null);
        dialogView.setBackground(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        ImageView iv_bg = dialogView.findViewById(R.id.iv_bg);
        if (img != null)
            Glide.with(context).load(img).into(iv_bg);

        Button btn_confirm = dialogView.findViewById(R.id.btn_confirm);
        Button btn_close = dialogView.findViewById(R.id.btn_close);
        // Calling equalsIgnoreCase on the literal keeps a null type from throwing; for this type
        // only the close button remains.
        if("typhoon_weather".equalsIgnoreCase(type))
        {
            btn_confirm.setVisibility(View.GONE);
        }

        if (title != null && !title.isEmpty()) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }

        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText(msg);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (confirmOnClickListener != null) {
                    confirmOnClickListener.onClick(v);
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setCancelable(false);
        alertDialog.setView(dialogView);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * For errorCode "4040" nothing is shown; the comparison is made on the literal, so a null code
     * falls through to a normal dialog. Confirm always dismisses, and for "2005" it also logs the
     * user out and restarts at the login screen.
     */
    public static void errorMsgDialog(final  Context context, final String errorCode, String msg) {
        if("4040".equalsIgnoreCase(errorCode))
            return;
        Activity activity = (Activity) context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_alert, null);

        dialogView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        TextView btn_confirm = dialogView.findViewById(R.id.btn_confirm);

        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText(msg);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
                if ("2005".equalsIgnoreCase(errorCode)) {
                    // The language code is copied into preferences before userSetting is cleared a
                    // few lines below; in the other order it would be lost.
                    if (MyApplication.userSetting != null && MyApplication.userSetting.lang_code != null) {
                        MyApplication.noLoginCode = MyApplication.userSetting.lang_code;
                        SharedPreferencesHelper.save("sysDefLang", MyApplication.userSetting.lang_code);
                        SharedPreferencesHelper.save("lang", MyApplication.userSetting.lang_code);
                    }
                    // Drops every cached session object so the next login starts from empty state.
                    MyApplication.userData = null;
                    MyApplication.userSetting = null;
                    MyApplication.serverTime = null;
                    MyApplication.paymentData = null;
                    MyApplication.landingNextMonthCardData = null;
                    MyApplication.newMsgNum = null;
                    MyApplication.noLoginCode=null;
                    // The locale is read back from the stored "sysDefLang" value, which the block
                    // above may just have updated.
                    Utils.setLocale(context, SharedPreferencesHelper.get("sysDefLang", ""));
                    // Turning auto-login off keeps LoginActivity from signing straight back in.
                    SharedPreferencesHelper.save("autoLogin", false);
                    Intent intent = new Intent(context, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity already in the task, so Back
                    // cannot return to a logged-in screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            }
        });

        alertDialog.setCancelable(false);
        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    /**
     * Unlike the overload above, this one inflates through LayoutInflater.from and does no
     * Activity cast; the confirm button runs only the caller's listener and does not dismiss.
     */
    public static void errorMsgDialog(Context context, String title, String msg, View.OnClickListener confirmOnClickListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        View dialog_view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        final AlertDialog alertDialog = dialog.create();
        dialog_view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = dialog_view.findViewById(R.id.tv_title);
        TextView tv_content = dialog_view.findViewById(R.id.tv_content);
        TextView btn_confirm = dialog_view.findViewById(R.id.btn_confirm);
        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText(msg);
        btn_confirm.setOnClickListener(confirmOnClickListener);

        alertDialog.setCancelable(false);
        alertDialog.setView(dialog_view);
        alertDialog.show();
    }


    /**
     * Update prompt built on the landing layout with the title and image hidden and fixed English
     * button labels. When updateOSV is 0 the Later button is hidden, so the only choice left is
     * Update. Confirm does not dismiss, so the prompt stays up after the browser or store opens.
     */
    public static void verPopUpDialog(final  Context context, String title, String msg, final String downloadApkUrl,
                                      int updateOSV, View.OnClickListener cancelOnClickListener) {
        Activity activity = (Activity) context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_landing_popup, null);
        dialogView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        ImageView iv_bg = dialogView.findViewById(R.id.iv_bg);
        tv_title.setVisibility(View.GONE);
        iv_bg.setVisibility(View.GONE);

        Button btn_confirm = dialogView.findViewById(R.id.btn_confirm);
        Button btn_close = dialogView.findViewById(R.id.btn_close);
        btn_confirm.setText("Update");
        btn_close.setText("Later");

        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText(msg);
        if (updateOSV==0)
            btn_close.setVisibility(View.GONE);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A value containing "http" anywhere passes, for example one starting with https;
                // null or any other text, such as an ftp address, makes the tap do nothing.
                if ((downloadApkUrl != null) && ((downloadApkUrl.indexOf("http") != -1) || (downloadApkUrl.indexOf("https") != -1))) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadApkUrl)));
                }
            }
        });
        btn_close.setOnClickListener(cancelOnClickListener);

        alertDialog.setCancelable(false);
        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    /**
     * Alert layout with the title always visible; confirm runs only the caller's listener, so the
     * returned dialog is what the caller uses to close it.
     */
    public static Dialog MsgDialog(final Context context, String title, String msg, View.OnClickListener confirmOnClickListener) {
        Activity activity = (Activity) context;
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialod_view = activity.getLayoutInflater().inflate(R.layout.dialog_alert, null);

        dialod_view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = dialod_view.findViewById(R.id.tv_title);
        TextView tv_content = dialod_view.findViewById(R.id.tv_content);
        TextView btn_confirm = dialod_view.findViewById(R.id.btn_confirm);

        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(title);

        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText(msg);
        btn_confirm.setOnClickListener(confirmOnClickListener);

        dialog.setCancelable(false);
        dialog.setView(dialod_view);
        dialog.show();

        return dialog;
    }

    /**
     * Alert layout with a tinted title; the single button's label comes from R.string.no, and
     * tapping it runs only the caller's listener without dismissing.
     */
    public static void contactUsDialog(final  Context context,  String title,String msg, View.OnClickListener confirmOnClickListener) {
        Activity activity = (Activity) context;
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialod_view = activity.getLayoutInflater().inflate(R.layout.dialog_alert, null);
        dialod_view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = dialod_view.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setTextColor(Color.parseColor("#11c1e1"));
        TextView tv_content = dialod_view.findViewById(R.id.tv_content);
        TextView btn_confirm = dialod_view.findViewById(R.id.btn_confirm);
        tv_title.setText(title);
        tv_content.setText(msg);
        btn_confirm.setText(tv_content.getResources().getString(R.string.no));
        btn_confirm.setOnClickListener(confirmOnClickListener);

        dialog.setCancelable(false);
        dialog.setView(dialod_view);
        dialog.show();
    }

    ////api region
    public static void apiSetInboxMessageStaus(String inbox_message_id) {
        // Sends the message id through ApiManager; neither callback acts on the result.
        SetInboxMessageStatusRequest request = new SetInboxMessageStatusRequest(inbox_message_id);
        ApiManager.setInboxMessageStatus(request, new Callback<SetInboxMessageStatusResponse>() {
            @Override
            public void onResponse(Call<SetInboxMessageStatusResponse> call, Response<SetInboxMessageStatusResponse> response) {

            }

            @Override
            public void onFailure(Call<SetInboxMessageStatusResponse> call, Throwable t) {

            }
        });
    }
}
