/*
 * Binds each user address record into a row showing name, phone and area plus detail, and wires
 * its default, edit and delete buttons. Setting the default and deleting both call the address
 * service with a loading transformer and result unwrapping. Each runs only when the row's context
 * is a BaseActivity, which is cast to the host that keeps the subscription for later disposal. On
 * success they change the shared adapter list in place and refresh the whole list, while edit
 * opens another screen with the record.
 */
package app.address.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import app.base.BaseActivity
import app.base.FragmentHost as IBaseView
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.AddressApi
import app.util.LoadingTransformers
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.UserAdderssBean
import cn.com.mimenix.ui.mine.address.EditAddressDetailActivity
import io.reactivex.functions.Consumer

class AddressItemAdapter(open: Boolean) : BaseRecyclerAdapter<UserAdderssBean>() {

    @SuppressLint("SetTextI18n")
    override fun bind(vh: ViewHolder, data: UserAdderssBean) {
        val itemView = vh.itemView
        itemView.findViewById<TextView>(R.id.tvName).text = data.username
        itemView.findViewById<TextView>(R.id.tvPhone).text = data.mobile
        itemView.findViewById<TextView>(R.id.tvAddress).text = data.area + "\r\t" + data.detailAddr
        // The icon shows whether this record is the default, and setBounds is needed because
        // setCompoundDrawables draws only within bounds already set.
        val checkbox = vh.mContext.resources.getDrawable(if (data.isDefault) R.drawable.ic_radio_checked else R.drawable.ic_radio_uncheck)
        checkbox.setBounds(0, 0, checkbox.minimumWidth, checkbox.minimumHeight)
        itemView.findViewById<TextView>(R.id.btDefault).setCompoundDrawables(checkbox, null, null, null)
        itemView.findViewById<TextView>(R.id.btDefault).setOnClickListener {
            if (vh.mContext is BaseActivity) {
                val host = vh.mContext as IBaseView
                ApiClient.getService(AddressApi::class.java)
                        .setDefaultAddress(data.id.toString())
                        .compose(LoadingTransformers.loading(host.getCxt()!!, true))
                        .map(ResultUnwrapper())
                        .subscribe(Consumer<String> {
                            // Every flag is cleared before this one is set, so at most one row
                            // shows as default, and only after the call emits a result.
                            for (i in commonAdapter.list) {
                                if (i is UserAdderssBean) i.isDefault = false
                            }
                            data.isDefault = true
                            commonAdapter.notifyDataSetChanged()
                        }, DefaultErrorConsumer.instance)
                        .let { host.addDispose(it) }
            }
        }
        itemView.findViewById<TextView>(R.id.btEdit).setOnClickListener { EditAddressDetailActivity.start(vh.mContext, data) }
        itemView.findViewById<TextView>(R.id.btDel).setOnClickListener {
            if (vh.mContext is BaseActivity) {
                // Deletion asks for confirmation first, and deleteAddress runs only from the
                // dialog's OK action.
                DialogManager.showFragmentDialogWithOk(
                        vh.mContext.supportFragmentManager,
                        "确定删除该地址吗?", okClick = { deleteAddress(vh, data) })
            }
        }
    }

    /**
     * The record is removed from the list by equality only after the service call emits a result,
     * and errors go to SilentErrorConsumer.
     */
    private fun deleteAddress(vh: ViewHolder, data: UserAdderssBean) {
        if (vh.mContext is BaseActivity) {
            val host = vh.mContext as IBaseView
            ApiClient.getService(AddressApi::class.java)
                    .deleteAddress(data.id.toString())
                    .compose(LoadingTransformers.loading(host.getCxt()!!, true))
                    .map(ResultUnwrapper())
                    .subscribe(Consumer<String> {
                        commonAdapter.list.remove(data)
                        commonAdapter.notifyDataSetChanged()
                    }, SilentErrorConsumer.instance)
                    .let { host.addDispose(it) }
        }
    }

    /**
     * Every row uses the same layout, whatever its position.
     */
    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_edit_address
    }
}
