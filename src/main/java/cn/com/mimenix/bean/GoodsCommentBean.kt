package cn.com.mimenix.bean

class GoodsCommentBean {

    /**
     * id : 13
     * title : 7777
     * content : 7777777
     * storeId : 0
     * level : 1
     * userId : 457
     * createTime : 1531468424000
     * tag : 8
     * isShow : 1
     * parentId : 10
     * orderItemId : 456
     * goodsId : 158
     * tagId : 0
     */

    var id: Int = 0
    var title: String? = null
    var content: String? = null
    /**
     * Int fields that are missing stay 0, and a level of 0 falls outside the 1 to 3 scale.
     */
    var storeId: Int = 0
    /**
     * 1:好评；2:中评;3差评
     */
    var level: Int = 0
    var userId: Int = 0
    var updateUser: String? = null
    /**
     * Kept as String, though the sample value is epoch milliseconds.
     */
    var createTime: String? = null
    /**
     * 未知
     */
    var tag: String? = null
    /**
     * 0:不显示,1:显示
     */
    var isShow: Int = 0
    var parentId: Int = 0
    var orderItemId: Int = 0
    var goodsId: Int = 0
    var tagId: Int = 0
}
