package com.evnevo.cdc.account.model;

import java.util.List;

public class MonthHistorySection {
    public String title;
    public List<MonthHistory> monthHistoryList;
    /**
     * The messages argument is stored as monthHistoryList and is not copied.
     */
    public MonthHistorySection(String title, List<MonthHistory> messages){
        this.title = title;
        this.monthHistoryList = messages;

    }
}
