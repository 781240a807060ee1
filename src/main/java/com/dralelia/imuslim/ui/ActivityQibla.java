/*
 * Shows a compass dial and a qibla arrow that follow the device heading, plus the city and the
 * numeric qibla bearing for the chosen location. The sensor listener only writes targetBearing; a
 * runnable posted every delayMs eases currentBearing toward it and rotates the dial, and the arrow
 * is the dial angle plus qiblaAngle. onResume registers the listener and starts the runnable, and
 * onPause unregisters it and sets paused, which ends the rescheduling. Without a coordinate the
 * compass is hidden behind a location prompt until a location is picked.
 */
package com.dralelia.imuslim.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.imuslim.R;
import com.dralelia.imuslim.entities.ILocation;
import com.dralelia.imuslim.util.QiblaCalculator;
import com.dralelia.imuslim.view.CompassView;

public class ActivityQibla extends BaseActivity implements LocationPickerDialog.LocationListener
{

    private TextView locationLabel;
    private TextView bearingText;

    private LocationPickerDialog locationPicker;

    private LinearLayout locationSetLayout;

    private SensorManager sensorManager;
    private Sensor compassSensor;


    private CompassView dialView;

    private CompassView qiblaArrowView;

    /**
     * Degrees in [0, 360) that the dial shows now.
     */
    private float currentBearing;

    /**
     * Latest sensor heading, negated and normalized into [0, 360).
     */
    private float targetBearing;

    private AccelerateInterpolator interpolator;

    /**
     * Starts true in initViews and is cleared in onResume; while true the runnable neither draws
     * nor reschedules.
     */
    private boolean paused;
    private final float defaultScale = 1.0f;

    private RelativeLayout mainLocationLayout;
    private RelativeLayout compassParent;
    /**
     * 计算罗盘返回的真正启示角，并从拿指针旋转动画到它(动画，例如逝去的时间和目标启示角)
     */
    protected final Handler handler = new Handler();

    /**
     * 改变指针角度和动画之间时间(毫秒)
     */
    private long delayMs = 100;

    /**
     * 好的卡巴角度
     */
    private int qiblaAngle = 0;

