package com.pririrex.libs.app_widgets.material_battery_widget.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pririrex.libs.app_widgets.material_battery_widget.R;
import com.pririrex.libs.app_widgets.material_battery_widget.tools.AppWidgetsSettings;
import com.pririrex.libs.commons.fragments.BaseAppWidgetSettingsFragment;

/**
 * The battery app widget's setting: whether it shows the percentage as text. The choice is kept
 * as the user makes it, until {@link #commitSettings(Context, int)} stores it for the app widget.
 */
public class AppWidgetSettingsFragment extends BaseAppWidgetSettingsFragment {

    private static final String KEY_SHOW_PERCENTAGE = "show_percentage";

    private static SharedPreferences getChoices(Context context) {
        return context.getSharedPreferences(AppWidgetSettingsFragment.class.getName(), Context.MODE_PRIVATE);
    }

    /**
     * Stores the choice for an app widget.
     */
    public static void commitSettings(Context context, int appWidgetId) {
        AppWidgetsSettings.setShowPercentage(context, appWidgetId, getChoices(context).getBoolean(KEY_SHOW_PERCENTAGE, true));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mbw_31f102d8__fragment__app_widget_settings, container, false);
        final SharedPreferences choices = getChoices(getContext());
        // A new screen starts from the app widget's setting.
        if (savedInstanceState == null)
            choices.edit().putBoolean(KEY_SHOW_PERCENTAGE, AppWidgetsSettings.isShowPercentage(getContext(), getAppWidgetId())).apply();

        CheckBox showPercentage = (CheckBox) view.findViewById(R.id.mbw_31f102d8__checkbox__show_percentage);
        showPercentage.setChecked(choices.getBoolean(KEY_SHOW_PERCENTAGE, true));
        showPercentage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                choices.edit().putBoolean(KEY_SHOW_PERCENTAGE, isChecked).apply();
            }
        });
        return view;
    }
}
