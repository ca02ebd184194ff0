/*
 * Lists the health articles of one section. onCreate sets the toolbar title from the "title"
 * extra, takes the article list from the "HealthyTips" extra, and shows it in a vertical
 * RecyclerView through a HealthPageSectionAdapter. Tapping an item opens HealthDetailActivity with
 * that article under "tip", and the back button finishes the activity.
 */
package com.evnevo.cdc.healthy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.healthy.adapter.HealthPageIndexAdapter;
import com.evnevo.cdc.healthy.adapter.HealthPageSectionAdapter;
import com.evnevo.cdc.healthy.model.HealthMegazine;

import java.util.ArrayList;

public class HealthSectionActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView toolbarTitle;
    private Button btnBack;
    private Toolbar toolbar;
    private ArrayList<HealthMegazine> megazines;

    /**
     * Returns the current list. Only when it is still null does it fill the list with five
     * generated entries titled "titleTextView 0" to "titleTextView 4".
     */
    public ArrayList<HealthMegazine> getMegazines() {
        if (megazines == null) {
            megazines = new ArrayList<>();

            for (int i = 0; i < 5; ++i) {
                megazines.add(new HealthMegazine("titleTextView " + i, "sub titleTextView " + i, "url...", "asdfasd"));
            }
        }
        return megazines;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_section);
        recyclerView =  findViewById(R.id.health_page_section_recycler);
        toolbarTitle =  findViewById(R.id.txt_title);
        btnBack =  findViewById(R.id.btn_back);
        toolbar =  findViewById(R.id.toolbar);

        if (getIntent().hasExtra("title")) {
            toolbarTitle.setText(getIntent().getExtras().getString("title"));
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This is assigned before getMegazines() is called below, so a supplied "HealthyTips" list
        // is what the adapter receives. Without that extra the field stays null and the generated
        // entries are used instead.
        megazines = (ArrayList<HealthMegazine>) getIntent().getExtras().get("HealthyTips");

        HealthPageSectionAdapter adapter = new HealthPageSectionAdapter(this.getMegazines(), new HealthPageIndexAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HealthMegazine megazine) {
                Intent intent = new Intent(HealthSectionActivity.this, HealthDetailActivity.class);
                intent.putExtra("tip", megazine);
                startActivity(intent);
            }
        }, this);

        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The colour is reapplied on each resume, so the toolbar returns to it whenever the screen
        // comes back to the front.
        toolbar.setBackgroundColor(Color.rgb(17, 193, 225));
    }

}
