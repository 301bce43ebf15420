/*
 * Holds app-wide constants and a few mutable static settings that other classes read directly:
 * API-level flags, request codes, intent extra keys, file and folder names, alpha levels, display
 * texts, screen names and hair-style numbers. Every field is a literal except the three API-level
 * flags, which are set once when the class loads. The non-final fields, such as DRAW_OPTION, the
 * ALPHA_ values, sDeviceWidth/sDeviceHeigth, IS_TIME_OUT and IS_REDETECT, are shared static state,
 * so a write from one screen is seen by every later reader. DrawApplyLib reads KEY_HAIR,
 * KEY_HAIR_PICTURE and the ALPHA_FACE_BACKGROUND pair from here.
 */
package com.velratro.libs;

import android.os.Build;

/**
 * Contain static variable using for app
 * 
 */
public class ConfigLib {
	// flag variables
	public static final boolean ANDROID_FROYO_ORHIGHER = Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO;
	/**
	 * Each flag is evaluated once from Build.VERSION.SDK_INT at class load and stays constant for
	 * the life of the process.
	 */
	public static final boolean ANDROID_HONEYCOMB_ORHIGHER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	public static final boolean ANDROID_ICEDREAMSANDWICH_ORHIGHER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	// flag for detect draw in canvas
	public static int DRAW_OPTION = 0;
	public static float MEMORY_CACHE = (float) 0.5;
	public static boolean IS_TIME_OUT = false;

	/**
	 * Request codes 0 to 3 are distinct so a result handler can tell which started screen
	 * returned; a new code must not reuse one of these values.
	 */
	public static final int REQUEST_CODE_LOGIN_TWITTER = 0;
	public static final int REQUEST_CODE_DELETE = 1;
	public static final int REQUEST_CODE_SELECT_PICTURE = 2;
	public static final int REQUEST_CODE_COPY_FILES = 3;
	public static final int NUMBER_COLUMN = 3;
	public static final int ZOOM_IMAGE_IN_ALBUM = 5;

	/**
	 * These intent extra keys are non-final, so reassigning one at runtime changes the key for
	 * every later put and get that reads the field.
	 */
	public static String EXTRA_SELECTED_IMAGE_FOLDER = "selected image folder";
	public static String EXTRA_PATH_IMAGE_MAKEUP = "extra_path_image_makeup";
	public static String EXTRA_FILE_NUMBER = "extra_file_number";
	public static String EXTRA_INDEX_HAIR = "indexHair";
	public static String EXTRA_COLOR_ALPHA = "alpha";
	public static String EXTRA_COLOR = "color";
	public static String EXTRA_FRAME_ID = "frameId";
	public static String EXTRA_IS_SAVE = "issave";

	public static final String EXTRA_ARRAY_BYTE = "extra_array_byte";
	/**
	 * Mutable defaults of 640 by 480; code that reads them before anything overwrites them gets
	 * these values.
	 */
	public static int sDeviceWidth = 640;
	public static int sDeviceHeigth = 480;
	public static final String PATH_TMP = "my_vm_tmp";
	public static final String NAME_TMP = "nameTmp";
	public static final String SHAREREFERENCE_TIMELESS = "timeless";
	public static final String SHAREREFERENCE_TEMPORARY = "temporary";

	public static final String ACTION_CHANGE_MAIN = "com.velratro.MainAct";
	/**
	 * The trailing dot lets a class name be appended directly: "com.velratro." + "MainAct"
	 * gives "com.velratro.MainAct", the value of ACTION_CHANGE_MAIN.
	 */
	public static final String PACKAGE_NAME_APP = "com.velratro.";
	public static final String PACKAGE_NAME_APP_NOT_DOT = "com.velratro";

