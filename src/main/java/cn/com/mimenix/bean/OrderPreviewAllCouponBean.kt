/*
 * Keeps a coupon list in a serializable holder; the list starts empty rather than null.
 */
package cn.com.mimenix.bean

import java.io.Serializable
import java.util.ArrayList

class OrderPreviewAllCouponBean : Serializable {
    var couponLists: MutableList<OrderPreviewCouponBean> = ArrayList()
}
