package com.velratro.util;

import android.graphics.Color;

public class Constant {
	
	public static final String AppID = "velratro";
	
	public static final String KEY_PHOTO_SAVED = "photo_saved";
	public static final String KEY_HAIR_SAVED = "hair_saved";
	/**
	 * If passed to Util.cutString, this separator is read as a regular expression. It holds no
	 * metacharacters, so it matches literally.
	 */
	public static final String SPECIAL_KEY_SAVE = "HC";
	public static final String SPECIAL_CHARSPLIT = "@velratro@";
	
	public static final String PHOTO_FOLDER = "Hair Color";
	
	public static final String HAIR_KEY = "hairkey";
	
	// Tên ảnh màu tóc
	public static String IMG_COLOR_1 = "color_1";
	public static String IMG_COLOR_2 = "color_2";
	public static String IMG_COLOR_3 = "color_3";
	public static String IMG_COLOR_4 = "color_4";
	public static String IMG_COLOR_5 = "color_5";
	public static String IMG_COLOR_6 = "color_6";
	public static String IMG_COLOR_7 = "color_7";
	public static String IMG_COLOR_8 = "color_8";
	public static String IMG_COLOR_DEFAULT = "color_default";
	
	// Màu thuốc nhuộm tóc
	public static final int COLOR_1 = Color.rgb(0x90, 0x64, 0x56); // A N H   S A N G 
	public static final int COLOR_2 = Color.rgb(0xA1, 0x7F, 0x85); // B L O N D E
	public static final int COLOR_3 = Color.rgb(0x85, 0x7D, 0x60); // C A R A M E L
	public static final int COLOR_4 = Color.rgb(0x7B, 0xA8, 0xA0); // X A N H   B A C
	public static final int COLOR_5 = Color.rgb(0x67, 0x4C, 0x32); // N A U
	public static final int COLOR_6 = Color.rgb(0x96, 0x2D, 0x39); // M A G E N T A
	public static final int COLOR_7 = Color.rgb(0x49, 0xA4, 0x51); // X A N H    
	public static final int COLOR_8 = Color.rgb(0x56, 0x91, 0xA4); // T I M
	/**
	 * Opaque black, 0xFF000000.
	 */
	public static final int COLOR_DEFAULT = Color.rgb(0x00, 0x00, 0x00);
	
	// Màu nút bấm màu thuốc nhuộm tóc
	public static final int COLOR_1_BTN = Color.rgb(0xE1, 0xB2, 0x36); // A N H   S A N G
	public static final int COLOR_2_BTN = Color.rgb(0xEA, 0xC1, 0xC9); // B L O N D E  
	public static final int COLOR_3_BTN = Color.rgb(0xD2, 0xB5, 0x53); // C A R A M E L
	public static final int COLOR_4_BTN = Color.rgb(0xB1, 0xCB, 0xEC); // X A N H   B A C 
	public static final int COLOR_5_BTN = Color.rgb(0x63, 0x42, 0x1C); // N A U
	public static final int COLOR_6_BTN = Color.rgb(0xB8, 0x26, 0x0F); // M A G E N T A
	public static final int COLOR_7_BTN = Color.rgb(0x57, 0xA2, 0x7E); // X A N H    
	public static final int COLOR_8_BTN = Color.rgb(0x32, 0x11, 0x6E); // T I M
	
}
