/*
 * Shows the health home screen. Whenever the fragment is visible at view creation or resume, it
 * requests healthy tips, splits the returned records by type into featured, monthly hot and
 * nutrition lists, and rebuilds a HealthHomeAdapter over a row map from getDisplaySort. Header
 * taps open HealthSectionActivity with a section's title and full tip list, and tip taps open
 * HealthDetailActivity with the single tip. The three lists and two titles are shared state: each
 * response clears them and a successful one refills them. The click handlers read that state when
 * tapped, not when they were created.
 */
package com.evnevo.cdc.healthy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnevo.cdc.R;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiRequest.GetHealthyTipsRequest;
import com.evnevo.cdc.common.apiResponse.GetHealthyTipsResponse;
import com.evnevo.cdc.healthy.activity.HealthDetailActivity;
import com.evnevo.cdc.healthy.activity.HealthSectionActivity;
import com.evnevo.cdc.healthy.adapter.HealthHomeAdapter;
import com.evnevo.cdc.healthy.model.HealthMegazine;
import com.evnevo.cdc.main.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HealthHomeFragment extends Fragment {
    public static final String TAG = "HomeHealthFragment";

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private HealthHomeAdapter mAdapter;

    /**
     * Maps each row position, keyed 0 to 5, to that row's map. Null means getDisplaySort must
     * rebuild it from the current lists on its next call.
     */
    private Map<Integer, Object> displaySort;

    private String   monthlyHot_title;
    private ArrayList<GetHealthyTipsResponse.DataDetail> featured = new ArrayList();

    private String nutrition_title;
    private ArrayList<GetHealthyTipsResponse.DataDetail> nutrition  = new ArrayList();

    private  ArrayList<GetHealthyTipsResponse.DataDetail> monthlyHot  = new ArrayList();

    /**
     * Builds a new HealthMegazine list from the raw records on each call, in response order, and
     * returns an empty list when no record of that type arrived. getNutrition and getMonthlyHot
     * work the same way on their own lists.
     */
    public ArrayList<HealthMegazine> getFeatured (){
        ArrayList<HealthMegazine> tips = new ArrayList<>();

        for( int i = 0; i < featured.size(); i++ ) {
            tips.add(new HealthMegazine(featured.get(i).title ,featured.get(i).subtitle,featured.get(i).image_url,featured.get(i).content));
        }
        return tips;
    }


    public ArrayList<HealthMegazine>  getNutrition(){
        ArrayList<HealthMegazine> tips = new ArrayList<>();

        for( int i = 0; i < nutrition.size(); i++ ) {
            tips.add(new HealthMegazine(nutrition.get(i).title ,nutrition.get(i).subtitle,nutrition.get(i).image_url,nutrition.get(i).content));
        }
        return tips;
    }


    public ArrayList<HealthMegazine> getMonthlyHot (){
        ArrayList<HealthMegazine> tips = new ArrayList<>();

        for( int i = 0; i < monthlyHot.size(); i++ ) {
            tips.add(new HealthMegazine(monthlyHot.get(i).title ,monthlyHot.get(i).subtitle,monthlyHot.get(i).image_url,monthlyHot.get(i).content));
        }
        return tips;
    }

    /**
     * Row layout: 0 featured (type 3), 1 monthly hot header, 2 monthly hot list (type 1), 3
     * nutrition header, 4 first nutrition tip, 5 second nutrition tip. Header rows (type 0) hold
     * the title under "data" and the see-detail label under "data2". Built only while displaySort
     * is null; each successful load clears it, so the rows follow the lists of the latest load.
     */
    public Map getDisplaySort() {

        if (displaySort == null) {
            displaySort = new HashMap<>();

            Map<String, Object> umap0 = new HashMap<>();
            umap0.put("type", HealthHomeAdapter.TYPE_SLIDER);
            umap0.put("data", getFeatured());

            displaySort.put(0, umap0);



            Map<String, Object> umap1_1 = new HashMap<>();
            umap1_1.put("type", HealthHomeAdapter.TYPE_HEADER);//header
            umap1_1.put("data", monthlyHot_title );//header
            umap1_1.put("data2", getResources().getString(R.string.see_detail));
            displaySort.put(1,umap1_1);

            Map<String, Object> umap1 = new HashMap<>();
            umap1.put("type", HealthHomeAdapter.TYPE_SCROLL);
            umap1.put("data", getMonthlyHot());

            displaySort.put(2, umap1);



            Map<String, Object> umap2_1 = new HashMap<>();
            umap2_1.put("type", HealthHomeAdapter.TYPE_HEADER);//header
            umap2_1.put("data", nutrition_title );//header
            umap2_1.put("data2", getResources().getString(R.string.see_detail));
            displaySort.put(3,umap2_1);

            // Row 4 exists only with a nutrition entry.
            if (!getNutrition().isEmpty()) {
                Map<String, Object> umap2 = new HashMap<>();
                umap2.put("type", HealthHomeAdapter.TYPE_NORMAL);
                // getNutrition builds a new list on each call. Index 0 here is the same record
                // checked just above because nothing changes nutrition in between.
                umap2.put("data", getNutrition().get(0));

                displaySort.put(4, umap2);
            }



            // Row 5 exists only with a second nutrition entry, so the map has 4, 5 or 6 keys.
            if( getNutrition().size() > 1 && getNutrition().get(1) != null  ) {
                Map<String, Object> umap2_2 = new HashMap<>();
                umap2_2.put("type", HealthHomeAdapter.TYPE_NORMAL);
                umap2_2.put("data", getNutrition().get(1));

                displaySort.put(5, umap2_2);
            }
        }
        return displaySort;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_health, null);


        // A logged-in user's non-empty lang_code wins. Otherwise, when noLoginCode is empty, the
        // stored sysDefLang preference (defaulting to empty) is used; in every other case
        // noLoginCode is used.
        if(MyApplication.isLogin() && MyApplication.userSetting != null && !Utils.isEmpty(MyApplication.userSetting.lang_code)) {
            Utils.setLocale(getActivity(), MyApplication.userSetting.lang_code);
        } else if(Utils.isEmpty(MyApplication.noLoginCode)) {
            Utils.setLocale(getActivity(), SharedPreferencesHelper.get("sysDefLang",""));
        } else {
            Utils.setLocale(getActivity(), MyApplication.noLoginCode);
        }
        return view;

    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mRecyclerView = v.findViewById(R.id.health_page_recomm);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Hidden fragments skip the request here; onHiddenChanged starts it when they are shown.
        if(!isHidden()) {
            apiGetHealthyTips();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // Calls onResume directly, so showing a hidden fragment runs the same locale check and
            // reload as a lifecycle resume.
            onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.setLocaleCheck(getActivity());

        if(!isHidden()) {
            apiGetHealthyTips();
        }
    }

    public void apiGetHealthyTips() {
        ApiManager.getHealthyTip(new GetHealthyTipsRequest(), new Callback<GetHealthyTipsResponse>() {
            @Override
            public void onResponse(Call<GetHealthyTipsResponse> call, Response<GetHealthyTipsResponse> response) {

                // Runs before the body is checked, so an unsuccessful or empty response also
                // empties the lists. The old adapter and rows stay, because they are only replaced
                // on success, but header taps then pass empty tip lists.
                oldDataClear();

                GetHealthyTipsResponse response_body = response.body();

                if(response_body != null &&
                            response_body.result != null && response_body.data != null &&
                            ("1000").equalsIgnoreCase(response_body.result.code)) {

                        GetHealthyTipsResponse.Data data = response_body.data;

                        // Titles are read only at indices 1 and 2 for the two section headers, so
                        // the list must hold at least three entries.
                        monthlyHot_title = data.titles.get(1);
                        nutrition_title = data.titles.get(2);

                        // Records are sorted by exact, case-sensitive type, keeping response
                        // order; a null or other type is dropped. Example: types featured,
                        // nutrition, Nutrition and monthly_hot give one featured, one nutrition
                        // and one monthly hot entry.
                        for (GetHealthyTipsResponse.DataDetail datailVo: data.data) {
                            if( datailVo.type != null ){

                                if( datailVo.type.equals("featured")){
                                    featured.add(datailVo);
                                }else if( datailVo.type.equals("nutrition")){
                                    nutrition.add(datailVo);
                                }else if( datailVo.type.equals("monthly_hot")){
                                    monthlyHot.add(datailVo);
                                }
                            }
                        }

                        // A new adapter and new click listeners are created on every successful
                        // response, over rows built from this response's lists.
                        displaySort = null;
                        setmAdapter();
                    }


            }

            @Override
            public void onFailure(Call<GetHealthyTipsResponse> call, Throwable t) {
                // getResources needs the fragment attached to an activity, so a failure that
                // arrives after detach shows nothing.
                if (!isAdded()) return;
                String msg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(getActivity(), "", msg);
            }
        });
    }

    /**
     * Clears the lists in place, so the same list objects stay referenced by the click handlers
     * created in setmAdapter.
     */
    public void oldDataClear(){
        monthlyHot.clear();
        featured.clear();
        nutrition.clear();
    }


    public void setmAdapter(){

        // getDisplaySort builds fresh rows here because the success path set displaySort to null
        // just before this call.
        mAdapter = new HealthHomeAdapter(getActivity(), getDisplaySort());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnHeaderClickListener(new HealthHomeAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(int postion) {

                Intent intent = new Intent(getActivity(), HealthSectionActivity.class);


                // These positions match the header rows of getDisplaySort: 1 is monthly hot and 3
                // is nutrition. Position 2 or any other value starts HealthSectionActivity with no
                // title or tips extras.
                if( postion == 1  ) {

                    ArrayList<HealthMegazine> tips = new ArrayList<>();
                    // Reads monthlyHot at tap time, so it holds the latest response's entries, not
                    // those present when this listener was created.
                    for (GetHealthyTipsResponse.DataDetail data : monthlyHot ) {
                        tips.add(new HealthMegazine(data.title, data.subtitle, data.image_url,data.content));
                    }

                    intent.putExtra("title", monthlyHot_title);
                    intent.putExtra("HealthyTips", tips);

                }else if( postion == 2  ) {

                }else if( postion == 3  ) {

                    ArrayList<HealthMegazine> tips = new ArrayList<>();
                    for (GetHealthyTipsResponse.DataDetail data : nutrition ) {
                        tips.add(new HealthMegazine(data.title, data.subtitle, data.image_url,data.content));
                    }

                    intent.putExtra("title", nutrition_title);
                    intent.putExtra("HealthyTips", tips);
                }

                startActivity(intent);
            }
        });

        mAdapter.setOnMegazineClickListener(new HealthHomeAdapter.OnMegazineClickListener() {

            @Override
            public void onMegazineClick(HealthMegazine megazine) {
                Intent intent = new Intent(getActivity(), HealthDetailActivity.class);

                // The tapped entry is passed whole under the key tip.
                intent.putExtra("tip", megazine);
                startActivity(intent);
            }
        });
    }
}
