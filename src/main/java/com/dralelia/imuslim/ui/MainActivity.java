/*
 * Home screen with a grid of feature shortcuts, today's Islamic date, and a prayer card. The card
 * either counts down the current prayer period or shows when the next prayer begins.
 * updatePrayerCard fills the card from PrayTimeUtil. A one-second Handler loop started by
 * startTimer ticks timeLeft down and asks for a fresh card when the period runs out. Location
 * comes from LocationPickerDialog through onLocationSelected, and without a coordinate the card
 * shows a positioning placeholder. The loop restarts on resume and after a location is chosen, and
 * stops on stop and destroy.
 */
package com.dralelia.imuslim.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.R;
import com.dralelia.imuslim.ad.AdLoader;
import com.dralelia.imuslim.adapter.MainFeatureAdapter;
import com.dralelia.imuslim.alarm.service.AlarmScheduler;
import com.dralelia.imuslim.alarm.service.AlarmService;
import com.dralelia.imuslim.entities.ILocation;
import com.dralelia.imuslim.util.ResourceUtils;
import com.dralelia.imuslim.util.SettingsLoader;
import com.dralelia.imuslim.util.TimeFormatUtils;
import com.dralelia.imuslim.view.MyGridView;
import com.dralelia.praytimes.PrayTimeUtil;
import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;
import com.tendcloud.tenddata.TCAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements LocationPickerDialog.LocationListener {
    public static String LOCATION_SETTING_EVENT = "LSettingLocation";
    private TextView weekView;
    private TextView dayView;
    private TextView monthView;
    private MyGridView gridView;
    private RelativeLayout locationSetLayout;
    private HoloCircularProgressBar progressView;
    private TextView statusView;
    private TextView prayerNameView;
    private TextView nextPrayerTimeView;
    private TextView countdownView;
    private TextView locationView;
    private TextView positioningView;
    private ScrollView scrollView;

    private PrayTimeUtil prayTimeUtil;
    private LocationPickerDialog locationPicker;
    /**
     * Seconds left in the current prayer period, counted down by the timer. When it equals
     * PrayTimeUtil.TIMELEFT_NEXTTIME, the card shows the next prayer's clock time instead of a
     * countdown.
     */
    private int timeLeft;
    private int totalTime;
    private long tickMillis = 1000;
    private long nextPrayerTime;
    private Runnable timerTask;
    private Handler timerHandler;
    private LinearLayout topBoardLayout;
    private String successTag = "LSuccess";
    private String failTag = "LFail";

    /**
     * index is the tapped grid position. A position outside 0 to 4 leaves intent null and nothing
     * starts, so the grid order and these branches must change together.
     */
    private void openFeature(int index) {
        Intent intent = null;
        if (index == 0) {//Quran
            intent = new Intent(this, ActivityQuran.class);
        } else if (index == 1) {//Pray
            intent = new Intent(this, ActivityPray.class);
        } else if (index == 2) {//Qibla
            intent = new Intent(this, ActivityQibla.class);
        } else if (index == 3) {//Names
            intent = new Intent(this, ActivityNames.class);
        } else if (index == 4) {//Calendar
            intent = new Intent(this, ActivityCalendar.class);
        }

        if (null == intent) {
            return;
        }
        startActivity(intent);
    }


    /**
     * A new dialog is built for each request, with this activity as its listener, so the choice
     * comes back through onLocationSelected. manual is passed straight to the dialog.
     */
    private void requestLocation(boolean manual) {
        locationPicker = new LocationPickerDialog(this);
        locationPicker.setLocationListener(this);
        locationPicker.setManualInput(manual);
        locationPicker.showDialog();
    }

    private void initViews() {
        gridView = findViewById(R.id.gridview);
        gridView.setAdapter(new MainFeatureAdapter(getApplicationContext()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                openFeature(position);
            }

        });

        //设置位置部分
        topBoardLayout = findViewById(R.id.main_board_top_ll);
        locationSetLayout = findViewById(R.id.main_location_set_rl);
        locationSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocation(false);
            }
        });

        statusView = findViewById(R.id.pray_time_tv);
        prayerNameView = findViewById(R.id.pray_name_tv_low);
        nextPrayerTimeView = findViewById(R.id.pray_next_time_tv);
        countdownView = findViewById(R.id.pray_countdown_tv);
        progressView = findViewById(R.id.holoCircularProgressBar);

        //伊斯兰历
        weekView = findViewById(R.id.islamic_cal_week_tv);
        dayView = findViewById(R.id.islamic_cal_day_tv);
        monthView = findViewById(R.id.islamic_cal_month_tv);

        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("mHoloCircularProgressBar");
                startActivity(new Intent(MainActivity.this, ActivityPray.class));
            }
        });
        locationView = findViewById(R.id.main_location_tv);
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocation(false);
            }
        });
        positioningView = findViewById(R.id.positioning_tv);
        scrollView = findViewById(R.id.main_scrollView);
    }

    /**
     * Scrolls the page back to the top, then picks the weekday string by Calendar's day number,
     * where 1 is Sunday and 7 is Saturday. A Wednesday, for example, looks up week_4.
     */
    private void updateIslamicDate() {
        scrollView.smoothScrollTo(0, 0);
        int currDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        weekView.setText(getString(ResourceUtils.getStringIdByName(this, "week_" + currDayOfWeek)));
        Calendar cal = Calendar.getInstance();
        IslamicChronology chronology = IslamicChronology.getInstance();
        // Converts the current instant into the Islamic calendar with Joda-Time. The day goes in
        // one view, and month/year in another, both as plain numbers.
        DateTime dateTime = new DateTime(cal.getTime(), chronology);
        dayView.setText(dateTime.getDayOfMonth() + "");
        monthView.setText(dateTime.getMonthOfYear() + "/" + dateTime.getYear());
    }

    /**
     * Shows the card views, hides the positioning text, and recomputes everything from the current
     * time, calculation method and coordinate. While a prayer period is running, the card shows
     * that prayer's name, a countdown and the progress ring. Otherwise it shows the next prayer's
     * name and its clock time in the user's time pattern, with an empty ring and no thumb.
     */
    private void updatePrayerCard() {
        countdownView.setVisibility(View.VISIBLE);
        prayerNameView.setVisibility(View.VISIBLE);
        nextPrayerTimeView.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        positioningView.setVisibility(View.GONE);

        Date currDate = new Date();
        prayTimeUtil = new PrayTimeUtil(currDate, app.getCalculationMethod(), getCoordinate());
        timeLeft = prayTimeUtil.getTimeLeft();
        totalTime = prayTimeUtil.getTotalTime();
        nextPrayerTime = prayTimeUtil.getNextPrayerTime();
        String prayerName = prayTimeUtil.getPrayerName();
        String nextPrayerName = prayTimeUtil.getNextPrayerName();
        String prayNameValue = app.getPrayName();
        if(timeLeft != PrayTimeUtil.TIMELEFT_NEXTTIME){
            statusView.setText(getString(R.string.main_dashboard_curis));
            statusView.setTextColor(getResources().getColor(R.color.main_circle_yellow_color));
            prayerNameView.setTextSize(20);
            // The resource name is prayer_names_ followed by the chosen naming style, an
            // underscore and the prayer key. Every style and prayer pair therefore needs a string
            // with exactly that name.
            prayerNameView.setText(getResources().getString(ResourceUtils.getStringIdByName(this, "prayer_names_" + prayNameValue + "_" + prayerName)));
            countdownView.setText(TimeFormatUtils.formatSeconds(timeLeft));
            nextPrayerTimeView.setVisibility(View.VISIBLE);

            // Fraction of the period still left. For example, 1800 seconds of 3600 gives 0.5.
            float progress = (float) timeLeft / totalTime;
            progressView.setThumbEnabled(true);
            progressView.setProgress(progress);
        }else{
            statusView.setText(getString(R.string.main_dashboard_next_time));
            statusView.setTextColor(getResources().getColor(R.color.white));
            prayerNameView.setTextSize(30);
            prayerNameView.setText(getResources().getString(ResourceUtils.getStringIdByName(this, "prayer_names_" + prayNameValue + "_" + nextPrayerName)));
            countdownView.setText(TimeFormatUtils.formatTimestampWithPattern(nextPrayerTime, app.getTimePattern()));
            nextPrayerTimeView.setVisibility(View.GONE);
            progressView.setProgress(0);
            progressView.setThumbEnabled(false);
        }
        // Requires the inherited location to be non-null by this point.
        locationView.setText(this.location.getCity());
    }


    /**
     * Cancels any pending tick and clears both references, so the null check passes only while a
     * loop is live. It runs before each new loop and when the activity stops or is destroyed.
     */
    private void stopTimer() {
        if (timerHandler != null && timerTask != null) {
            timerHandler.removeCallbacks(timerTask);
            System.out.println("Remove mTimerHander");
            timerHandler = null;
            timerTask = null;
        }
    }

    private void startTimer() {
        // Keeps a single tick chain running, since onResume and onLocationSelected can both start
        // the timer.
        stopTimer();
        timerTask = new Runnable() {
            @Override
            public void run() {
                // Counting mode takes one second off per tick. The text changes on every tick, but
                // the ring is redrawn only when the count is a multiple of ten.
                if (timeLeft > PrayTimeUtil.TIMELEFT_NEXTTIME) {
                    timeLeft--;
                    countdownView.setText(TimeFormatUtils.formatSeconds(timeLeft));

                    float progress = (float) timeLeft / totalTime;
                    if (timeLeft % 10 == 0) {
                        progressView.setProgress(progress);
                    }
                    // The next tick is posted before the possible refresh below, so the loop keeps
                    // running after updatePrayerCard resets timeLeft.
                    timerHandler.postDelayed(timerTask, tickMillis);

                    // When the decremented count falls to one above the marker value, the card is
                    // recomputed. That loads the next period or switches to the next-prayer
                    // display.
                    if (timeLeft <= PrayTimeUtil.TIMELEFT_NEXTTIME + 1) {
                        updatePrayerCard();
                    }
                } else if (timeLeft == PrayTimeUtil.TIMELEFT_NEXTTIME) {
                        timerHandler.postDelayed(timerTask, tickMillis);
                        if (System.currentTimeMillis() > nextPrayerTime) {
                            updatePrayerCard();
                        }

                    }

            }
        };
        // Bound to the looper of the thread that calls startTimer. The first tick comes one second
        // after the start.
        timerHandler = new Handler();
        timerHandler.postDelayed(timerTask, tickMillis);
    }


    /**
     * Stores the chosen location in the inherited field and reports latitude, longitude and city
     * to analytics, tagged with the inherited mode. If a coordinate is then available, the card
     * and the timer start. Either way, the setup prompt is hidden and the top board shown.
     */
    @Override
    public void onLocationSelected(ILocation location) {
        this.location = location;
        if (this.location != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("lat", location.getLatitude());
            map.put("lng", location.getLongitude());
            map.put("city", this.location.getCity());
            TCAgent.onEvent(this, LOCATION_SETTING_EVENT, mode + "_MainActivity", map);
        }
        if (getCoordinate() != null) {
            updatePrayerCard();
            startTimer();
        }
        locationSetLayout.setVisibility(View.GONE);
        topBoardLayout.setVisibility(View.VISIBLE);
    }

    protected void showLocationSetup() {
        locationSetLayout.setVisibility(View.VISIBLE);
        topBoardLayout.setVisibility(View.GONE);
    }

    protected void showPositioning() {
        countdownView.setVisibility(View.GONE);
        prayerNameView.setVisibility(View.GONE);
        nextPrayerTimeView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        positioningView.setVisibility(View.VISIBLE);
    }

    /**
     * Settings and remote config are fetched before the views are built. The prayer card is left
     * to onResume, which follows onCreate. With no location yet, the setup prompt replaces the top
     * board; otherwise the app sends its alarm broadcast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        SettingsLoader loader = new SettingsLoader(this);
        loader.fetchSettings();
        AppContext.fetchRemoteConfig();
        initViews();
        updateIslamicDate();
        initActions();
        AdLoader adLoader = new AdLoader();
        adLoader.loadAd(this, "YOUR_BANNER_AD_ID");
        onPostInit();
        if (location == null){
            showLocationSetup();
        }else{
            app.sendAlarmBroadcast();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * With a coordinate, every resume refreshes the card, restarts the ticking, schedules the
     * alarm and starts AlarmService. Without one, only the positioning text is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getCoordinate() != null) {
            updatePrayerCard();
            startTimer();
            AlarmScheduler alarmScheduler=new AlarmScheduler();
            alarmScheduler.scheduleAlarm();
            startService(new Intent(this, AlarmService.class));
            System.out.println("start service 1212");
        }else {
            showPositioning();
        }
    }

    /**
     * Stopping the ticks here means no countdown runs while the screen is hidden. onResume
     * recomputes the count from the clock afterwards.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopTimer();
    }
}
