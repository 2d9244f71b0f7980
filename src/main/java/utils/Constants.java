/*
 * Holds shared string constants: the service base addresses, the endpoint paths, date patterns,
 * preference names and the keys used to pass values between activities in Intent extras.
 */
package utils;

public class Constants {
	public final static String DEBUG = "0";
	public final static String DEVICE_TYPE = "1";

	public final static String BASE_URL = "https://203.0.113.10/api/service";
	/**
	 * The photo base ends with a slash, unlike BASE_URL, so a file name can be added straight onto
	 * it.
	 */
	public static final String PHOTO_BASE_URL = "https://203.0.113.10/media/photos/";

	/**
	 * Each path starts with a slash and BASE_URL ends without one, so joining them gives a single
	 * separator.
	 */
	public static final String CREATE_USER = "/createUser.php";
	public static final String UPDATE_USER = "/updateUser.php";
	public static final String CREATE_CODE = "/createCode.php";
	public static final String EDIT_CODE = "/editCode.php";
	public static final String GET_CODES_FOR_USER = "/getCodesForUser.php";
	public static final String GET_DETAILS_FOR_CODE = "/getDetailsForCode.php";
	public static final String SHARE_VIA_FACEBOOK = "/shareViaFacebook.php";
	public static final String GET_FACEBOOK_SHARES_FOR_CODE = "/getFacebookSharesForCode.php";
	public static final String GET_SHARES_FOR_USER = "/getSharesForUser.php";
	public static final String GET_DETAILS_FOR_SHARE = "/getDetailsForShare.php";
	public static final String GET_CODE_BY_LINK = "/getCodeByLink.php";
	public static final String GET_TWITTER_SHARES_FOR_CODE = "/getTwitterSharesForCode.php";
	public static final String UPLOAD_CODE = "/uploadCode.php";
	public static final String SHARE_VIA_TWITTER = "/shareViaTwitter.php";
	public static final String UPLOAD_PHOTO = "/uploadPhoto.php";

	/**
	 * SimpleDateFormat-style patterns: the first includes 24-hour time down to the second, while
	 * the second keeps only day, month and year in that order.
	 */
	public final static String dateFormatString = "yyyy-MM-dd HH:mm:ss";
	public final static String newDateFormat = "dd/MM/yyyy";

	public final static String SHARESETTINGS = "ShareSettings";
	public static final String PREF_KEY_TWITTER_LOGIN = "PREF_KEY_TWITTER_LOGIN";

	/**
	 * An Android application package name, which can direct an Intent at that app.
	 */
	public static final String GMAIL_PACKAGENAME = "com.google.android.gm";

	/**
	 * Intent extra keys: SharesActivity reads CODE_ID from its extras and puts the chosen
	 * SharedUser under USER when opening ProfileActivity, so sender and receiver must use the same
	 * constant.
	 */
	public final static String USER = "user";
	public final static String CODE = "code";
	public static final String USER_ID = "user_id";
	public static final String CODE_ID = "code_id";
	public static final String SHARE_ID = "share_id";
	public static final String HISTORY_DETAIL = "history_detail";
	public static final String QR_CODE_URL = "qr_code_url";
}
