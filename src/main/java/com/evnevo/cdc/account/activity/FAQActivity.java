/*
 * Shows FAQ entries fetched from the server in a vertical RecyclerView. onCreate sets the title,
 * switches the title and intro text to English for a logged-out user whose noLoginCode is "en",
 * then requests the data. A "1000" reply fills FaqData and attaches a new FAQAdapter. Failures and
 * empty replies leave the list blank.
 */
package com.evnevo.cdc.account.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.account.adapter.FAQAdapter;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.apiRequest.GetFaqRequest;
import com.evnevo.cdc.common.apiResponse.GetFaqResponse;
import com.evnevo.cdc.main.MyApplication;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FAQActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView rv;
    /**
     * Holds the entries from each reply; apiGetFaq appends to it without clearing, and onCreate
     * calls apiGetFaq once.
     */
    private ArrayList<GetFaqResponse.Data> FaqData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_page_faq);

        // [Header] set page title
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        TextView faqContext = findViewById(R.id.faqContext);
        toolbar_title.setText(R.string.faq_activity_title);

        // The English text applies only when serverTime is set, the user is not logged in and
        // noLoginCode is "en". Otherwise the resource title and the layout's text remain.
        if(MyApplication.serverTime != null && !MyApplication.isLogin() && MyApplication.noLoginCode != null) {
            if ("en".equalsIgnoreCase(MyApplication.noLoginCode)) {
                toolbar_title.setText("FAQs");
                faqContext.setText("Welcome, \nwe are pleased to assist you");
            }
        }
        Button backButton  = findViewById(R.id.toolbar_back_button);
        backButton.setOnClickListener(this);

        rv = findViewById(R.id.profile_page_home_setting_faq_recycleView) ;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) ;
        rv.setLayoutManager(layoutManager);

        apiGetFaq();

    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener, so any click here closes
        // the screen.
        this.finish();
    }

    public void apiGetFaq(){
        final GetFaqRequest request = new GetFaqRequest();
        ApiManager.getFaq(request, new Callback<GetFaqResponse>() {
            @Override
            public void onResponse(Call<GetFaqResponse> call, Response<GetFaqResponse> response) {

                GetFaqResponse result = response.body();
                // A null data list is handled like a missing body, and nothing is shown.
                if (result == null || result.result == null || result.data == null) {
                    return;
                }

                if ("1000".equalsIgnoreCase(result.result.code)) {
                    for (GetFaqResponse.Data data : result.data) {
                        FaqData.add(data);
                    }
                    FAQAdapter adapter = new FAQAdapter(FaqData);
                    rv.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<GetFaqResponse> call, Throwable t) {

            }
        });
    }
}
