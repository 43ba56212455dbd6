/*
 * Declares every field as a defaulted constructor property, so an instance can be built with no
 * arguments or with only the named ones needed.
 */
package cn.com.mimenix.bean

import java.util.ArrayList

class OrgListBean(
         var contribution: Int = 0 ,//贡献值
         var id: String? = null,
          var avatarUrl: String? = null,
          var nickname: String? = null,
          var region: String? = null, // 地区简称
         var covers: ArrayList<String>? = null,
          var isFocus:Boolean = false
  )
