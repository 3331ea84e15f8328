/*
 * Stand-in for the WaveformView library view, not the real library: a View that keeps the samples
 * it is given and draws them as one line across its width, scaled to its height.
 */
package com.newventuresoftware.waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveformView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private volatile short[] samples;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.WHITE);
    }

    /** Keeps the samples and redraws; may be called from a worker thread. */
    public void setSamples(short[] samples) {
        this.samples = samples;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        short[] data = samples;
        int width = getWidth();
        int height = getHeight();
        if (data == null || data.length == 0 || width == 0 || height == 0) {
            return;
        }
        float centerY = height / 2f;
        float scaleY = centerY / Short.MAX_VALUE;
        float stepX = data.length > 1 ? (float) width / (data.length - 1) : 0f;
        path.reset();
        path.moveTo(0, centerY - data[0] * scaleY);
        for (int i = 1; i < data.length; i++) {
            path.lineTo(i * stepX, centerY - data[i] * scaleY);
        }
        canvas.drawPath(path, paint);
    }
}
