/*
 * Preference screen for the prayer naming style, calculation method, time format and translation,
 * plus a test notification. Each option uses the same pattern with two parallel string arrays of
 * labels and values. findLabel maps the stored value to its label, an OptionDialog lists the
 * labels with the current one passed in, and a tap stores values[position] through AppContext.
 * onCreate moves the framework's list view into a custom layout with a title bar before wiring the
 * preferences.
 */
package com.dralelia.imuslim.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.R;
import com.dralelia.imuslim.adapter.PrayerNameAdapter;
import com.dralelia.imuslim.alarm.alert.Alarm;
import com.dralelia.imuslim.alarm.alert.AlarmAlertBroadcastRecieverV2;
import com.google.gson.Gson;

import java.util.Date;

public class Setting extends PreferenceActivity {
    SharedPreferences preferences;

    /**
     * Searches values for selected and returns the label at the same index. With duplicate values
     * the last match wins, and with no match the result is the empty string. For example, values
     * {"x","y"} with labels {"X","Y"} and selected "y" gives "Y". selected must be non-null
     * because equals is called on it, and labels must be at least as long as values.
     */
    protected String findLabel(String[] labels, String[] values, String selected) {
        String val = "";
        for (int i = 0; i < values.length; i++) {
            if (selected.equals(values[i])) {
                val = labels[i];
            }
        }
        return val;
    }

