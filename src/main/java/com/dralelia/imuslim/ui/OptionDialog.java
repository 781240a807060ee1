/*
 * Two-button dialog with an optional list. Its layout must contain alertTitle, button1 and button2
 * views and may contain a listView. Callers set the title, hidden buttons, adapter and item
 * listener before show, which reads them when it builds a new AlertDialog. Changes made after show
 * do not reach the dialog already shown. Either button runs its listener, if any, and then closes
 * the dialog.
 */
package com.dralelia.imuslim.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.imuslim.R;

public class OptionDialog {
    protected String title = "";
    protected Context context;
    protected AlertDialog.Builder builder;
    protected AlertDialog dialog;
    /**
     * These listeners have no setters here, so only subclasses or same-package code assign them;
     * either may stay null.
     */
    protected OnClickListener button2Listener,button1Listener;

    protected boolean hideButton1 = false;
    protected boolean hideButton2 = false;
    
    protected int layoutResId;// 布局
    protected ListAdapter adapter;// 列表适配器
    protected OnItemClickListener itemClickListener;// 列表项点击监听

    public OptionDialog(Context context) {
        // Uses the default my_alert_dialog layout.
        this(context, R.layout.my_alert_dialog);
    }

    public OptionDialog(Context context, int viewResId) {
        this.context = context;
        this.layoutResId = viewResId;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 设置列表项点击事件监听<br>
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 默认实现，可以通过重载此方法改变两个按钮的显示<br>
     */
    public void applyButtonVisibility(Button firstButton, Button secondButton) {
        // Subclasses may override this; the default only hides the flagged buttons and never makes
        // one visible again.
        if (hideButton1) {
            firstButton.setVisibility(View.GONE);
        }
        if (hideButton2) {
            secondButton.setVisibility(View.GONE);
        }
    }

    public void setAdapter(ListAdapter listAdapter) {
        adapter = listAdapter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHideButton1(boolean hide) {
        this.hideButton1 = hide;
    }

    public void show() {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int width = metric.widthPixels; // 屏幕宽度
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        // Each show builds and shows a new AlertDialog and overwrites dialog, so dismiss closes
        // only the latest one.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(this.layoutResId);
        // Width is the screen width less 100 pixels, e.g. 980 on a 1080-pixel-wide screen.
        window.setLayout(width - 100, LayoutParams.WRAP_CONTENT);
        // 设置标题
        TextView titleView = window.findViewById(R.id.alertTitle);
        // With no setTitle call the title stays the empty default.
        titleView.setText(this.title);

        Button button2 = window.findViewById(R.id.button2);
        button2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button2Listener != null) {
                    button2Listener.onClick(v);
                }
                // The dialog closes after the listener returns, whether or not a listener was set.
                dialog.dismiss();
            }
        });
        Button button1 = window.findViewById(R.id.button1);
        button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button1Listener != null) {
                    button1Listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        applyButtonVisibility(button1,button2);
        ListView listView = window.findViewById(R.id.listView);
        // The list is optional: layouts without listView skip it, and a null adapter or item
        // listener is simply not applied.
        if (listView != null) {
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
            if (itemClickListener != null) {
                listView.setOnItemClickListener(itemClickListener);
            }
        }
    }
}
