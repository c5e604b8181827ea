package de.teldatix.android.eyeguidecf.util;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.model.EntityType;
import de.teldatix.android.eyeguidecf.model.QuickLink;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class AppUtils {
	
	private static final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static final DateFormat utcTimestampFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
	
	private static double log2(double a)
	{
		return Math.log(a) / Math.log(2);
	}
	
	public static int getFavoriteIcon(int status) {
		
		// Status 1 means checked and 2 means complete. Every other value falls back to unchecked.
		int favoriteIcon = R.drawable.fav_unchecked;
		
		switch (status) {
		case 1:
			favoriteIcon = R.drawable.fav_checked;
			break;
			
		case 2:
			favoriteIcon = R.drawable.fav_complete;
			break;

		default:
			break;
		}
		
		return favoriteIcon;
	}

	/**
	 * Returns the column index of the cursors column with the given name.
	 *
	 * @param cursor
	 * @param columnName
	 * @return column index, returns -1 if column not found
	 */
	public static synchronized int getColumnIndex(Cursor cursor, String columnName) {

		int colIndex = -1;

		// check parameters
		if (cursor != null && cursor.getCount() >= 1 && columnName != null && !columnName.isEmpty()) {

			// get column index
			colIndex = cursor.getColumnIndex(columnName);

			// if -1 get column index for uppercase columnName
			if (colIndex <= -1) {
				colIndex = cursor.getColumnIndex(columnName.toUpperCase());

				// if still -1 get column index for lowercase columnName
				if (colIndex <= -1) {
					colIndex = cursor.getColumnIndex(columnName.toLowerCase());
				}
			}
		}

		return colIndex;
	}

	// parses a color given as "r|g|b" or "r,g,b" to an android color int
	public static int parseColor(String strColor, int alpha) {
		String colorStrRepl = strColor.replace("|", ",");
		String[] arrColor = colorStrRepl.split(",");
		// "255|128|0" and "255,128,0" both work. Any other part count returns 0. Non-numeric parts
		// throw.
		if (arrColor.length == 3) return Color.argb(alpha, Integer.parseInt(arrColor[0]), Integer.parseInt(arrColor[1]), Integer.parseInt(arrColor[2]));
		else return 0;
	}
	
	// parses a color given as array of r, g, b and optional alpha to an android color int
	public static int parseColorArray(Object[] objColor){
		if(objColor == null || objColor.length < 3) return 0;
		else return parseColor((String) objColor[0] + "|" + (String) objColor[1] + "|" + (String) objColor[2], objColor.length > 3 ? Integer.parseInt((String) objColor[3]) : 255);		
	}
	
	public static Bitmap loadBitmap(File imageFile, BitmapFactory.Options options) {
			
		Bitmap bm = null;	
		
		// create bitmap options if necessary
		if (options == null)
			options = new BitmapFactory.Options();
				
		// These flags are written into the caller's options object when one is passed in.
		options.inInputShareable = true;
		options.inPurgeable = true;
		options.inDither = false;
		options.inScaled = false;
			
		if (imageFile != null) {
			
			// first try to get bitmap from cache
			bm = EyeGuideCFApp.getInstance().getBitmap(imageFile.getAbsolutePath());
			if (bm==null) {
				Logger.logInfo("Getting bitmap from Cache failed");
				bm = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
				EyeGuideCFApp.getInstance().cacheBitmap(imageFile.getAbsolutePath(), bm);
			}
		}
		
		return bm;
	}

	/**
	 * Returns the current date and time formatted as yyyyMMddHHmmss
	 * @return
	 */
	public static String formatNow() {
		
		return formatCompactDate(new Date());
	}

	/**
	 * Returns a human readable byteCount, for example "3MB".
	 *
	 * @param byteCount
	 * @return
	 */
	public static String formatFileSize(long byteCount)
	{
		 final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		 // Negative counts are clamped so they format as "0 B".
		 byteCount = Math.max(byteCount, 0);
		 // The unit index is floor(log2(bytes) / 10), because each unit is 2^10 times the one
		 // before. For 3,500,000 bytes, log2 is about 21.7, which gives index 2 (MB). Zero skips
		 // the log and stays at B.
		 double pow = Math.floor((byteCount != 0 ? log2((double) byteCount) : 0) / 10);
		 // Sizes of 2^50 bytes and above are capped at TB, so the number is not reduced any
		 // further.
		 pow = Math.min(pow, units.length - 1);
		 // 3,500,000 / 2^20 is about 3.34, which rounds to "3 MB". 0 gives "0 B".
		 return Math.round((float) byteCount / (1L << (10 * (long) pow))) + " " + units[(int) pow];
	}

	/**
	 * Returns a human readable representation of the datetime range in the provided cursor. The columns with the given names are used to get beginDate and endDate from.
	 *
	 * @param beginDateColumn column name for beginDate
	 * @param endDateColumn column name for endDate
	 * @return
	 */
	public static String formatCursorDateRange(Cursor cursor, String beginDateColumn, String endDateColumn, boolean includeDate) {

		Date beginDate = null;
		Date endDate = null;

		try {
			beginDate = parseShortDateTime(AppUtils.getColumnString(cursor, beginDateColumn));
			endDate = parseShortDateTime(AppUtils.getColumnString(cursor, endDateColumn));
		}
		catch(Exception e) {
			Logger.logExceptionFrom(AppUtils.class, e);
			return "";
		}

		return formatDateRange(beginDate, endDate, includeDate);
	}

	/**
	 * Convenience methods for formatCursorDateRange.
	 *
	 * @param cursor
	 * @param includeDate
	 * @return formatted date time range
	 */
	public static String formatTalkDateRange(Cursor cursor, boolean includeDate) {

		return formatCursorDateRange(cursor, "BEGINN", "ENDE", includeDate);
	}

	/**
	 * Returns the current date and time formatted as yyyyMMddHHmmss with separators in between.
	 * @return
	 */
	public static String formatNowWithSeparators(String dateSeparator, String timeSeparator) {
		
		return new SimpleDateFormat("yyyy"+dateSeparator+"MM"+dateSeparator+"dd HH"+timeSeparator+"mm"+timeSeparator+"ss").format(new Date());
	}

	/**
	 * Returns the date formatted as yyyyMMddHHmmss.
	 *
	 * @param date
	 * @return
	 */
	public static String formatCompactDate(Date date) {

		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	/**
	 * Returns a human readable representation of the given datetime range.
	 *
	 * @param begin
	 * @param end
	 * @param includeDate
	 * @return date time range
	 */
	public static String formatDateRange(Date begin, Date end, boolean includeDate) {

		final String[] beginDate = formatDateAndTime(begin).split(" ", 2);
		final String[] endDate = formatDateAndTime(end).split(" ", 2);

		return buildDateRangeText(beginDate, endDate, includeDate);
	}
	
	/**
	 * The range of two times in the database format yyyy-MM-dd HH:mm, as formatDateRange gives
	 * it; "" when one of them can't be read.
	 */
	public static String formatDateRangeStrings(String begin, String end) {
		try {
			return formatDateRange(parseShortDateTime(begin), parseShortDateTime(end), true);
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * A time in the database format yyyy-MM-dd HH:mm as formatDateAndTime gives it: date and time
	 * separated by a space. Text that can't be read is returned as it is.
	 */
	public static String normalizeDate(String date) {
		try {
			return formatDateAndTime(parseShortDateTime(date));
		} catch (ParseException e) {
			return date;
		}
	}

	public static String formatDateTime(Date date, boolean includeDate) {

		String dateTime = getLongDateFormat().format(date);
		// The flag controls only the appended time. The long date is always included.
		if(includeDate) dateTime = dateTime + " " + getTimeFormat().format(date);

		return dateTime;
	}

	private static String buildDateRangeText(String[] beginDate, String[] endDate, boolean includeDate) {

		final String allDay = EyeGuideCFApp.getInstance().getString(R.string.talk_details_allday);
		final String startsFrom = EyeGuideCFApp.getInstance().getString(R.string.talk_details_startsfrom);
		String result;

		// midnight and 23:59 in the device's time format, AM/PM included
		final java.text.DateFormat timeFormat = getTimeFormat();
		final Calendar day = Calendar.getInstance();
		day.clear();
		final String midnight = timeFormat.format(day.getTime());
		day.set(Calendar.HOUR_OF_DAY, 23);
		day.set(Calendar.MINUTE, 59);
		final String lastMinute = timeFormat.format(day.getTime());

		// check if it´s an "all day" event
		if (beginDate[1].equals(midnight) && (endDate[1].equals(midnight) || endDate[1].equals(lastMinute))) {
			StringBuilder b = new StringBuilder();
			if (includeDate) {
				b.append(beginDate[0]);
				b.append(' ');
			}
			b.append(allDay);
			result = b.toString();
		}
		else if (beginDate[1].equals(endDate[1])) {
			StringBuilder b = new StringBuilder();
			if (includeDate) {
				b.append(beginDate[0]);
				b.append(' ');
			}
			b.append(startsFrom);
			b.append(" ");
			b.append(beginDate[1]);

			result = b.toString();
		}
		else {
			StringBuilder b = new StringBuilder();
			if (includeDate) {
				b.append(beginDate[0]);
				b.append(' ');
			}
			b.append(' ');
			b.append(beginDate[1]);
			b.append(" - ");
			b.append(endDate[1]);

			result = b.toString();
		}

		return result;
	}
	
	/**
	 * Parses an RFC 822 or ISO 8601 date string, returns null if neither matches.
	 */
	public static Date parseDate(String date) {
		
		Date result = null;
		
		// Uppercasing lets lowercase "t" and "z" markers match the literal 'T' and the "Z"
		// replacement in the ISO parser.
		String normDate = date.toUpperCase();
		
		// RFC 822 is tried first, and ISO 8601 only when it returns null.
		result = parseRfc822Date(normDate);
		if (result == null)
			result = parseIsoDate(normDate);
		
		return result;
	}
	
	/**
	 * Parses the date string with the given pattern, returns null on failure.
	 */
	private static Date parseDateWithPattern(String pattern, String dateString, Locale locale) {
		
		Date result = null;
		
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern, locale);
			result = f.parse(dateString);
		}
		catch (Exception e) { }
		
		return result;
	}
	
	/**
	 * checks if there are items for a certain provider URI
	 * @param uri
	 * @return boolean yes / no
	 */
	public static boolean hasItemsForUri(Uri uri) {
		
		long count = 0;
		
		// get path from content provider uri
		String path = uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamPath);
		
		if(!TextUtils.isEmpty(path)) {
			
			// call needed favorite dao
			if(path.equals("companies")) count = FavoritesDatabase.INSTANCE.countActiveFavorites(EntityType.COMPANY);
			else if(path.equals("lectures")) count = FavoritesDatabase.INSTANCE.countActiveFavorites(EntityType.TALK);
			else if(path.equals("products")) count = FavoritesDatabase.INSTANCE.countActiveFavorites(EntityType.PRODUCT);
			else if(path.equals("companieswithproducts")) count = FavoritesDatabase.INSTANCE.countActiveFavorites(EntityType.PRODUCT);
			else if(path.equals("bookmarks")) count = FavoritesDatabase.INSTANCE.countActiveFavorites(EntityType.BOOKMARK);
			else if(path.equals("brands")) count = FavoritesDatabase.INSTANCE.countActiveFavorites(EntityType.BRAND);
			else if(path.equals("infos")) count = FavoritesDatabase.INSTANCE.countActiveFavorites(EntityType.INFO);				
		}
		
		return count > 0;		
	}
	
	public static int getBookmarkIcon(int status) {
		
		int bookmarkIcon = R.drawable.bookmark_off;
		
		switch (status) {
		case 1:
			bookmarkIcon = R.drawable.bookmark_on;
			break;

		default:
			break;
		}
		
		return bookmarkIcon;
	}	

	/**
	 * Parses a date formatted as yyyyMMddHHmmss into unix time milliseconds
	 * @param strTimeStamp
	 * @return
	 */
	public static long parseTimestamp(String strTimeStamp) {
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
		// A parse failure is logged and returns 0.
		long millis = 0;
		try {
			// First parse String -> date
			Date date = s.parse(strTimeStamp.trim());
			millis = date.getTime();
		}
		catch (ParseException e) {
			Logger.logError(AppUtils.class.getName(), e);
		}
		
		return millis;
	}

	/**
	 * get scaled image file that matches the provided screen width
	 * @param fileName
	 * @return File
	 */
	public static File getScaledImageFile(String fileName, int screenWidth) {
		
		// Only the first two dot-separated parts are used, so a name with more dots loses its
		// middle parts.
		String[] arrName = fileName.split("\\.");
		// Widths of 320 and above use the 640 variant. "bg.png" at 480 resolves to "bg_640.png".
		int widthPx = screenWidth >= 320 ? 640 : 320;
		
		// create scaled image name
		String strScaledImage = arrName[0] + "_" + widthPx + "." + arrName[1];
		
		// get file object
		File scaledFile = StorageManager.INSTANCE.bgFile(strScaledImage);
		
		// check if file exists
		if(scaledFile == null || !scaledFile.exists())
			scaledFile = null;
		
		return scaledFile;
	}	

	/**
	 * Returns current UTC time formatted as yyyy-MM-dd HH:mm:ss String.
	 *
	 * @return
	 */
	public static String getCurrentUtcTimestamp() {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date now = new Date();
		return formatter.format(now);
	}

	/**
	 * Returns the value at the given column in the current cursor record, uppercase and lowercase column names are tried if the given
	 * column wasn´t found. If cursor is null or empty this returns an empty string.
	 *
	 * @param cursor
	 * @param columnName
	 * @return value
	 */
	public static synchronized String getColumnString(Cursor cursor, String columnName) {

		String colVal = "";

		if (cursor != null && cursor.getCount() >= 1) {
			// A fresh cursor sits at position -1, before the first row. Moving it lets a
			// single-row result be read without the caller moving it first.
			if (cursor.getPosition() == -1) {
				cursor.moveToFirst();
			}
			int idx = cursor.getColumnIndex(columnName);
			if (idx > -1)
				colVal = cursor.getString(idx);
			else {
				idx = cursor.getColumnIndex(columnName.toUpperCase());
				if (idx > -1)
					colVal = cursor.getString(idx);
				else {
					idx = cursor.getColumnIndex(columnName.toLowerCase());
					if (idx > -1) {
						colVal = cursor.getString(idx);
					}
				}
			}
			// A null value and the literal text "null" (in any case) both become "". Callers
			// therefore treat "" as "no value".
			if (colVal == null || (!TextUtils.isEmpty(colVal) && colVal.equalsIgnoreCase("null")))
				colVal = "";
		}

		return colVal;
	}

	public static String buildDateRangeSql(String columnName, String datum)
	{
		StringBuilder strBuild = new StringBuilder();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try
		{
			Date d = sdf.parse(datum);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(d);
			// The leading " AND" makes the result attachable to an existing WHERE clause. For
			// "2015-06-10 00:00" the range is >= '2015-06-10 00:00' and < '2015-06-11 00:00'.
			strBuild.append(" AND "+columnName+" >= '"+sdf.format(calendar.getTime())+"' AND "+columnName+" < '");

			// Adding one day gives an exclusive upper bound that covers exactly 24 hours from the
			// parsed time.
			calendar.add(Calendar.DATE, 1);
			strBuild.append(sdf.format(calendar.getTime()));
			strBuild.append("'");
		}

		catch(Exception e)

		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}

		// On a parse failure the builder is still empty, so no condition is added.
		return strBuild.toString();
	}

	/**
	 * Returns true if wordlist table exists in current conference.
	 * @return boolean
	 */
	public static boolean isWordlistAvailable() {

		boolean isAvailable = PublicDbDao.INSTANCE.tableExists("WORDLIST");

		if(isAvailable)
			Logger.logInfo("wordlist is available");
		else
			Logger.logInfo("wordlist is NOT available");

		return isAvailable;
	}

	/**
	 * Takes a local image filename and returns a File object
	 * for that file if it exists, and null if it doesn´t exist
	 * @param imgFileName
	 * @return File
	 */
	public static File getExistingFile(String imgFileName) {

		File theFile = StorageManager.INSTANCE.bgFile(imgFileName);
		if (theFile == null || !theFile.exists())
			theFile = null;

		return theFile;
	}

	/**
	 * Loads the controller infos from the properties plist into an array of QuickLink objects and returns the array.
	 * @return array of QuickLink objects
	 */
	@SuppressWarnings({ "unchecked" })
	public static QuickLink[] loadControllerInfos() {

		QuickLink[] infos = null;

		// loading the plist
		Object node = EyeGuideCFApp.getInstance().getUiCustom().get("controllerInfos");

		// Missing or non-array data yields an empty array, never null.
		if (node != null && node instanceof Object[]) {
			Object[] plistArray = (Object[])node;
			// The array matches the plist length. Entries that are not maps leave null slots.
			infos = new QuickLink[plistArray.length];
			for (int i=0; i < plistArray.length; i++) {
				Object item = plistArray[i];
				if (item instanceof Map<?, ?>) {
					Map<String, Object> thisItem = (Map<String, Object>)item;

					String controllerType = (String)thisItem.get("controllerType");
					String tabBarTitle = (String)thisItem.get("tabBarTitle");
					String bgImage = (String)thisItem.get("bgImage");
					String navBarTitle = (String)thisItem.get("navBarTitle");
					Object[] bannerList = (Object[])thisItem.get("bannerList");
					Object[] bannerDestinations = (Object[])thisItem.get("bannerDestinations");

					// only the first banner and its destination are used
					String bannerDestination = "";
					String bannerImage;
					if (bannerList != null && bannerDestinations != null && bannerList.length > 0 && bannerDestinations.length > 0) {
						bannerImage = (String)bannerList[0];
						bannerDestination = (String)bannerDestinations[0];
					}
					else {
						bannerImage = "";
					}

					QuickLink info = new QuickLink(
							controllerType,
							tabBarTitle,
							bannerImage,
							bannerDestination,
							bgImage,
							navBarTitle
							);

					infos[i] = info;
				}
			}
		}
		else {
			infos = new QuickLink[0];
		}

		return infos;
	}

	/**
	 * Returns the first word in the given text.
	 * @param text
	 * @return first word as String
	 */
	public static String getFirstWord(String text) {

		StringBuilder result = new StringBuilder();

		// Only a space ends the word. Text starting with a space yields "".
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) != ' ') {
				result.append(text.charAt(i));
			}
			else {
				break;
			}
		}

		return result.toString();
	}	

	/**
	 * Returns the local date format.
	 * @return
	 */
	private static java.text.DateFormat getLocalDateFormat() {
		return android.text.format.DateFormat.getDateFormat(EyeGuideCFApp.getInstance().getApplicationContext());
	}

	/**
	 * Takes a file size in bytes and outputs the file size in a human readable format.
	 * 
	 * @param fileSize
	 * @return
	 */
	public static String formatByteSize(String fileSize){
		String fileType = "Bytes";

		// Non-numeric input throws NumberFormatException.
		float fileSizeFloat = Float.parseFloat(fileSize);

		// Each step divides by 1024, stopping at GBytes. "1536" becomes "1.50 KBytes".
		if(fileSizeFloat >= 1024) {
			fileType = "KBytes";
			fileSizeFloat = fileSizeFloat/1024;
		}

		if(fileSizeFloat >= 1024) {
			fileType = "MBytes";
			fileSizeFloat = fileSizeFloat/1024;
		}

		if(fileSizeFloat >= 1024) {
			fileType = "GBytes";
			fileSizeFloat = fileSizeFloat/1024;
		}
		
		// The pattern has no digit required before the point, so 0.5 prints as ".50".
		DecimalFormat df = new DecimalFormat("####.00");
		df.setMinimumFractionDigits(2);
		String strfloat = "";
		
		try {
			
			strfloat = df.format((double)fileSizeFloat);			
			
		} catch (Exception e) {
			
			strfloat = "";
		}
		
		fileSize = strfloat+" "+fileType;

		return fileSize;

	}

	/**
	 * Returns the local time format.
	 * @return
	 */
	private static java.text.DateFormat getTimeFormat() {
		return android.text.format.DateFormat.getTimeFormat(EyeGuideCFApp.getInstance().getApplicationContext());
	}

	/**
	 * Returns the local long date format.
	 * @return
	 */
	private static java.text.DateFormat getLongDateFormat() {
		return android.text.format.DateFormat.getLongDateFormat(EyeGuideCFApp.getInstance().getApplicationContext());
	}
	
	/**
	 * Parses an RFC 822 date string, returns null if no pattern matches.
	 */
	private static Date parseRfc822Date(String dateString) {
		
		Date result = null;
		
		// Longer patterns come first. DateFormat.parse accepts a matching prefix, so "HH:mm" tried
		// first would parse "12:30:45 +0000" and silently drop the seconds and the zone.
		String[] patterns = { "EEE, dd MMM yyyy HH:mm:ss ZZZ",
								 "EEE, d MMM yyyy HH:mm:ss ZZZ",
								 "EEE, d MMM yyyy HH:mm ZZZ",
								 "EEE, d MMM yyyy HH:mm:ss zzz",
								 "EEE, d MMM yyyy HH:mm zzz", 
								 "EEE, d MMM yyyy HH:mm:ss",
								 "EEE, d MMM yyyy HH:mm" };
		
		String[] patternsTokensMissing = { "d MMM yyyy HH:mm:ss zzz",
												  "d MMM yyyy HH:mm zzz",
												  "d MMM yyyy HH:mm:ss", 
												  "d MMM yyyy HH:mm" };
		
		// A comma means a weekday prefix is present, so only patterns that start with "EEE, " can
		// match.
		if (dateString.contains(",")) {
			for (String pattern : patterns) {
				result = parseDateWithPattern(pattern, dateString, Locale.ENGLISH);
				if (result != null)
					break;
			}
		}
		else {
			for (String pattern : patternsTokensMissing) {
				result = parseDateWithPattern(pattern, dateString, Locale.ENGLISH);
				if (result != null)
					break;
			}
		}
		
		return result;
	}
	
	/**
	 * Parses an ISO 8601 date string, returns null if no pattern matches.
	 */
	private static Date parseIsoDate(String date) {
		
		Date result = null;
	
		String timezoneUTCpattern = "yyyy-MM-dd'T'HH:mm:ssZZZ";
		String timezoneUTCpatternWithMillis = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZ";
		String noTimezonePattern = "yyyy-MM-dd'T'HH:mm:ss";

		// The input was uppercased in parseDate, so a trailing "z" is also caught here. "Z"
		// becomes "-0000" so the ZZZ patterns can read it as an offset.
		String dateString = date.replace("Z", "-0000");

		// Try to remove the colon in the timezone if available
		if(dateString.length() > 20) {
			String timezonePart = dateString.substring(19);
			timezonePart = timezonePart.replace(":", "");
			dateString = dateString.substring(0, 19) + timezonePart;
		}
		
		// The pattern without a zone must stay last. As a prefix match it would accept a string
		// that has an offset and ignore that offset.
		String[] patterns = { timezoneUTCpattern, timezoneUTCpatternWithMillis, noTimezonePattern };
		for (String pattern : patterns) {
			result = parseDateWithPattern(pattern, dateString, Locale.ENGLISH);
			if (result != null)
				break;
		}
		
		return result;
	}
	
	public static Date parseShortDateTime(String date) throws ParseException {
		return shortDateTimeFormat.parse(date);
	}
	
	public static String formatShortDateTime(Date date) {
		return shortDateTimeFormat.format(date);
	}
	
	public static String formatWeekdayDate(Date date, boolean fullName)	{

		String strDate = android.text.format.DateFormat.getDateFormat(EyeGuideCFApp.getInstance().getApplicationContext()).format(date);
		String pattern = fullName ? "EEEE" : "EE";

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		strDate = sdf.format(date) + " " + strDate;
		
		return strDate;
	}
	
	/**
	 * Convenience method to get a column value as an integer.
	 * @param cursor
	 * @param columnName
	 * @return Integer
	 */
	public static Integer getColumnInt(Cursor cursor, String columnName) {

		String val = AppUtils.getColumnString(cursor, columnName);

		// A missing or empty value maps to -1. A non-numeric value throws NumberFormatException.
		if (!TextUtils.isEmpty(val))
			return Integer.valueOf(val);
		else
			return Integer.valueOf(-1);
	}
	
	/**
	 * returns the dateSeparator e.g. ".", "/", "-"
	 * @return
	 */
	public static String getDateSeparator() {
				
		Calendar calendar = GregorianCalendar.getInstance();
		// The year 1900 is a four-digit token that no day or month value can produce, so its
		// position in the localized date marks where to look for the separator.
		calendar.set( 1900, 0, 1, 00, 00, 00 );
		
		String strFormat = android.text.format.DateFormat.getDateFormat(EyeGuideCFApp.getInstance().getApplicationContext()).format( calendar.getTime() );
		String strSeparator = "";
		
		// string must contain 1900
		int indexOf1900 = strFormat.indexOf("1900");
		if(indexOf1900 >= 0) {
			
			// if 1900 is not at beginning of string, get date separator BEFORE 1900 
			if(indexOf1900 != 0) {
				strSeparator = strFormat.substring(indexOf1900 - 1, indexOf1900);
			}
			else {
				
				// if string starting with 1900 is found and string is long enough return AFTER 1900 
				if(indexOf1900 + "1900".length() < strFormat.length())
					strSeparator = strFormat.substring(indexOf1900 + "1900".length(), indexOf1900 + "1900".length() + 1);
				else
					strSeparator = strFormat.substring(indexOf1900 - 1, indexOf1900);
			}				
		}
		
		return strSeparator;
	}
	
	/**
	 * returns the timeSeparator, usually this is ":"
	 * @return
	 */
	public static String getTimeSeparator() {
				
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.set( 1900, 0, 1, 0, 33, 0 );
		
		String strFormat = android.text.format.DateFormat.getTimeFormat(EyeGuideCFApp.getInstance().getApplicationContext()).format( calendar.getTime() );
		String strSeparator = "";
		
		// Minute 33 is used because it cannot be confused with the hour (0) in the formatted time.
		// The separator is the character just before it, so "0:33" yields ":".
		int indexOf33 = strFormat.indexOf("33");
		
		// Index 0 would make substring start at -1, so at least one character must precede "33".
		if(indexOf33 >= 1 )
			strSeparator = strFormat.substring(indexOf33 - 1, indexOf33);
		
		return strSeparator;
	}

	/**
	 * Joins values separated by the pipe (|) character with the content of the matching position in combinedValues.
	 * The joined entries are separated by commas. If combinedValues is empty, values is returned unchanged.
	 *
	 * @param values
	 * @param combinedValues
	 * @return joined value string 
	 */
	public static String joinPipeValues(String values, String combinedValues) {

		String result = "";

		// Empty or null values give "" even when combined values are present.
		if (TextUtils.isEmpty(values)) {
			return result;
		}

		if (!TextUtils.isEmpty(combinedValues)) {
			String[] valueArr = values.split("\\|");
			String[] combinedArr = combinedValues.split("\\|");

			StringBuilder b = new StringBuilder();
			for (int i=0, l=valueArr.length; i < l; i++) {
				b.append(valueArr[i]);
				if (combinedArr.length > i) {
					if (!TextUtils.isEmpty(combinedArr[i])) {
						// "A|B" with "x|" gives "A" + separator + "x, B". Positions without a
						// combined value, or with an empty one, add nothing.
						b.append(EyeGuideCFApp.getInstance().space);
						b.append(combinedArr[i]);
					}
				}
				b.append(", ");
			}
			// cut off trailing ", "
			b.delete(b.length() -2, b.length());
			result = b.toString().trim();
		}
		else {
			result = values;
		}

		return result;
	}

	/**
	 * Returns a human readable representation of the given datetime.
	 *
	 * @param dateInstance
	 * @return formatted date and time separated by a space
	 */
	public static String formatDateAndTime(Date dateInstance) {

		return getLocalDateFormat().format(dateInstance) + " " + getTimeFormat().format(dateInstance);
	}

	/**
	 * Parses a UTC timestamp.
	 *
	 * Expected format is yyyy-MM-ddTHH:mm:ssZ, where Z is optional.
	 *
	 * @param timestamp
	 * @return Date
	 */
	public static Date parseUtcTimestamp(String timestamp) {

		Date date = null;

		// The time zone is set to UTC before every parse, so the result is read as UTC whatever
		// the device zone is.
		utcTimestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			// Removing "T" and "Z" turns "2015-06-10T12:30:45Z" into "2015-06-1012:30:45", which
			// matches "yyyy-MM-ddHH:mm:ss".
			date = utcTimestampFormat.parse(timestamp.replace("Z", "").replace("T", ""));
		}
		catch (ParseException e) {
			Logger.logException(e);
			date = null;
		}

		return date;
	}

	/**
	 * Finds the nearest toilets id to the destination stand by its id.
	 *
	 * @param map
	 * @param toiletsStandId
	 * @return
	 */
	public static int findNearestToiletId(String map, String toiletsStandId) {

		int result = -1;
		// 999 is the starting bound, so toilets whose centers are 999 or more apart from the stand
		// are never chosen and the result stays -1.
		double minDist = 999;
		double curDist = 0;
		Cursor cToilets = null;
		Cursor cMapElement = null;

		cToilets = PublicDbDao.INSTANCE.getMapElementsByStandAndType(map, toiletsStandId);

		if (cToilets != null && cToilets.getCount() > 0) {
			cMapElement = PublicDbDao.INSTANCE.getMapElementCursorByStand(map);
			// The stand must resolve to exactly one map element, otherwise no distance is
			// computed.
			if (cMapElement != null && cMapElement.getCount() == 1 && cMapElement.moveToFirst()) {

				// calculate current stand rectangle
				int sX = getColumnInt(cMapElement, "x");
				int sY = getColumnInt(cMapElement, "y");
				int sH = getColumnInt(cMapElement, "h");
				int sW = getColumnInt(cMapElement, "w");
				// The top is set to y + h and the bottom to y. Only the center is used, and the
				// center is the same either way.
				Rect rectStand = new Rect(sX, sY + sH, sX + sW, sY);

				// calculate nearest toilet
				while (cToilets.moveToNext()) {
					int tX = getColumnInt(cToilets, "x");
					int tY = getColumnInt(cToilets, "y");
					int tH = getColumnInt(cToilets, "h");
					int tW = getColumnInt(cToilets, "w");
					Rect rectToilet = new Rect(tX, tY + tH, tX + tW, tY);

					curDist = Math.sqrt(Math.pow(rectToilet.centerX() - rectStand.centerX(), 2) + Math.pow(rectToilet.centerY() - rectStand.centerY(), 2));
					if (curDist < minDist) {
						result = getColumnInt(cToilets, "id");
						minDist = curDist;
						Logger.logInfo("toilet id " + result + " distance "+ curDist);
					}
				}
			}
			else {
				Logger.logInfo("current map cursor is null or empty");
			}
		}
		else {
			Logger.logInfo("toilets cursor is null or empty");
		}

		// Both cursors are closed on every path that returns normally.
		if (cToilets != null) cToilets.close();
		if (cMapElement != null) cMapElement.close();

		return result;
	}
	
}
