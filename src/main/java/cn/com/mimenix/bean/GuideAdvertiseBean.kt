/*
 * Nests ad entries and an animation's sized items under one Serializable root; only type is set
 * through the constructor, and the rest start null.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class GuideAdvertiseBean(var type: String?):Serializable{
    var ads : List<AdsBean>? = null
    var animal :AnimalBean? = null

    class AdsBean : Serializable {
            var browseId :String? = null
            var url :String? = null
            var event :AdvertiseEventBean? = null
    }

    class AnimalBean : Serializable {
            var name :String? = null
            var item :List<ItemBean>? = null

        class ItemBean : Serializable {
                var url: String? = null
                /**
                 * Width and height stay 0 unless they are provided.
                 */
                var wide: Int = 0
                var high: Int = 0
        }

    }

}
