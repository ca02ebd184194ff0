/*
 * Holds a menu summary and order status with a list of dated entries. Each entry may carry an
 * Order whose main and choice reuse GetListResponse.dayChoices.
 */
package com.evnevo.cdc.common.apiResponse;

import java.util.List;

public class GetHistoryResponse extends BaseResponse {

    public Data data;
    /**
     * Non-static inner class, so creating one in code needs an enclosing GetHistoryResponse
     * instance.
     */
    public class Data {
        public String menu;
        public String menuType;
        public String orderStatus;
        public String orderStatusDesc;
        public List<selectMenu> orders;
    }

    /**
     * One dated entry; holiday and skipped flags and the price are strings, and order may be null
     * when nothing is set.
     */
    public static class selectMenu{
        public String date;
        public String holidayDesc;
        public String holidayType;
        public String isHoliday;
        public String isSkipped;
        public String price;

        public Order order;
    }

    public static class Order{
        public String rice;
        public String vegetable;
        public String extra;

        public GetListResponse.dayChoices main;
        public GetListResponse.dayChoices choice;

    }
}
