/*
 * Base activity that gives each screen a shared title bar, a bottom banner ad, a share button and
 * an overflow menu. onCreate reads the application object, its saved location and the label mode.
 * Subclasses that use location or app must therefore call super.onCreate first. Subclasses then
 * call initTitle and initActions once their layout is set, because both look up views by id.
 * initActions also loads the banner ad, and the lifecycle callbacks here forward pause, resume and
 * destroy to it. Item clicks from MainMenuPopup come back through onMenuItem.
 */
package com.dralelia.imuslim.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.R;
import com.dralelia.imuslim.ad.BannerAdManager;
import com.dralelia.imuslim.entities.ILocation;
import com.dralelia.praytimes.Coordinate;
import com.tendcloud.tenddata.TCAgent;

public class BaseActivity extends Activity implements MainMenuPopup.MenuItemListener {

    /**
     * Saved location read from the application in onCreate; it may be null, and getCoordinate then
     * returns null.
     */
    protected ILocation location;

    protected AppContext app;
    protected TextView titleView;
    /**
     * onCreate overwrites this with AppContext.label, so the "1" default holds only before
     * creation.
     */
    protected String mode = "1";
    private ImageView menuButton;
    // 广告管理实例
    private BannerAdManager adBanner;

    /**
     * 是否广告准备完毕
     */
    private boolean isAdReady = false;
    /**
     * 是否在运行
     */
    private boolean isRunning = false;
    /**
     * 频道id
     */
    private String channelId = "CHANNEL_ID_2";

    /**
     * 初始化标题
     */
    protected void initTitle() {
        // Must run after the content view is set; if the layout has no title_tv the view stays
        // null, and the null checks in setTitleText and showBackButton skip their work.
        titleView = findViewById(R.id.title_tv);
        CharSequence title = getTitle();
        setTitleText(title);
        // Any screen whose title differs from the app name string gets the back arrow and
        // close-on-tap; a screen titled with the app name gets neither.
        if (!title.toString().equals(getResources().getString(R.string.app_name))) {
            showBackButton();
        }
    }

    /**
     * 设置标题文本
     */
    protected void setTitleText(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 空实现，供子类重写
     */
    protected void onPostInit() {

    }

    /**
     * 加载广告
     */
    protected void loadBannerAd() {
        // 根据不同的activity类名进行不同的ad广告id配置
        RelativeLayout adViewLayout = findViewById(R.id.adViewBottom);
        // Screens whose layout lacks the adViewBottom container load no ad, so adBanner stays null
        // and the pause, resume and destroy hooks skip it.
        if (null != adViewLayout) {
            String className = "Default";
            // The simple class name is the key for the ad id, e.g. "com.dralelia.imuslim.ui.Setting"
            // → "Setting".
            String[] classNames = this.getClass().getName().split("\\.");
            int arrIndex = classNames.length - 1;
            if (arrIndex >= 0)
                className = classNames[arrIndex];
            // The ad id is looked up in the app settings by the simple class name; adBanner is
            // kept so the lifecycle callbacks below can forward to it.
            adBanner = new BannerAdManager(this, app.getSetting().getAdIdBean().get(className), adViewLayout);
            adBanner.load();
        }
    }

    protected void initActions() {
        loadBannerAd();
        menuButton = findViewById(R.id.title_right_iv3);
        // Each tap inflates a fresh popup and toggles it under the menu button, with this activity
        // registered to receive its item clicks through onMenuItem.
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.main_popup_window, null);
                MainMenuPopup popup = new MainMenuPopup(BaseActivity.this, popupView);
                popup.setMenuItemListener(BaseActivity.this);
                popup.toggleAt(menuButton);
            }
        });
        findViewById(R.id.title_right_iv2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String dialogTitle = getString(R.string.share);
                String subject = getString(R.string.title_share_text);
                String body = getString(R.string.title_share_text);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // createChooser wraps the plain-text send intent, so the user picks the target app
                // on each share.
                startActivity(Intent.createChooser(intent, dialogTitle));
            }
        });
    }

    protected Coordinate getCoordinate() {
        if (location == null) {
            return null;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Altitude is fixed at 0.0; only latitude and longitude come from the saved location.
        Coordinate coordinate = new Coordinate(latitude, longitude, 0.0);
        return coordinate;
    }

    /**
     * 显示返回按钮，点击关闭当前页面
     */
    protected void showBackButton() {
        if (titleView != null) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0);
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 每次Activity创建获取app实例中保存的位置上下文
        app = (AppContext) getApplication();
        location = app.getSavedLocation();
        mode = AppContext.label;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adBanner is null when the layout had no ad container or initActions never ran.
        if (null != adBanner) {
            adBanner.destroy();
        }
    }

    @Override
    public void onMenuItem(View view) {
        int id = view.getId();
        // The QR item opens QrCodeDialog and the setting item starts Setting; any other menu id
        // falls through with no action.
        if (id == R.id.main_qrcode_rl) {
            QrCodeDialog dialog = new QrCodeDialog(this);
            dialog.show();
        } else if (id == R.id.main_setting_btn) {
            Intent intent = new Intent(this, Setting.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != adBanner) {
            adBanner.pause();
        }
        // Paired with TCAgent.onResume below, so the agent sees each period the screen is in the
        // foreground.
        TCAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != adBanner) {
            adBanner.resume();
        }
        TCAgent.onResume(this);

    }

}
