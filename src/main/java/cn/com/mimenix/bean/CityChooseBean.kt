package cn.com.mimenix.bean

/**
 * A city row of the local city database.
 */
class CityChooseBean(var name: String?, var province: String?, var pinyin: String?, var code: String?)
