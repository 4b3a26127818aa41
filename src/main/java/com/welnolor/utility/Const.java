package com.welnolor.utility;

/**
 * Class Const contains constant values
 */
public class Const
{
    /**
     * Log tag shared by the library's classes, including Permission.
     */
    public static final String TAG = "ADP";
    public static final String VERSION_STRING = "v1";
    public static final String APPLICATION_ID = "YOUR_APPLICATION_ID";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String KEY_GAME_DATA = "key_game_data";
    public static final String SHARE_PREFERENCES = "ADP";
}
