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

    protected String findLabel(String[] pnList, String[] pvList, String selected) {
        String val = "";
        for (int i = 0; i < pvList.length; i++) {
            if (selected.equals(pvList[i])) {
                val = pnList[i];
            }
        }
        return val;
    }

    protected void setupPrayNamePref(final AppContext ctx) {
        final String[] pnList = getResources().getStringArray(R.array.pray_name_list);
        final String[] pvList = getResources().getStringArray(R.array.pray_name_value_list);
        String selectedPrayName = findLabel(pnList, pvList, ctx.getPrayName());

        final Preference prayNamePref = findPreference("setting_pray_name_list");
        prayNamePref.setSummary(selectedPrayName);
        prayNamePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final String pName = findLabel(pnList, pvList, ctx.getPrayName());

                final OptionDialog dialog = new OptionDialog(Setting.this);
                dialog.setTitle(getResources().getString(R.string.setting_pray_name_list));
                dialog.setHideButton1(true);
                dialog.setAdapter(new PrayerNameAdapter(Setting.this, pnList, pName));
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        ctx.setPrayName(pvList[i]);
                        prayNamePref.setSummary(pnList[i]);
                        dialog.dismiss();
                    }
                });
                dialog.show();

                return false;
            }
        });

    }

    protected void setupTranslationPref(final AppContext ctx) {
        final String[] pnList = getResources().getStringArray(R.array.translation_name_list);
        final String[] pvList = getResources().getStringArray(R.array.translation_name_value_list);

        final Preference prayNamePref = findPreference("translation_item_title");

        prayNamePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final String pName = findLabel(pnList, pvList, ctx.getTranslationName());

                final OptionDialog dialog = new OptionDialog(Setting.this);
                dialog.setTitle(getResources().getString(R.string.setting_translation_item_title));
                dialog.setHideButton1(true);
                dialog.setAdapter(new PrayerNameAdapter(Setting.this, pnList, pName));
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        ctx.setTranslationName(pvList[i]);
                        dialog.dismiss();
                    }
                });
                dialog.show();

                return false;
            }
        });

    }

    public void back(View v) {
        finish();
    }

    protected void setupTimeFormatPref(final AppContext ctx) {
        final String[] pnList = getResources().getStringArray(R.array.pray_time_format_list);
        final String[] pvList = getResources().getStringArray(R.array.pray_time_format_value_list);

        final Preference prayTimeFormat = findPreference("setting_time_format");
        prayTimeFormat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final String pName = findLabel(pnList, pvList, ctx.getTimeFormat());

                final OptionDialog dialog = new OptionDialog(Setting.this);
                dialog.setTitle(getResources().getString(R.string.setting_time_format));
                dialog.setHideButton1(true);
                dialog.setAdapter(new PrayerNameAdapter(Setting.this, pnList, pName));
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        ctx.setTimeFormat(pvList[i]);
                        dialog.dismiss();
                    }
                });
                dialog.show();

                return false;
            }
        });
    }

    protected void setupCalculationPref(final AppContext ctx) {

        final String[] pnList = getResources().getStringArray(R.array.calculation_method);
        final String[] pvList = getResources().getStringArray(R.array.calculation_method_value);
        final Preference rawCalculationPref = findPreference("calculation_method");


        rawCalculationPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final String pName = findLabel(pnList, pvList, ctx.getCalculationMethod());

                final OptionDialog dialog = new OptionDialog(Setting.this);
                dialog.setTitle(getResources().getString(R.string.setting_calculation_method));
                dialog.setHideButton1(true);
                dialog.setAdapter(new PrayerNameAdapter(Setting.this, pnList, pName));
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        ctx.setCalculationMethod(pvList[i]);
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
        ListView localView = getListView();
        localView.setPadding(0, 0, 0, 0);
        localView.setBackgroundColor(Color.TRANSPARENT);
        localView.setCacheColorHint(0);
        ((ViewGroup) localView.getParent()).removeView(localView);

        ViewGroup localViewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.setting, null);
        View titleView = localViewGroup.findViewById(R.id.title_tv);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ViewGroup localViewGroup2 = localViewGroup.findViewById(R.id.setting_content);
        localViewGroup2.addView(localView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        setContentView(localViewGroup);

        AppContext mAppContext = (AppContext) this.getApplication();

        setupPrayNamePref(mAppContext);
        setupCalculationPref(mAppContext);
        setupTimeFormatPref(mAppContext);

        final Preference testPrayerNotification = findPreference("test_prayer_notification");
        testPrayerNotification.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final Intent intent = new Intent(Setting.this, AlarmAlertBroadcastRecieverV2.class);
                Alarm alarm = new Alarm();
                alarm.setBellTime(new Date().getTime());
                alarm.setPrayName(getString(R.string.notification_prayer_title_test));
                alarm.setIsTest(true);
                Gson gson = new Gson();
                String testData = gson.toJson(alarm);
                intent.putExtra("alarm", testData);
                Handler handler = new Handler();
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

        setupTranslationPref(mAppContext);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
