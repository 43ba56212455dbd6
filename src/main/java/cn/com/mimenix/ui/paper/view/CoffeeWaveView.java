/*
 * Draws two filled, phase-opposed wave layers clipped to a circle and scrolls them sideways to
 * look like moving liquid. The level is set from outside through setWaveMovePoint, and the
 * sideways motion starts only once startWaveAnimation is called. Each frame, onDraw sets the
 * circular clip and then drawWaves rebuilds both paths from the shared fields waveWidth,
 * waveMovePoint and waveOffset. Both setters redraw with postInvalidate, so they may be called
 * from a non-UI thread.
 */
package cn.com.mimenix.ui.paper.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import cn.com.mimenix.R;

public class CoffeeWaveView extends View {
    // 以顶点为0点，一个周期的波形宽度
    public int waveWidth = 100;
    // 波形跳动点
    public int waveMovePoint;
    // 波形水平位移量
    public int waveOffset;
    /**
     * Only frontPaint and backPaint are used for drawing; backPaint's layer is painted first, so
     * the front wave covers it where they overlap.
     */
    public Paint backPaint;
    public Paint frontPaint;
    public Paint clearPaint;
    public Path frontPath;
    public Path backPath;
    public Path clipPath;
    public ValueAnimator animator;

    public CoffeeWaveView(Context context) {
        super(context);
        initPaints(context);
    }

    public CoffeeWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        frontPath = new Path();
        backPath = new Path();
        clipPath = new Path();

        clearPaint = new Paint();

        frontPaint = new Paint();
        backPaint = new Paint();

        frontPaint.setColor(ContextCompat.getColor(context, R.color.color8C4F1C));
        frontPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        frontPaint.setStrokeWidth(5);
        frontPaint.setAntiAlias(true);

        backPaint.setColor(ContextCompat.getColor(context, R.color.colorC8AA91));
        backPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backPaint.setStrokeWidth(5);
        backPaint.setAntiAlias(true);

        clearPaint.setColor(ContextCompat.getColor(context, R.color.colorTransparent));
        clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        clearPaint.setStrokeWidth(5);
        clearPaint.setAntiAlias(true);
    }

    public CoffeeWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        clipPath.reset();
        // The circle's radius is half the width and it is centred in the view, so a view taller
        // than it is wide leaves bands above and below the circle unpainted.
        clipPath.addCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, Path.Direction.CCW);
        canvas.clipPath(clipPath);
        drawWaves(canvas);
        canvas.restore();
    }

    public final void drawWaves(Canvas canvas) {
        frontPath.reset();
        backPath.reset();
        clipPath.reset();
        int halfWaveWidth = waveWidth / 2;
        // Both paths start one period left of the view, plus the animated offset. Their y is
        // waveMovePoint above the bottom, so a larger value raises the level.
        frontPath.moveTo(-waveWidth + waveOffset, getHeight() - waveMovePoint);
        backPath.moveTo(-waveWidth + waveOffset, getHeight() - waveMovePoint);
        // Each pass appends one full period. With width 300 and waveWidth 100, endPointX runs
        // -100, 0, 100, 200, 300 and 400. That gives six periods, about 600 px from the start, so
        // the wave still reaches past the right edge when shifted by up to one period.
        for (int endPointX = -waveWidth; endPointX <= getWidth() + waveWidth; endPointX += waveWidth) {
            // Each half-wave spans halfWaveWidth with its control point at the middle, 15 px up or
            // down. The front path curves up first and the back path curves down first, so the two
            // layers are half a period out of phase.
            frontPath.rQuadTo(halfWaveWidth / 2, -15, halfWaveWidth, 0);
            frontPath.rQuadTo(halfWaveWidth / 2, 15, halfWaveWidth, 0);
            backPath.rQuadTo(halfWaveWidth / 2, 15, halfWaveWidth, 0);
            backPath.rQuadTo(halfWaveWidth / 2, -15, halfWaveWidth, 0);
        }
        // These lines drop to the bottom corners and close the path, turning the wave line into a
        // filled body below it.
        frontPath.lineTo(getWidth(), getHeight());
        frontPath.lineTo(0, getHeight());
        frontPath.close();
        backPath.lineTo(getWidth(), getHeight());
        backPath.lineTo(0, getHeight());
        backPath.close();
        canvas.drawPath(backPath, backPaint);
        canvas.drawPath(frontPath, frontPaint);
    }

    public void setWaveMovePoint(int waveMovePoint) {
        this.waveMovePoint = waveMovePoint;
        postInvalidate();
    }

    public void startWaveAnimation() {
        // The offset runs from 0 to exactly one period. Because the wave repeats every waveWidth,
        // jumping back to 0 on each repeat leaves no visible seam.
        animator = ValueAnimator.ofInt(0, waveWidth);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveOffset = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
    }
}
