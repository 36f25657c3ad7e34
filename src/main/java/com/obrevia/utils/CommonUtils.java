/*
 * Static helpers for an Android VPN client, grouped by concern: soft-keyboard control, view slide
 * and scale animations, time and date text, numeric and host:port parsing, file inlining, VPN
 * profile naming, and network or location checks. Every date and time formatter reads the shared
 * sLocale field, so calling setLocale changes the output of all later formatting calls. The
 * animation helpers start a one-off TranslateAnimation or ScaleAnimation on the given view and set
 * no fillAfter, so callers change the view's visibility or position themselves. Most parsing
 * helpers swallow errors and return 0, "", null or a default instead of throwing.
 */
package com.obrevia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Contain all the common used methods
 *
 */
public class CommonUtils {

	/**
	 * ANIMATION_DURATION is used by the parent-relative slides; DEFAULT_ANIMATE_DURATION by the
	 * self-relative slides and the scale animations, in milliseconds.
	 */
	private static final int ANIMATION_DURATION = 500, DEFAULT_ANIMATE_DURATION = 200;
	/**
	 * Fractions of the parent's or the view's own size: 1.0 moves a full width or height, 0.0
	 * means the view's laid-out position.
	 */
	private static final float PERCENTAGE_FULL = 1.0f, PERCENTAGE_ZEROR = 0.0f;

	/**
	 * Shared by every SimpleDateFormat built in this class, and checked by formatYearMonth to pick
	 * the field order; English until setLocale is called.
	 */
	private static Locale sLocale = Locale.ENGLISH;

	/**
	 * Set static locale by country
	 * @param locale
	 */
	public static void setLocale(Locale locale){
		sLocale = locale;
	}

	/**
	 * Hide keyboard anywhere in the screen
	 * @param activity
	 */
	public static void hideKeyboard(Activity activity)
	{
		// Any focused view's window token closes the keyboard for the window; HIDE_NOT_ALWAYS
		// keeps it open if the user opened it explicitly.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		// With no focused view there is no token to pass, so the call is skipped and nothing
		// happens.
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Show softkeyboard
	 * @param view the input edittext
	 */
	public static void showKeyboard(View view)
	{
		InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline if the
		// view cannot take input.
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Hide softkeyboard for the given input field
	 * @param view the input edittext
	 */
	public static void hideKeyboard(View view) {
		((InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE)).
				hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Removes commas, parentheses, hyphens, underscores and spaces only; other characters such as
	 * '+' or '.' stay. For example "(555) 123-4567" becomes "5551234567". Null or empty input
	 * returns null rather than "".
	 */
	public static String formatPhoneNumber(String str){
		if(TextUtils.isEmpty(str)){
			return null;
		}
		return str.replaceAll(",", "").replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("-", "")
				  .replaceAll("_", "").replaceAll(" ", "");
	}

	/**
	 * Do bottom up animation for given view
	 * @param view
	 */
	public static void animationBottomUp(View view){
		// Arguments are fromX, toX, fromY, toY: the view starts one full parent height below its
		// place and slides up into it.
		Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_PARENT, PERCENTAGE_FULL,
												   Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR);
		slideUp.setDuration(ANIMATION_DURATION);
		view.startAnimation(slideUp);
	}

	/**
	 * Do top down animation for given view
	 * @param view
	 */
	public static void animationTopDown(View view){
		// Starts in place and slides down by one full parent height, ending out of view below.
		Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_PARENT, PERCENTAGE_FULL);
		slideUp.setDuration(ANIMATION_DURATION);
		view.startAnimation(slideUp);
	}

	/**
	 * Same slide as the one-argument version; the listener lets the caller act on start or end,
	 * for example hiding the view after the slide finishes.
	 */
	public static void animationBottomUp(View view, AnimationListener animationListener){
		Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_PARENT, PERCENTAGE_FULL,
												   Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR);
		slideUp.setDuration(ANIMATION_DURATION);
		slideUp.setAnimationListener(animationListener);
		view.startAnimation(slideUp);
	}

