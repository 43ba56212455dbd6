/*
 * Handles a tap on a coupon's usage-notes view. If the coupon already holds its detail bean, the
 * dialog opens at once through SaleCouponDelegate.showUsageDialog. Otherwise the details are
 * fetched by couponId behind a loading indicator, and the first item is posted to the holder's
 * LiveData. The observer set up in SaleCouponDelegate.bind then caches that item and opens the
 * dialog.
 */
package ticket.adapter

import android.view.View
import androidx.lifecycle.MutableLiveData
import app.api.CouponApi as SaleCouponApi
import app.base.BaseActivity
import app.net.QcbApiClient
import app.ui.tabs.ViewHolder
import app.util.LoadingTransformers
import cn.com.mimenix.bean.CouponDetailBean
import cn.com.mimenix.bean.SaleCouponBean

internal class CouponClickListener(
    private val liveData: MutableLiveData<CouponDetailBean>,
    private val delegate: SaleCouponDelegate,
    private val coupon: SaleCouponBean,
    private val holder: ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (coupon.couponDetailBean != null) {
            delegate.showUsageDialog(coupon.couponDetailBean!!, holder)
        } else {
            // When the details are missing and the context is not a BaseActivity, the click does
            // nothing.
            if (holder.mContext is BaseActivity) {
                holder.mContext.addDispose(
                    QcbApiClient.getService(SaleCouponApi::class.java)
                        .getCouponMetadata(coupon.couponId.toString())
                        .compose(LoadingTransformers.unwrapBean())
                        .compose(LoadingTransformers.loading(holder.mContext, true))
                        .subscribe(
                            { bean: List<CouponDetailBean> ->
                                liveData.value = bean[0]
                            },
                            ErrorLogger2
                        )
                )
            }

        }
    }
}
