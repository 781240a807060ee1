/*
 * Drop-down popup for the overflow menu, built around an already inflated menu view that is also
 * its content. The constructor sizes the popup and makes it focusable, with an outside touch
 * closing it. It also routes clicks on its six items to onClick. onClick closes the popup and
 * forwards the view to the registered MenuItemListener.
 */
package com.dralelia.imuslim.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dralelia.imuslim.R;

public class MainMenuPopup extends PopupWindow implements OnClickListener {

	private Context context;
	private View anchorView;
	private MenuItemListener listener;

	public MainMenuPopup(Activity activity, View parent) {
		super(parent);
		this.context = activity;
		this.anchorView = parent;

		// Display width in pixels; for 1080 the popup width set below is 1080 / 2 + 50 = 590.
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(this.anchorView);
		// 设置弹出窗体的宽
		this.setWidth(w / 2 + 50);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置点击外部可关闭
		this.setOutsideTouchable(true);
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		this.anchorView.findViewById(R.id.main_upgrade_btn).setOnClickListener(this);
		this.anchorView.findViewById(R.id.main_setting_btn).setOnClickListener(this);
		this.anchorView.findViewById(R.id.main_about_btn).setOnClickListener(this);
		this.anchorView.findViewById(R.id.main_feedback_btn).setOnClickListener(this);
		this.anchorView.findViewById(R.id.main_qrcode_rl).setOnClickListener(this);
		this.anchorView.findViewById(R.id.main_moreapp_btn).setOnClickListener(this);
	}

	public void toggleAt(View v) {
		if (!this.isShowing()) {
			// Uses the anchor's layout-param width, not a measured one; for an explicit 96-pixel
			// width the popup drops 48 pixels right and 18 down.
			int w = v.getLayoutParams().width;
			this.showAsDropDown(v, w / 2, 18);
		} else {
			this.dismiss();
		}
	}

	public void setMenuItemListener(MenuItemListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		// The QR item closes at once, before the listener opens its dialog; other items close
		// after 300 ms, while the listener is still called right away.
		if (view.getId() == R.id.main_qrcode_rl) {
			this.dismiss();
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MainMenuPopup.this.dismiss();
				}
			}, 300);
		}
		if (listener != null) {
			listener.onMenuItem(view);
		}
	}

	/**
	 * 设置菜单项点击监听
	 */
	public interface MenuItemListener {
		void onMenuItem(View view);
	}
}