	/**
	 * Same slide down as the one-argument version, with a listener for start and end.
	 */
	public static void animationTopDown(View view, AnimationListener animationListener){
		Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_PARENT, PERCENTAGE_FULL);
		slideUp.setDuration(ANIMATION_DURATION);
		slideUp.setAnimationListener(animationListener);
		view.startAnimation(slideUp);
	}

	/**
	 * Do animation to show the secondary tool bar , from right hide, show to top
	 * @param view
	 */
	public static void animationShowFromTop(View view){
		// Moves on the X axis only, from one parent width to the right back to the laid-out
		// position.
		Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, PERCENTAGE_FULL,
				Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
				Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
				Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR);
		slideUp.setDuration(ANIMATION_DURATION);
		view.startAnimation(slideUp);
	}

	/**
	 * Do animation to hide the second tool bar,  , from top to right hide
	 * @param view
	 */
	public static void animationHideToTop(View view){
		// Moves on the X axis only, from the laid-out position to one parent width to the right.
		Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
				Animation.RELATIVE_TO_PARENT, PERCENTAGE_FULL,
				Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
				Animation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR);
		slideUp.setDuration(ANIMATION_DURATION);
		view.startAnimation(slideUp);
	}

	/**
	 * Width stays at 1; height grows from 0.1 to 1 with the pivot at the view's top edge (0
	 * relative to self), so the view appears to unroll downward.
	 */
	public static void animationToShowBottom(View view){
		ScaleAnimation scaleAnimation = new ScaleAnimation(1,1,0.1f, 1,
												   ScaleAnimation.RELATIVE_TO_SELF, 0,
												   ScaleAnimation.RELATIVE_TO_SELF, 0);
		scaleAnimation.setDuration(DEFAULT_ANIMATE_DURATION);
		view.startAnimation(scaleAnimation);
	}

	public static void animationToHideTop(View view){
		// Height shrinks from 1 to 0.1 about the top edge, so the view collapses upward.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1,1,1, 0.1f,
														   ScaleAnimation.RELATIVE_TO_SELF, 0,
														   ScaleAnimation.RELATIVE_TO_SELF, 0);
		scaleAnimation.setDuration(DEFAULT_ANIMATE_DURATION);
		view.startAnimation(scaleAnimation);
	}

	public static void animationShowFromLeft(View view){
		// RELATIVE_TO_SELF measures by the view's own width: -1.0 starts the view one width left
		// of its place.
		Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -PERCENTAGE_FULL,
												   Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR);
		slideUp.setDuration(DEFAULT_ANIMATE_DURATION);
		view.startAnimation(slideUp);
	}

	public static void animationHideToLeft(View view){
		// Ends one view width to the left of its place.
		Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_SELF, -PERCENTAGE_FULL,
												   Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR);
		slideUp.setDuration(DEFAULT_ANIMATE_DURATION);
		view.startAnimation(slideUp);
	}

	public static void animationShowFromRight(View view){
		// Starts one view width to the right of its place and slides in.
		Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, PERCENTAGE_FULL,
												   Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR);
		slideUp.setDuration(DEFAULT_ANIMATE_DURATION);
		view.startAnimation(slideUp);
	}

	/**
	 * Ends one view width to the right of its place.
	 */
	public static void animationHideToRight(View view){
		Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_SELF, PERCENTAGE_FULL,
												   Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR);
		slideUp.setDuration(DEFAULT_ANIMATE_DURATION);
		view.startAnimation(slideUp);
	}

	/**
	 * Same slide-in from the right, with a caller-given duration in milliseconds and a listener.
	 */
	public static void animationShowFromRight(View view, int duration, AnimationListener animationListener){
		Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, PERCENTAGE_FULL,
												   Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR);
		slideUp.setDuration(duration);
		slideUp.setAnimationListener(animationListener);
		view.startAnimation(slideUp);
	}

	/**
	 * Same slide-out to the right, with a caller-given duration in milliseconds and a listener.
	 */
	public static void animationHideToRight(View view, int duration, AnimationListener animationListener){
		Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_SELF, PERCENTAGE_FULL,
												   Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
												   Animation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR);
		slideUp.setDuration(duration);
		slideUp.setAnimationListener(animationListener);
		view.startAnimation(slideUp);
	}

	/**
	 * Follows the device's 12/24-hour setting, which formatTimeDuration uses to pick a formatter.
	 */
	public static boolean is24HourFormat(Context context){
		return DateFormat.is24HourFormat(context);
	}

	/**
	 * Produces a "start - end" range whose end is startTime + duration; nextday is the suffix
	 * appended when the end falls on a different day.
	 */
	public static String formatTimeDuration(Context context, long startTime, long duration, String nextday){
		if(is24HourFormat(context)){
			return format24Hour(startTime, duration, nextday);
		}
		return format12Hour(startTime, duration, nextday);
	}

	/**
	 * Uses the device's default time zone through Calendar.getInstance. For example, a start of
	 * 23:30 with a duration of one hour gives "23:30 - 00:30(nextday)".
	 */
	public static String format24Hour(long startTime, long duration, String nextday){
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTimeInMillis(startTime);

		Calendar endCanlendar = Calendar.getInstance();
		endCanlendar.setTimeInMillis(startTime + duration);

		String txt = String.format("%02d:%02d - %02d:%02d", startCalendar.get(Calendar.HOUR_OF_DAY) , startCalendar.get(Calendar.MINUTE) ,
							  					  			endCanlendar.get(Calendar.HOUR_OF_DAY) , endCanlendar.get(Calendar.MINUTE));
		// Compares day-of-month only, so any change of calendar day between start and end adds the
		// suffix.
		if(startCalendar.get(Calendar.DATE) != endCanlendar.get(Calendar.DATE)){
			txt = String.format("%s(%s)", txt, nextday);
		}
		return txt;
	}

	/**
	 * Times are printed as "hh:mm a" with sLocale, for example "11:30 PM - 12:30 AM(nextday)"; any
	 * exception yields "".
	 */
	public static String format12Hour(long startTime, long duration, String nextday){
		try {
			Date startDate = new Date(startTime);
			SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", sLocale);
			String startTimeTxt = formatter.format(startDate);

			Date endDate = new Date(startTime + duration);
			SimpleDateFormat endFormatter = new SimpleDateFormat("hh:mm a", sLocale);
			String endTimeTxt = endFormatter.format(endDate);

			Calendar startCalendar = Calendar.getInstance();
			startCalendar.setTime(startDate);

			Calendar endCalendar = Calendar.getInstance();
			endCalendar.setTime(endDate);

			String combineTimeTxt = String.format("%s - %s", startTimeTxt , endTimeTxt);
			// Same day-of-month check as format24Hour; the suffix follows the end time with no
			// space.
			if(startCalendar.get(Calendar.DATE) != endCalendar.get(Calendar.DATE)){
				combineTimeTxt = String.format("%s - %s(%s)", startTimeTxt , endTimeTxt, nextday);
			}
			return combineTimeTxt;
		}catch(Exception ex){}
		return "";
	}

	/**
	 * Whole hours and leftover minutes; seconds are dropped. For example 5,400,000 ms is 5400 s,
	 * giving 1 hour and 1800 s left, which is 30 minutes, so "1h 30m" when hour is "h" and minute
	 * is "m".
	 */
	public static String formatDuration(long millis, String hour, String minute){
		long seconds = millis / 1000;
		int hours = (int) (seconds / 3600);
		seconds = seconds % 3600;
		int minutes = (int) (seconds / 60);
		return String.format("%d%s %d%s" , hours, hour, minutes, minute);
	}

	/**
	 * Builds "Month d, yyyy" from three separate formatters, using the full month name in sLocale.
	 */
	public static String getCurrentDate(){
		try {
			Date date = new Date();
			// Full name of the month
			SimpleDateFormat dfMonth = new SimpleDateFormat("MMMMM", sLocale);
			String month = dfMonth.format(date);
			SimpleDateFormat dfDay = new SimpleDateFormat("d", sLocale);
			String day = dfDay.format(date);
			SimpleDateFormat dfYear = new SimpleDateFormat("yyyy", sLocale);
			String year = dfYear.format(date);
			return String.format("%s %s, %s", month, day, year);
		}catch(Exception ex){
		}
		return "";
	}

	/**
	 * The pattern comes from the caller, so an invalid pattern throws inside the try and yields
	 * "".
	 */
	public static String getCurrentTimeByFormat(String format){
		try {
			Date date = new Date();
			SimpleDateFormat datetimeFormatter = new SimpleDateFormat(format, sLocale);
			return datetimeFormatter.format(date);
		}catch(Exception ex){}
		return "";
	}

	/**
	 * Get the full of day name from current day , e.x: Monday
	 * @return
	 */
	public static String getCurrentDayInWeek(){
		try {
			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEEEE", sLocale);
			return dateFormat.format(date);
		}catch(Exception ex){}
		return "";
	}

	/**
	 * Get only current day of the month , e.x : 21
	 * @return
	 */
	public static String getCurrentDayOnly(){
		// Day of month with no leading zero, for example "5" rather than "05".
		try{
			Date date = new Date();
			SimpleDateFormat dfDay = new SimpleDateFormat("d", sLocale);
			return dfDay.format(date);
		}catch(Exception ex){
		}
		return "";
	}

	/**
	 * Format the given year and month by user locale format
	 * @param time the time in millisenconds
	 * @return
	 */
	public static String formatYearMonth(long time){
		// Locale.equals matches only the plain Chinese language locale, so a locale with a country
		// set still gets "MM-yyyy". For example, month 3 becomes "03-yyyy" by default and
		// "yyyy-03" under Locale.CHINESE.
		try{
			String format = "MM-yyyy";
			if(sLocale.equals(Locale.CHINESE)){
				format = "yyyy-MM";
			}
			Date date = new Date(time);
			SimpleDateFormat datetimeFormatter = new SimpleDateFormat(format, sLocale);
			return datetimeFormatter.format(date);
		}catch(Exception ex){
		}
		return "";
	}

	/**
	 * Change the total number of second to the format like  HH:mm:S
	 * @param totalSeconds
	 * @return
	 */
	public static String formatTimeFromSecond(long totalSeconds){
		// Example: 3725 s gives 1 hour, 125 s left, so 2 minutes and 5 seconds, printed as
		// "01:02:05".
		final long hours = totalSeconds / 3600;
		final long minutes = totalSeconds % 3600 / 60;
		final long seconds = totalSeconds % 60;
		// Below 100 hours the hours are zero-padded to two digits; from 100 up they print as-is,
		// for example "100:00:00".
		if(hours < 100){
			return String.format("%02d:%02d:%02d", hours, minutes , seconds);
		}
		return String.format("%d:%02d:%02d", hours, minutes , seconds);
	}

	/**
	 * Sleep for the given milliseconds
	 * @param millis
	 */
	public static void sleep(long millis){
		try {
			// An interrupt ends the sleep early without being reported, and the thread's interrupt
			// flag is not restored.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Get current application version name
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context){
		// The fallback is returned only when the package lookup throws NameNotFoundException.
		String version = "V0.0.1";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return  version;
	}

	/**
	 * Check if current os version is less than honeycomb
	 * @return
	 */
	public static boolean isSmallThanHoneyComb(){
		// Compares against HONEYCOMB_MR2, so the result is true for every API level below that
		// one.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2;
	}

	/**
	 * Safe convert the text to long
	 * @param text
	 * @return
	 */
	public static long toLong(String text){
		// isDigitsOnly rejects signs, spaces and decimals, so "-5" or "1.0" return 0. Digit
		// strings too large for a long throw NumberFormatException and also return 0.
		if(!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)){
			try{
				return Long.parseLong(text);
			}catch(NumberFormatException ne){}
		}
		return 0;
	}

	/**
	 * Convert the give text to int
	 * @param text
	 * @return
	 */
	public static int toInt(String text){
		// Same rules as toLong; for example "99999999999" passes the digit check but overflows
		// int, so the result is 0.
		if(!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)){
			try{
				return Integer.parseInt(text);
			}catch(NumberFormatException ne){}
		}
		return 0;
	}

	/**
	 * Get the domain from the full text url ex. abc.sqlite:1212,
	 * return abc.sqlite
	 * @param text
	 * @return
	 */
	public static String getDomain(String text){
		// Null or empty input is returned unchanged.
		if(TextUtils.isEmpty(text)){
			return text;
		}
		int start = text.indexOf("://");
		int end = text.lastIndexOf(':');
		if(end < 0){
			return text;
		}
		if(end <= start){
			return text;
		}
		return text.substring(0,end);
	}

	/**
	 * Get the Port from the url
	 * ex. url abc.sqlite:222,
	 *     this method will return 222
	 * @param text
	 * @return
	 */
	public static int getPort(String text, int defaultPort){
		// Uses the same separator rules as getDomain, so getDomain and getPort split the same
		// string at the same colon.
		if(TextUtils.isEmpty(text)){
			return defaultPort;
		}
		int start = text.indexOf("://");
		int end = text.lastIndexOf(':');
		if(end < 0){
			return defaultPort;
		}
		if(end <= start){
			return defaultPort;
		}
		try {
			return Integer.valueOf(text.substring(end + 1));
		}catch(NumberFormatException ne){
			return defaultPort;
		}
	}

	/**
	 * Get the number only from the alphanumberic text
	 * @param text
	 * @return
	 */
	public static long getNumbers(String text){
		// Returns only the first run of digits. For example "ab12cd34" gives 12, and text with no
		// digits gives 0.
		if(TextUtils.isEmpty(text)){
			return 0;
		}
		try {
			Pattern pattern = Pattern.compile("\\d+");
			Matcher matcher = pattern.matcher(text);
			// Check if pattern matches
			if (matcher.find()) {
				// A digit run longer than a long can hold throws; the catch turns that into 0.
				return Long.parseLong(matcher.group(0));
			}
		}catch(Exception ex){}
		return 0;
	}

	public static String decodeBase64(String encode){
		// Null or empty input is returned as-is.
		if(TextUtils.isEmpty(encode)){
			return encode;
		}
		// Decodes to bytes, then builds a String with the platform default charset; malformed
		// Base64 makes Base64.decode throw.
		return new String(Base64.decode(encode, Base64.DEFAULT));
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// isConnectedOrConnecting counts a network still connecting as online; no active network
		// means false.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * matches() needs the whole target to fit the pattern, not just part of it. A bad pattern or
	 * null input raises a RuntimeException, which is caught, so the result is false.
	 */
	public static boolean isValidStr(String target, String regPattern){
		try {
			Pattern pattern = Pattern.compile(regPattern);
			Matcher matcher = pattern.matcher(target);
			return matcher.matches();
		}catch(RuntimeException ex){}
		return false;
	}

	public static String getMyAppDir(Context context){
		// Returns the path with a trailing slash; the directory is not created here.
		return context.getFilesDir().getAbsolutePath() + "/cache/";
	}

	public static byte[] readBytesFromFile(File file) throws IOException {
		InputStream inputStream = new FileInputStream(file);
		// The buffer is sized once from file.length(), so a file that grows during the read is
		// truncated to that size.
		byte[] bytes = new byte[(int) file.length()];

		int offset = 0;
		int numRead = 0;
		// A single read may return fewer bytes than asked for, so the loop continues until the
		// buffer is full or read returns -1 at end of stream.
		while (offset < bytes.length
				&& (numRead = inputStream.read(bytes, offset, bytes.length
				- offset)) >= 0) {
			offset += numRead;
		}
		inputStream.close();
		return bytes;
	}

	public static String embedFile(String filename) {
		return embedFile(filename, false);
	}

	/**
	 * The "[[INLINE]]" prefix marks text that already holds file content. Such input is returned
	 * unchanged, so embedding twice does not reread anything.
	 */
	public static String embedFile(String filename, boolean isBase64Encoded) {
		if(filename==null)
			return null;

		if(filename.startsWith("[[INLINE]]"))
			return filename;

		// A missing or unreadable file makes readFileContent return null.
		return readFileContent(new File(filename), isBase64Encoded);
	}

	public static String readFileContent(File file, boolean isBase64Encoded) {
		byte[] bytes;
		try {
			bytes = readBytesFromFile(file);
		} catch (IOException e) {
			return null;
		}
		if(isBase64Encoded) {
			// Binary content is Base64-encoded after the prefix; otherwise the bytes become text
			// in the platform default charset.
			return "[[INLINE]]" + Base64.encodeToString(bytes, Base64.DEFAULT);
		} else {
			return "[[INLINE]]" + new String(bytes);
		}
	}

	/**
	 * Prefers mName unless it is null or "converted Profile", then renames until ProfileManager
	 * has no profile with that name. The first collision only increments the counter, so numbering
	 * starts at 2. For example, if "Server1" is taken, all digits are removed and " 2" is added,
	 * giving "Server 2"; the loop continues with 3, 4, and so on.
	 */
	public static void setUniqueProfileName(Context context, ProfileManager vpnList, VpnProfile profile) {
		int numberAppend=0;
		String newname = profile.getName();
		if(profile.mName!=null && !"converted Profile".equals(profile.mName))
			newname = profile.mName;

		while(vpnList.getProfileByName(newname)!=null) {
			numberAppend++;
			if(numberAppend != 1)
				newname = newname.replaceAll("\\d","").trim() + " " + String.valueOf(numberAppend);
		}
		// Only the in-memory profile is renamed; nothing here saves it back to ProfileManager.
		profile.mName=newname;
	}

	public static String getConnectedHostIpAddress(WifiManager wifiManager) {
		String ipString = "";
		if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
			// getIpAddress returns an int, and 0 means no address is assigned;
			// Formatter.formatIpAddress turns the int into dotted IPv4 text.
			int ip = wifiManager.getConnectionInfo().getIpAddress();
			if (ip != 0)
				ipString = Formatter.formatIpAddress(ip);
		}
		return ipString;
	}

	public static boolean isGPSEnable(Context context){
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only reports whether the GPS provider is enabled in settings, not whether a position fix
		// exists.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isNetworkEnable(Context context){
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * View source of html, http://whatismyipaddress.com , search for string '<!--do not script--> '
	 * Find the pattern of IP address , alphanumberic
	 * @param html content of html
	 * @return IP address
	 */
	public static String getFilterIpAddrFromHtml(String html) {
		// The regex must match the page's markup exactly, including the comment markers, attribute
		// text and newlines. Group 3 is the address from the link's href path. If several blocks
		// match, the last one wins; if none match, the result is null.
		if(html==null) return null;
		String ip=null;
		String regex = "(<!-- do not script -->)\n" +
				"(<a href=\"//whatismyipaddress.com/ip/([.&#;0-9]+)\" style=\"font-weight:bold;color:#007cc3;font-size:26px;text-decoration: none;\">)"+
				"([.&#;0-9]+)(</a>)\n\n"+
				"(<!-- do not script -->)\n";

		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(html);
		while(matcher.find()) {
				ip = matcher.group(3);
		}
		if(ip!=null)
			return ip.replaceAll("&#46;",".");
		return ip;
	}

	/**
	 * http://ip-api.com/json , the output format json
	 * {"status":"success","country":"China","countryCode":"CN","region":"SH",
	 * 	"regionName":"Shanghai","city":"Shanghai","zip":"","lat":31.0456,"lon":121.3997,
	 * 	"timezone":"Asia/Shanghai","isp":"China Unicom Shanghai network",
	 * 	"org":"China Unicom Shanghai network","as":"AS4812 China Telecom\(Group\)"}
	 * @param html json text
	 * @return location address
	 */
	public static String getFilterLocationAddrFromHtml(String html) {
		// Reads city, regionName and country from a JSON object and joins them as "city,
		// regionName, country".
		if(html==null) return null;
		JSONObject json;
		String city=null;
		String regionName=null;
		String country=null;
		try {
			json = new JSONObject(html);
			city = json.getString("city");
			regionName = json.getString("regionName");
			country = json.getString("country");
		}catch(Exception ex){}
		// If parsing fails or a key is missing, getString throws. The fields not yet read stay
		// null and print as "null" in the joined text.
		return city+", "+regionName+", "+country;
	}
}
