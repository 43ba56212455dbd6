package app.ui.tabs

import java.lang.reflect.ParameterizedType

/**
 * One row type of a CommonAdapter: the rows whose item is a T. A subclass names its layout and
 * binds a row under any one of the names below; each name falls through to the next, so the
 * one it overrides is the one used.
 */
abstract class BaseRecyclerAdapter<T> {
    lateinit var commonAdapter: CommonAdapter

    open fun getLayoutId(viewType: Int): Int = getLayoutRes(viewType)
    open fun getLayoutRes(viewType: Int): Int = getItemLayoutId(viewType)
    open fun getItemLayoutId(viewType: Int): Int = getItemLayout(viewType)
    open fun getItemLayout(viewType: Int): Int = getLayoutResId(viewType)
    open fun getLayoutResId(viewType: Int): Int = getLayout(viewType)
    open fun getLayout(viewType: Int): Int = throw IllegalStateException("${javaClass.name} names no layout")

    open fun convert(vh: ViewHolder, data: T) = bind(vh, data)
    open fun bind(vh: ViewHolder, data: T) = bindItem(vh, data)
    open fun bindItem(vh: ViewHolder, data: T) = bindView(vh, data)
    open fun bindView(vh: ViewHolder, data: T) = bindData(vh, data)
    open fun bindData(vh: ViewHolder, data: T) {}

    /** The row's own view type, passed back to the layout name above. */
    open fun getItemViewType(position: Int, data: T): Int = resolveItemType(position, data)
    open fun resolveItemType(position: Int, data: T): Int = 0

    /** The class of T as the subclass wrote it; an item of another class goes to another delegate. */
    private val itemClass: Class<*> by lazy {
        var type = javaClass.genericSuperclass
        while (!(type is ParameterizedType && type.rawType == BaseRecyclerAdapter::class.java)) {
            type = ((if (type is ParameterizedType) type.rawType else type) as Class<*>).genericSuperclass
        }
        when (val arg = type.actualTypeArguments[0]) {
            is Class<*> -> arg
            is ParameterizedType -> arg.rawType as Class<*>
            else -> Any::class.java
        }
    }

    fun isForItem(item: Any?): Boolean = itemClass.isInstance(item)
}
