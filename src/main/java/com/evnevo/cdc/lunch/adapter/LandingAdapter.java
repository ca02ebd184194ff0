/*
 * Feeds a RecyclerView landing screen from a map keyed by adapter position, where each value is
 * itself a map holding an int "type", a "data" payload and, for headers, a "data2" detail text.
 * getItemViewType reads that type, onCreateViewHolder inflates one of five layouts for it, and
 * onBindViewHolder casts the payload to what that holder expects: header texts, a list of menu
 * days, a lunch card, an order status string or a list of health tips. Taps open the month list,
 * ordering, invoice and health detail screens through Intents. Several rows also read shared
 * state: the static user data, settings and cutoff flag on MyApplication, plus the public
 * payCardData and isDoubleMonth fields and the month set through setShowMonth, which are read when
 * a tap happens.
 */
package com.evnevo.cdc.lunch.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.LoadingUtils;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiResponse.GetHealthyTipsResponse;
import com.evnevo.cdc.common.apiResponse.GetLandingResponse;
import com.evnevo.cdc.healthy.activity.HealthDetailActivity;
import com.evnevo.cdc.healthy.adapter.HealthViewPagerAdapter;
import com.evnevo.cdc.healthy.model.HealthMegazine;
import com.evnevo.cdc.lunch.activity.MonthLunchListActivity;
import com.evnevo.cdc.lunch.activity.OrderingActivity;
import com.evnevo.cdc.lunch.activity.OrderingInvoiceActivity;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.HomeActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class LandingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each constant is matched against the "type" entry of a displaySequence map; any other number
     * falls back to the header layout in onCreateViewHolder.
     */
    public static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    public static final int TYPE_SLIDER_HEALTHY = 1;
    public static final int TYPE_SLIDER = 2;
    public static final int TYPE_PAYCARD = 3;
    public static final int TYPE_ORDERCARD = 4;

    private Context context;
    /**
     * Keyed by adapter position from 0 up; besides each row's own lookup, the order card reads key
     * 5 directly, so that entry's "data" must be non-null whenever key 5 exists.
     */
    private Map<Integer, Object> displaySequence;
    /**
     * This and nextMonthOrder stay null unless the constructor found user data with both values;
     * the pay card then skips the icon that links to the account page.
     */
    private String accountBalance;
    private String nextMonthOrder;
    private String month;
    /**
     * Held in a field so the dialog's own confirm listener can reach it and dismiss it before
     * dialing.
     */
    public Dialog alertDialog;
    /**
     * Read when the order button is tapped, not at bind time, so a change takes effect without
     * rebinding.
     */
    public boolean isDoubleMonth = false;
    private LoadingUtils loadingUtils;
    /**
     * Must be set before the position-4 header or the pay button is tapped; both read this field
     * rather than the card bound in the pay row.
     */
    public GetLandingResponse.lunchCard payCardData;
    /**
     * One entry per slider page: 1 if that day's first choice has a main dish, else 0; the
     * page-change listener reads this field when resizing the pager.
     */
    private int[] listSize;

    /**
     * Keeps the caller's map itself, not a copy, so later changes to that map and
     * cleardisplaySequence both act on the same object.
     */
    public LandingAdapter(Context context, Map<Integer, Object> displaySequence) {

        this.displaySequence = displaySequence;
        this.context = context;
        // need for show box, for next month order total
        if (MyApplication.userData != null && MyApplication.userData.AccountBalance != null && MyApplication.userData.NextMonthOrder != null) {
            // Both values are copied only when user data and both strings exist, so they are
            // either both set or both null.
            this.accountBalance = MyApplication.userData.AccountBalance;
            this.nextMonthOrder = MyApplication.userData.NextMonthOrder;
        }
    }

    /**
     * The month is used by the header taps at positions 2 and 4, which open nothing without it.
     */
    public void setShowMonth(String month) {
        this.month = month;
    }

    /**
     * Empties the shared map without notifying the RecyclerView; getItemCount returns 0
     * afterwards.
     */
    public void cleardisplaySequence() {
        displaySequence.clear();
    }

    /**
     * Each layout is inflated with attachToRoot false, because RecyclerView adds the returned view
     * to the parent itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating the layout that matches the view type
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.landing_header, parent, false));
        } else if (viewType == TYPE_SLIDER) {
            return new SliderViewHolder(LayoutInflater.from(context).inflate(R.layout.row_landing_slider, parent, false));
        } else if (viewType == TYPE_PAYCARD) {
            return new PayCardHolder(LayoutInflater.from(context).inflate(R.layout.landing_paycard, parent, false));
        } else if (viewType == TYPE_ORDERCARD) {
            return new OrderCardHolder(LayoutInflater.from(context).inflate(R.layout.landing_order_card, parent, false));
        } else if (viewType == TYPE_SLIDER_HEALTHY) {
            return new HealthSliderHolder(LayoutInflater.from(context).inflate(R.layout.row_health_slider, parent, false));
        }
        return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.landing_header, parent, false)); // fall back to the header layout
    }


    /**
     * Branches on the holder's class rather than on the view type, so each branch assumes the map
     * at this position matches the type that created the holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Unchecked cast: every entry must be a Map<String, Object>, as getItemViewType also
        // assumes.
        Map<String, Object> map = (Map<String, Object>) displaySequence.get(position);

        if (holder instanceof HeaderViewHolder) {
            // A header without a "data2" detail keeps whatever text, colors and listeners it was
            // inflated or recycled with.
            if (map.get("data2") != null) {
                String title = (String) map.get("data");
                String detail = (String) map.get("data2");
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                headerHolder.titleTextView.setText(title);
                headerHolder.detailTextView.setText(detail);
                //position = 0 >> title & detail text white
                // Both branches set text and background, because a recycled header may come
                // from the other kind of position.
                if (position == 0) {
                    headerHolder.titleTextView.setTextColor(Color.WHITE);
                    headerHolder.detailTextView.setTextColor(Color.WHITE);
                    headerHolder.ll_bg.setBackgroundColor(Color.TRANSPARENT);
                    // Removes any listener left by a recycled position-2 or position-4 header, so
                    // the top header's detail text does nothing when tapped.
                    headerHolder.detailTextView.setOnClickListener(null);
                }
                //other positions >> background white
                else {
                    headerHolder.ll_bg.setBackgroundColor(Color.WHITE);
                    headerHolder.titleTextView.setTextColor(ContextCompat.getColor(context, R.color.textDark));
                    headerHolder.detailTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                }

                // Position 2 opens the current month's list in pay mode; the month is read when
                // tapped, so a later setShowMonth call still applies.
                if (position == 2) {
                    headerHolder.detailTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context != null && month != null) {
                                Intent i = new Intent(context, MonthLunchListActivity.class);
                                i.putExtra("month", month);
                                i.putExtra("type", "current_month");
                                i.putExtra("IsPay", true);
                                context.startActivity(i);  //pass order month and IsPay  to next activity

                            }
                        }
                    });
                }

                // Position 4 opens the month list flagged as coming from the landing page,
                // together with the whole pay card.
                if (position == 4) {
                    headerHolder.detailTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // As at position 2, nothing opens until setShowMonth has given a month.
                            if (month == null) return;
                            Intent i = new Intent(context, MonthLunchListActivity.class);
                            i.putExtra("month", month);
                            // Order status "2" is sent as IsPay true, any other or null status as
                            // false; payCardData itself must be non-null by the time of the tap.
                            if (payCardData.order_status != null && "2".equals(payCardData.order_status) ) {
                                i.putExtra("IsPay", true);
                            } else {
                                i.putExtra("IsPay", false);
                            }
                            i.putExtra("landingIn", true);
                            // The card object goes into the Intent, so its type has to be
                            // Serializable or Parcelable for a putExtra overload to accept it.
                            i.putExtra("payCardData", payCardData);
                            context.startActivity(i);
                        }
                    });
                }
            }
        } else if (holder instanceof SliderViewHolder) {
            if (map.get("data") != null) {
                // Slider rows expect a list of menu days; a null or empty list leaves the pager
                // exactly as it was.
                final ArrayList<GetLandingResponse.menuForDay> list = (ArrayList<GetLandingResponse.menuForDay>) map.get("data");
                if (list != null && !list.isEmpty()) {
                    SliderViewHolder vh = (SliderViewHolder) holder;
                    LandingViewPagerAdapter adapter = new LandingViewPagerAdapter(context, list);
                    // Marks each page 1 or 0 for tall or short height, e.g. days [with a main,
                    // without] give [1, 0]; getChoices() must be non-null for every day.
                    listSize = new int[list.size()];
                    for (int i = 0; i < listSize.length; i++) {
                        if (list.size() != 0 && !list.get(i).getChoices().isEmpty() && list.get(i).choices.get(0).main != null) {
                            listSize[i] = 1;
                        } else {
                            listSize[i] = 0;
                        }
                    }
                    int dp = 0;
                    if (listSize.length > 0) {
                        // The first page sets the starting height: 240dp if it has a main dish,
                        // else 155dp, the same two heights setLayoutParams picks from.
                        dp = listSize[0] == 1 ? 240 : 155;
                    }
                    int pixels = convertToPx(context, dp);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pixels);
                    vh.viewPager.setLayoutParams(lp);
                    // While swiping, the pager takes the height of the page that onPageScrolled
                    // reports, the leftmost visible one; dragging from a tall page 0 to a short
                    // page 1 keeps 240dp until page 1 becomes that position.
                    vh.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            setLayoutParams(vh.viewPager, listSize[position]);
                        }

                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    // The indicator is bound last because the ViewPagerIndicator library's
                    // setViewPager expects a pager that already has an adapter.
                    vh.viewPager.setAdapter(adapter);
                    vh.indicator.setPageColor(Color.rgb(222, 222, 222));
                    vh.indicator.setFillColor(Color.rgb(15, 155, 215));
                    vh.indicator.setRadius(10);
                    vh.indicator.setViewPager(vh.viewPager);
                }
            }
            //paycard
        } else if (holder instanceof PayCardHolder) {
            // A null card hides the whole CardView instead of binding it, in the else at the end
            // of this branch.
            GetLandingResponse.lunchCard ln = (GetLandingResponse.lunchCard) (map.get("data"));
            if (ln != null) {
                PayCardHolder vh = (PayCardHolder) holder;
                if (ln.order_total != null) {
                    // Decimal totals are reformatted to two places, e.g. "12.5" becomes "$12.50";
                    // whole totals such as "120" are shown as received, "$120".
                    if (ln.order_total.indexOf(".") != -1) {
                        Double dl = Double.parseDouble(ln.order_total);
                        DecimalFormat df = new DecimalFormat("#.00");
                        vh.tvPrice.setText("$" + df.format(dl));
                    } else {
                        vh.tvPrice.setText("$" + ln.order_total);
                    }
                } else {
                    vh.tvPrice.setText("");
                }

                // The hotline text is written first because the call button below reads it back
                // from this view.
                vh.tvNum.setText(MyApplication.userData != null ? MyApplication.userData.ReheatTel : "");
                vh.btnPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pays for the first month of payCardData, padded to two digits, e.g.
                        // month 3 gives "03"; a card with no months makes the tap do nothing.
                        if (payCardData != null && payCardData.order_months != null && payCardData.order_months.size() > 0) {
                            final String m = String.format("%02d", payCardData.order_months.get(0));
                            // A new loading overlay is made per tap and is dismissed only in the
                            // API callback, just before the invoice screen opens.
                            loadingUtils = new LoadingUtils(context);
                            loadingUtils.show();
                            Utils.apigetPaymentInfo(payCardData.year, m, new Utils.OnApiListener() {
                                @Override
                                public void onApiClick() {
                                    loadingUtils.dismiss();
                                    Intent i = new Intent(context, OrderingInvoiceActivity.class);

                                    i.putExtra("goLanding", true);
                                    i.putExtra("month", m);
                                    i.putExtra("year", payCardData.year);
                                    context.startActivity(i);
                                }
                            });
                        }
                    }
                });
                // Captured once per bind, so the dialog and the dialer use this text even if the
                // view's text changes later.
                final String phone = vh.tvNum.getText().toString();
                vh.ibCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The returned dialog is stored in alertDialog so the confirm listener can
                        // dismiss it before handing the number to Utils.makePhoneCall.
                        alertDialog = PopUpDialog.PhoneCallDialog(context, phone, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                Utils.makePhoneCall(context, phone);
                            }
                        });
                    }
                });

                // One month shows large text, two months show a smaller range and enlarge the
                // year, any other count leaves the month text untouched; order_months must be
                // non-null. With lang_code "tc" the numbers are followed by the localized month
                // word, e.g. [9, 10] gives "9-10" plus that word, otherwise Utils.monthForEn names
                // each month.
                String monthtxt = context.getResources().getString(R.string.month);
                if (ln.order_months.size() == 1) {
                    if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        vh.tvMonth.setText(ln.order_months.get(0).toString() + monthtxt);
                    } else {
                        vh.tvMonth.setText(Utils.monthForEn(context, ln.order_months.get(0).toString()));
                    }
                    vh.tvMonth.setTextSize(25);
                } else if (ln.order_months.size() == 2) {
                    String om = "";
                    if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        om = ln.order_months.get(0).toString() + "-" + ln.order_months.get(1).toString() + monthtxt;
                    } else {
                        om = Utils.monthForEn(context, ln.order_months.get(0).toString()) + "-" + Utils.monthForEn(context, ln.order_months.get(1).toString());
                    }
                    vh.tvMonth.setTextSize(20);
                    vh.tvMonth.setText(om);
                    vh.tvYear.setTextSize(25);

                }

                // Status "2", a CCF user or a school-payment user all hide the pay button and
                // need-pay icon and show the paid row; the two user flags then swap the paid icon
                // for a text label.
                if (MyApplication.userData != null && ("2".equalsIgnoreCase(ln.order_status) || "Y".equalsIgnoreCase(MyApplication.userData.IsCCF) || "Y".equalsIgnoreCase(MyApplication.userData.IsSchoolPayment))) {
                    vh.btnPay.setVisibility(View.GONE);
                    vh.iconNeedpay.setVisibility(View.GONE);
                    vh.iconPaid.setVisibility(View.VISIBLE);
                    vh.llPaid.setVisibility(View.VISIBLE);

                    if ("Y".equalsIgnoreCase(MyApplication.userData.IsSchoolPayment)) {
                        vh.iconPaid.setVisibility(View.GONE);
                        vh.iconNeedpay.setVisibility(View.GONE);
                        vh.iconNopay.setVisibility(View.VISIBLE);
                        vh.iconNopay.setText(context.getResources().getString(R.string.isSchoolPayTxt));
                    }
                    //CCF Logic
                    if ("Y".equalsIgnoreCase(MyApplication.userData.IsCCF)) {
                        // Runs after the school-payment block, so when both flags are "Y" the
                        // no-payment text and the $0 price are what remain.
                        vh.tvPrice.setText("$0");
                        vh.iconPaid.setVisibility(View.GONE);
                        vh.iconNeedpay.setVisibility(View.GONE);
                        vh.iconNopay.setVisibility(View.VISIBLE);
                        vh.llPaidSchool.setVisibility(View.VISIBLE);
                        vh.iconNopay.setText(context.getResources().getString(R.string.noPayment));
                    }
                }
                // Runs only when both strings exist and are non-empty; each goes through
                // Double.parseDouble, so a non-numeric value throws during the bind.
                if (nextMonthOrder != null && !nextMonthOrder.isEmpty() && accountBalance != null && !accountBalance.isEmpty()) {
                    Double totle = AccountBalanceOutput(accountBalance) + NextMonthOrderOutput(nextMonthOrder);
                    // Example: balance "-50" and next order "80" sum to 30, which shows the icon;
                    // a sum of 0 or less leaves its visibility as it was.
                    if (totle > 0) {
                        vh.ivEmicon.setVisibility(View.VISIBLE);
                        vh.ivEmicon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tap casts context to HomeActivity, so the adapter must be
                                // built with that activity whenever this icon can appear.
                                if (context != null) {
                                    ((HomeActivity) context).showPage(HomeActivity.Page.ACCOUNT);
                                }
                            }
                        });
                    }
                }
                // The card's own year: a January card in December is next year's.
                if (ln.year != null) {
                    vh.tvYear.setText(ln.year);
                }
                // item_number is shown as is; a null value leaves the TextView empty.
                vh.tvType.setText(ln.item_number);
            } else
                ((PayCardHolder) holder).cardView.setVisibility(View.GONE);

            //ordercard
        } else if (holder instanceof OrderCardHolder) {
            // Order rows carry a status string used as the button text; it must be non-null, and
            // an empty one hides the card.
            String status = (String) map.get("data");
            OrderCardHolder vh = (OrderCardHolder) holder;
            // Holders are recycled, so the button text is cleared and the button shown before the
            // status and cutoff are applied.
            vh.btnOrder.setText("");
            vh.btnOrder.setVisibility(View.VISIBLE);
            // The background image is reloaded through Glide on every bind of this row.
            Glide.with(context).load(R.drawable.homepage_next_month_bg).into(vh.ivBG);
            if (!status.isEmpty()) {
                vh.btnOrder.setText(status);
                vh.cardView.setVisibility(View.VISIBLE);
            } else {
                vh.cardView.setVisibility(View.GONE);
            }
            vh.btnOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, OrderingActivity.class);
                    // DoubleMonth mirrors isDoubleMonth at the moment of the tap.
                    if (isDoubleMonth) {
                        i.putExtra("DoubleMonth", true);
                    } else {
                        i.putExtra("DoubleMonth", false);
                    }
                    context.startActivity(i);
                }
            });
            // Once the cutoff flag is "Y", the card shows the cutoff title and text and hides the
            // button, whatever the status.
            if (MyApplication.isCutoffPassed != null && "Y".equalsIgnoreCase(MyApplication.isCutoffPassed)) {
                String title, subtitle;
                title = context.getResources().getString(R.string.isCutoffPassed_title);
                subtitle = context.getResources().getString(R.string.isCutoffPassed_context);
                vh.tvTitle.setText(title);
                vh.tvContext.setText(subtitle);
                vh.btnOrder.setVisibility(View.GONE);

            }
            // Checks the row at key 5, not this one; toString is called on its data, so that must
            // be non-null. When it is empty the card is shown even if the status hid it above,
            // titled as coming, or, with an empty status too, titled as ready and without the
            // button.
            Map<String, Object> pos5 = (Map<String, Object>) displaySequence.get(5);
            if (pos5 != null && Utils.isEmpty((pos5.get("data")).toString())) {  // pos 5 > no order
                vh.cardView.setVisibility(View.VISIBLE);
                String title;
                title = context.getResources().getString(R.string.nextMonthComing);
                vh.tvTitle.setText(title);
                if (status.isEmpty()) {
                    title = context.getResources().getString(R.string.nextMonthReady);
                    vh.tvTitle.setText(title);
                    vh.btnOrder.setVisibility(View.GONE);
                }
            }

            // Healthy Holder
        } else if (holder instanceof HealthSliderHolder) {
            // Health rows carry a list of tip details, which must be non-null; each becomes a
            // HealthMegazine built from title, subtitle, image URL and content in that order.
            ArrayList<GetHealthyTipsResponse.DataDetail> list = (ArrayList<GetHealthyTipsResponse.DataDetail>) (map.get("data"));
            HealthSliderHolder vh = (HealthSliderHolder) holder;
            vh.viewLanding.setVisibility(View.VISIBLE);
            ArrayList<HealthMegazine> models = new ArrayList<>();
            for (GetHealthyTipsResponse.DataDetail dataDetail : list) {
                String title = dataDetail.title;
                String subtitle = dataDetail.subtitle;
                String imageUrl = dataDetail.image_url;
                String content = dataDetail.content;
                HealthMegazine tip = new HealthMegazine(title, subtitle, imageUrl, content);
                models.add(tip);
            }
            // A new pager adapter is built on each bind; tapping a tip sends that HealthMegazine
            // in the Intent under "tip".
            HealthViewPagerAdapter adapter = new HealthViewPagerAdapter(context, models, new HealthViewPagerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(HealthMegazine item) {
                    //go Tip
                    Intent i = new Intent(context, HealthDetailActivity.class);
                    i.putExtra("tip", item);
                    context.startActivity(i);
                }
            });
            vh.viewPager.setAdapter(adapter);
            vh.indicator.setPageColor(Color.rgb(222, 222, 222));
            vh.indicator.setFillColor(Color.rgb(15, 155, 215));
            vh.indicator.setRadius(10);
            vh.indicator.setViewPager(vh.viewPager);

        }
    }


    @Override
    public int getItemViewType(int position) {
        // Finding which row we are on the RecyclerView and create view according to its position
        Map<String, Object> map = (Map<String, Object>) displaySequence.get(position);
        // The stored type must be an Integer; a missing key or another type fails the unboxing
        // cast.
        return (int) map.get("type");
    }

    @Override
    public long getItemId(int position) {
        // Returns the base class result, RecyclerView.NO_ID, since stable ids are not enabled
        // here.
        return super.getItemId(position);
    }

    // This method returns the number of items present in the list
    @Override
    public int getItemCount() {
        // Same result as returning size() directly, 0 for an empty map.
        if (displaySequence.size() >= 1) {
            return displaySequence.size();
        } else {
            return 0;
        }
    }

    // Viewholder to display each RecyclerView item

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public TextView detailTextView;
        public LinearLayout ll_bg;

        public HeaderViewHolder(View view) {
            super(view);
            // These IDs must exist in landing_header; the detail text view is the one that
            // receives the tap listeners.
            ll_bg = view.findViewById(R.id.ll_header_bg);
            titleTextView = view.findViewById(R.id.health_card_header_title);
            detailTextView = view.findViewById(R.id.health_card_header_view);
        }
    }

    private class SliderViewHolder extends RecyclerView.ViewHolder {
        public ViewPager viewPager;
        public CirclePageIndicator indicator;

        public SliderViewHolder(View view) {
            super(view);
            // The menu slider looks up the same view IDs as the health slider, so
            // row_landing_slider must define both.
            viewPager = view.findViewById(R.id.health_page_view_pager);
            indicator = view.findViewById(R.id.health_page_indicator);
        }
    }

    class PayCardHolder extends RecyclerView.ViewHolder {
        public TextView tvMonth, tvYear, tvType, tvPrice, iconPaid, iconNeedpay, iconNopay, tvNum;
        public Button btnPay;
        public ImageButton ibCall;
        public ImageView ivEmicon;
        public LinearLayout llPaid, llPaidSchool;
        public CardView cardView;

        public PayCardHolder(View view) {
            super(view);
            // Every view the pay-card bind touches is looked up once here; the paid, need-pay and
            // no-pay labels sit in the same card and are switched by visibility.
            cardView = view.findViewById(R.id.cardview);
            tvMonth = view.findViewById(R.id.tv_month);
            tvYear = view.findViewById(R.id.tv_year);
            tvType = view.findViewById(R.id.tv_type);
            tvPrice = view.findViewById(R.id.tv_price);
            iconPaid = view.findViewById(R.id.icon_paid);
            iconNeedpay = view.findViewById(R.id.icon_need_pay);
            iconNopay = view.findViewById(R.id.icon_no_pay);
            btnPay = view.findViewById(R.id.btn_pay);
            llPaid = view.findViewById(R.id.ll_paid);
            llPaidSchool = view.findViewById(R.id.ll_paid_isSchoolPay);
            tvNum = view.findViewById(R.id.tv_phone);
            ibCall = view.findViewById(R.id.ib_call);
            ivEmicon = view.findViewById(R.id.ivEmIcon);
        }
    }

    class OrderCardHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvContext;
        public Button btnOrder;
        public ImageView ivBG;
        public CardView cardView;

        public OrderCardHolder(View view) {
            super(view);
            // cardView is what the status check and the key-5 check show or hide.
            cardView = view.findViewById(R.id.cardview);
            btnOrder = view.findViewById(R.id.btn_order);
            tvTitle = view.findViewById(R.id.tv_title);
            tvContext = view.findViewById(R.id.tv_subtitle);
            ivBG = view.findViewById(R.id.iv_bg);
        }
    }

    private class HealthSliderHolder extends RecyclerView.ViewHolder {
        public View viewLanding;
        public ViewPager viewPager;
        public CirclePageIndicator indicator;

        public HealthSliderHolder(View view) {
            super(view);
            viewLanding = view.findViewById(R.id.view_for_landing);
            viewPager = view.findViewById(R.id.health_page_view_pager);
            indicator = view.findViewById(R.id.health_page_indicator);
        }
    }


    /**
     * Picks the pager height from a listSize entry: 1 gives 240dp, anything else 155dp, always
     * full width, replacing the pager's previous layout params.
     */
    public void setLayoutParams(ViewPager v, int size) {
        if (size == 1) {
            int pixels = convertToPx(context, 240);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pixels);
            v.setLayoutParams(lp);
        } else {
            int pixels = convertToPx(context, 155);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pixels);
            v.setLayoutParams(lp);
        }

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 155dp gives
     * 232.5 + 0.5 = 233 pixels and 240dp gives 360.
     */
    public static int convertToPx(Context context, int dp) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Parses the balance string as a double, so "-12.5" gives -12.5, while a non-numeric string
     * throws NumberFormatException back into the bind.
     */
    public Double AccountBalanceOutput(String accountBalance) {
        Double number = Double.parseDouble(accountBalance.toString());
        if (number != null) {
            return number;
        } else {
            return 0.0;
        }
    }

    /**
     * Same parsing as AccountBalanceOutput, applied to the next-month order total.
     */
    public Double NextMonthOrderOutput(String order) {
        Double number = Double.parseDouble(order.toString());
        if (number != null) {
            return number;
        } else {
            return 0.0;
        }
    }

}