	/**
	 * ALPHA_FACE_BACKGROUND (15) and ALPHA_FACE_BACKGROUND_HIGHT (40) are the two paint alphas
	 * DrawApplyLib's public ApplyFoundation picks between: 40 when MainAct.ASSET_IMG is non-null,
	 * otherwise 15. Paint alpha runs 0 to 255, so 40 draws the overlay at about 16 percent opacity
	 * and 15 at about 6 percent.
	 */
	public static int ALPHA_FACE_BACKGROUND = 15;
	public static int ALPHA_FACE_BACKGROUND_HIGHT = 40;
	public static int ALPHA_FACE_BACKGROUND_SLOW = 15;
	public static final int ALPHA_COLOR_MIN = 0;
	public static final int ALPHA_COLOR_MIN_FROG = 15;
	public static final int ALPHA_COLOR_DEFAULT = 15;
	public static int ALPHA_FACE = 15;
	/**
	 * The _MAX variants hold the same numbers as the plain width and height pairs.
	 */
	public static final int IMAGE_WIDTH_STANDARD_720_1280 = 720;
	public static final int IMAGE_HEIGHT_STANDARD_720_1280 = 1280;
	public static final int IMAGE_WIDTH_STANDARD_720_1280_MAX = 720;
	public static final int IMAGE_HEIGHT_STANDARD_720_1280_MAX = 1280;

	public static final int IMAGE_WIDTH_STANDARD_480_800 = 480;
	public static final int IMAGE_HEIGHT_STANDARD_480_800 = 800;
	public static final int IMAGE_WIDTH_STANDARD_480_800_MAX = 480;
	public static final int IMAGE_HEIGHT_STANDARD_480_800_MAX = 800;
	// URL
	public static final String URL_USER_GUIDE = "file:///android_asset/HTML/howtouse/index.html";
	public static final String URL_PRODUCT_INFO = "file:///android_asset/HTML/homecare/index.html";
	public static final String URL_HOST = "http://files.example/tmw/haircolor/";

	// Send ID GCM
	public static final String URl_SENDER_ID = "http://files.example/tmw/haircolor/api/token?";
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String URL_HOST_VN = "http://files.example/tmw/haircolor/";

	// folder and file
	public static final String FILE_SAVING_IMAGE = "myhairNMk";
	public static final String SEQUENCE_SAVING_IMAGE_MAKEUP = "SequenceMyHairMk";
	public static final String FILE_SAVING_IMAGE_MAKEUP = "myhairMk";

	// image
	public static final String IMAGE_NAME_TEMP = "temp.png";
	public static final String IMAGE_CAMERAROLL_TMP = "camera_roll_tmp";
	public static final String IMAGE_NAME = "img_";
	public static final String IMAGE_MAKEUP_NAME = "imgMK_";
	public static final String IMAGE_NAME_EXTERNAL = "haircolor_";
	public static final String FILE_SAVING_IMAGE_EXTERNAL = "haircolor";
	public static final String FILE_SAVING_POINTS_MAKEUP = "pointMakeUp";
	public static final String FILE_SAVING_POINTS_NAME = "parcel_";

	public static final String MESSAGE_HAVE_SAVED_IMAGE = "Image have saved";
	public static final String MESSAGE_SAVE = "saving success";
	public static final String KEY_OPEN_SCREEN = "SCREEN";
	/**
	 * KEY_HAIR (2) and KEY_HAIR_PICTURE (3) are keys into MainAct.POINT_DETECT: DrawApplyLib
	 * builds the hair box and clip outline from entry 3 and passes entry 2 to ApplyFoundation.
	 */
	public static final int KEY_HAIR = 2;
	public static final int KEY_HAIR_PICTURE = 3;
	public static final String KEY_NO_HISTORY = "NO_HISTORY";
	public static final String KEY_BACK_SCREEN = "BACK";
	public static final String KEY_FACE_BOOK_SCREEN = "FACE_BOOK";
	public static final String KEY_TWITTER_SCREEN = "TWITTER";
	public static final String KEY_EMAIL = "EMAIL";
	public static final String KEY_SHOW_PROCCESS_DIALOG = "KEY_SHOW_PROCCESS_DIALOG";
	// Message

	public static final String MESSAGE_SAVING_CONFIRM = "Saving confirm";
	public static final String MESSAGEWAITTINGLOGOUT = "ログアウトしています";
	public static final String MESSAGEWAITTINGPOSTDATA = "Facebookに投稿しています";
	public static final String MSGNETWORKTIMEOUT = "ネットワークがタイムアウトしました";

