/*
 * Turns the current time or a given instant into text. formatNow applies a caller's
 * SimpleDateFormat pattern and falls back to getWeekdayText, a localized weekday name, when the
 * pattern is rejected. getTodayAsInt packs today's date into an integer, and formatTime prints a
 * clock time.
 */
package app.applock.util;

import android.content.Context;

import com.brivanix.applock.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper {
    public static String formatNow(String format, Context context){

        Date date = new Date();
        SimpleDateFormat sdf = null;
        try{
            sdf = new SimpleDateFormat(format);
        }catch(Exception ex){
            return getWeekdayText(context);
        }
        return sdf.format(date);
    }
    public static String getWeekdayText(Context context){
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String weekDay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, while the resources are
        // numbered from Monday: 2 maps to week_1 and 1 (Sunday) maps to week_7.
        if ("1".equals(weekDay)) {
            weekDay = context.getString(R.string.week_7);
        }
        else if ("2".equals(weekDay)) {
            weekDay = context.getString(R.string.week_1);
        }
        else if ("3".equals(weekDay)) {
            weekDay = context.getString(R.string.week_2);
        }
        else if ("4".equals(weekDay)) {
            weekDay = context.getString(R.string.week_3);
        }
        else if ("5".equals(weekDay)) {
            weekDay = context.getString(R.string.week_4);
        }
        else if ("6".equals(weekDay)) {
            weekDay = context.getString(R.string.week_5);
        }
        else if ("7".equals(weekDay)) {
            weekDay = context.getString(R.string.week_6);
        }
        return weekDay + ",";
    }
    public static int getTodayAsInt() {
        Date dt = new Date(System .currentTimeMillis());
        // Locale.ENGLISH keeps the digits ASCII so parseInt can read them. The value equals year *
        // 10000 + month * 100 + day, and its eight digits fit in an int.
        String dateStr = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(dt);
        int date = 0;
        try{
            date = Integer.parseInt(dateStr);
        }
        catch(NumberFormatException ne) {
            ne.printStackTrace();
            date = 0;
        }
        return date;
    }

    /**
     * Uses the default time zone and 24-hour hours, so one hour past local midnight prints
     * 01:00:00.
     */
    public static String formatTime(Long time){
        Date dt = new Date(time);
        SimpleDateFormat sb = new SimpleDateFormat("HH:mm:ss");
        return sb.format(dt);
    }
}
