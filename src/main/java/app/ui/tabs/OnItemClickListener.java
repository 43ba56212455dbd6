package app.ui.tabs;

/**
 * Click on a data row of a CommonAdapter: the row's item and its position among the data.
 */
public interface OnItemClickListener<T> {
    void onItemClick(T item, int position);
}
