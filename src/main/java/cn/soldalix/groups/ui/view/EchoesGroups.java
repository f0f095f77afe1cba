/*
 * View that draws three expanding, fading rings around its centre while a period is set. start
 * records the start time and period, and onDraw derives every ring from the time elapsed, then
 * schedules the next frame. stop sets the period to 0, which makes onDraw return early and so ends
 * the redraw loop.
 */
package cn.soldalix.groups.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 搜索中的波纹：从中心向外扩散的圆环，start 后每个周期一圈
 */
public class EchoesGroups extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long period;
    private long startTime;

    public EchoesGroups(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.rgb(0x2d, 0xbe, 0x60));
    }

    public void start(long periodMillis) {
        period = periodMillis;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        period = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (period <= 0) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // Fraction of the current cycle. Example: with a period of 3000 ms and 4000 ms elapsed,
        // the phase is 1000/3000, about 0.33.
        float phase = ((SystemClock.uptimeMillis() - startTime) % period) / (float) period;
        for (int i = 0; i < 3; i++) {
            // The rings are offset by thirds: with phase 0.33 the fractions are about 0.33, 0.67
            // and 0, giving alpha 170, 85 and 255, and radii of those fractions of half the
            // smaller side.
            float f = (phase + i / 3f) % 1f;
            paint.setAlpha((int) (255 * (1 - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, paint);
        }
        // Requests another frame on every draw; this loop runs only while the period is above
        // zero.
        postInvalidateOnAnimation();
    }
}
