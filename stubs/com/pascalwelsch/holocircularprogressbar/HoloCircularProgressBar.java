// Stand-in for com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar: a view drawing a
// faint full ring, the progress as an arc clockwise from the top and, when enabled, a round thumb
// at the arc's end. Fixed white colours; layout attributes other than the View's are not read.
package com.pascalwelsch.holocircularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HoloCircularProgressBar extends View {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();
	private final float strokeWidth;
	private float progress;
	private boolean thumbEnabled = true;

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = 6 * getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);
		ringPaint.setColor(0x40FFFFFF);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(0xFFFFFFFF);
		thumbPaint.setColor(0xFFFFFFFF);
	}

	/** The filled fraction of the ring, from 0 to 1 (values outside are clamped). */
	public void setProgress(float progress) {
		this.progress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	public void setThumbEnabled(boolean enabled) {
		this.thumbEnabled = enabled;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float thumbRadius = strokeWidth;
		float radius = Math.min(width, height) / 2f - thumbRadius;
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawCircle(cx, cy, radius, ringPaint);
		float sweep = 360f * progress;
		canvas.drawArc(arcBounds, -90f, sweep, false, progressPaint);
		if (thumbEnabled) {
			double angle = Math.toRadians(sweep - 90f);
			float x = cx + radius * (float) Math.cos(angle);
			float y = cy + radius * (float) Math.sin(angle);
			canvas.drawCircle(x, y, thumbRadius, thumbPaint);
		}
	}
}
