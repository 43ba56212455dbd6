/*
 * Floats "like" hearts up from the bottom right of the layout. Each addHeart call adds an
 * ImageView with a random heart drawable, plays a short pop-in scale and alpha animation, then
 * runs a three-second cubic Bezier path upward while fading out, and removes the view when done.
 * The size fields come from onSizeChanged, and the child height sum comes from the first
 * onMeasure. Both must be set before addHeart, because the path endpoints and the random control
 * points use them.
 */
package cn.com.mimenix.ui.widget.live_streaming;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.mimenix.R;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 飘心效果封装
 * 	     addHeart放在需要开始飘心的方法中
 */

public class FlowLikeView extends RelativeLayout {

    /** ImageView参数 **/
    public LayoutParams itemLayoutParams;

    /** ImageView内容 **/
    public List<Drawable> drawables;
    public Random random;

    /** 最大宽高**/
    public int viewWidth;
    public int viewHeight;
    /** 单个图标宽高**/
    public int itemWidth;
    public int itemHeight;

    /**
     * Stays zero until a measure pass finds children with height, so the sum is recomputed on each
     * measure until then.
     */
    public int childHeightSum; //子View测量高度之和，作为点赞图标的底部边距

    public FlowLikeView(Context context) {
        this(context, null);
    }

