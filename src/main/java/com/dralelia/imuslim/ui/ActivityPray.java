/*
 * Shows the six daily prayer times for a chosen day and location, with Gregorian and Hijri date
 * labels, and lets the user change location, step between days and pick an alarm sound per prayer.
 * updatePrayTimes is the central path: it resets every row, fills the six times for currentDate,
 * and, when the present moment falls within that day's span of times, enlarges and colours the
 * current prayer's row and starts a one-second countdown that recomputes everything at the next
 * prayer. currentDate is shared state: the day buttons and onResume read it, and only
 * updateDateLabels changes it after construction. The prayer keys "1" to "6" tie together the
 * rows, the stored alarm sounds and the label resource names. The countdown is started by
 * updatePrayTimes, stopped in onStop and onDestroy, and restarted by the recompute in onResume.
 */
package com.dralelia.imuslim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.imuslim.PreferenceManager2;
import com.dralelia.imuslim.R;
import com.dralelia.imuslim.adapter.PrayerNameAdapter;
import com.dralelia.imuslim.util.ResourceUtils;
import com.dralelia.imuslim.util.TimeFormatUtils;
import com.dralelia.imuslim.entities.ILocation;
import com.dralelia.praytimes.PrayTimeUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;

public class ActivityPray extends BaseActivity implements View.OnClickListener, LocationPickerDialog.LocationListener
{

    private LocationPickerDialog locationPicker;
    private TextView placeText;
    private LinearLayout placeLayout;

    private TextView gregWeekText;
    private TextView hijriWeekText;
    private TextView gregDayText;
    private TextView hijriDayText;
    private TextView gregYearText;
    private TextView hijriDateText;

    private Button preDayButton;
    private Button nextDayButton;

    // layouts
    private RelativeLayout fajrLayout;
    private RelativeLayout sunriseLayout;
    private RelativeLayout dhuhrLayout;
    private RelativeLayout asrLayout;
    private RelativeLayout maghribLayout;
    private RelativeLayout ishaaLayout;

	// active pray
    RelativeLayout activeLayout = null;
    TextView activeText = null;
    ProgressBar activeProgress = null;
    TextView activeProgressTime = null;

	// fajr layouts
    private TextView fajrText;
    private ProgressBar fajrProgress;
    private TextView fajrProgressTime;

	// sunrise layouts
    private TextView sunriseText;
    private ProgressBar sunriseProgress;
    private TextView sunriseProgressTime;

	// dhuhr layouts
    private TextView dhuhrText;
    private ProgressBar dhuhrProgress;
    private TextView dhuhrProgressTime;

	// asr layouts
    private TextView asrText;
    private ProgressBar asrProgress;
    private TextView asrProgressTime;

	// maghrib layouts
    private TextView maghribText;
    private ProgressBar maghribProgress;
    private TextView maghribProgressTime;

	// ishaa layouts
    private TextView ishaaText;
    private ProgressBar ishaaProgress;
    private TextView ishaaProgressTime;
	// labels
    private TextView fajrLabel;
    private TextView sunriseLabel;
    private TextView dhuhrLabel;
    private TextView asrLabel;
    private TextView maghribLabel;
    private TextView ishaaLabel;

    private ImageView alarmFajrIcon;
    private ImageView alarmSunriseIcon;
    private ImageView alarmDhuhrIcon;
    private ImageView alarmAsrIcon;
    private ImageView alarmMaghribIcon;
    private ImageView alarmIshaaIcon;

    private PrayTimeUtil prayTimeUtil;

    private PreferenceManager2 preferenceManager;

    // Timer
    private Runnable timerRunnable;
    private Handler timerHandler;
    /**
     * Seconds until the next prayer as given by PrayTimeUtil; the timer lowers it by one per
     * refreshInterval tick of 1000 ms and shows it through formatSeconds.
     */
    private int timeLeft;
    /**
     * Denominator of the progress bar, read together with timeLeft in updatePrayTimes.
     */
    private int totalTime;
    /**
     * Epoch milliseconds of the next prayer, compared with System.currentTimeMillis once the
     * countdown rests at TIMELEFT_NEXTTIME.
     */
    private long nextPrayerTime;
    private long refreshInterval;
    
