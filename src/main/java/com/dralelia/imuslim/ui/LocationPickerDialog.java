/*
 * Dialog that sets the user's location, either detected automatically or searched in a local place
 * database. It then passes the result to AppContext.updatePrayerTimes and to an optional
 * LocationListener. showDialog builds the views, picks the starting layout and asks for location
 * permission. Once permission is granted, LocationFinder runs, and its failure or an empty city
 * falls back to a lookup by IP over HTTP. The AtomicBoolean loadingFlag is renewed before each
 * attempt. Both showDetectedLocation and showLoadFailure check and set it, so only the first of
 * success, failure or the 10-second timeout changes the UI.
 */
package com.dralelia.imuslim.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.GeoUrlConstants;
import com.dralelia.imuslim.R;
import com.dralelia.imuslim.adapter.LocationAdapter;
import com.dralelia.imuslim.util.HttpUtils;
import com.dralelia.imuslim.util.LocationFinder;
import com.dralelia.imuslim.entities.ILocation;
import com.dralelia.imuslim.entities.IPGeo;
import com.dralelia.imuslim.entities.Locations;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 更换地址选择
 */
public class LocationPickerDialog implements LocationFinder.LocationFinderCallback {

	Context context;

	/**
	 * 是否优先显示手动选择地址的Layout,默认为false
	 */
	private boolean useManualInput = false;

	/**
	 * 交给外部监听的地址选择结果的回调
	 */
	private LocationListener listener;

	/**
	 * Called with the chosen location after updatePrayerTimes has already received it.
	 */
	public interface LocationListener {
		void onLocationSelected(ILocation location);
	}

	public LocationPickerDialog(Context context) {
		super();
		this.context = context;
		// The spinner animation and geo database handle are fetched once here and reused by every
		// retry and search.
		spinAnim = AnimationUtils.loadAnimation(context, R.anim.media_loading);
		dbManager = AppContext.getInstance().getGeoDatabase();
	}

	/**
	 * 开始定位的时间(ms)
	 */
	private long startTime;
	/**
	 * 定位结果或失败是否已处理
	 */
	private AtomicBoolean loadingFlag;
	/**
	 * 定位状态文本
	 * 网络设置提示
	 */
	private TextView failureText;
	private TextView networkSettingsText;
	/** 确认定位结果的按钮 */
	private Button confirmButton;

	/**
	 * 选择城市的弹窗
	 */
	private AlertDialog dialog;
	private Window window;
	/**
	 * 地址信息的列表
	 */
	private ListView placeList;
	/**
	 * 地址信息的适配器
	 */
	private LocationAdapter placeAdapter;
	/**
	 * 定位结果
	 */
	private ILocation pendingLocation;
	/**
	 * 自动定位选择 选项按钮
	 */
	private RadioButton autoRadio;
	/**
	 * 手动定位选择 选项按钮
	 */
	private RadioButton manualRadio;
	/**
	 * 自动定位 按钮对应的布局
	 */
	private RelativeLayout autoLayout;
	/**
	 * 手动定位 按钮对应的布局
	 */
	private LinearLayout manualLayout;
	/**
	 * 手动定位 搜索城市按钮
	 */
	private Button searchButton;
	/**
	 * 手动定位搜索时输入内容的控件
	 */
	private EditText searchInput;

	// 定位加载动画相关控件
	private View flagView;
	private View loadingCircle;
	private View retryView;
	private Animation spinAnim;
	private TextView noPlaceText;
	/**
	 * Geo database from AppContext holding the Locations rows that searchPlaces queries.
	 */
	private DbUtils dbManager;

	/**
	 * 准备显示手动输入地址的界面
	 */
	public void setManualInput(boolean useManualInput) {
		// Must be called before showDialog, which reads the flag once to choose the starting
		// layout.
		this.useManualInput = useManualInput;
	}

