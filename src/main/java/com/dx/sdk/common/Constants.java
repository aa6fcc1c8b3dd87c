/*
 * Holds the endpoint and channel strings; the base URL is chosen once, when the class loads, from
 * ReleaseSwitch.ON_LINE.
 */
package com.dx.sdk.common;

import fusion.lm.communal.ReleaseSwitch;

public class Constants {
    public static final String BASIC_GAMECENTER_URL = ReleaseSwitch.ON_LINE ? "https://gamecenter.example/" : "https://gamecenter-test.example";
    public static String GET_GAME_URL = BASIC_GAMECENTER_URL + "?ct=h5&ac=get_h5url";

    public static String CHANNEL_NAME = "daqian_h5";
    public static String CHANNEL_ID = "1";
}
