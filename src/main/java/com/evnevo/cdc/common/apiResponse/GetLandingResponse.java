/*
 * Gathers several datasets into one Data: server time, an upcoming menu grouped by months, an
 * order summary for two months, healthy tips and the user profile. It reuses dayChoices from
 * GetListResponse, DataDetail from GetHealthyTipsResponse and Data from GetUserProfileResponse.
 * isResultEmpty tests for a missing result code before data is read.
 */
package com.evnevo.cdc.common.apiResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetLandingResponse extends BaseResponse {
    public Data data;

    /**
     * Order figures for one month; order_months is a list of integers while totals and flags are
     * strings.
     */
    public static class lunchCard implements Serializable{
        public List<Integer> order_months;
        public String year;
        public String item_number;
        public String payment_required;
        public String order_status;
        public String order_status_desc;
        public String order_total;
    }

    /**
     * Pairs current_month and next_month lunchCards with string flags such as is_cutoff_passed and
     * show_next.
     */
    public class bottomCard  implements Serializable{

        public String is_cutoff_passed;
        public String show_current;
        public String show_next;
        public String show_next_ready;
        public lunchCard current_month;
        public lunchCard next_month;
    }

    public class cardGroup  implements Serializable{

        public List<Integer> included_months;
        public List<menuForDay> items;
    }

    public class menuForDay  implements Serializable{
        public String date;
        public String holidayDesc;
        public String isHoliday;
        public String isSkipped;
        public String price;
        public List<chooseMeun> choices;

        /**
         * Replaces a null choices with a new empty list and stores it, so later calls return that
         * same list; direct field reads can still see null before the first call.
         */
        public List<chooseMeun> getChoices() {
            if(null == choices){
                choices = new ArrayList<>();
            }
            return choices;
        }
    }

    public class chooseMeun  implements Serializable{
        public String rice;
        public String vegetable;
        public String extra;
        public GetListResponse.dayChoices main;
        public GetListResponse.dayChoices choice;
    }

    public class healthyData implements Serializable{
        public List<String> titles;
        public List<GetHealthyTipsResponse.DataDetail> data;
    }

    public class Data{
        public String server_time;
        public cardGroup upcoming_menu;
        public bottomCard order_summary;
        public healthyData healthy_tips;
        public GetUserProfileResponse.Data user_profile;
    }

    /**
     * True when result or its code is null; an empty-string code counts as present and returns
     * false.
     */
    public boolean isResultEmpty(){
        if(null == result || null == result.code){
            return true;
        }
        return false;
    }
}