    /**
     * Day whose times and labels are shown; it starts as the moment of construction.
     */
    private Date currentDate;
   
    //whether jump from alarm
    private boolean fromAlarm;

    public ActivityPray() {
        currentDate = new Date();
        refreshInterval = 1000;
        fromAlarm = false;
    }

    /**
     * A fresh dialog is built each time with this activity as listener, so the choice comes back
     * through onLocationSelected.
     */
    private void showLocationPicker(boolean manualInput) {
        locationPicker = new LocationPickerDialog(this);
        locationPicker.setLocationListener(this);
        locationPicker.setManualInput(manualInput);
        locationPicker.showDialog();
    }

    /**
     * Drops any queued tick and clears both references; startTimer and updatePrayTimes call it
     * first so an old countdown never runs beside a new one, and onStop and onDestroy call it so
     * no tick runs after the screen goes away.
     */
    private void cancelTimer() {
        if (timerHandler != null && timerRunnable != null) {
            timerHandler.removeCallbacks(timerRunnable);
            System.out.println("Remove mTimerHander");
            timerHandler = null;
            timerRunnable = null;
        }
    }

    private void startTimer() {
        // removeMessages first
        cancelTimer();

        // Without a current prayer row there is nothing to count down.
        if (activeLayout == null) {
            return;
        }

        timerRunnable = new Runnable() {
			// progress = (time left / total time)

            @Override
            public void run() {
                // Above TIMELEFT_NEXTTIME each tick lowers the count by one and shows
                // timeLeft/totalTime as a percent: 1800 of 3600 becomes 1799, progress 49.97, cast
                // to 49.
                if (timeLeft > PrayTimeUtil.TIMELEFT_NEXTTIME) {
                    // update progress
                    timeLeft--;
                    float progress = ((float) timeLeft / totalTime) * 100;
                    activeProgressTime.setText(TimeFormatUtils.formatSeconds(timeLeft));
                    activeProgress.setProgress((int) progress);
                    // The repost comes before updatePrayTimes below, which cancels it and starts a
                    // new countdown for the next prayer.
                    timerHandler.postDelayed(timerRunnable, refreshInterval);
                    // One tick before the count would reach TIMELEFT_NEXTTIME the times are
                    // recomputed, so the highlight moves on.
                    if (timeLeft <= (PrayTimeUtil.TIMELEFT_NEXTTIME + 1)) {
                        updatePrayTimes(currentDate);
                    }
                } else if (timeLeft == PrayTimeUtil.TIMELEFT_NEXTTIME) {
                    timerHandler.postDelayed(timerRunnable, refreshInterval);
                    if (System.currentTimeMillis() > nextPrayerTime) {
                        updatePrayTimes(currentDate);
                    }
                }
            }
        };
        // Handler() binds to the looper of the thread that calls startTimer, so ticks run on that
        // thread.
        timerHandler = new Handler();
        timerHandler.postDelayed(timerRunnable, refreshInterval);
    }

    /**
     * Linear search over parallel arrays: returns values[i] for the last valueSource[i] equal to
     * key, or an empty string when none match; key must be non-null and values at least as long as
     * valueSource.
     */
    protected String findValueByKey(String[] values, String[] valueSource, String key) {
        String value = "";
        for (int i = 0; i < valueSource.length; i++) {
            if (key.equals(valueSource[i])) {
                value = values[i];
            }
        }
        return value;
    }

