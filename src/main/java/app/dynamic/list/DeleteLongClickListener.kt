/*
 * Handles a long press on a dynamic-list item. For list type 1 it opens a bottom chooser whose
 * single option deletes the entry on the server. On success it removes the bean from the shared
 * adapter data, refreshes the list and sends a SignalEvent.
 */
package app.dynamic.list

import android.util.Log
import android.view.View
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.DynamicListBean
import app.base.BaseActivity
import app.ui.tabs.ViewHolder
import app.event.SignalEvent
import app.api.NewsApi
import app.net.ApiClient
import app.util.LoadingTransformers

class DeleteLongClickListener(private val itemView: View,private val adapter: DynamicListAdapter,private val holder : ViewHolder,private val bean: DynamicListBean) : View.OnLongClickListener{
    override fun onLongClick(p0: View?): Boolean {
        when(adapter.listType){
            1 -> {
                DialogManager.showBottomChoose(itemView.context, firstItem = "删除", firstClick = {
                    with(holder.mContext) {
                        if (this is BaseActivity)
                            // This runs only when holder.mContext is a BaseActivity, which owns
                            // the subscription through addDispose; otherwise choosing the option
                            // does nothing.
                            addDispose(ApiClient.getService(NewsApi::class.java).deleteEssay(bean.id)
                                    .compose(LoadingTransformers.unwrapBean())
                                    .subscribe({

                                        // The row is removed by bean, not by index, so position
                                        // shifts since binding do not matter; a failed request is
                                        // only logged.
                                        adapter.commonAdapter.dataList.remove(bean)
                                        adapter.commonAdapter.notifyDataSetChanged()

                                        SignalEvent().send()

                                    }, { Log.e("DeleteLongClickListener", "deleteEssay failed", it) }))
                    }
                })
            }
        }
        // The long press is reported as not consumed for every list type.
        return false
    }

}
