package app.ui.decoration;

import cn.com.mimenix.ui.widget.wheel.WheelView;

/**
 * wheel view的滚动的监听器
 */
public interface OnWheelScrollListener {
    /**
     * 当开始滚动是调用
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