    @Override
    protected void initTitle() {
        // The title doubles as a back button, drawing a back arrow and routing clicks through
        // back() so it behaves like the back key.
        titleView = findViewById(R.id.title_tv);
        setTitleText(getTitle());
        if (titleView != null) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    back();
                }
            });
        }
    }
    
    /**
     * Gray when the stored sound for this prayer key is "sound_mute", green for any other stored
     * value.
     */
    protected void setAlarmIcon(ImageView view, String key) {
        String praySoundKey = preferenceManager.getPraySound(key);

        final int resId = praySoundKey.equals("sound_mute") ? R.drawable.prayer_alarm_gray
                : R.drawable.prayer_alarm_green_default;
        view.setBackgroundResource(resId);
    }

    @Override
    public void onLocationSelected(ILocation location) {
        // The location is stored even when null; the analytics event with latitude, longitude and
        // city is sent only for a non-null one.
        this.location = location;

        if (null != this.location) {
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("lat", location.getLatitude());
            params.put("lng", location.getLongitude());
            params.put("city", this.location.getCity());
            TCAgent.onEvent(this, MainActivity.LOCATION_SETTING_EVENT, mode + "_ActivityPray", params);
        }
        // Views refresh only when the base class yields a coordinate; otherwise the new location
        // is kept but the screen stays as it was.
        if (getCoordinate() != null) {
            updatePrayTimes(currentDate);

            // set location
            placeText.setText(this.location.getCity());
            refreshPrayerNames();
            refreshAlarmIcons();
        }
    }

    /**
     * The ids "1" to "6" are the same keys used for alarm sounds and label names; an unknown id
     * leaves all four active fields as they were.
     */
    protected void selectPrayer(String prayId) {

        switch (prayId) {
            case "1":// fajr
                activeLayout = fajrLayout;
                activeText = fajrText;
                activeProgress = fajrProgress;
                activeProgressTime = fajrProgressTime;

                break;

            case "2":// sunrise
                activeLayout = sunriseLayout;
                activeText = sunriseText;
                activeProgress = sunriseProgress;
                activeProgressTime = sunriseProgressTime;

                break;

            case "3":// dhuhr
                activeLayout = dhuhrLayout;
                activeText = dhuhrText;
                activeProgress = dhuhrProgress;
                activeProgressTime = dhuhrProgressTime;

                break;
            case "4":// asr
                activeLayout = asrLayout;
                activeText = asrText;
                activeProgress = asrProgress;
                activeProgressTime = asrProgressTime;

                break;
            case "5":// maghrib
                activeLayout = maghribLayout;
                activeText = maghribText;
                activeProgress = maghribProgress;
                activeProgressTime = maghribProgressTime;

                break;

            case "6":// ishaa
                activeLayout = ishaaLayout;
                activeText = ishaaText;
                activeProgress = ishaaProgress;
                activeProgressTime = ishaaProgressTime;

                break;

            default:
                break;
        }
    }

    /**
     * Every row is reset first so an earlier highlight does not linger, then the six times are
     * filled, and a row is highlighted only when the present moment lies between the day's first
     * and last time.
     */
    protected void updatePrayTimes(Date date) {
        // remove timer first
        cancelTimer();
        resetLayouts();
      
        Date currentTime = new Date();
        long currentTimeMills = currentTime.getTime();
        // The helper is built for now rather than for date, so time left, total time and prayer
        // name describe the present moment whichever day is displayed.
        prayTimeUtil = new PrayTimeUtil(currentTime, app.getCalculationMethod(), getCoordinate());
     
        // clocks holds epoch milliseconds in row order, index 0 fajr through 5 ishaa, matching the
        // text views below.
        long[] clocks = prayTimeUtil.getPrayClock(date, app.getCalculationMethod(), getCoordinate());
        // set text
        String pattern = app.getTimePattern();
        fajrText.setText(TimeFormatUtils.formatTimestampWithPattern(clocks[0], pattern));
        sunriseText.setText(TimeFormatUtils.formatTimestampWithPattern(clocks[1], pattern));
        dhuhrText.setText(TimeFormatUtils.formatTimestampWithPattern(clocks[2], pattern));
        asrText.setText(TimeFormatUtils.formatTimestampWithPattern(clocks[3], pattern));
        maghribText.setText(TimeFormatUtils.formatTimestampWithPattern(clocks[4], pattern));
        ishaaText.setText(TimeFormatUtils.formatTimestampWithPattern(clocks[5], pattern));

        activeLayout = null;

        // When now is before the first time or after the last one, as on a day other than today,
        // no row is highlighted and no timer starts.
        if (currentTimeMills >= clocks[0] && currentTimeMills <= clocks[clocks.length - 1]) {
            // init timer
            timeLeft = prayTimeUtil.getTimeLeft();
            totalTime = prayTimeUtil.getTotalTime();
            nextPrayerTime = prayTimeUtil.getNextPrayerTime();

            String prayId = prayTimeUtil.getPrayerName();
            
            // A missing prayer name falls back to key "2", the sunrise row.
            if (prayId == null) {
                prayId = "2";
            }
            selectPrayer(prayId);

            // At TIMELEFT_NEXTTIME the row is still selected so the timer can poll, but it keeps
            // normal height and no progress is shown.
            if (timeLeft != PrayTimeUtil.TIMELEFT_NEXTTIME) {
				// adjust layouts
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.prayer_time_item_big));
                activeLayout.setLayoutParams(params);
                activeProgress.setVisibility(View.VISIBLE);
                activeProgressTime.setVisibility(View.VISIBLE);
                activeText.setBackgroundResource(R.drawable.color_ffb400);

            }
            startTimer();
        }

    }

    /**
     * Must run before refreshToday, updatePrayTimes and refreshPrayerNames, which write to these
     * fields; the place row opens the picker with manual input.
     */
    protected void bindViews() {
        placeText = findViewById(R.id.tv_place_prayer);
        placeLayout = findViewById(R.id.layout_place_prayer);
        placeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showLocationPicker(true);
            }
        });

        // columns
        gregWeekText = findViewById(R.id.tv_greg_calendar_week);
        hijriWeekText = findViewById(R.id.tv_hijri_calendar_week);
        gregDayText = findViewById(R.id.tv_greg_calendar_day);
        hijriDayText = findViewById(R.id.tv_hijri_calendar_day);
        gregYearText = findViewById(R.id.tv_greg_calendar_year);
        hijriDateText = findViewById(R.id.tv_hijri_date);

        // buttons
        preDayButton = findViewById(R.id.btn_pre_day);
        nextDayButton = findViewById(R.id.btn_next_day);

        preDayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // updateDateLabels is what stores the new day in currentDate, so it must run
                // first; updatePrayTimes(currentDate) then already sees the previous day.
                DateTime dateTime = new DateTime(currentDate).plusDays(-1);
                Date previousDate = dateTime.toDate();

                updateDateLabels(previousDate);
                updatePrayTimes(currentDate);
            }
        });

        nextDayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same order as the previous-day button: the labels move currentDate one day
                // forward before the times are recomputed.
                DateTime dateTime = new DateTime(currentDate).plusDays(1);
                Date nextDate = dateTime.toDate();
                updateDateLabels(nextDate);
                updatePrayTimes(currentDate);

            }
        });
        fajrLayout = findViewById(R.id.fajrLayout);
        fajrText = findViewById(R.id.fajrText);
        fajrProgress = findViewById(R.id.pb_fajr_progress);
        fajrProgressTime = findViewById(R.id.tv_fajr_progress_time);
        fajrLabel = findViewById(R.id.fajrLabel);
        alarmFajrIcon = findViewById(R.id.alarm_fajr_iv);

        sunriseLayout = findViewById(R.id.sunriseLayout);
        sunriseText = findViewById(R.id.sunriseText);
        sunriseProgress = findViewById(R.id.pb_sunrise_progress);
        sunriseProgressTime = findViewById(R.id.tv_sunrise_progress_time);
        sunriseLabel = findViewById(R.id.sunriseLabel);
        alarmSunriseIcon = findViewById(R.id.alarm_sunrise_iv);


        dhuhrLayout = findViewById(R.id.dhuhrLayout);
        dhuhrText = findViewById(R.id.dhuhrText);
        dhuhrProgress = findViewById(R.id.pb_dhuhr_progress);
        dhuhrProgressTime = findViewById(R.id.tv_dhuhr_progress_time);
        dhuhrLabel = findViewById(R.id.dhuhrLabel);
        alarmDhuhrIcon = findViewById(R.id.alarm_dhuhr_iv);

        asrLayout = findViewById(R.id.layout_asr);
        asrText = findViewById(R.id.asrText);
        asrProgress = findViewById(R.id.pb_asr_progress);
        asrProgressTime = findViewById(R.id.tv_asr_progress_time);
        asrLabel = findViewById(R.id.asrlabel);
        alarmAsrIcon = findViewById(R.id.alarm_asr_iv);

        maghribLayout = findViewById(R.id.layout_maghrib);
        maghribText = findViewById(R.id.maghribText);
        maghribProgress = findViewById(R.id.pb_maghrib_progress);
        maghribProgressTime = findViewById(R.id.tv_maghrib_progress_time);
        maghribLabel = findViewById(R.id.maghribLabel);
        alarmMaghribIcon = findViewById(R.id.alarm_maghrib_iv);

        ishaaLayout = findViewById(R.id.layout_ishaa);
        ishaaText = findViewById(R.id.ishaaText);
        ishaaProgress = findViewById(R.id.pb_ishaa_progress);
        ishaaProgressTime = findViewById(R.id.tv_ishaa_progress_time);
        ishaaLabel = findViewById(R.id.ishaaLabel);
        alarmIshaaIcon = findViewById(R.id.alarm_ishaa_iv);


        // All six rows share this activity as listener; onClick maps the row id to a prayer key.
        fajrLayout.setOnClickListener(this);
        sunriseLayout.setOnClickListener(this);
        dhuhrLayout.setOnClickListener(this);
        asrLayout.setOnClickListener(this);
        maghribLayout.setOnClickListener(this);
        ishaaLayout.setOnClickListener(this);
    }

    protected void showAdhanDialog(final String prayerKey) {

        // Names and keys are parallel arrays: the tapped list position indexes adhanAlarmKeys, so
        // both must keep the same length and order.
        final String[] adhanAlarmNames = new String[] { getString(R.string.adhan_alarm_type_slient),
                getString(R.string.adhan_alarm_type_default), getString(R.string.SETTINGS_PRAYER_ALARM_ADHAN_MADINA) };

        final String[] adhanAlarmKeys = new String[] { "sound_mute", "sound_default", "sound_madina" };

        String praySoundKey = preferenceManager.getPraySound(prayerKey);

        // Turns the stored key into its display name so the adapter can mark the current choice;
        // an unknown key gives an empty string.
        String selectedPrayerSound = findValueByKey(adhanAlarmNames, adhanAlarmKeys, praySoundKey);

        final OptionDialog dialog = new OptionDialog(this);
        dialog.setTitle(getResources().getString(R.string.prayer_adhan_settings));
        dialog.setHideButton1(true);
        PrayerNameAdapter adapter = new PrayerNameAdapter(this, adhanAlarmNames, selectedPrayerSound);
        dialog.setAdapter(adapter);

        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println(prayerKey + ":" + adhanAlarmKeys[position]);
                // Saved before refreshAlarmIcons so the icon reflects the new choice at once.
                preferenceManager.setPraySound(prayerKey, adhanAlarmKeys[position]);

                refreshAlarmIcons();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Every day change must pass through here before updatePrayTimes, since this is where
     * currentDate is replaced.
     */
    protected void updateDateLabels(Date date) {
        currentDate = date;
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(date);
       
        Date today = new Date();
        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(today);

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is the suffix of both
        // the week_ and islamic_day_ string names.
        int dayOfweek = currentCal.get(Calendar.DAY_OF_WEEK);
        int resId;
      	// check whether it is today
        // year and month and day are equal
        if (todayCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR) && todayCal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH)
                && todayCal.get(Calendar.DATE) == currentCal.get(Calendar.DATE)) {
            // Today replaces the weekday name only in the Gregorian label; the Hijri weekday is
            // always shown.
            resId = R.string.prayer_calendar_today;
        } else {
            resId = ResourceUtils.getStringIdByName(this, "week_" + dayOfweek);
        }

        gregWeekText.setText(getString(resId));


        gregDayText.setText(currentCal.get(Calendar.DATE) + "");

        // MM/yyyy with a zero-padded month
        int month = currentCal.get(Calendar.MONTH) + 1;
        // Calendar.MONTH is zero-based, so March comes back as 2, becomes 3 and is written "03/"
        // followed by the year.
        gregYearText.setText((month < 10 ? "0" + month : String.valueOf(month)) + "/" + currentCal.get(Calendar.YEAR));
        // Joda's IslamicChronology supplies the Hijri day, month and year; the Hijri month here is
        // not zero-padded.
        DateTime islamicDateTime = new DateTime(date, IslamicChronology.getInstance());
        hijriWeekText.setText(getString(ResourceUtils.getStringIdByName(this, "islamic_day_" + dayOfweek)));
        hijriDayText.setText(islamicDateTime.getDayOfMonth() + "");
        hijriDateText.setText(islamicDateTime.getMonthOfYear() + "/" + islamicDateTime.getYear());
    }

    @Override
    public void onBackPressed() {
    	// The base class handles the key first, then back() may bring the main screen forward and
    	// finishes this activity.
    	super.onBackPressed();
    	back();
    }

    /**
     * When opened from an alarm, the main activity is brought to the front of the task, or started
     * if absent, before this screen finishes.
     */
    protected void back() {
    	if(fromAlarm){
    		Intent intent = new Intent(this, MainActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
    	}
        finish();
    }

    /**
     * Reads each prayer's stored sound with the same keys "1" to "6" used by selectPrayer and
     * onClick.
     */
    protected void refreshAlarmIcons() {
    	setAlarmIcon(alarmFajrIcon,"1");
    	setAlarmIcon(alarmSunriseIcon,"2");
    	setAlarmIcon(alarmDhuhrIcon,"3");
    	setAlarmIcon(alarmAsrIcon,"4");
    	setAlarmIcon(alarmMaghribIcon,"5");
    	setAlarmIcon(alarmIshaaIcon,"6");
    }

    
	/**
	 * Each label resource is looked up by the name prayer_names_ plus the value of
	 * app.getPrayName() plus _ and the prayer number, so a value x gives prayer_names_x_3 for
	 * dhuhr.
	 */
	protected void refreshPrayerNames() {
        String prefix = "prayer_names_";
        
        String currentLang = app.getPrayName();

        int fajrResId = ResourceUtils.getStringIdByName(this, prefix + currentLang + "_1");
        fajrLabel.setText(getResources().getString(fajrResId));

        int sunriseResId = ResourceUtils.getStringIdByName(this, prefix + currentLang + "_2");
        sunriseLabel.setText(getResources().getString(sunriseResId));

        int dhuhrResId = ResourceUtils.getStringIdByName(this, prefix + currentLang + "_3");
        dhuhrLabel.setText(getResources().getString(dhuhrResId));

        int asrResId = ResourceUtils.getStringIdByName(this, prefix + currentLang + "_4");
        asrLabel.setText(getResources().getString(asrResId));

        int maghribResId = ResourceUtils.getStringIdByName(this, prefix + currentLang + "_5");
        maghribLabel.setText(getResources().getString(maghribResId));

        int ishaaResId = ResourceUtils.getStringIdByName(this, prefix + currentLang + "_6");
        ishaaLabel.setText(getResources().getString(ishaaResId));

    }

    /**
     * Undoes any highlight: each time gets its own fixed shade, every row returns to normal height
     * through one shared LayoutParams object, and all progress views are hidden.
     */
    protected void resetLayouts() {
    	fajrText.setBackgroundResource(R.drawable.color_00cd8b);
       
        sunriseText.setBackgroundResource(R.drawable.color_00c183);
        dhuhrText.setBackgroundResource(R.drawable.color_00b67b);
        asrText.setBackgroundResource(R.drawable.color_01aa74);
        maghribText.setBackgroundResource(R.drawable.color_019f6c);
        ishaaText.setBackgroundResource(R.drawable.color_019364);


    	LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.prayer_time_item_normal));
    	fajrLayout.setLayoutParams(params);
    	sunriseLayout.setLayoutParams(params);
    	dhuhrLayout.setLayoutParams(params);
    	asrLayout.setLayoutParams(params);
    	maghribLayout.setLayoutParams(params);
    	ishaaLayout.setLayoutParams(params);
    	
    	
    	fajrProgress.setVisibility(View.GONE);
    	fajrProgressTime.setVisibility(View.GONE);
    	sunriseProgress.setVisibility(View.GONE);
    	sunriseProgressTime.setVisibility(View.GONE);
    	dhuhrProgress.setVisibility(View.GONE);
    	dhuhrProgressTime.setVisibility(View.GONE);
    	asrProgress.setVisibility(View.GONE);
    	asrProgressTime.setVisibility(View.GONE);
    	maghribProgress.setVisibility(View.GONE);
    	maghribProgressTime.setVisibility(View.GONE);
    	ishaaProgress.setVisibility(View.GONE);
    	ishaaProgressTime.setVisibility(View.GONE);
    }

    /**
     * Points the labels at the real today, which also moves currentDate back to now; the times are
     * filled later by onResume.
     */
    protected void refreshToday() {
        updateDateLabels(new Date());
        if (location != null) {
            placeText.setText(location.getCity());
        }

    }

    @Override
    public void onClick(View v) {
    	// Maps the tapped row to its prayer key; any other view is ignored.
    	String prayerKey;
        switch (v.getId()) {
            case R.id.layout_ishaa:
            	prayerKey = "6";
                break;
            case R.id.fajrLayout:
            	prayerKey = "1";
                break;
            case R.id.sunriseLayout:
            	prayerKey = "2";
                break;
            case R.id.dhuhrLayout:
            	prayerKey = "3";
                break;
            case R.id.layout_asr:
            	prayerKey = "4";
                break;
            case R.id.layout_maghrib:
            	prayerKey = "5";
                break;
            default:
                return;
        }
        showAdhanDialog(prayerKey);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pray);
		Intent intent = getIntent();
		if (intent != null) {
			// An alarm launch is flagged by the sourceAlarm extra and reported as an analytics
			// event.
			fromAlarm = intent.getBooleanExtra("sourceAlarm", false);
			if(fromAlarm){
				TCAgent.onEvent(this,"AlarmActivityPray",mode);
			}
		}
		
	        // The preference manager must exist before onResume calls refreshAlarmIcons, and
	        // bindViews must precede refreshToday, which writes the date labels.
	        this.preferenceManager = PreferenceManager2.getInstance(this);

	        bindViews();

	        refreshToday();
	        initTitle();
	        initActions();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Each resume redraws times, names and icons for the day in currentDate, which restarts
		// the countdown stopped in onStop; with no coordinate nothing is redrawn.
		if (getCoordinate() != null) {
            updatePrayTimes(currentDate);
            refreshPrayerNames();
            refreshAlarmIcons();
        }
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with onResume so the countdown only runs while the screen is visible.
		cancelTimer();
	}
}
