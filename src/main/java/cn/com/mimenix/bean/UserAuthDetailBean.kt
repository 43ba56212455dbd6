package cn.com.mimenix.bean

import java.io.Serializable

/**
 * 我的-获取用户认证资料返回
 */
class UserAuthDetailBean : Serializable {
    /**
     * Serializable, so AnimalAuthTreeBean elements must also be serializable for the animalTrees
     * list to serialize.
     */
    var id: Int = 0
    /**
     * Here authType is a String, while UserAuthStatusBean holds it as an Int.
     */
    var authType: String? = null //认证说明，1-个人认证；2-机构认证
    var idCardNum: String? = null//身份证号码
    var idCardImgFront: String? = null//身份证正面照url
    var idCardImgRear: String? = null//身份证反面照url
    var proofMaterialUrl: String? = null//认证证明材料url
    var mobile: String? = null//手机号码
    var company: String? = null //工作单位
    var jobTitle: String? = null//职称
    var createTime: String? = null//创建时间
    var operator: String? = null//经办人
    var operatorIdCardImgFront: String? = null//经办人身份证正面照url
    var operatorIdCardImgRear: String? = null//经办人身份证反面照url
    var userId: Int = 0
    var orgName: String? = null//认证机构名称
    var papersNum: String? = null//机构证件编号
    var papersImgUrl: String? = null//机构证件照图片url
    var realName: String? = null//真实姓名
    var updateTime: String? = null//更新时间
    var orgCity: String? = null//机构所在的省域信息
    var city: String? = null//机构所在的市级信息
    var trade: String? = null //机构自定义所属行业(林草-业务)
    var bankNum: String? = null //开户行账号
    var openBank: String? = null //开户行
    var animalId: String? = null //动物Id
    var animal: String? = null //动物数据
    /**
     * Nullable; null when no animal permission tree is present.
     */
    var animalTrees: List<AnimalAuthTreeBean>? = null //动物权限树

}
