package cn.com.mimenix.ui.mine.vm

import cn.com.mimenix.base.BaseViewModelIml
import h.o.p_2

class CouponViewModel : BaseViewModelIml<Any>() {

    /**
     * Typed as Any, so observers must cast whatever is posted.
     */
    val coupon = p_2<Any>()

}