	public void showDialog() {
		// 初始化及显示弹窗
		dialog = new AlertDialog.Builder(context).create();
		// The window content is replaced only after show, and every findViewById below reads from
		// that replaced content.
		dialog.show();
		// 点击弹窗外部不关闭弹窗
		dialog.setCanceledOnTouchOutside(false);
		window = dialog.getWindow();
		window.setContentView(R.layout.dialog_change_city);

		// 设置弹窗宽度和适应布局
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		int width = metric.widthPixels; // 屏幕宽度
		// Width is the screen width less 100 pixels, e.g. 980 on a 1080-pixel-wide screen; height
		// wraps the content.
		window.setLayout(width - 100, LayoutParams.WRAP_CONTENT);

		// 获取地理位置的相关控件
		autoLayout = window.findViewById(R.id.layout_auto);
		flagView = window.findViewById(R.id.dlg_location_flag);
		loadingCircle = window.findViewById(R.id.dlg_location_loading_circle);
		loadingCircle.startAnimation(spinAnim);
		failureText = window.findViewById(R.id.tv_city_name_loading_failure);
		networkSettingsText = window.findViewById(R.id.tv_settings_network);
		confirmButton = window.findViewById(R.id.dlg_location_finder_ok);

		// 加载失败重新加载View
		this.retryView = window.findViewById(R.id.dlg_location_retry);
		// Retry restores the loading look and requests permission again; if granted, startLocating
		// runs with a fresh flag.
		retryView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				retryView.setVisibility(View.GONE);
				networkSettingsText.setVisibility(View.GONE);
				loadingCircle.setVisibility(View.VISIBLE);
				// 重新加载动画效果
				loadingCircle.startAnimation(spinAnim);
				failureText.setVisibility(View.VISIBLE);
				requestLocationPermission();
			}
		});
		// 手动选择地址的Layout及控件
		manualLayout = window.findViewById(R.id.layout_manual);
		searchInput = window.findViewById(R.id.et_search_place);
		searchButton = window.findViewById(R.id.btn_search_place);
		placeList = window.findViewById(R.id.lv_place_change);
		placeAdapter = new LocationAdapter(context);
		placeList.setAdapter(placeAdapter);
		placeList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				selectPlace(position);
			}

		});
		noPlaceText = window.findViewById(R.id.tv_place_none);

		// 自动、手动 切换菜单
		autoRadio = window.findViewById(R.id.menu_left);
		manualRadio = window.findViewById(R.id.menu_right);

		// 绑定事件
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchPlaces();
			}

		});
		// A tap on autoRadio calls showManualMode and a tap on manualRadio calls showAutoMode; the
		// checked states set in those two methods follow the same pairing.
		autoRadio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showManualMode();
			}

		});
		manualRadio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAutoMode();
			}

		});

		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmLocation();
				dialog.dismiss();
			}

		});

		// 自动 开始定位
		startTime = System.currentTimeMillis();
		// 手动选择地址 或者 自动定位、显示Loading动画、回调(LocationFinderCallback)
		if (useManualInput) {
			showManualMode();
		} else {
			showAutoMode();
		}
		// Permission, and with it locating, is requested in manual mode as well, so detection also
		// runs behind the manual layout.
		requestLocationPermission();

	}

	/**
	 * 显示自动定位布局
	 */
	protected void showAutoMode() {
		autoRadio.setChecked(false);
		manualRadio.setChecked(true);
		autoLayout.setVisibility(View.VISIBLE);
		manualLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示手动搜索地址布局
	 */
	protected void showManualMode() {
		autoRadio.setChecked(true);
		manualRadio.setChecked(false);
		autoLayout.setVisibility(View.GONE);
		manualLayout.setVisibility(View.VISIBLE);
		// The search field takes focus and the keyboard is requested; the window flags are then
		// cleared and the soft input mode set, so the dialog's EditText can raise the keyboard.
		focusSearchInput();
		// 显示输入法
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * 确认定位结果
	 */
	protected void confirmLocation() {
		// pendingLocation is stored by showDetectedLocation, the only method that makes the
		// confirm button visible; startLocating resets it to null.
		AppContext.getInstance().updatePrayerTimes(pendingLocation);
		if (listener != null) {
			listener.onLocationSelected(pendingLocation);
		}
		dialog.dismiss();
	}

	/**
	 * 城市检索
	 */
	protected void searchPlaces() {
		String city = searchInput.getText().toString();
		System.out.println("searchText:" + city);
		// The % wrappers make LIKE match the text anywhere, e.g. "lon" becomes "%lon%" and matches
		// London; an empty box gives "%%", which matches every row up to the limit.
		String search = "%" + city + "%";
		Selector query;
		noPlaceText.setVisibility(View.GONE);
		placeList.setVisibility(View.VISIBLE);

		// A row matches on either its place name or its country name, capped at 100 rows.
		query = Selector.from(Locations.class).where(
				WhereBuilder.b("name", "like", search).or("country_name", "like", search)).limit(100);
		try {
			System.out.println(query.toString());
			List<Locations> locList = dbManager.findAll(query);
			if (locList != null) {
				System.out.println("searchLen:" + locList.size());
			}
			placeAdapter.setLocations(locList);
			// With no match the list is hidden and the no-place text shown; the top of each search
			// resets both to the list-visible state.
			if (locList.size() == 0) {
				noPlaceText.setVisibility(View.VISIBLE);
				placeList.setVisibility(View.GONE);
			}
			placeAdapter.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 定位失败 不能定位
	 */
	private void showLoadFailure() {
		// getAndSet lets only the first outcome act; when the timeout posted by startLocating
		// fires after a location was shown, this returns at once.
		if (loadingFlag.getAndSet(true))
			return;
		networkSettingsText.setVisibility(View.VISIBLE);
		loadingCircle.clearAnimation();
		loadingCircle.setVisibility(View.GONE);
		retryView.setVisibility(View.VISIBLE);
		confirmButton.setVisibility(View.GONE);
		failureText.setVisibility(View.GONE);
	}

	/**
	 * 选中城市信息
	 */
	protected void selectPlace(int position) {
		// Builds a manual location, with auto false, from the database row, stores it through
		// updatePrayerTimes and closes the dialog without the confirm step.
		Locations place = placeAdapter.getLocation(position);
		ILocation location = new ILocation();
		location.setCity(place.name);
		location.setGeoCity(place.name);
		location.setLatitude(place.latitude);
		location.setLongitude(place.longitude);
		location.setCountry(place.countryName);
		location.setCountryCode(place.countryCode);
		location.setAuto(false);
		// 保存位置信息到数据库、更新时间
		AppContext.getInstance().updatePrayerTimes(location);
		if (listener != null) {
			listener.onLocationSelected(location);
		}
		dialog.dismiss();
	}

	/**
	 * 给搜索输入栏目获取焦点，弹出输入法
	 */
	public void focusSearchInput() {
		if (searchInput != null) {
			searchInput.setFocusable(true);
			searchInput.setFocusableInTouchMode(true);
			searchInput.requestFocus();

			InputMethodManager inputManager = (InputMethodManager) searchInput.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(searchInput, 0);

			// Selection is set to offset 0, so the caret sits at the start of any existing text.
			if (searchInput.getText() instanceof Spannable) { //将光标置于开头
				Spannable spanText = searchInput.getText();
				Selection.setSelection(spanText, 0);
			}
		}
	}

	public void setLocationListener(LocationListener listener) {
		this.listener = listener;
	}

	/**
	 * Delay in milliseconds after which the task posted by startLocating calls showLoadFailure.
	 */
	private long timeoutMs = 10000;

	/**
	 * 开始定位(自动定位)
	 */
	protected void startLocating(boolean forceStart) {
		// Each attempt gets a new flag, so a retry can show a result even after the earlier
		// attempt set its own flag.
		loadingFlag = new AtomicBoolean(false);
		pendingLocation = null;
		LocationFinder finder = new LocationFinder(context);
		finder.setCallback(this);
		finder.startLocating();
		// The timeout is posted on every attempt whatever happens next; once a result has set the
		// flag, it does nothing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showLoadFailure();
			}
		}, timeoutMs);
	}

	/**
	 * 根据IP地址获取城市信息
	 */
	protected void detectByIp() {
		// The lookup URL comes from remote config under GeoUrlConstants.geoUrlName, and the JSON
		// answer is parsed into IPGeo.
		HttpUtils.getAsync(AppContext.getRemoteConfig().getString(GeoUrlConstants.geoUrlName), new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String result) {
				IPGeo ipGeo;
				try {
					ipGeo = new Gson().fromJson(result, IPGeo.class);
				} catch (JsonSyntaxException e) {
					// e.g. a Wi-Fi login page answering in the service's place
					ipGeo = null;
				}
				ILocation location = new ILocation();
				// A result is used only with a nonempty city, latitude at least -90 and longitude
				// at least -180; e.g. an empty city or a latitude of -91 shows the failure view.
				if (ipGeo != null && !TextUtils.isEmpty(ipGeo.getCity()) && ipGeo.getLat() >= -90.0 && ipGeo.getLon() >= -180.0) {
					location.setCity(ipGeo.getCity());
					location.setGeoCity(ipGeo.getCity());
					location.setLatitude(ipGeo.getLat());
					location.setLongitude(ipGeo.getLon());
					location.setLocType(0);
					location.setAuto(true);
					showDetectedLocation(location);
				} else {
					showLoadFailure();
				}
			}

			@Override
			public void onError(Exception e) {
				showLoadFailure();
			}
		});
	}

	/**
	 * 请求定位权限
	 */
	protected void requestLocationPermission() {

		AndPermission.with(AppContext.getInstance())
				.permission(Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION)
				.onGranted(new Action() {

					@Override
					public void onAction(List<String> permissions) {
						startLocating(true);
					}

				})
				.onDenied(new Action() {
					@Override
					public void onAction(List<String> permissions) {
						// Locating still starts when only one of the two location permissions was
						// denied. With both denied, the failure view and its retry show.
						if (permissions.size() < 2) {
							startLocating(true);
						} else {
							// The denied branch never reaches startLocating, so the flag is
							// created here before showLoadFailure reads it.
							loadingFlag = new AtomicBoolean(false);
							showLoadFailure();
						}
					}
				})
				.start();
	}

	@Override
	public void onFailure(int errorCode) {
		// Any LocationFinder error, whatever its code, falls back to the IP lookup.
		detectByIp();
	}

	@Override
	public void onSuccess(ILocation loc) {
		// A fix without a city name is also sent to the IP lookup rather than shown.
		if (!TextUtils.isEmpty(loc.getCity())) {
			loc.setGeoCity(loc.getCity());
			loc.setAuto(true);
			showDetectedLocation(loc);
		} else {
			detectByIp();
		}
	}

	/**
	 * onSuccess 或者 detectByIp -> 定位成功,显示定位地址
	 */
	public void showDetectedLocation(final ILocation location) {
		if (loadingFlag.getAndSet(true))
			return;
		long delayMs;
		// Keeps the spinner up briefly: a result within 500 ms of showDialog waits 500 ms before
		// the UI changes, a later one 100 ms; only showDialog sets startTime, so retries measure
		// from the dialog's opening.
		if (System.currentTimeMillis() - startTime < 500) {
			delayMs = 500;
		} else {
			delayMs = 100;
		}
		//停止 加载动画
		pendingLocation = location;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				confirmButton.setVisibility(View.VISIBLE);
				// The detected city name replaces the loading text in failureText.
				failureText.setText(location.getGeoCity());
				loadingCircle.clearAnimation();
				loadingCircle.setVisibility(View.GONE);
			}
		}, delayMs);
	}

}
