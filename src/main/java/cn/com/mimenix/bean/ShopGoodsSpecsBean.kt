/*
 * Holds a single nullable string property, 规格, and nothing else.
 */
package cn.com.mimenix.bean

class ShopGoodsSpecsBean {
    var 规格 : String? =null
}
