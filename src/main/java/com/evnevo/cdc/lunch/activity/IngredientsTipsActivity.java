/*
 * Shows the ingredient legend: a fixed set of icons loaded from drawables into the layout's image
 * views, plus reminder text fetched as HTML from the static content API and rendered in a WebView.
 * onCreate sets the locale and loads the icons once. onResume fetches the text again each time the
 * screen returns to the front. A failed or empty response leaves the WebView as it was.
 */
package com.evnevo.cdc.lunch.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiRequest.GetAppStaticContentRequest;
import com.evnevo.cdc.common.apiResponse.GetAppStaticContentResponse;
import com.evnevo.cdc.main.MyApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IngredientsTipsActivity extends AppCompatActivity  {

    private Button btn_back;
    private TextView title;
    private WebView tvContent;
    /**
     * Paired by index with drawableId: the view with id iconId[i] shows drawableId[i], so both
     * arrays must keep the same order and length.
     */
    private int[] iconId = {
            R.id.ivShrimp,
            R.id.ivEgg,
            R.id.ivPeanut,
            R.id.ivMilk,
            R.id.ivNuts,
            R.id.ivSesame,
            R.id.ivBroadBean,
            R.id.ivTomato,
            R.id.ivMushroom,
            R.id.ivSpicy,
            R.id.ivFired,
    };

    private  int[] drawableId = {
            R.drawable.ingredient_shrimp,
            R.drawable.ingredient_icon_egg,
            R.drawable.ingredient_icon_peanut,
            R.drawable.ingredient_icon_milk,
            R.drawable.ingredient_icon_nuts,
            R.drawable.ingredient_icon_sesame,
            R.drawable.ingredient_icon_broad_bean,
            R.drawable.ingredient_icon_tomato,
            R.drawable.ingredient_icon_mushroom,
            R.drawable.ingredient_icon_chili,
            R.drawable.ingredient_icon_non_fired,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingredients_tips);
        // The locale comes from the logged-in user's language code, then
        // MyApplication.noLoginCode, then the stored "sysDefLang" preference.
        if(MyApplication.isLogin() && MyApplication.userSetting != null && !Utils.isEmpty(MyApplication.userSetting.lang_code)){
            Utils.setLocale(this,MyApplication.userSetting.lang_code);
        }else{
            if(Utils.isEmpty(MyApplication.noLoginCode)){
                String sysDefLang = SharedPreferencesHelper.get("sysDefLang","");
                Utils.setLocale(IngredientsTipsActivity.this,sysDefLang);
            }else{
                Utils.setLocale(IngredientsTipsActivity.this,MyApplication.noLoginCode);
            }
        }
        title = findViewById(R.id.txt_title);
        title.setText(getResources().getString(R.string.ingredientTips));

        tvContent = findViewById(R.id.wv_ingredient_content);
        btn_back = findViewById(R.id.btn_back);
        // A private-use character that only renders as intended through the "icomoon" typeface set
        // on the next line.
        btn_back.setText("\ue907");
        btn_back.setTypeface(Utils.typeface(IngredientsTipsActivity.this,"icomoon"));
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IngredientsTipsActivity.this.finish();
            }
        });
        iconImg();

    }

    @Override
    protected void onResume() {
        super.onResume();
        apiGetAppstaticContent();
    }

    public void iconImg(){
        ImageView imageView;
        // If the two arrays differ in length, no icon is loaded at all rather than a partial set.
        if(iconId.length == drawableId.length) {
            for (int i = 0; i < iconId.length; i++) {
                imageView = findViewById(iconId[i]);
                Glide.with(this).load(drawableId[i]).into(imageView);
            }
        }
    }

    public void apiGetAppstaticContent(){

        // Asks for the "CONTENT" item of the "INGREDIENT_REMINDER" static content; only the first
        // returned item's data_value is shown.
        ApiManager.getAppstaticContent(new GetAppStaticContentRequest("INGREDIENT_REMINDER","CONTENT"), new Callback<GetAppStaticContentResponse>() {
            @Override
            public void onResponse(Call<GetAppStaticContentResponse> call, Response<GetAppStaticContentResponse> response) {
                GetAppStaticContentResponse resultData = response.body();
                // A missing body, result or data leaves the page unchanged, as does any code other
                // than "1000", an empty list or an empty value.
                if(resultData == null || resultData.result == null || resultData.data == null){
                    return;
                }

                if("1000".equalsIgnoreCase(resultData.result.code)){
                    if(!resultData.data.isEmpty()){
                        String data_value = resultData.data.get(0).data_value;
                        if(!Utils.isEmpty(data_value)) {
                            // Loaded as a document, not as a data URL, so a "#" or "%" in the
                            // HTML (a colour, a percentage) stays part of the page.
                            tvContent.loadDataWithBaseURL(null, data_value, "text/html", "utf-8", null);

                        }

                    }
                }
            }

            // Network failures are ignored; the WebView keeps whatever it showed before.
            @Override
            public void onFailure(Call<GetAppStaticContentResponse> call, Throwable t) {

            }
        });
    }
}
