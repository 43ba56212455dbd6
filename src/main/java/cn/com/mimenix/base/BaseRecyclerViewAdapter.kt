/*
 * Gives list adapters a common base on BaseQuickAdapter with a single item layout. Each override
 * here only calls the superclass version, so data changes and click handling behave exactly as in
 * BaseQuickAdapter. Subclasses still have to bind each item themselves.
 */
package cn.com.mimenix.base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class BaseRecyclerViewAdapter<T>(layoutResId: Int) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId) {

    override fun addData(position: Int, data: T) {
        super.addData(position, data)
    }

    override fun getData(): MutableList<T> {
        return super.getData()
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    override fun replaceData(data: Collection<T>) {
        super.replaceData(data)
    }

    override fun setData(index: Int, data: T) {
        super.setData(index, data)
    }

    override fun setNewData(data: List<T>?) {
        super.setNewData(data)
    }

    override fun setOnItemClickListener(listener: BaseQuickAdapter.OnItemClickListener?) {
        super.setOnItemClickListener(listener)
    }

    override fun addData(data: T) {
        super.addData(data)
    }

    override fun addData(position: Int, newData: Collection<T>) {
        super.addData(position, newData)
    }

    override fun addData(newData: Collection<T>) {
        super.addData(newData)
    }

    /**
     * Passes a null item view to BaseViewHolder, and its protected constructor lets only
     * subclasses create one.
     */
    protected class BaseRecyclerViewHolder protected constructor() : BaseViewHolder(null)
}
