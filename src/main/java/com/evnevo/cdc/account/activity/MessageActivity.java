/*
 * Reloads the inbox on every onResume. Items with is_read "0" go into newMessages and items with
 * "1" go into oldMessages, then a sectioned list is built with one MessageAdapter for each
 * non-empty group. This activity is each adapter's click listener: a click posts a status request
 * and, on code "1000", lowers MyApplication.newMsgNum and opens MessageDetailActivity. When the
 * launching intent carries "push_message_id" and MyApplication.notifcationMap is set, the loaded
 * items are scanned so the matching message opens directly.
 */
package com.evnevo.cdc.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.account.adapter.MessageAdapter;
import com.evnevo.cdc.account.model.Message;
import com.evnevo.cdc.account.model.MessageSection;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.LoadingUtils;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.apiRequest.GetInboxMessageRequest;
import com.evnevo.cdc.common.apiRequest.SetInboxMessageStatusRequest;
import com.evnevo.cdc.common.apiResponse.GetInboxMessageResponse;
import com.evnevo.cdc.common.apiResponse.SetInboxMessageStatusResponse;
import com.evnevo.cdc.main.MyApplication;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageActivity extends AppCompatActivity implements View.OnClickListener, MessageAdapter.OnMessageClickListener{
    private final static String TAG = "MessageActivity";
    public Message model;
    private List<MessageSection> messageSections;
    /**
     * Static scratch holders that are overwritten on each parsing pass; they keep the last item's
     * values and are shared across instances.
     */
    public static String title ;
    public static String body ;
    public static String date;
    public static String iconurl;
    public static String id;
    public static String shortContact;
    public MessageAdapter messageAdapter;
    public RecyclerView recyclerView;
    public SectionedRecyclerViewAdapter sectionAdapter;
    private LoadingUtils loadingUtils;
    public ArrayList<Message> newMessages = new ArrayList<>();
    public ArrayList<Message> oldMessages = new ArrayList<>();

    /**
     * Set after parsing when a group is empty and read by getMessageSections to leave that section
     * out; onResume resets both flags.
     */
    public boolean newMessageSectionsClose = false;
    public boolean oldMessageSectionsClose = false;
    private RelativeLayout rlNoMsg;
    /**
     * Builds the section list only while messageSections is null, and onResume nulls it so the
     * next adapter picks up fresh lists. Example: 2 unread and 0 read messages set
     * oldMessageSectionsClose, giving one section titled new_message_title.
     */
    public List<MessageSection> getMessageSections(){
        if(messageSections ==null){
            messageSections = new ArrayList<>();

            if(!newMessageSectionsClose){
                MessageSection section = new MessageSection(getString(R.string.new_message_title),newMessages);
                messageSections.add(section);
            }
            if(!oldMessageSectionsClose){
                MessageSection section = new MessageSection(getString(R.string.perious_message_title),oldMessages);
                messageSections.add(section);
            }
        }
        return  messageSections;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        loadingUtils = new LoadingUtils(this);

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.message_activity_title);
        findViewById(R.id.toolbar_back_button).setOnClickListener(this);
        rlNoMsg = findViewById(R.id.rl_noMsg);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResponse appends to these lists, so fresh lists keep a resume from adding the same
        // messages a second time.
        newMessages = new ArrayList<>();
        oldMessages = new ArrayList<>();
        messageSections = null;
        newMessageSectionsClose = false;
        oldMessageSectionsClose = false;
        apigetInboxMessage();
    }

    public void apigetInboxMessage() {
        loadingUtils.show();
        final GetInboxMessageRequest request = new GetInboxMessageRequest();

        Callback<GetInboxMessageResponse> callback = new Callback<GetInboxMessageResponse>() {

            @Override
            public void onResponse(Call<GetInboxMessageResponse> call, Response<GetInboxMessageResponse> response) {
                GetInboxMessageResponse res = response.body();
                // Dismissed before the body is checked, so a null body or a code other than "1000"
                // only hides the loading view and shows nothing else.
                loadingUtils.dismiss();

                if (res != null && res.result != null && res.data !=  null) {
                    String code = res.result.code;

                    if ("1000".equalsIgnoreCase(code)) {


                            for (int i = 0; i < res.data.size(); i++) {
                                title = res.data.get(i).title;
                                body = res.data.get(i).content;
                                date = res.data.get(i).date;
                                iconurl=res.data.get(i).type.icon_url;
                                id= res.data.get(i).message_id;
                                shortContact = res.data.get(i).short_desc;

                                // An item whose is_read is neither "0" nor "1" goes into neither
                                // list.
                                if(res.data.get(i).is_read.equals("0") ) {
                                    model = new Message(title, body, date,iconurl,id,shortContact);
                                    newMessages.add(model);
                                } else if(res.data.get(i).is_read.equals("1")){
                                    model = new Message(title, body, date,iconurl,id,shortContact);
                                    oldMessages.add(model);
                                }

                            }
                            if(newMessages!=null) {
                                // Stores the unread count as text, for example 3 unread messages
                                // give "3". A successful click later lowers it by one.
                                MyApplication.newMsgNum =  String.valueOf(newMessages.size());
                                if (newMessages.size() < 1){
                                    newMessageSectionsClose = true;
                                }
                            }
                            if(oldMessages != null && oldMessages.size() < 1){
                                oldMessageSectionsClose = true;
                            }
                            if(newMessageSectionsClose && oldMessageSectionsClose){

                                rlNoMsg.setVisibility(View.VISIBLE);
                            }

                        // Runs after both close flags are final, because getMessageSections reads
                        // them.
                        setAdapter();
                        // Runs after the list is attached, so the inbox is in place before a
                        // push-targeted detail may be opened.
                        notifcationCheckId(res.data);
                    }
                }
            }
            @Override
            public void onFailure(Call<GetInboxMessageResponse> call, Throwable t) {
                loadingUtils.dismiss();
                String message = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(MessageActivity.this, "", message);
            }
        };

        ApiManager.getInboxMessage(request, callback);
    }

    /**
     * Builds a new sectioned adapter on every call. The messageAdapter field ends up holding the
     * adapter of the last section added.
     */
    public void setAdapter(){

        sectionAdapter = new SectionedRecyclerViewAdapter();
        for (MessageSection section : getMessageSections()){
            messageAdapter = new MessageAdapter(section.title, section.messages);


            messageAdapter.setOnMessageClickListener(MessageActivity.this);
            sectionAdapter.addSection(messageAdapter);
        }

        recyclerView = findViewById(R.id.profile_page_block_new_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(sectionAdapter);
    }
    /**
     * Does nothing while notifcationMap is null. Without the push extra, it clears the map so
     * later loads skip the lookup. With the extra, ref_id is compared case-insensitively, and a
     * match opens the detail with that item's title and content, then finishes this activity.
     */
    public void notifcationCheckId( List<GetInboxMessageResponse.Data> datas){
        if(MyApplication.notifcationMap!=null) {
            if (getIntent().hasExtra("push_message_id")) {
                Bundle extras = getIntent().getExtras();
                String push_message_id = extras.getString("push_message_id");

                // Open the message the push notification refers to
                for (GetInboxMessageResponse.Data data : datas){
                    if (data.ref_id.equalsIgnoreCase(push_message_id)){

                        Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
                        intent.putExtra("title", data.title);
                        intent.putExtra("body", data.content);
                        startActivity(intent);
                        finish();
                    }
                }
            } else {

                MyApplication.notifcationMap = null;
            }
        }

    }
    @Override
    public void onClick(View v) {

            switch (v.getId()) {
                case R.id.toolbar_back_button:
                    // The toolbar back button clears the map before finishing; system back goes
                    // through the default handling and leaves it set.
                    MyApplication.notifcationMap = null;
                    finish();
                    break;

            }
    }

    @Override
    public void onMessageClick(View view, Message item) {
        apiSetMessageSratus(item);

    }
    /**
     * Sends the status request for item.id. Success here needs a non-null code exactly equal to
     * "1000". newMsgNum is then lowered, for example "3" becomes "2", the detail is opened with
     * the item's title and body, and this activity finishes. Any other code only dismisses the
     * loading view.
     */
    public void apiSetMessageSratus(final Message item) {
        loadingUtils.show();
        final SetInboxMessageStatusRequest request = new SetInboxMessageStatusRequest(item.id);

        Callback<SetInboxMessageStatusResponse> callback = new Callback<SetInboxMessageStatusResponse>() {

            @Override
            public void onResponse(Call<SetInboxMessageStatusResponse> call, Response<SetInboxMessageStatusResponse> response) {
                SetInboxMessageStatusResponse res = response.body();

                if (res != null && res.result != null && res.result.code != null &&res.result.code.equals("1000")) {
                    if(MyApplication.newMsgNum != null){
                        int intNew = Integer.parseInt(MyApplication.newMsgNum);
                        MyApplication.newMsgNum = String.valueOf(intNew-1);
                        }
                    Intent intent = new Intent(MessageActivity.this.getApplication(), MessageDetailActivity.class);
                     intent.putExtra("title", item.title);
                     intent.putExtra("body", item.body);
                     startActivity(intent);
                     finish();

                }
                    loadingUtils.dismiss();

            }

            @Override
            public void onFailure(Call<SetInboxMessageStatusResponse> call, Throwable t) {
                loadingUtils.dismiss();
                String message = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(MessageActivity.this, "", message);
            }
        };
        ApiManager.setInboxMessageStatus(request, callback);
    }


    }
