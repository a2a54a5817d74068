package com.caldador.recycle.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 功能：时间工具类
 */
public class TimeUtils {
  /**
   * Returns "" when the target is now or past, or unparsable, since a failed parse gives 0.
   * Seconds are dropped: a gap of 90,061,000 ms gives "1天1时1分".
   */
  public static String getCountdownText(String targetTimeStr) {
    long currentTime = System.currentTimeMillis();// 获取当前时间戳
    long targetTime = parseDefaultDateTime(targetTimeStr);// 获取目标时间戳

    if (currentTime >= targetTime) {
      return "";
    }

    long timeGap = targetTime - currentTime;
    int days = (int) (timeGap / (1000 * 60 * 60 * 24));
    // The long literal keeps days × milliseconds-per-day from overflowing int.
    timeGap = timeGap - (days * 1000L * 60 * 60 * 24);
    int hours = (int) (timeGap / (1000 * 60 * 60));
    timeGap = timeGap - (hours * 1000L * 60 * 60);
    int minutes = (int) (timeGap / (1000 * 60));

    return days + "天" + hours + "时" + minutes + "分";
  }

  public static long parseDefaultDateTime(String dateTimeStr) {
    return parseDateTime(dateTimeStr, "yyyy-MM-dd HH:mm:ss");
  }

  /**
   * Parses in the default time zone; dateTimeStr must be non-null, and a ParseException yields 0.
   */
  public static long parseDateTime(String dateTimeStr, String pattern) {
    SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
    long millis = 0l;
    try {
      millis = sdf.parse(dateTimeStr).getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return millis;
  }
}
