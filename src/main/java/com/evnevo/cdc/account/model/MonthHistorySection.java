package com.evnevo.cdc.account.model;

import java.util.List;

public class MonthHistorySection {
    public String title;
    public List<MonthHistory> monthHistoryList;
    /**
     * The list argument is stored as monthHistoryList and is not copied.
     */
    public MonthHistorySection(String title, List<MonthHistory> monthHistoryList){
        this.title = title;
        this.monthHistoryList = monthHistoryList;

    }
}
