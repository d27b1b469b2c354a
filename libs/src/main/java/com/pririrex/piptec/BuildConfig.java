package com.pririrex.piptec;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.murderedout";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "murderedOut";
  public static final int VERSION_CODE = 105;
  public static final String VERSION_NAME = "1.0.5";
    /** Tag. */
    public static final String TAG = "MURDERED_OUT_d55c951f";

  public static final String MASTER_PERMISSION_PATH_PART = "f81c2f81_ff18_44b5_9335_d77c5207d098";
  public static final String MASTER_PERMISSION = APPLICATION_ID + "." + BuildConfig.MASTER_PERMISSION_PATH_PART;

  public static final String APP_ID__DARK_FLIGHT_FREE = "com.example.darkflightfree";
    public static final String APP_ID__DARK_FLIGHT = "com.example.darkflight";
    public static final String APP_ID__DARK_VOID_FREE = "com.example.darkvoidfree";
    public static final String APP_ID__DARK_VOID = "com.example.darkvoid";
    public static final String APP_ID__FLIGHT__LITE = "com.example.flightlite";
    public static final String APP_ID__FLIGHT = "com.example.flight";
    public static final String APP_ID__LIGHT_VOID_FREE = "com.example.lightvoidfree";
    public static final String APP_ID__LIGHT_VOID = "com.example.lightvoid";
    public static final String APP_ID__LINES_DARK_FREE = "com.example.linesdarkfree";
    public static final String APP_ID__LINES_DARK = "com.example.linesdark";
    public static final String APP_ID__LINES__FREE = "com.example.linesfree";
    public static final String APP_ID__LINES = "com.example.lines";
    public static final String APP_ID__MATERIAL_THINGS__FREE = "com.example.materialfree";
    public static final String APP_ID__MATERIAL_THINGS__PRO = "com.example.materialthings";
    public static final String APP_ID__MOONSHINE__FREE = "nexbit.icons.moonshine";
    public static final String APP_ID__MOONSHINE__PRO = "com.example.moonshinepro";
    public static final String APP_ID__MURDERED_OUT_FREE = "com.example.murderedoutfree";
    public static final String APP_ID__MURDERED_OUT = "com.example.murderedout";
    public static final String APP_ID__MURDERED_OUT_MIDNIGHT = "com.example.murderedoutmidnight";
    public static final String APP_ID__PASTY_FREE = "com.example.pastyiconsfree";
    public static final String APP_ID__PASTY = "com.example.pastyicons";
    public static final String APP_ID__PIPTEC__FREE = "com.example.piptec";
    public static final String APP_ID__PIPTEC__CLASSIC = "com.example.piptecclassic";
    public static final String APP_ID__PIPTEC__AMBER = "com.example.piptecamber";
    public static final String APP_ID__PIPTEC__RED = "com.example.piptecred";
    public static final String APP_ID__PIPTEC__GREEN = "com.example.piptecgreen";
    public static final String APP_ID__PIPTEC__BLUE = "com.example.piptecblue";
    public static final String APP_ID__PIPTEC__PINK = "com.example.piptecpink";
    public static final String APP_ID__PIPTEC__WHITE = "com.example.piptecwhite";
    public static final String APP_ID__RAD_PACK_FREE = "com.example.radpackfree";
    public static final String APP_ID__RAD_PACK = "com.example.radpack";
    public static final String APP_ID__THE_GRID_FREE = "com.example.thegridfree";
    public static final String APP_ID__THE_GRID = "com.example.thegrid";
    public static final String APP_ID__THEMECRAFT_FREE = "com.example.themecraftfree";
    public static final String APP_ID__THEMECRAFT = "com.example.themecraft";

    public static final String[] INTERNAL_APP_IDS = new String[]{
            APP_ID__DARK_FLIGHT,
            APP_ID__DARK_FLIGHT_FREE,
            APP_ID__DARK_VOID,
            APP_ID__DARK_VOID_FREE,
            APP_ID__FLIGHT,
            APP_ID__FLIGHT__LITE,
            APP_ID__LIGHT_VOID,
            APP_ID__LIGHT_VOID_FREE,
            APP_ID__LINES,
            APP_ID__LINES_DARK,
            APP_ID__LINES_DARK_FREE,
            APP_ID__LINES__FREE,
            APP_ID__MATERIAL_THINGS__FREE,
            APP_ID__MATERIAL_THINGS__PRO,
            APP_ID__MOONSHINE__FREE,
            APP_ID__MOONSHINE__PRO,
            APP_ID__MURDERED_OUT,
            APP_ID__MURDERED_OUT_FREE,
            APP_ID__MURDERED_OUT_MIDNIGHT,
            APP_ID__PASTY,
            APP_ID__PASTY_FREE,
            APP_ID__PIPTEC__AMBER,
            APP_ID__PIPTEC__BLUE,
            APP_ID__PIPTEC__CLASSIC,
            APP_ID__PIPTEC__FREE,
            APP_ID__PIPTEC__GREEN,
            APP_ID__PIPTEC__PINK,
            APP_ID__PIPTEC__RED,
            APP_ID__PIPTEC__WHITE,
            APP_ID__RAD_PACK,
            APP_ID__RAD_PACK_FREE,
            APP_ID__THE_GRID,
            APP_ID__THE_GRID_FREE,
            APP_ID__THEMECRAFT,
            APP_ID__THEMECRAFT_FREE
    };
}
