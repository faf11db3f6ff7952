/*
 * Process-wide static fields, so every caller reads and writes one shared copy. There is no
 * synchronisation. Each field starts at the unset value its class comment describes.
 */
package com.galbedex.baseproject.views.widget.custom.time;

/**
 * 上次在时间滚轮中选定的值。年月日为0、时分为-1表示未选过(取当天)；DATA_TYPE 0为农历，1为公历
 */
public class TimeData {
    public static int curr_year = 0;
    public static int curr_month = 0;
    public static int curr_day = 0;
    public static int curr_hour_tag = -1;
    public static int curr_minute = -1;
    public static int DATA_TYPE = 1;
}
