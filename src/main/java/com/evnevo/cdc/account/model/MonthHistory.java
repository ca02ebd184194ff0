/*
 * Stores five string fields for one history entry, assigned once in the constructor.
 */
package com.evnevo.cdc.account.model;

public class MonthHistory {
    public String option_day;
    public String option_choiceLabel;
    public String option_core;
    public String option_side;
    public String option_img;

    /**
     * Parameters run day, core, side, choiceLabel, img, not in field order, so pass arguments in
     * this order.
     */
    public MonthHistory(String option_day, String option_core, String option_side, String option_choiceLabel, String option_img){
        this.option_day = option_day;
        this.option_choiceLabel = option_choiceLabel;
        this.option_core = option_core;
        this.option_side = option_side;
        this.option_img = option_img;
    }
}
