/*
 * Holds a menu spanning one or more months: Data carries menu type, months, order status, payment
 * fields and flags, and a list of menuForDay entries. Each day lists dayChoices options plus a
 * separate main dayChoices, and dayChoices is reused by GetHistoryResponse and GetLandingResponse.
 */
package com.evnevo.cdc.common.apiResponse;

import java.io.Serializable;
import java.util.List;

public class GetListResponse extends BaseResponse {

    public Data data;

    public class Data implements Serializable{
        public String menuType;
        public List<Integer> menuMonths;
        public String orderStatus;
        public String orderStatusDesc;
        public List<menuForDay> menu;
        public String paymentCode;
        public String paymentUrl;
        public String paymentRequired;
        public String isDoubleMonth;
        public String isAllowEmpty;
    }

    /**
     * Static, so other classes can use it without an enclosing instance; the holiday and skipped
     * flags and the price are strings.
     */
    public static class menuForDay implements Serializable{
        public String date;
        public String isSkipped;
        public String isHoliday;
        public String holidayDesc;
        public List<dayChoices> choices;
        public dayChoices main;
        public String rice;
        public String vegetable;
        public String holidayType;
        public String extra;
        public String price;
    }

    /**
     * isSelected is a string flag rather than a boolean, and logo is a list of integers.
     */
    public static class dayChoices implements Serializable{
        public String isSelected;
        public String choice;
        public String choiceLabel;
        public String  calories;
        public String  core;
        public String  nutritious;
        public String  side;
        public String  image;
        public List<Integer> logo;
    }
}
