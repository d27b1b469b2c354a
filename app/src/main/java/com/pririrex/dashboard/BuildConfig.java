package com.pririrex.dashboard;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.iconstudio.murderedoutmidnight";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "murderedOutMidnight";
  public static final int VERSION_CODE = 109;
  public static final String VERSION_NAME = "1.0.9";
  public static final String TAG = "MURDERED_OUT_MIDNIGHT_564d944a";
  public static final String MASTER_PERMISSION = "com.iconstudio.murderedoutmidnight.f81c2f81_ff18_44b5_9335_d77c5207d098";
  public static final String MASTER_PERMISSION_PATH_PART = "f81c2f81_ff18_44b5_9335_d77c5207d098";
  public static final String APP_ID__DARK_FLIGHT = "com.iconstudio.darkflight";
  public static final String APP_ID__DARK_FLIGHT_FREE = "com.iconstudio.darkflightfree";
  public static final String APP_ID__DARK_VOID = "com.iconstudio.darkvoid";
  public static final String APP_ID__DARK_VOID_FREE = "com.iconstudio.darkvoidfree";
  public static final String APP_ID__FLIGHT = "com.iconstudio.flight";
  public static final String APP_ID__FLIGHT__LITE = "com.iconstudio.flightlite";
  public static final String APP_ID__GLASS_PACK = "com.iconstudio.glasspack";
  public static final String APP_ID__GLASS_PACK__FREE = "com.iconstudio.glasspackfree";
  public static final String APP_ID__GOLD_LEAF = "com.iconstudio.goldleaf";
  public static final String APP_ID__GOLD_LEAF__FREE = "com.iconstudio.goldleaffree";
  public static final String APP_ID__LIGHT_VOID = "com.iconstudio.lightvoid";
  public static final String APP_ID__LIGHT_VOID_FREE = "com.iconstudio.lightvoidfree";
  public static final String APP_ID__LINES = "com.iconstudio.lines";
  public static final String APP_ID__LINES_DARK = "com.iconstudio.linesdark";
  public static final String APP_ID__LINES_DARK_FREE = "com.iconstudio.linesdarkfree";
  public static final String APP_ID__LINES_GOLD = "com.iconstudio.linesgold";
  public static final String APP_ID__LINES_GOLD__FREE = "com.iconstudio.linesgoldfree";
  public static final String APP_ID__LINES__FREE = "com.iconstudio.linesfree";
  public static final String APP_ID__MATERIAL_THINGS__FREE = "com.iconstudio.materialfree";
  public static final String APP_ID__MATERIAL_THINGS__PRO = "com.iconstudio.materialthings";
  public static final String APP_ID__MOONSHINE__FREE = "altvendor.icons.moonshine";
  public static final String APP_ID__MOONSHINE__PRO = "com.iconstudio.moonshinepro";
  public static final String APP_ID__MURDERED_OUT = "com.iconstudio.murderedout";
  public static final String APP_ID__MURDERED_OUT_FREE = "com.iconstudio.murderedoutfree";
  public static final String APP_ID__MURDERED_OUT_MIDNIGHT = "com.iconstudio.murderedoutmidnight";
  public static final String APP_ID__PASTY = "com.iconstudio.pastyicons";
  public static final String APP_ID__PASTY_FREE = "com.iconstudio.pastyiconsfree";
  public static final String APP_ID__PIPTEC__AMBER = "com.iconstudio.piptecamber";
  public static final String APP_ID__PIPTEC__BLUE = "com.iconstudio.piptecblue";
  public static final String APP_ID__PIPTEC__CLASSIC = "com.iconstudio.piptecclassic";
  public static final String APP_ID__PIPTEC__FREE = "com.iconstudio.piptec";
  public static final String APP_ID__PIPTEC__GREEN = "com.iconstudio.piptecgreen";
  public static final String APP_ID__PIPTEC__PINK = "com.iconstudio.piptecpink";
  public static final String APP_ID__PIPTEC__RED = "com.iconstudio.piptecred";
  public static final String APP_ID__PIPTEC__WHITE = "com.iconstudio.piptecwhite";
  public static final String APP_ID__RAD_PACK = "com.iconstudio.radpack";
  public static final String APP_ID__RAD_PACK_FREE = "com.iconstudio.radpackfree";
  public static final String APP_ID__SOLID_GOLD = "com.iconstudio.solidgold";
  public static final String APP_ID__SOLID_GOLD__FREE = "com.iconstudio.solidgoldfree";
  public static final String APP_ID__THEMECRAFT = "com.iconstudio.themecraft";
  public static final String APP_ID__THEMECRAFT_FREE = "com.iconstudio.themecraftfree";
  public static final String APP_ID__THE_GRID = "com.iconstudio.thegrid";
  public static final String APP_ID__THE_GRID_FREE = "com.iconstudio.thegridfree";
  public static final String[] INTERNAL_APP_IDS = {"com.iconstudio.darkflight", "com.iconstudio.darkflightfree",
      "com.iconstudio.darkvoid", "com.iconstudio.darkvoidfree", "com.iconstudio.flight", "com.iconstudio.flightlite",
      "com.iconstudio.glasspack", "com.iconstudio.glasspackfree", "com.iconstudio.goldleaf",
      "com.iconstudio.goldleaffree", "com.iconstudio.lightvoid", "com.iconstudio.lightvoidfree", "com.iconstudio.lines",
      "com.iconstudio.linesdark", "com.iconstudio.linesdarkfree", "com.iconstudio.linesfree", "com.iconstudio.linesgold",
      "com.iconstudio.linesgoldfree", "com.iconstudio.materialfree", "com.iconstudio.materialthings",
      "altvendor.icons.moonshine", "com.iconstudio.moonshinepro", "com.iconstudio.murderedout",
      "com.iconstudio.murderedoutfree", "com.iconstudio.murderedoutmidnight", "com.iconstudio.pastyicons",
      "com.iconstudio.pastyiconsfree", "com.iconstudio.piptecamber", "com.iconstudio.piptecblue",
      "com.iconstudio.piptecclassic", "com.iconstudio.piptec", "com.iconstudio.piptecgreen", "com.iconstudio.piptecpink",
      "com.iconstudio.piptecred", "com.iconstudio.piptecwhite", "com.iconstudio.radpack", "com.iconstudio.radpackfree",
      "com.iconstudio.solidgold", "com.iconstudio.solidgoldfree", "com.iconstudio.thegrid", "com.iconstudio.thegridfree",
      "com.iconstudio.themecraft", "com.iconstudio.themecraftfree"};
}
