/*
 * Assigning list rebuilds child with one Child per string, and assigning choiceType copies that
 * value into the choiceChild of each existing Child.
 */
package cn.com.mimenix.bean

class ShopProductTypeBean {
    var title: String? = null
    var choiceType: String? = null  //选择的title
        set(choiceType) {
            field = choiceType
            // Children made by a later list assignment start with a null choiceChild, so set
            // choiceType after list.
            for (childBean in child) {
                childBean.choiceChild=choiceType
            }
        }
    var list: List<String> = ArrayList()
        set(value) {
            field = value
            // 每个标题生成一个子项
            child = value.map { title ->
                val childBean = ShopProductTypeBean.Child()
                childBean.title=title
                childBean
            }.toMutableList()
        }
    var child: MutableList<ShopProductTypeBean.Child> = ArrayList()

    class Child{
        var title: String? = null
        var choiceChild: String? = null
    }

}
