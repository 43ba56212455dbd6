/*
 * Turns the horizontal pager into a vertical one: touch points are mirrored across the view's
 * diagonal so a vertical drag reaches the pager as a horizontal one, while the page transformer
 * cancels the horizontal slide and moves pages along Y instead.
 */
package cn.com.mimenix.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager
{

	public VerticalViewPager(Context context)
	{
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setPageTransformer(false, new VerticalPageTransformer());
	}
	
	/**
	 * Maps the Y fraction onto the width and the X fraction onto the height, changing and
	 * returning the same event; in a 1080x1920 view, (0, 1920) becomes (1080, 0).
	 */
	public final MotionEvent swapXY(MotionEvent ev)
	{
		float width = getWidth();
		float height = getHeight();
		
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;

		ev.setLocation(newX, newY);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Super sees the swapped point; the second swap restores it for the children.
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// The event stays swapped here, unlike in the intercept path.
		return super.onTouchEvent(swapXY(ev));
	}

	
	/**
	 *  抵消水平方向的移动，改为垂直方向移动并渐隐
	 */
	public class VerticalPageTransformer implements ViewPager.PageTransformer
	{
		@Override
		public void transformPage(View view, float position)
		{
			// Pages within one page of center fade linearly and all others are hidden; the X
			// translation cancels the pager's own slide, and the Y translation moves the page by
			// position heights.
			float alpha = 0;
			if ((0 <= position) && (position <= 1))
			{
				alpha = 1 - position;
			}
			else if ((-1 < position) && (position < 0))
			{
				alpha = position + 1;
			}
			view.setAlpha(alpha);
			view.setTranslationX(view.getWidth() * -position);
			float yPosition = position * view.getHeight();
			view.setTranslationY(yPosition);

		}
	}
}