	// facebook feed message
	public static final String MSGSTATICFACEBOOK = "SAMPLEBRANDのアイテムでバーチャルメイクしませんか？： http://brand.example/app/";
	public static final String MSGOK = "OK";
	public static final String MSGPOSTDATAFAIL = "Facebookへの投稿は失敗しました";
	/**
	 * These are simple class names; prefixed with PACKAGE_NAME_APP they take the same shape as
	 * ACTION_CHANGE_MAIN, and ACTIVITY_MAKEUP_HAIR matches the MakeUpHairAct class that
	 * DrawApplyLib imports.
	 */
	public static final String ACTIVITY_CAMERASHOT = "CameraShotActivity";
	public static final String ACTIVITY_IMAGES_IN_FOLDER = "ImagesInFolderActivity";
	public static final String ACTIVITY_PICK_UP = "PickupActivity";
	public static final String ACTIVITY_DISPLAY_PICK_UP = "DisplayPickupActivity";
	public static final String ACTIVITY_ALBUM = "AlbumActivity";
	public static final String ACTIVITY_ALBUM_IMAGE = "AlbumImageActivity";
	public static final String ACTIVITY_HOME = "HomeActivity";
	public static final String ACTIVITY_TWITTER_LOGIN = "TwitterLoginActivity";
	public static final String ACTIVITY_TWITTER_SHARE = "TwitterShareActivity";
	public static final String ACTIVITY_FACEBOOK = "FacebookActivity";
	public static final String ACTIVITY_COMPLETE = "CompleteActivity";
	public static final String ACTIVITY_CONFIRM_CAMERA_SHOT = "ConfirmCameraShotActivity";
	public static final String ACTIVITY_VIEW_HAIR = "ViewHairActivity";
	public static final String ACTIVITY_IMAGE_DETAIL = "ImageDetailActivity";
	public static final String ACTIVITY_MAKEUP_HAIR = "MakeUpHairAct";
	public static final String ACTIVITY_IMPORT = "ImportActivity";
	public static final String ACTIVITY_ALBUM_CONFIRM = "AlbumConfirmActivity";
	public static final String ACTIVITY_APPLY_FRAME = "ApplyFrame";
	public static final String ACTIVITY_CAMERAROLL_ADJUST = "CamrollAdjustPosition";
	public static final String ACTIVITY_USER_GUIDE = "UserGuideActivity";
	public static final String ACTIVITY_PRODUCT_INTRODUCTION = "ProductIntroductionActivity";
	public static final String ACTIVITY_SPLASH = "SplashActivity";
	public static final String DATA_VALUE_OK = "ok";
	public static final String DATA_KEY_ADD_FRAME_COUNT = "frame_count";
	public static final String DATA_KEY_FIRST_TIME = "first_time";
	/**
	 * DATA_VALUE_OK and CONFIRM_OK are both lowercase "ok" while MSGOK and BUTTON_OK are uppercase
	 * "OK", so String.equals between the two pairs is false.
	 */
	public static final String CONFIRM_OK = "ok";
	public static final String CONFIRM_CANCEL = "cancel";
	public static final String BUTTON_OK = "OK";
	public static final boolean HOTLOOK_FLAG = false;
	/**
	 * Two separate numberings share the values 0 to 5: the _CAMERA set runs short, shortbob, bob,
	 * medium, long, arrange, while the plain set runs arrange, long, medium, bob, shortbob, short.
	 * A value has meaning only together with its set; 0 is STYLE_SHORT_CAMERA in one and
	 * STYLE_ARRANGE in the other.
	 */
	public static final int STYLE_SHORTBOB_CAMERA = 1;
	public static final int STYLE_SHORT_CAMERA = 0;
	public static final int STYLE_SHORTBOB = 4;
	public static final int STYLE_ARRANGE = 0;
	public static final int STYLE_BOB_CAMERA = 2;
	public static final int STYLE_LONG = 1;
	public static final int STYLE_BOB = 3;
	public static final int STYLE_MEDIUM = 2;
	public static final int STYLE_MEDIUM_CAMERA = 3;
	public static final int STYLE_LONG_CAMERA = 4;
	public static final int STYLE_ARRANGE_CAMERA = 5;
	public static final int STYLE_SHORT = 5;
	public static String HAIR_STYLE = "style_hair";
	public static String ROUGE_COLOR = "ROUGE_COLOR";
	public static String TWITTER_FILE_NAME = "twitpic.png";
	public static boolean IS_REDETECT = false;
}
