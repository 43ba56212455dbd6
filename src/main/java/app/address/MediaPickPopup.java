/*
 * A full-screen popup, shown at the bottom of the screen, that offers to pick an image or a video,
 * or to close. On show it inflates its layout and slides the children of the content layout up
 * from 600 px below their place, staggered 50 ms apart. Tapping an image or video entry starts the
 * image selector with request code 101. That tap, or the close icon, slides the children back down
 * in reverse order and dismisses the popup once the close icon's turn has passed.
 */
package app.address;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mimenix.R;

import app.comment.ImageSelector;
import app.util.LoadingTransformers;
import app.util.ScreenUtilsKt;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;

public class MediaPickPopup extends PopupWindow implements View.OnClickListener {

    public View content;
    public ConstraintLayout contentLayout;
    public Activity activity;

    public MediaPickPopup(Activity activity) {
        this.activity = activity;
    }

    public void show(View anchor) {
        content = LayoutInflater.from(activity).inflate(
                R.layout.popwindow_choose_image_media, null);
        // Width and height are the full screen size, so the popup's own layout decides where the
        // visible panel sits.
        int height = ScreenUtilsKt.getScreenHeight(activity);
        int width = ScreenUtilsKt.getScreenWidth(activity);

        setContentView(content);
        setWidth(width);
        setHeight(height);
        contentLayout = content.findViewById(R.id.contentView);
        content.findViewById(R.id.icClose).setOnClickListener(this);


        // Also registers this popup as click listener of every child except the close icon, which
        // got its listener just above.
        animateChildrenIn(contentLayout);


        // 点击popwindow外面退出
        setOutsideTouchable(true);
        setFocusable(true);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public final void animateChildrenIn(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // The close icon is never hidden or slid in, so it shows at once.
            if (child.getId() == R.id.icClose) continue;
            child.setOnClickListener(this);
            // Hidden until its timer fires, so the child does not show at its final place before
            // its slide starts.
            child.setVisibility(View.INVISIBLE);
            // The delay uses the child's index among all children, close icon included; the child
            // at index 2 starts after 100 ms.
            Flowable.timer(i * 50, TimeUnit.MILLISECONDS)

                    .compose(LoadingTransformers.INSTANCE.applySchedulers())
                    .subscribe(aLong -> {
                        child.setVisibility(View.VISIBLE);
                        // Goes from 600 px below to its laid-out place in 300 ms; with the
                        // back-ease curve, at fraction 0.8 the value is about -28 px, so it rises
                        // past its place and then settles.
                        ObjectAnimator animatorup = ObjectAnimator.ofFloat(child, "translationY", 600.f, 0f);
                        animatorup.setDuration(300);
                        BackEaseEvaluator backEaseEvaluator = new BackEaseEvaluator();
                        // The evaluator divides this value back out, so it only needs to be
                        // nonzero.
                        backEaseEvaluator.setOvershoot(150);
                        animatorup.setEvaluator(backEaseEvaluator);
                        animatorup.start();

                    });
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.icClose) {
            if (isShowing()) {
                animateChildrenOut(contentLayout);
            }
        } else if (i == R.id.tvChooseImage) {

            // Single selection with the camera entry shown and no crop; the result comes back to
            // the activity under request code 101.
            ImageSelector.Builder builder = ImageSelector.newBuilder();
            builder.setCrop(false);
            builder.setSingleSelect(true);
            builder.setShowGif(false);
            builder.setMaxCount(9);
            builder.setShowCamera(true);
            builder.setCustomUi(true);
            builder.start(activity, 101);

            animateChildrenOut(contentLayout);

        } else if (i == R.id.tvChooseVideo) {

            // Differs from the image branch only in hiding the camera and setting free-style crop.
            ImageSelector.Builder builder = ImageSelector.newBuilder();
            builder.setCrop(false);
            builder.setSingleSelect(true);
            builder.setShowGif(false);
            builder.setMaxCount(9);
            builder.setShowCamera(false);
            builder.setCustomUi(true);
            builder.setFreeStyleCrop(true);
            builder.start(activity, 101);
            animateChildrenOut(contentLayout);
        }
    }

    public final void animateChildrenOut(ViewGroup child) {
        for (int i = 0; i < child.getChildCount(); i++) {
            View childView = child.getChildAt(i);
            // Delays run in reverse order: with 4 children, index 3 leaves at 0 ms and index 0 at
            // 90 ms, so the last child leaves first.
            Flowable.timer((child.getChildCount() - i - 1) * 30, TimeUnit.MILLISECONDS)
                    .compose(LoadingTransformers.INSTANCE.applySchedulers())
                    .subscribe(aLong -> {

                        // Made visible again because a child can still be hidden if its entrance
                        // timer has not fired yet.
                        childView.setVisibility(View.VISIBLE);
                        // Slides 600 px down in 200 ms; the back-ease curve goes past 600 near the
                        // end and then settles at 600.
                        ObjectAnimator animatorup = ObjectAnimator.ofFloat(childView, "translationY", 0.f, 600f);
                        animatorup.setDuration(200);
                        BackEaseEvaluator backEaseEvaluator = new BackEaseEvaluator();
                        backEaseEvaluator.setOvershoot(100);
                        animatorup.setEvaluator(backEaseEvaluator);
                        animatorup.start();
                        animatorup.addListener(new PopupChildAnimatorListener(this, childView));

                    });
            // Dismissal is tied to the close icon's position. With 4 children and the icon at
            // index 3, its slide starts at 0 ms and dismiss follows at 110 ms. If no child has the
            // close id, this method does not dismiss the popup.
            if (childView.getId() == R.id.icClose) {
                Flowable.timer((child.getChildCount() - i) * 30 + 80, TimeUnit.MILLISECONDS)
                        .compose(LoadingTransformers.INSTANCE.applySchedulers())
                        .subscribe(aLong -> dismiss());
            }
        }
    }
}
