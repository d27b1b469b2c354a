/*
 * Lets the user pick a weather widget theme from a string array of names. The pending pick is kept
 * in one private preferences file shared by every widget until commitSettings copies it into
 * LibSettings for a single widget id. Because the file is not per widget, the settings activity
 * seeds it with setThemeIndex from the widget's saved index before the tab is shown.
 */
package com.pririrex.libs.app_widgets.weather.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pririrex.libs.app_widgets.weather.R;
import com.pririrex.libs.app_widgets.weather.utils.LibSettings;
import com.pririrex.libs.commons.fragments.BaseAppWidgetSettingsFragment;

/**
 * The weather app widget's effects: its theme. The choice is kept as the user makes it, until
 * {@link #commitSettings(Context, int)} stores it.
 */
public class AppWidgetExtraSettingsFragment extends BaseAppWidgetSettingsFragment {

    private static final String KEY_THEME_INDEX = "theme_index";

    /**
     * The file is named after this class, so it holds one pending theme for all widgets, not one
     * per widget id.
     */
    private static SharedPreferences getChoices(Context context) {
        return context.getSharedPreferences(AppWidgetExtraSettingsFragment.class.getName(), Context.MODE_PRIVATE);
    }

    /**
     * Sets the choice that the tab shows, as an index of {@code R.array.nw__weather_app_widget__themes}.
     */
    public static void setThemeIndex(Context context, int themeIndex) {
        // apply() updates the in-memory value at once, so a getChoices read right after it sees
        // the new index.
        getChoices(context).edit().putInt(KEY_THEME_INDEX, themeIndex).apply();
    }

    public static void commitSettings(Context context, int appWidgetId) {
        // With nothing stored, the first theme, index 0, is committed.
        LibSettings.AppWidgets.setThemeIndex(context, appWidgetId, getChoices(context).getInt(KEY_THEME_INDEX, 0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One radio button is created for each name in the array, in array order, so position
        // equals theme index.
        RadioGroup themes = new RadioGroup(getContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.nw__weather_app_widget__padding);
        themes.setPadding(padding, padding, padding, padding);
        String[] names = getResources().getStringArray(R.array.nw__weather_app_widget__themes);
        for (int i = 0; i < names.length; i++) {
            RadioButton theme = new RadioButton(getContext());
            // Ids of this group only: the index plus one.
            theme.setId(i + 1);
            theme.setText(names[i]);
            themes.addView(theme);
        }
        // A stored index of 2 checks the button with id 3. The listener is attached only
        // afterwards, so this initial check writes nothing back.
        themes.check(getChoices(getContext()).getInt(KEY_THEME_INDEX, 0) + 1);
        themes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The reverse mapping: checked id 3 is stored as theme index 2.
                setThemeIndex(getContext(), checkedId - 1);
            }
        });
        return themes;
    }
}
