/*
 * Holds one product's details as mutable fields with defaults; because it is Serializable, writing
 * it out also writes the ShopSkuBean entries in skuList.
 */
package cn.com.mimenix.bean

import java.io.Serializable

/**
 * 功能描述：详情
 */
class GoodsDetailBean : Serializable{
    var id: Int = 0
    var storeId: Int = 0
    var goodsNo: String? = null
    var goodsName: String? = null
    //商品副标题
    var goodsSecondName: String? = null
    //封面图片
    var coverImg: String? = null
    //商品详情
    var detailImg: String? = null
    //父级商品id
    var goodsTypeId: Int = 0
    /**
     * Starts at 0.0 until a value is assigned.
     */
    var guidePrice: Double = 0.toDouble()
    var buyCount: Int = 0
    var obtainCoffeeBean: Double = 0.toDouble()
    var status: Int = 0
    //是否可以兑换积分 1：不可兑换 2：可兑换
    var canExchange: Int = 2
    var sort: Int = 0
    var coffeeBean:Int = 0
    var attributeList: String? = null
    /**
     * Stays null until assigned, so callers must tell it apart from an empty list.
     */
    var skuList: List<ShopSkuBean>? = null
    var goodsDetail:String? = null
}