    /**
     * The summary is set once from the stored value and again after each choice, so the screen
     * shows the active naming style. The other options here never update their summaries.
     */
    protected void setupPrayNamePref(final AppContext ctx) {
        final String[] labels = getResources().getStringArray(R.array.pray_name_list);
        final String[] values = getResources().getStringArray(R.array.pray_name_value_list);
        String selectedPrayName = findLabel(labels, values, ctx.getPrayName());

        final Preference prayNamePref = findPreference("setting_pray_name_list");
        prayNamePref.setSummary(selectedPrayName);
        prayNamePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Recomputed on every click instead of reusing the setup value, so the dialog
                // marks whatever was stored most recently.
                final String selectedLabel = findLabel(labels, values, ctx.getPrayName());

                final OptionDialog dialog = new OptionDialog(Setting.this);
                dialog.setTitle(getResources().getString(R.string.setting_pray_name_list));
                dialog.setHideButton1(true);
                dialog.setAdapter(new PrayerNameAdapter(Setting.this, labels, selectedLabel));
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The dialog position indexes both arrays, which relies on the adapter
                        // keeping the labels in array order.
                        ctx.setPrayName(values[position]);
                        prayNamePref.setSummary(labels[position]);
                        dialog.dismiss();
                    }
                });
                dialog.show();

                // Returning false tells the framework this listener did not consume the click, so
                // the preference's own click handling still runs.
                return false;
            }
        });

    }

    /**
     * Same dialog pattern as the naming style, keyed on the translation name. It stores the choice
     * but leaves the summary unchanged.
     */
    protected void setupTranslationPref(final AppContext ctx) {
        final String[] labels = getResources().getStringArray(R.array.translation_name_list);
        final String[] values = getResources().getStringArray(R.array.translation_name_value_list);

        final Preference translationPref = findPreference("translation_item_title");

        translationPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final String selectedLabel = findLabel(labels, values, ctx.getTranslationName());

                final OptionDialog dialog = new OptionDialog(Setting.this);
                dialog.setTitle(getResources().getString(R.string.setting_translation_item_title));
                dialog.setHideButton1(true);
                dialog.setAdapter(new PrayerNameAdapter(Setting.this, labels, selectedLabel));
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        ctx.setTranslationName(values[position]);
                        dialog.dismiss();
                    }
                });
                dialog.show();

                return false;
            }
        });

    }

    /**
     * Its public method with a single View parameter matches the form Android requires for a
     * handler named by android:onClick in a layout.
     */
    public void back(View v) {
        finish();
    }

    /**
     * Same pattern for the prayer time format. A choice replaces the stored format without
     * touching the summary.
     */
    protected void setupTimeFormatPref(final AppContext ctx) {
        final String[] labels = getResources().getStringArray(R.array.pray_time_format_list);
        final String[] values = getResources().getStringArray(R.array.pray_time_format_value_list);

        final Preference prayTimeFormat = findPreference("setting_time_format");
        prayTimeFormat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final String selectedLabel = findLabel(labels, values, ctx.getTimeFormat());

                final OptionDialog dialog = new OptionDialog(Setting.this);
                dialog.setTitle(getResources().getString(R.string.setting_time_format));
                dialog.setHideButton1(true);
                dialog.setAdapter(new PrayerNameAdapter(Setting.this, labels, selectedLabel));
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        ctx.setTimeFormat(values[position]);
                        dialog.dismiss();
                    }
                });
                dialog.show();

                return false;
            }
        });
    }

    /**
     * Same pattern for the calculation method, also without a summary update.
     */
    protected void setupCalculationPref(final AppContext ctx) {

        final String[] labels = getResources().getStringArray(R.array.calculation_method);
        final String[] values = getResources().getStringArray(R.array.calculation_method_value);
        final Preference calculationPref = findPreference("calculation_method");


        calculationPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final String selectedLabel = findLabel(labels, values, ctx.getCalculationMethod());

                final OptionDialog dialog = new OptionDialog(Setting.this);
                dialog.setTitle(getResources().getString(R.string.setting_calculation_method));
                dialog.setHideButton1(true);
                dialog.setAdapter(new PrayerNameAdapter(Setting.this, labels, selectedLabel));
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        ctx.setCalculationMethod(values[position]);
                        dialog.dismiss();
                    }
                });
                dialog.show();

                return false;
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ListView listView = getListView();
        listView.setPadding(0, 0, 0, 0);
        listView.setBackgroundColor(Color.TRANSPARENT);
        // A zero cache color hint, together with the transparent background, keeps the list from
        // painting a solid color behind its rows while scrolling.
        listView.setCacheColorHint(0);
        ((ViewGroup) listView.getParent()).removeView(listView);

        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.setting, null);
        View titleView = layout.findViewById(R.id.title_tv);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ViewGroup content = layout.findViewById(R.id.setting_content);
        // The list was detached from its framework parent just above. A view may have only one
        // parent, so adding it here would throw otherwise. FILL_PARENT makes it fill the content
        // area.
        content.addView(listView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        setContentView(layout);

        AppContext appContext = (AppContext) this.getApplication();

        // These setup calls depend on the hierarchy loaded from XML above, because findPreference
        // looks entries up by key in it.
        setupPrayNamePref(appContext);
        setupCalculationPref(appContext);
        setupTimeFormatPref(appContext);

        final Preference testPrayerNotification = findPreference("test_prayer_notification");
        testPrayerNotification.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final Intent intent = new Intent(Setting.this, AlarmAlertBroadcastRecieverV2.class);
                // Builds a test alarm stamped with the current time and the test title, and flags
                // it as a test. Gson turns it into JSON, which is sent under the alarm extra.
                Alarm alarm = new Alarm();
                alarm.setBellTime(new Date().getTime());
                alarm.setPrayName(getString(R.string.notification_prayer_title_test));
                alarm.setIsTest(true);
                Gson gson = new Gson();
                String testData = gson.toJson(alarm);
                intent.putExtra("alarm", testData);
                Handler handler = new Handler();
                // The explicit broadcast to AlarmAlertBroadcastRecieverV2 goes out five seconds (5
                // * 1000 ms) later, while the toast appears at once. The intent is final so the
                // delayed runnable can use it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("test notification");
                        sendBroadcast(intent);
                    }
                }, 5 * 1000);
                Toast.makeText(Setting.this, getString(R.string.setting_toast_test_notification), Toast.LENGTH_LONG).show();
                return false;
            }
        });

        setupTranslationPref(appContext);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