    public FlowLikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }


    /**
     * 初始化资源，View参数，等
     */
    public final void initResources() {
        // All eight hearts are assumed to share one size, since the item size is read only from
        // the first drawable.
        drawables = new ArrayList<>();
        drawables.add(loadDrawable(R.drawable.ic_like_heart1));
        drawables.add(loadDrawable(R.drawable.ic_like_heart2));
        drawables.add(loadDrawable(R.drawable.ic_like_heart3));
        drawables.add(loadDrawable(R.drawable.ic_like_heart4));
        drawables.add(loadDrawable(R.drawable.ic_like_heart5));
        drawables.add(loadDrawable(R.drawable.ic_like_heart6));
        drawables.add(loadDrawable(R.drawable.ic_like_heart7));
        drawables.add(loadDrawable(R.drawable.ic_like_heart8));

        // 初始化点赞的布局参数
        itemWidth = drawables.get(0).getIntrinsicWidth();
        itemHeight = drawables.get(0).getIntrinsicHeight();

        // This single params object is shared by every heart view, so a change to it, such as the
        // bottom margin, applies to all of them.
        itemLayoutParams = new LayoutParams(itemWidth, itemHeight);
        itemLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        itemLayoutParams.addRule(ALIGN_PARENT_BOTTOM);

        random = new Random();
    }

    /**
     * 加载图片
     */
    public final Drawable loadDrawable(int id) {
        return androidx.core.content.ContextCompat.getDrawable(getContext(), id);
    }

    /**
     * 添加点赞
     */
    public void addHeart() {
        ImageView img = new ImageView(getContext());
        // Picks a random index from 0 to size - 1.
        img.setImageDrawable(drawables.get(random.nextInt(drawables.size())));
        //设置点赞的摆放位置（右下角向上飞出去的流心）
        img.setLayoutParams(itemLayoutParams);
        addView(img);
        startAnimation(img);
    }
    /**
     * 记录View的宽高
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
    /**
     * 首次测量时累加所有子View的高度，并将其设为点赞图标的bottomMargin，
     * 使图标从底部子View的上方开始飘出
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The positive check makes the sum run once; later measures, which also see the added
        // hearts, leave it and the margin alone.
        if (childHeightSum <= 0) {
            int childCount = getChildCount();
            for (int i=0; i<childCount; i++) {
                View childView = getChildAt(i);
                // Children are measured again here so each measured height is current before it is
                // summed.
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                childHeightSum += childView.getMeasuredHeight();
            }
            itemLayoutParams.bottomMargin = childHeightSum;
        }
    }
    /**
     * 执行动画
     */
    public final void startAnimation(View target) {
        // 1. 初始化几个动画(其中点赞的那部分动画初始化较为复杂)
        AnimatorSet set = createScaleAlphaAnimator(target);
        ValueAnimator animator = createPathAnimator(target);

        // 2. 组合动画一起执行
        AnimatorSet finalSet = new AnimatorSet();
        finalSet.setTarget(target);
        finalSet.playSequentially(set, animator);
        finalSet.addListener(new RemoveViewListener(target));
        finalSet.start();
    }

    /**
     * 动画完毕后移除View
     */
    public class RemoveViewListener extends AnimatorListenerAdapter {
        public View target;

        public RemoveViewListener(View view) {
            target = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Detaches the heart so finished views do not pile up in the layout.
            FlowLikeView.this.removeView(target);
        }
    }
    //存放透明度和缩放动画
    public final AnimatorSet createScaleAlphaAnimator(View target) {
        //透明属性
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(target, "alpha", 0.2f, 1f);
        //缩放属性
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(target, "scaleX", 2f, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(target, "scaleY", 2f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnim, scaleXAnim, scaleYAnim);
        set.setDuration(150);
        set.setTarget(target);
        return set;
    }

    /**
     * 创建path动画
     */
    public final ValueAnimator createPathAnimator(View target) {
        // The first control point is taken from the upper half and the second from the lower half,
        // because type 2 selects the top band and type 1 the bottom band.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(
                new BezierEvaluator(createControlPoint(2),createControlPoint(1)),
                new PointF(viewWidth - itemWidth, viewHeight - childHeightSum - itemHeight),
                //终点x在水平中线附近随机向左或向右偏移
                new PointF(viewWidth / 2 + ((random.nextBoolean() ? 1 : -1) * random.nextInt(100)), 0));
        valueAnimator.setDuration(3000);
        valueAnimator.addUpdateListener(new PositionUpdateListener(target));
        valueAnimator.setTarget(target);
        return valueAnimator;
    }

    /***
     * 移动位置的监听器
     */
    public class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public View target;

        public PositionUpdateListener(View view) {
            target = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The evaluator returns a fresh PointF for each frame, and its coordinates are applied
            // as absolute X and Y.
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            //透明度 1--> 0
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }

    /**
     * 贝塞尔曲线计算逻辑
     */
    public class BezierEvaluator implements TypeEvaluator<PointF> {
        public PointF control1;
        public PointF control2;

        public BezierEvaluator(PointF control1, PointF control2) {
            this.control1 = control1;
            this.control2 = control2;
        }

        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {

            //贝塞尔曲线公式
            float time = 1 - fraction;
            PointF point = new PointF();
            point.x = (float) Math.pow(time, 3) * startValue.x
                    + (float) Math.pow(time, 2) * 3F * fraction * control1.x
                    + (float) Math.pow(fraction, 2) * (time * 3F) * control2.x
                    + (float) Math.pow(fraction, 3) * endValue.x;

            point.y = (float) Math.pow(time, 3) * startValue.y
                    + (float) Math.pow(time, 2) * 3F * fraction * control1.y
                    + time * 3F * fraction * fraction * control2.y
                    + (float) Math.pow(fraction, 3) * endValue.y;
            return point;

        }
    }

    /**
     * 创建移动控制点(PointF型)
     */
    public final PointF createControlPoint(int type) {
        //贝塞尔两个控制点的坐标
        PointF pointF = new PointF();
        // X is left at 0, so both control points lie on the left edge and pull the curve leftward.
        // Because nextInt needs a positive bound, viewHeight must be at least 2.
        if (type == 1) {
            // For a height of 1000, this gives a Y from 500 to 999.
            pointF.y = random.nextInt(viewHeight / 2) + viewHeight / 2;
        } else if (type == 2) {
            // For a height of 1000, this gives a Y from 0 to 499.
            pointF.y = random.nextInt(viewHeight / 2);
        }
        return pointF;
    }
}
