/*
 * Holds one goods category's fields, plus a local isChoice flag that marks the selected item.
 */
package cn.com.mimenix.bean

class GoodsTypeBean {

    var id: String? = null
    var parentId: Int = 0
    var storeId: Int = 0
    var name: String? = null
    var allParent: String? = null
    var sort: Int = 0
    //"商品分类图片链接地址"
    var logoUrl: String = ","
    //推荐至首页0、不推荐1
    var isRecommend: Int = 0
    //是否是选中的item
    var isChoice:Boolean = false
}