    /**
     * 传感器事件监听角度变换
     */
    private SensorEventListener sensorListener = new SensorEventListener()
    {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent)
        {
            // values[0] of the orientation sensor is the azimuth in degrees; negating it turns the
            // dial against the device, so 90 becomes -90 and normalizes to 270.
            float angle = sensorEvent.values[0] * -1;

            ActivityQibla.this.targetBearing = normalizeAngle(angle);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // ignore
        }
    };

    /**
     * Runnable that moves the compass views towards the target bearing every delayMs.
     */
    protected Runnable updateRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (dialView != null && !paused)
            {
                if (currentBearing != targetBearing) {
                    // find the difference between the two angles.
                    float target = targetBearing;

                    // Unwraps the target to within 180 degrees of the current bearing so the dial
                    // turns the short way: current 350 and target 10 give -340, so target becomes
                    // 370, a gap of 20.
                    if (target - currentBearing > 180f) {
                        target -= 360f;
                    }
                    else if (target - currentBearing < -180f) {
                        target += 360f;
                    }

                    float diff = target - currentBearing;

                    // The clamped diff only picks the interpolation input; the step below still
                    // uses the full gap.
                    if (Math.abs(diff) > 1f)
                    {
                        diff = diff > 0f ? 1f : -1f;
                    }

                    // AccelerateInterpolator with its default factor squares its input, so 0.3
                    // moves the dial 0.09 of the remaining gap per tick: a 20 degree gap gives a
                    // 1.8 degree step, normalized back into [0, 360).
                    currentBearing = normalizeAngle(currentBearing + (target - currentBearing)
                            * interpolator.getInterpolation(Math.abs(diff) > 1f ? 0.4f : 0.3f));

                    dialView.setAngle(currentBearing);
                    // Offsetting by qiblaAngle keeps the arrow on the qibla direction as the dial
                    // turns.
                    qiblaArrowView.setAngle(currentBearing + qiblaAngle);
                }

                // Reposted only while not paused, so the chain stops on pause until onResume posts
                // it again.
                handler.postDelayed(updateRunnable, delayMs);
            }
        }
    };

    /**
     * Maps any angle above -720 into [0, 360): -90 gives 630 % 360 = 270, and 370 gives 1090 % 360
     * = 10.
     */
    private float normalizeAngle(float angle)
    {
        return ((angle + 720) % 360);
    }

    private void showLocationPicker(boolean manualInput)
    {
        locationPicker = new LocationPickerDialog(this);
        locationPicker.setLocationListener(this);
        locationPicker.setManualInput(manualInput);
        locationPicker.showDialog();
    }

    /**
     * updateBearing fills the labels when a location exists; without a coordinate the compass is
     * hidden and the prompt shown.
     */
    private void refreshView() {
        updateBearing();
     
        if(getCoordinate() == null){
        	mainLocationLayout.setVisibility(View.VISIBLE);
        	compassParent.setVisibility(View.GONE);
        }
       
    }
    private void initViews()
    {
        currentBearing = 0f;
        targetBearing = 0f;
        interpolator = new AccelerateInterpolator();
        paused = true;

        // links to our views.
        locationSetLayout = findViewById(R.id.location_set_ll);
        locationLabel = findViewById(R.id.qibla_location_label_tv);
        mainLocationLayout = findViewById(R.id.main_location_set_rl);
        compassParent = findViewById(R.id.compass_parent);
        bearingText = findViewById(R.id.activity_qibla_bearing_tv);

        // compass
        dialView = findViewById(R.id.qibla_view1);

        // qibla
        qiblaArrowView = findViewById(R.id.qibla_view2);
       
        //events
        mainLocationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showLocationPicker(false);
			}
		});

        locationSetLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showLocationPicker(false);                
            }
        });
    }

    @Override
    public void onLocationSelected(ILocation location)
    {
        // Shows the compass at once; with a null location updateBearing keeps the old labels and
        // qiblaAngle.
        this.location = location;
        mainLocationLayout.setVisibility(View.GONE);
    	compassParent.setVisibility(View.VISIBLE);
        updateBearing();
    }

    /**
     * Sets up the SensorManager
     */
    protected void initSensor()
    {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The orientation sensor may be absent, leaving compassSensor null; onPause and onResume
        // then skip the listener and the target stays at 0.
        compassSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    /**
     * Shows the city and the qibla bearing for the current location.
     */
    protected void updateBearing()
    {
        if (location != null)
        {
            locationLabel.setText(location.getCity());
            // qiblaAngle is an int, so the arrow offset and the shown degrees are whole numbers.
            qiblaAngle = QiblaCalculator.getQiblaAngle(location.getLatitude(), location.getLongitude());

            // The angle and a degree sign are wrapped in a font tag, placed into the
            // qibla_bearing_angle string and parsed by Html.fromHtml, so only the number is
            // coloured.
            bearingText.setText(Html.fromHtml(getString(
                    R.string.qibla_bearing_angle,String.format("<font color=\"%s\">%s</font>",
											"#fbc300",  qiblaAngle + "\u00B0"))));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qibla);

        initViews();
        initSensor();

        refreshView();
        

        initTitle();
        initActions();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        paused = true;

        if (compassSensor != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    protected void onResume()
    {
    	super.onResume();

    	if (compassSensor != null)
        {
            // SENSOR_DELAY_GAME delivers headings faster than the 100 ms redraw, and each tick
            // uses only the newest target.
            sensorManager.registerListener(sensorListener, compassSensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }

        paused = false;

        // compass schedule; a callback still queued from before the pause is dropped first
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, delayMs);
    	
    }
}
