/*
 * Turns timestamps into relative display text built from string resources, and wraps keywords in
 * red HTML font tags. The String and long overloads of convertDateString both pass a Date to one
 * private method. convertRefreshString does the same with the refresh resources. A null Date gives
 * null, and a null context throws.
 */
package com.veldalio.newsapp.utils;

import android.content.Context;

import com.veldalio.newsapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TextStyleUtils {
	/**
	 * This is public and not final, so changing it changes how every later string input is parsed.
	 */
	public static String DEF_DATE_TEMPLATE = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * 将当前时间比较后，转化输出时间显示
	 * 例如：9:22      昨天
	 * 
	 * @param context 上下文
	 * @param originalDateTime 传入时间字符串
	 * @return 处理后的时间显示
	 */
	public static String convertDateString(Context context,
			String originalDateTime) {
		// Each call builds its own formatter, because a SimpleDateFormat instance is not
		// thread-safe and must not be shared.
		SimpleDateFormat formatter = new SimpleDateFormat(
				TextStyleUtils.DEF_DATE_TEMPLATE, Locale.getDefault());

		Date date = null;
		try {
			// If the string cannot be parsed, the stack trace is printed, date stays null, and the
			// caller receives null.
			date = formatter.parse(originalDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return TextStyleUtils.convertDateString(context, date);
	}

	/**
	 * 将当前时间比较后，转化输出时间显示
	 * 例如：9:22      昨天
	 * 
	 * @param context 上下文
	 * @param originalDateTime 传入时间毫秒数
	 * @return 处理后的时间显示
	 */
	public static String convertDateString(Context context, long originalDateTime) {

		return TextStyleUtils.convertDateString(context,
				new Date(originalDateTime));
	}

	private static String convertDateString(Context context,
			Date originalDateTime) {
		// The context is checked before the date, so a null context throws even when the date is
		// null.
		if (context == null)
			throw new IllegalArgumentException("context is null!");

		if (originalDateTime == null)
			return null;

		// 获取当前时间
		Calendar todayCalendar = Calendar.getInstance();
		// 获取声明日期
		Calendar originalCalendar = Calendar.getInstance();

		originalCalendar.setTime(originalDateTime);

		String postTime = null;
		// 当前日期
		long nowTime = todayCalendar.getTimeInMillis();
		// 传入时间
		long originalTime = originalDateTime.getTime();
		// 当前日期与传入日期的差
		long interval = nowTime - originalTime;
		
		// Branches are tried in order: a future time, then within one hour, then the same day,
		// then the day before, then earlier that year. A different year gives null. For example,
		// if now is 14:30 and the input is 14:10, the interval is 20 minutes, which falls in the
		// minutes branch.
		if(interval < 0){
			// 时间为未来时间，就直接显示日期
			postTime = String.format(context.getString(R.string.date_format_yesterday_before),
			        originalCalendar.get(Calendar.MONTH) + 1,
			        originalCalendar.get(Calendar.DAY_OF_MONTH) );
		}else if (interval <= 1000 * 60 * 60) {
			// 传入时间与当前时间不超过1小时，
			// 例如：[6分钟以前]
			long minutes = interval / 1000 / 60;
			postTime = String.format(
					context.getString(R.string.date_format_minutes_before),
					minutes);
		} else if (todayCalendar.get(Calendar.YEAR) == originalCalendar
				.get(Calendar.YEAR)) {
			// 同年的
			if (todayCalendar.get(Calendar.DAY_OF_YEAR) == originalCalendar
					.get(Calendar.DAY_OF_YEAR)) {
				// 同一天的

				int hourInterval = todayCalendar.get(Calendar.HOUR_OF_DAY)
						- originalCalendar.get(Calendar.HOUR_OF_DAY);

				// hourInterval is the difference of the hour-of-day fields, not the elapsed hours.
				// With now 14:05 and input 12:55, it gives 2. With now 20:00 and input 13:30, it
				// gives 7, which is over 5, so the clock time 13:30 is shown.
				if (hourInterval > 5) {
					// 相差大于5个小时，就直接显示时间
					postTime = String
							.format(context.getString(R.string.date_format_same_day),
									originalCalendar.get(Calendar.HOUR_OF_DAY),
									originalCalendar.get(Calendar.MINUTE));
				} else {
					// 不超过5个小时，就显示以前
					postTime = String
							.format(context
									.getString(R.string.date_format_hour_before),
									hourInterval);

				}
			} else if (todayCalendar.get(Calendar.DAY_OF_YEAR) - 1 == originalCalendar
					.get(Calendar.DAY_OF_YEAR)) {

				// 昨天的
				postTime = String
						.format(context.getString(R.string.date_format_yesterday),
								originalCalendar.get(Calendar.HOUR_OF_DAY),
								originalCalendar.get(Calendar.MINUTE));
			} else if (todayCalendar.get(Calendar.DAY_OF_YEAR) - 1 > originalCalendar
					.get(Calendar.DAY_OF_YEAR)) {
				postTime = String.format(context.getString(R.string.date_format_yesterday_before),
						        originalCalendar.get(Calendar.MONTH) + 1,
						        originalCalendar.get(Calendar.DAY_OF_MONTH) );
			} // 其他的就返回空吧
		}

		return postTime;
	}
	
	/**
	 * 将当前时间与刷新时间比较后，转化输出刷新时间显示
	 * 
	 * @param context 上下文
	 * @param originalDateTime 刷新时间毫秒数
	 * @return 处理后的时间显示
	 */
	public static String convertRefreshString(Context context, long originalDateTime) {

		return TextStyleUtils.convertRefreshString(context,
				new Date(originalDateTime));
	}
	
	/**
	 * The ranges differ from convertDateString. Under a minute gets its own text, up to an hour
	 * counts minutes, the same day gives the hour-field difference, and an earlier day in the same
	 * year gives the day-of-year difference.
	 */
	private static String convertRefreshString(Context context,
			Date originalDateTime) {
		if (context == null)
			throw new IllegalArgumentException("context is null!");

		if (originalDateTime == null)
			return null;

		// 获取当前时间
		Calendar todayCalendar = Calendar.getInstance();
		// 获取声明日期
		Calendar originalCalendar = Calendar.getInstance();

		originalCalendar.setTime(originalDateTime);

		String postTime = null;
		// 当前日期
		long nowTime = todayCalendar.getTimeInMillis();
		// 传入时间
		long originalTime = originalDateTime.getTime();
		// 当前日期与传入日期的差
		long interval = nowTime - originalTime;
		
		if(interval < 0){
			// 时间为未来时间
			postTime = String.format(context.getString(R.string.refresh_time_format_none));
		}else if (interval < 1000 * 60) {
			// 时间与当前时间小于1分钟
			postTime = String.format(context.getString(R.string.refresh_time_format_minutes));	
		}else if (interval <= 1000 * 60 * 60) {
			// 传入时间与当前时间不超过1小时，按分钟显示
			long minutes = interval / 1000 / 60;
			postTime = String.format(
					context.getString(R.string.refresh_time_format_hour),
					minutes);
		} else if (todayCalendar.get(Calendar.YEAR) == originalCalendar
				.get(Calendar.YEAR)) {
			// 同年的
			if (todayCalendar.get(Calendar.DAY_OF_YEAR) == originalCalendar
					.get(Calendar.DAY_OF_YEAR)) {
				// 同一天的

				int hourInterval = todayCalendar.get(Calendar.HOUR_OF_DAY)
						- originalCalendar.get(Calendar.HOUR_OF_DAY);
				
				postTime = String
						.format(context.getString(R.string.refresh_time_format_same_day),
								hourInterval);			
			} else if (todayCalendar.get(Calendar.DAY_OF_YEAR) - 1 >= originalCalendar
					.get(Calendar.DAY_OF_YEAR)) {
				// For example, if now is day 100 and the input is day 97, the result is 3.
				int dayInterval = todayCalendar.get(Calendar.DAY_OF_YEAR)
						- originalCalendar.get(Calendar.DAY_OF_YEAR);
				postTime = String.format(
						context.getString(R.string.refresh_time_format_diff_day),
						dayInterval);
			} // 其他的就返回空吧
		}

		return postTime;
	}

	/**
	 * <p>
	 * 标题、摘要、正文、搜索结果、关键新闻中关键字高亮
	 * '<em>'和'</em>'需要替换为红色的 '<font color=\"#FF0000\">'和'</font>'
	 * </p>
	 * 
	 * @param text 需处理的字符串
	 * @return 处理后的字符串
	 */
	public static String redKeyWord(String text) {
		if (text == null)
			return null;

		// Every tag pair is replaced. For example, "a <em>b</em>" becomes a red-font b.
		return text.replace("<em>", "<font color=\"#FF0000\">").replace("</em>",
				"</font>");
	}

	/**
	 * 显示关键字
	 * @param text 需处理的字符串
	 * @param keyWord 关键字
	 * @return 处理后的字符串
	 */
	public static String redKeyWord(String text, String keyWord) {

		if (text == null) {
			return null;
		} else if (keyWord == null || keyWord.trim().length() == 0) {
			return text;
		}
		// The replacement is literal and case-sensitive, and it covers each occurrence. The
		// keyword is not trimmed, so any spaces around it must match too.
		return text.replace(keyWord,
				("<font color=\"#FF0000\">" + keyWord + "</font>"));
	}

}
