/*
 * Draws the view's drawable rotated about the view's centre by the angle last passed to setAngle.
 * The drawable is fetched and sized to the view on the first draw only, then reused for every
 * later frame.
 */
package com.dralelia.imuslim.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CompassView extends ImageView {
	private float angle = 0;  //图片需要旋转的角度
	private Drawable dialDrawable = null;  //表盘背景
	
	public CompassView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CompassView(Context context) {
		super(context);
	}
	
	/**
	 * 设置图片需要翻转的角度
	 * @param angle 需要翻转的角度
	 */
	public void setAngle(float angle) {
		this.angle = angle;
	
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (dialDrawable == null)  {
			dialDrawable = getDrawable();
			dialDrawable.setBounds(0, 0, getWidth(), getHeight());
		}
		
		// The save/restore pair limits the rotation to the dial draw; super.onDraw is not called,
		// so this rotated drawable is the only image drawn.
		canvas.save();
		canvas.rotate(angle, getWidth() / 2, getHeight() / 2);
		
		//画出背景
		dialDrawable.draw(canvas);
		
		canvas.restore();
	}
}
