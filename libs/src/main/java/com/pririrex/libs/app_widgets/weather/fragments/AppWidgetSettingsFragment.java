/*
 * The main weather widget settings page covers a city picked by name prefix from a local cities
 * content provider, a use-location flag, and unit choices that apply to all weather widgets. Each
 * choice is written to a private preferences file as the user makes it. A fresh screen, with no
 * saved state, seeds that file from LibSettings for the widget, while a recreated screen keeps the
 * pending choices. canCommitSettings requires a city or location, and commitSettings then copies
 * the choices: city and location for one widget, units globally.
 */
package com.pririrex.libs.app_widgets.weather.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pririrex.libs.app_widgets.weather.R;
import com.pririrex.libs.app_widgets.weather.providers.OpenWeatherMapCitiesProvider;
import com.pririrex.libs.app_widgets.weather.utils.LibSettings;
import com.pririrex.libs.commons.fragments.BaseAppWidgetSettingsFragment;

import bratania.android.simpleprovider.SimpleContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather app widget's main settings: its city (found by name) or the user's location, and
 * the units of all weather app widgets. The choices are kept as the user makes them, until
 * {@link #commitSettings(Context, int)} stores them.
 */
public class AppWidgetSettingsFragment extends BaseAppWidgetSettingsFragment {

    /**
     * City id -1 means no city is chosen. The two unit keys hold a button index that is also the
     * enum ordinal.
     */
    private static final String KEY_CITY_ID = "city_id";
    private static final String KEY_CITY_NAME = "city_name";
    private static final String KEY_USE_LOCATION = "use_location";
    private static final String KEY_MEASUREMENT_SYSTEM = "measurement_system";
    private static final String KEY_WIND_SPEED = "wind_speed";

    /**
     * Set in onCreateView, so canCommitSettings with showErrors and onSearchRequested need the
     * view to exist first.
     */
    private EditText mSearch;
    private TextView mCity;

    /**
     * A single file named after the class holds the pending choices, whichever widget is being
     * edited.
     */
    private static SharedPreferences getChoices(Context context) {
        return context.getSharedPreferences(AppWidgetSettingsFragment.class.getName(), Context.MODE_PRIVATE);
    }

    /**
     * Stores the choices for an app widget, and the units for all.
     */
    public static void commitSettings(Context context, int appWidgetId) {
        // Missing keys fall back to city -1, location off and the first value of each unit enum.
        SharedPreferences choices = getChoices(context);
        LibSettings.AppWidgets.setCityId(context, appWidgetId, choices.getLong(KEY_CITY_ID, -1));
        LibSettings.AppWidgets.setUseLocation(context, appWidgetId, choices.getBoolean(KEY_USE_LOCATION, false));
        // The stored int is used directly as an index into the enum's values, the same ordinal
        // that onCreateView seeds and bindChoice writes.
        LibSettings.AppWidgets.setMeasurementSystem(context,
                LibSettings.AppWidgets.MeasurementSystem.values()[choices.getInt(KEY_MEASUREMENT_SYSTEM, 0)]);
        LibSettings.AppWidgets.setWindSpeed(context, LibSettings.AppWidgets.WindSpeed.values()[choices.getInt(KEY_WIND_SPEED, 0)]);
    }

    /**
     * The settings can be stored when a city or the location is chosen.
     *
     * @param showErrors tells the user what is missing.
     */
    public boolean canCommitSettings(boolean showErrors) {
        SharedPreferences choices = getChoices(getContext());
        // For example, city -1 with location off cannot be committed, while any city id of 0 or
        // more, or location on, can.
        boolean can = choices.getLong(KEY_CITY_ID, -1) >= 0 || choices.getBoolean(KEY_USE_LOCATION, false);
        // The error appears on the search field, and picking a city from the list clears it.
        if (!can && showErrors) mSearch.setError(getString(R.string.nw__weather_app_widget__msg__choose_city));
        return can;
    }

    /**
     * Puts the focus on the city search.
     */
    public void onSearchRequested() {
        // Focus comes first so the soft keyboard opens for the search field.
        mSearch.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(mSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    private List<OpenWeatherMapCitiesProvider.City> findCities(String selection, String[] selectionArgs) {
        List<OpenWeatherMapCitiesProvider.City> cities = new ArrayList<>();
        // The sort order is the name column followed by LIMIT 20, so at most twenty rows ordered
        // by name are requested.
        Cursor cursor = getContext().getContentResolver().query(SimpleContract.getContentUri(getContext(),
                OpenWeatherMapCitiesProvider.class, OpenWeatherMapCitiesProvider.Cities.class),
                null, selection, selectionArgs, OpenWeatherMapCitiesProvider.Cities.COLUMN_NAME + " LIMIT 20");
        // The finally block closes the cursor even if converting a row throws.
        try {
            while (cursor.moveToNext()) cities.add(OpenWeatherMapCitiesProvider.cursorToCity(cursor));
        } finally {
            cursor.close();
        }
        return cities;
    }

    private static String nameOf(OpenWeatherMapCitiesProvider.City city) {
        // A display name such as a city name, a comma, then its country.
        return city.name + ", " + city.country;
    }

    /**
     * Binds a radio group to a choice: the checked button's index in {@code buttonIds}.
     */
    private static void bindChoice(View view, int groupId, final int[] buttonIds, final SharedPreferences choices, final String key) {
        // Every index that can be stored under key must fall within buttonIds.
        RadioGroup group = (RadioGroup) view.findViewById(groupId);
        // The saved choice is checked before the listener is attached, so this does not write the
        // same value back.
        group.check(buttonIds[choices.getInt(key, 0)]);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id back to its position, and an id not in the array
                // stores nothing.
                for (int i = 0; i < buttonIds.length; i++)
                    if (buttonIds[i] == checkedId) choices.edit().putInt(key, i).apply();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nw__weather_app_widget__fragment__app_widget_settings, container, false);
        final SharedPreferences choices = getChoices(getContext());
        // A new screen starts from the app widget's settings.
        if (savedInstanceState == null) {
            int appWidgetId = getAppWidgetId();
            long cityId = LibSettings.AppWidgets.getCityId(getContext(), appWidgetId);
            // If the stored city id matches no row, the city becomes -1 and a null name. putString
            // with null removes the key, so the no-city text is shown.
            List<OpenWeatherMapCitiesProvider.City> city = findCities("_id=?", new String[]{Long.toString(cityId)});
            choices.edit()
                    .putLong(KEY_CITY_ID, city.isEmpty() ? -1 : cityId)
                    .putString(KEY_CITY_NAME, city.isEmpty() ? null : nameOf(city.get(0)))
                    .putBoolean(KEY_USE_LOCATION, LibSettings.AppWidgets.isUseLocation(getContext(), appWidgetId))
                    .putInt(KEY_MEASUREMENT_SYSTEM, LibSettings.AppWidgets.getMeasurementSystem(getContext()).ordinal())
                    .putInt(KEY_WIND_SPEED, LibSettings.AppWidgets.getWindSpeed(getContext()).ordinal())
                    .apply();
        }

        mSearch = (EditText) view.findViewById(R.id.nw__weather_app_widget__edit__search);
        mCity = (TextView) view.findViewById(R.id.nw__weather_app_widget__text__city);
        // The fallback text shows while no city name is stored.
        mCity.setText(choices.getString(KEY_CITY_NAME, getString(R.string.nw__weather_app_widget__no_city)));

        // found and foundNames stay parallel, so a list position is also an index into found.
        final List<OpenWeatherMapCitiesProvider.City> found = new ArrayList<>();
        final ArrayAdapter<String> foundNames = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        ListView list = (ListView) view.findViewById(R.id.nw__weather_app_widget__list__cities);
        list.setAdapter(foundNames);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                OpenWeatherMapCitiesProvider.City city = found.get(position);
                // Choosing a city stores its id and name but leaves the use-location flag as it
                // is.
                choices.edit().putLong(KEY_CITY_ID, city.id).putString(KEY_CITY_NAME, nameOf(city)).apply();
                mCity.setText(nameOf(city));
                mSearch.setError(null);
            }
        });
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the query. Blank text just empties the list, while "  Par "
                // searches for names like "Par%".
                found.clear();
                if (s.toString().trim().length() > 0)
                    found.addAll(findCities(OpenWeatherMapCitiesProvider.Cities.COLUMN_NAME + " LIKE ?",
                            new String[]{s.toString().trim() + "%"}));
                // Names are re-added in the same order as found, keeping list positions aligned
                // with cities.
                foundNames.clear();
                for (OpenWeatherMapCitiesProvider.City city : found) foundNames.add(nameOf(city));
            }
        });

        CheckBox useLocation = (CheckBox) view.findViewById(R.id.nw__weather_app_widget__checkbox__use_location);
        useLocation.setChecked(choices.getBoolean(KEY_USE_LOCATION, false));
        useLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                choices.edit().putBoolean(KEY_USE_LOCATION, isChecked).apply();
            }
        });

        // Button order must match the enum order, since the index is later used as the ordinal:
        // metric then imperial, and metres per second, kilometres per hour, miles per hour.
        bindChoice(view, R.id.nw__weather_app_widget__radio__measurement_system, new int[]{
                R.id.nw__weather_app_widget__radio__metric, R.id.nw__weather_app_widget__radio__imperial}, choices, KEY_MEASUREMENT_SYSTEM);
        bindChoice(view, R.id.nw__weather_app_widget__radio__wind_speed, new int[]{
                R.id.nw__weather_app_widget__radio__meters_per_second, R.id.nw__weather_app_widget__radio__kilometers_per_hour,
                R.id.nw__weather_app_widget__radio__miles_per_hour}, choices, KEY_WIND_SPEED);
        return view;
    }
}
