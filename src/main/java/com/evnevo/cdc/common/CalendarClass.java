/*
 * Wraps one mutable Calendar parsed from a date string and exposes it as strings and derived
 * calendars. The constructors parse with "yyyy-MM-dd" or with a format the caller supplies.
 * addMonth and resetFirstDay move the shared calendar, while the get…Calendar methods work on
 * clones and leave it untouched. Months are shifted from Calendar's zero-based values to 1–12, and
 * weekdays are mapped from Calendar's Sunday-first numbering to Monday-first numbers or short
 * names.
 */
package com.evnevo.cdc.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

public class CalendarClass {
    /**
     * Starts at the current time and keeps that value if parsing fails.
     */
    public Calendar calendar = Calendar.getInstance();
    private String inputDay;

    /**
     * A SimpleDateFormat is lenient by default, so an out-of-range day such as the 30th of
     * February rolls forward into March instead of failing.
     */
    private SimpleDateFormat fomater = new SimpleDateFormat("yyyy-MM-dd");

    public CalendarClass(String inputDay) {
        this.inputDay = inputDay;
        try {
            // A ParseException only prints a stack trace; the object is still built and holds the
            // current date and time.
            calendar.setTime(fomater.parse(inputDay));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public CalendarClass(SimpleDateFormat fomater,String inputDay) {
        this.inputDay = inputDay;
        try {
            // Parses with the caller's format; the fomater field keeps the default pattern and is
            // not used by this constructor.
            calendar.setTime(fomater.parse(inputDay));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void addMonth(int Month)
    {
        // Calendar.add clamps the day: from the 31st, adding one month to reach a 30-day month
        // lands on the 30th.
        calendar.add(Calendar.MONTH, Month);
    }
    public void resetFirstDay()
    {
        // Moves the shared calendar itself, so later getters see day 1.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
    }
    public String getYear()
    {
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    public String getMonth()
    {
        // Calendar.MONTH is zero-based, so January (0) returns "1", without zero padding.
        return String.valueOf(calendar.get(Calendar.MONTH)+1);
    }

    public String getDay()
    {
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public String getMonth(String fomate)
    {
        // fomate is a format pattern for one int; for example, "%02d" turns March into "03".
        return String.format(fomate,calendar.get(Calendar.MONTH)+1);
    }

    public String getDay(String fomate)
    {
        return String.format(fomate,calendar.get(Calendar.DAY_OF_MONTH));
    }
    public int getMaximumDay()
    {
        // Number of days in the current month, 28 to 31, computed on a clone.
        return (( Calendar)calendar.clone()).getActualMaximum(DAY_OF_MONTH);
    }

    /**
     * Returns the live instance, so changes made through it alter this object.
     */
    public Calendar getCalendar() {
        return calendar;
    }
    public  Calendar getFirstDayCalendar()
    {
        Calendar calendar1 =  ( Calendar) calendar.clone();
        calendar1.set(DAY_OF_MONTH, 1);
        return calendar1;

    }
    public  Calendar getlastDayCalendar()
    {
        Calendar calendar1 =  ( Calendar) calendar.clone();
        // Reads the maximum from the unmodified calendar, which is in the same month as the copy.
        calendar1.set(DAY_OF_MONTH, calendar.getActualMaximum(DAY_OF_MONTH));
        return calendar1;

    }
    public  Calendar getNextMonthFirstDayCalendar()
    {
        Calendar calendar1 =  ( Calendar) calendar.clone();
        // The add may clamp the day, but setting day 1 next makes that irrelevant.
        calendar1.add(Calendar.MONTH, 1);
        calendar1.set(DAY_OF_MONTH, 1);
        return calendar1;

    }
    public  Calendar getNextMonthlastDayCalendar()
    {
        Calendar calendar1 =  ( Calendar) calendar.clone();
        calendar1.add(Calendar.MONTH, 1);
        // The maximum is read from the copy after the month shift, so it is the next month's
        // length, for example 29 for February in a leap year.
        calendar1.set(DAY_OF_MONTH, calendar1.getActualMaximum(DAY_OF_MONTH));
        return calendar1;

    }
    public String getFomaterDay()
    {
        // Month and day are zero-padded to two digits and the year is not, giving the shape the
        // default constructor parses.
        return calendar.get(YEAR)+"-"+String.format("%02d",(calendar.get(MONTH)+1))+"-"+String.format("%02d",calendar.get(DAY_OF_MONTH));
    }

    public String getWeek_Number()
    {
        // Calendar numbers Sunday 1 through Saturday 7; this remaps to Monday 1 through Sunday 7,
        // so Sunday returns "7" and Wednesday (4) returns "3". The trailing "" is reached only for
        // a value outside 1–7.
        int day = calendar.get(DAY_OF_WEEK);
        if(day ==1)
        {
            return String.valueOf(7);
        }
        if(day ==2)
        {
            return String.valueOf(1);
        }
        if(day ==3)
        {
            return String.valueOf(2);
        }
        if(day ==4)
        {
            return String.valueOf(3);
        }
        if(day ==5)
        {
            return String.valueOf(4);
        }
        if(day ==6)
        {
            return String.valueOf(5);
        }
        if(day ==7)
        {
            return String.valueOf(6);
        }

        return "";
    }

    public String getWeek_Zh_Txt()
    {
        // Same Sunday-first lookup as getWeek_Number, returning the single Chinese character for
        // each weekday.
        int day = calendar.get(DAY_OF_WEEK);
        if(day ==1)
        {
            return "日";
        }
        if(day ==2)
        {
            return "一";
        }
        if(day ==3)
        {
            return "二";
        }
        if(day ==4)
        {
            return "三";
        }
        if(day ==5)
        {
            return "四";
        }
        if(day ==6)
        {
            return "五";
        }
        if(day ==7)
        {
            return "六";
        }

        return "";
    }
    public String getWeek_en_Txt()
    {
        // Three-letter English abbreviation from the same lookup.
        int day = calendar.get(DAY_OF_WEEK);
        if(day ==1)
        {
            return "Sun";
        }
        if(day ==2)
        {
            return "Mon";
        }
        if(day ==3)
        {
            return "Tue";
        }
        if(day ==4)
        {
            return "Wed";
        }
        if(day ==5)
        {
            return "Thu";
        }
        if(day ==6)
        {
            return "Fri";
        }
        if(day ==7)
        {
            return "Sat";
        }

        return "";
    }


}
