/*
 * Supplies a wheel with its item count, widest label length and labels.
 */
package app.ui.decoration;

/**
 * WheelView的Adapter
 */
public interface WheelAdapter {
    int getItemsCount();

    int getMaxTextLength();

    String getItem(int index);
}
