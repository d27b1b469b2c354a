/*
 * Keeps every weather-widget setting as a string in a SimpleSettingsProvider. Global keys hold the
 * service address and units; per-widget keys are the widget id plus a dotted suffix. Setters store
 * String.valueOf of the value, and getters parse the stored string back, falling back to a default
 * when nothing is stored.
 */
package com.pririrex.libs.app_widgets.weather.utils;

import android.content.ContentProviderOperation;
import android.content.Context;

import bratania.android.simpleprovider.simplesettings.SimpleSettingsProvider;

/**
 * The weather app widgets' settings: per app widget (keyed {@code <app widget id>.<name>}), the
 * units of all of them, and the weather service's address.
 */
public class LibSettings extends SimpleSettingsProvider {

    private static final String KEY_WEATHER_SERVICE_BASE_URL = "weather_service_base_url";

    /**
     * The public weather service's current-weather API.
     */
    public static final String DEFAULT_WEATHER_SERVICE_BASE_URL = "https://api.openweathermap.org/data/2.5";

    /**
     * A stored address wins; with none stored, the public default is returned.
     */
    public static String getWeatherServiceBaseUrl(Context context) {
        String value = getValue(context, LibSettings.class, KEY_WEATHER_SERVICE_BASE_URL);
        return value == null ? DEFAULT_WEATHER_SERVICE_BASE_URL : value;
    }

    public static void setWeatherServiceBaseUrl(Context context, String baseUrl) {
        setValue(context, LibSettings.class, KEY_WEATHER_SERVICE_BASE_URL, baseUrl);
    }

    /**
     * The app widgets' settings.
     */
    public static class AppWidgets {

        /**
         * Stored by constant name and read back with valueOf, so renaming a constant makes older
         * stored values throw IllegalArgumentException.
         */
        public enum MeasurementSystem {METRIC, IMPERIAL}

        public enum WindSpeed {METERS_PER_SECOND, KILOMETERS_PER_HOUR, MILES_PER_HOUR}

        /**
         * The leading dot gives keys such as "7.city_id" for widget 7, which starts with the "7."
         * prefix used for deletion.
         */
        private static final String CITY_ID = ".city_id";
        private static final String USE_LOCATION = ".use_location";
        private static final String THEME_INDEX = ".theme_index";
        private static final String KEY_MEASUREMENT_SYSTEM = "measurement_system";
        private static final String KEY_WIND_SPEED = "wind_speed";

        /**
         * The default goes through String.valueOf, so callers parse a single format: -1 becomes
         * "-1" and METRIC becomes "METRIC".
         */
        private static String get(Context context, String key, Object defaultValue) {
            String value = getValue(context, LibSettings.class, key);
            return value == null ? String.valueOf(defaultValue) : value;
        }

        /**
         * Enums are saved by name and booleans as "true" or "false".
         */
        private static void set(Context context, String key, Object value) {
            setValue(context, LibSettings.class, key, String.valueOf(value));
        }

        /**
         * The trailing dot keeps widget 1's prefix "1." from matching widget 12's keys such as
         * "12.city_id".
         */
        public static ContentProviderOperation getCpoToDeleteSettings(Context context, int appWidgetId) {
            return newDeleteCpo(context, LibSettings.class, appWidgetId + ".");
        }

        /**
         * The chosen city's id, or -1.
         */
        public static long getCityId(Context context, int appWidgetId) {
            // A stored string that is not a number throws NumberFormatException.
            return Long.parseLong(get(context, appWidgetId + CITY_ID, -1));
        }

        public static void setCityId(Context context, int appWidgetId, long cityId) {
            set(context, appWidgetId + CITY_ID, cityId);
        }

        /**
         * Whether the app widget shows the city nearest to the last known location.
         */
        public static boolean isUseLocation(Context context, int appWidgetId) {
            // Any stored string other than "true" (ignoring case) reads as false.
            return Boolean.parseBoolean(get(context, appWidgetId + USE_LOCATION, false));
        }

        public static void setUseLocation(Context context, int appWidgetId, boolean useLocation) {
            set(context, appWidgetId + USE_LOCATION, useLocation);
        }

        public static int getThemeIndex(Context context, int appWidgetId) {
            // Default 0 is the first theme, which newViews clamps to the theme arrays.
            return Integer.parseInt(get(context, appWidgetId + THEME_INDEX, 0));
        }

        public static void setThemeIndex(Context context, int appWidgetId, int themeIndex) {
            set(context, appWidgetId + THEME_INDEX, themeIndex);
        }

        public static MeasurementSystem getMeasurementSystem(Context context) {
            // Metric unless imperial has been stored.
            return MeasurementSystem.valueOf(get(context, KEY_MEASUREMENT_SYSTEM, MeasurementSystem.METRIC));
        }

        public static void setMeasurementSystem(Context context, MeasurementSystem measurementSystem) {
            set(context, KEY_MEASUREMENT_SYSTEM, measurementSystem);
        }

        public static WindSpeed getWindSpeed(Context context) {
            // Metres per second unless another unit has been stored.
            return WindSpeed.valueOf(get(context, KEY_WIND_SPEED, WindSpeed.METERS_PER_SECOND));
        }

        public static void setWindSpeed(Context context, WindSpeed windSpeed) {
            set(context, KEY_WIND_SPEED, windSpeed);
        }
    }
}
