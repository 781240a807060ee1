/*
 * Shows a dialog with the QR code layout whose finish view closes it. Each show builds a new
 * AlertDialog.
 */
package com.dralelia.imuslim.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.dralelia.imuslim.R;

public class QrCodeDialog {

    private Context context;
    private int layoutResId;
    protected AlertDialog.Builder builder;
    protected AlertDialog dialog;

    public QrCodeDialog(Context context) {
        this.context = context;
        layoutResId = R.layout.dialog_qrcode;
    }

    public void show() {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int width = metric.widthPixels; // 屏幕宽度
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        // The content is set after show, so the finish view lookup below reads from the QR layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(this.layoutResId);

        window.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
}
