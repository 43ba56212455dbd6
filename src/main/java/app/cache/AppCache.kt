/*
 * Keeps the app's client state in Hawk key-value storage behind one singleton: settings flags,
 * login and user data, location, server-supplied image URL templates, calendar activity IDs and
 * per-user dynamic records. setLoginInfo and logout keep three places in step: the stored login
 * record with its is_login flag, the login bean held on BaseApplication, and the token shared with
 * HeaderInterceptor. getToken reads the in-memory bean, not storage. saveImagePrefixes must run
 * before the URL builders, which read the prefixes it stores. The members at the end only expose
 * the same members under other names or call forms.
 */
package app.cache

import app.event.LogoutEvent
import app.net.HeaderInterceptor
import cn.com.mimenix.base.BaseApplication
import cn.com.mimenix.bean.CityBean
import cn.com.mimenix.bean.DynamicListBean
import cn.com.mimenix.bean.ImagePrefixBean
import cn.com.mimenix.bean.LocationBean
import cn.com.mimenix.bean.LoginBean
import cn.com.mimenix.bean.ShopStoreInfoBean
import cn.com.mimenix.bean.UserBean
import cn.com.mimenix.bean.UserLevelBgBean
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import android.os.Handler
import android.os.Looper

object AppCache {


    /**
     * Defaults to false until setAgreeDonateExplain stores a value, and logout resets it to false.
     */
    val isAgreeDonateExplain: Boolean
        get() = Hawk.get("is_agree_donate_explain", false)

    fun setAgreeDonateExplain(v: Boolean) = Hawk.put("is_agree_donate_explain", v)

    /**
     * Defaults to true, so the privacy prompt applies until false is stored.
     */
    val isShowPrivacy: Boolean
        get() = Hawk.get("is_show_privacy", true)

    fun setShowPrivacy(v: Boolean) = Hawk.put("is_show_privacy", v)


    /**
     * Push defaults to on (true), while notice voice below defaults to off (false).
     */
    val isOpenMsgPush: Boolean
        get() = Hawk.get("is_open_msg_push", true)

    fun setOpenMsgPush(v: Boolean) = Hawk.put("is_open_msg_push", v)

    val isOpenNoticeVoice: Boolean
        get() = Hawk.get("is_open_notice_voice", false)

    fun setOpenNoticeVoice(v: Boolean) = Hawk.put("is_open_notice_voice", v)


    /**
     * Reads only the stored flag, which setLoginInfo sets to true and logout sets to false; it
     * does not look at the token.
     */
    val isLogin: Boolean
        get() = Hawk.get("is_login", false)

    /**
     * Returns null when no user has been stored or after logout has cleared the key.
     */
    fun getUserInfo(): UserBean? {
        return Hawk.get<UserBean>("cache_user_info")
    }

    fun setUserInfo(userInfo: UserBean) {
        Hawk.put("cache_user_info", userInfo)
    }

    /**
     * Clears the same three places that setLoginInfo fills: the storage keys, the application's
     * login bean and the interceptor's shared value, so getToken returns "" afterwards. It also
     * removes the JPush alias. The logout event goes through a new thread that posts it to the
     * main looper, so subscribers receive it on the main thread, not during this call.
     */
    fun logout() {
        Hawk.put("is_login", false)
        Hawk.put("login_info", null)
        Hawk.put("cache_user_info", null)
        BaseApplication.getInstance().loginBean = null
        HeaderInterceptor.setSharedValue("")
        setAgreeDonateExplain(false)
        JPushInterface.deleteAlias(BaseApplication.getInstance().applicationContext, 0)
        Thread {
            Handler(Looper.getMainLooper()).post {
                LogoutEvent().post()
            }

        }.start()
    }

    /**
     * Reads the stored record, whereas getToken reads the copy held on BaseApplication.
     */
    fun getLoginInfo(): LoginBean? {
        return Hawk.get<LoginBean>("login_info")
    }

    fun setLoginInfo(loginBean: LoginBean) {
        // The token must be non-null. Because this step runs first, a null token throws before any
        // state changes. The time stamp uses the current epoch milliseconds.
        HeaderInterceptor.setSharedValue(loginBean.token!!)
        loginBean.time = System.currentTimeMillis()
        BaseApplication.getInstance().loginBean = loginBean
        Hawk.put("login_info", loginBean)
        Hawk.put("cache_mobile", loginBean.phone)
        Hawk.put("is_login", true)
    }

    /**
     * cache_mobile is stored apart from login_info and logout does not clear it, so the last phone
     * number outlasts logout.
     */
    fun getMobile(): String {
        return Hawk.get<String>("cache_mobile") ?: ""
    }

    fun getToken(): String {
        // Returns "" when the application's login bean or its token is null, as after logout.
        return BaseApplication.getInstance().loginBean?.token ?: ""
    }

    /**
     * 获取用户qcbid
     */
    fun getQcbid(): String {
        // Returns "" when no user info is cached or its qcbid is null.
        return getUserInfo()?.qcbid ?: ""
    }

    /**
     * 保存位置
     */
    fun saveLocation(it: com.amap.api.location.AMapLocation) {
        // Overwrites any earlier location, so only one location is kept at a time.
        val locationBean = LocationBean()
        locationBean.lat = it.latitude
        locationBean.lng = it.longitude
        // The address is the one reported with the location fix.
        locationBean.address = it.address
        locationBean.city = it.getCity()
        locationBean.cityCode = it.getCityCode()
        Hawk.put("cache_location_bean", locationBean)
    }

    /**
     * 获取位置
     */
    fun getLocationBean(): LocationBean? {
        return Hawk.get<LocationBean>("cache_location_bean")
    }

    /*
        相对地址前拼接 PUB_URL
     */
    fun toFullUrl(url: String): String {
        try {
            if (url.contains("http")) {
                return url
            }
            return Hawk.get<String>("PUB_URL") + url
        } catch (e: Exception) {

        }
        return url
    }

    fun setRefreshTokenTime(time: Long) {
        Hawk.put("refresh_token_time", time)
    }

    /**
     * Returns 0 when setRefreshTokenTime has never stored a value.
     */
    fun getRefreshTokenTime(): Long {
        return Hawk.get("refresh_token_time", 0L)
    }

    val hasImagePrefix: Boolean
        get() = Hawk.get<Boolean>("has_image_prefix", false)

    /**
     * Each field goes under its own key and replaces the earlier value. The BBS QR code's url and
     * name are stored separately and are null when BBS_QRCODE is null. The PUB_URL stored here is
     * what toFullUrl and the medal URLs put in front.
     */
    fun saveImagePrefixes(imagePrefixBean: ImagePrefixBean) {
        Hawk.put("has_image_prefix", true)
        Hawk.put("ngo_medal_prefix", imagePrefixBean.NGO_MEDAL_PREFIX)
        Hawk.put("coupon_half_prefix", imagePrefixBean.COUPON_HALF_PREFIX)
        Hawk.put("coupon_prefix", imagePrefixBean.COUPON_PREFIX)
        Hawk.put("product_prefix", imagePrefixBean.PRODUCT_PREFIX)
        Hawk.put("member_head_prefix", imagePrefixBean.MEMBER_HEAD_PREFIX)
        Hawk.put("member_level_on_prefix", imagePrefixBean.MEMBER_LEVEL_ON_PREFIX)
        Hawk.put("member_level_off_prefix", imagePrefixBean.MEMBER_LEVEL_OFF_PREFIX)
        Hawk.put("member_level_icon_prefix", imagePrefixBean.MEMBER_LEVEL_ICON_PREFIX)
        Hawk.put("member_level_logo_prefix", imagePrefixBean.MEMBER_LEVEL_LOGO_PREFIX)
        Hawk.put("member_level_background_prefix", imagePrefixBean.MEMBER_LEVEL_BACKGROUND_PREFIX)
        Hawk.put("member_level_benefit_prefix", imagePrefixBean.MEMBER_LEVEL_BENEFIT_PREFIX)
        Hawk.put("member_level_config", imagePrefixBean.MEMBER_LEVEL_CONFIG)
        Hawk.put("bbs_qrcode_url", imagePrefixBean.BBS_QRCODE?.url)
        Hawk.put("bbs_qrcode_name", imagePrefixBean.BBS_QRCODE?.name)
        Hawk.put("bbs_qrcodes_list", imagePrefixBean.BBS_QRCODES)
        Hawk.put("PUB_URL", imagePrefixBean.PUB_URL)
        Hawk.put("BANNER", imagePrefixBean.BANNER)
    }

    fun getProductUrl(url: String): String {
        return Hawk.get<String>("product_prefix").replace("{}", url)
    }

    fun getMemberLevelOnUrl(url: String): String {
        return Hawk.get<String>("member_level_on_prefix").replace("{}", url);
    }

    fun getMemberLevelOffUrl(url: String): String {
        return Hawk.get<String>("member_level_off_prefix").replace("{}", url);
    }

    fun getMemberLevelIconUrl(url: String): String {
        return Hawk.get<String>("member_level_icon_prefix").replace("{}", url);
    }

    fun getMemberLevelLogoUrl(url: String): String {
        return Hawk.get<String>("member_level_logo_prefix").replace("{}", url);
    }

    fun getMemberLevelBackgroundUrl(url: String): String {
        return Hawk.get<String>("member_level_background_prefix").replace("{}", url);
    }

    fun getMemberLevelBenefitUrl(url: String): String {
        return Hawk.get<String>("member_level_benefit_prefix").replace("{}", url)
    }


    // 测试环境的勋章图片位于 beta 目录下
    fun getMedalUrl(medalId: Int): String = if ("https://api.shop.example/".contains("beta")) {
        // The literal base URL decides the folder. Medal 7 gives PUB_URL + "beta/medal/7.png" when
        // it contains "beta", and PUB_URL + "medal/7.png" when it does not.
        Hawk.get<String>("PUB_URL") + "beta/medal/$medalId.png"
    } else {
        Hawk.get<String>("PUB_URL") + "medal/$medalId.png"
    }


    fun getMedalMaskUrl(medalId: Int): String = if ("https://api.shop.example/".contains("beta")) {
        // Uses the same folder choice as getMedalUrl, with "_mask" before the extension, so id 7
        // gives "medal/7_mask.png".
        Hawk.get<String>("PUB_URL") + "beta/medal/${medalId}_mask.png"
    } else {
        Hawk.get<String>("PUB_URL") + "medal/${medalId}_mask.png"
    }


    fun getMemberLevelConfig(): String {
        // Returns the raw config string that saveImagePrefixes stored.
        return Hawk.get<String>("member_level_config")
    }

    /**
     * 获取商家信息
     */
    fun getStore(): ShopStoreInfoBean? {
        // Nothing in this object writes CACHE_STORE; it is only read here.
        return Hawk.get<ShopStoreInfoBean>("CACHE_STORE")
    }

    fun cacheLevelBg(memberLevelId: Int) {
        // Builds all three URLs from the prefix templates, so saveImagePrefixes must have run
        // first. The result replaces the earlier bean under cache_location_bg.
        val bean = UserLevelBgBean()
        bean.backgroundImgUrl = getMemberLevelBackgroundUrl(memberLevelId.toString())
        bean.backgroundLogoUrl = getMemberLevelLogoUrl(memberLevelId.toString())
        bean.detailPageLogoUrl = getMemberLevelIconUrl(memberLevelId.toString())
        Hawk.put("cache_location_bg", bean)
    }

    /**
     * 添加活动ID到日历列表
     */
    fun addCalendarAct(actId: String) {
        // IDs are not checked for duplicates, so adding the same ID twice stores it twice;
        // hasCalendarAct still answers true.
        val calendarActs = getCalendarActs()
        if (calendarActs == null) {
            Hawk.put("cache_calendar_act", mutableListOf(actId))
        } else {
            calendarActs.add(actId)
            Hawk.put("cache_calendar_act", calendarActs)
        }
    }

    /**
     * 查询活动是否已添加到日历
     */
    fun hasCalendarAct(actId: String): Boolean {
        // Returns false when no list has been stored yet.
        val calendarActs = getCalendarActs() ?: return false
        return calendarActs.contains(actId)
    }

    /**
     * 获取日历中所有活动ID
     */
    fun getCalendarActs(): MutableList<String>? {
        return Hawk.get("cache_calendar_act")
    }

    /**
     * 添加当前用户的动态记录
     */
    fun addDynamicList(dynamicListBean: DynamicListBean) {
        // The list is keyed by the current user's id, so each user keeps a separate list. When the
        // list is empty, a new one-element list is stored.
        val list = getDynamicList()
        if (list.isEmpty()) {
            Hawk.put(getUserInfo()?.id, mutableListOf(dynamicListBean))
            return
        }
        list.add(dynamicListBean)
        Hawk.put(getUserInfo()?.id, list)
    }

    fun removeDynamicList(dynamicListBean: DynamicListBean) {
        val list = getDynamicList()
        // Removes every entry whose saveTime equals the given one, which makes saveTime act as the
        // identity. The shortened list is then written back under the user's id.
        val it = list.iterator()
        while (it.hasNext()) {
            val next = it.next()
            if (next.saveTime == dynamicListBean.saveTime) {
                it.remove()
            }
        }
        Hawk.put(getUserInfo()?.id, list)
    }

    fun getDynamicList(): MutableList<DynamicListBean> {
        // Returns a new empty list when nothing is stored for the current user's id.
        return Hawk.get<MutableList<DynamicListBean>>(getUserInfo()?.id, ArrayList())
    }

    fun toLoginBean(userBean: UserBean): LoginBean {
        // Fields are copied by serializing to JSON and reading back as LoginBean. token and
        // newUser come from the stored login info, which must exist with both non-null or this
        // throws before saving. setLoginInfo then stores the result with a fresh time.
        val json = Gson().toJson(userBean)
        val loginBean: LoginBean = Gson().fromJson(json, LoginBean::class.java)
        val loginInfo = getLoginInfo()
        loginBean.token = loginInfo?.token!!
        loginBean.newUser = loginInfo?.newUser!!
        setLoginInfo(loginBean)
        return loginBean
    }


    val bbsQrcodesList: List<ImagePrefixBean.BBCRRCODESBean>
        get() {
            // Reads the list that saveImagePrefixes stored from BBS_QRCODES.
            return Hawk.get("bbs_qrcodes_list")
        }

    fun setCityList(it: List<CityBean>) {
        Hawk.put("city_list", it)
    }

    val cityList: MutableList<CityBean>
        get() {
            // Returns an empty list when setCityList has not stored one.
            return Hawk.get<MutableList<CityBean>>("city_list", mutableListOf<CityBean>())
        }

    // Forms the callers use (AppCache.instance.x, property forms of the getters, call forms of the properties)
    val instance: AppCache get() = this
    @JvmName("instanceOf") fun getInstance() = this
    /**
     * The setters unwrap with !!, so assigning null throws instead of clearing the stored value.
     */
    @get:JvmName("userInfoValue") @set:JvmName("userInfoValue") var userInfo: UserBean? get() = getUserInfo(); set(v) = setUserInfo(v!!)
    @get:JvmName("loginInfoValue") @set:JvmName("loginInfoValue") var loginInfo: LoginBean? get() = getLoginInfo(); set(v) = setLoginInfo(v!!)
    @get:JvmName("refreshTokenTimeValue") @set:JvmName("refreshTokenTimeValue") var refreshTokenTime: Long get() = getRefreshTokenTime(); set(v) = setRefreshTokenTime(v)
    @get:JvmName("dynamicListValue") val dynamicList get() = getDynamicList()
    @get:JvmName("tokenValue") val token get() = getToken()
    @get:JvmName("mobileValue") val mobile get() = getMobile()
    @get:JvmName("locationBeanValue") val locationBean get() = getLocationBean()
    @get:JvmName("storeValue") val store get() = getStore()
    @get:JvmName("memberLevelConfigValue") val memberLevelConfig get() = getMemberLevelConfig()
    @JvmName("isLoginCall") fun isLogin() = isLogin
    @JvmName("isOpenMsgPushCall") fun isOpenMsgPush() = isOpenMsgPush
    @JvmName("isShowPrivacyCall") fun isShowPrivacy() = isShowPrivacy
    @JvmName("isAgreeDonateExplainCall") fun isAgreeDonateExplain() = isAgreeDonateExplain
    fun hasImagePrefix() = hasImagePrefix
    @JvmName("getCityListCall") fun getCityList() = cityList
    fun productUrl(url: String) = getProductUrl(url)
    val couponAccountId get() = getQcbid()
    /**
     * Each of these six names calls toFullUrl with the same argument.
     */
    fun getFullUrl(url: String) = toFullUrl(url)
    fun fullUrl(url: String) = toFullUrl(url)
    fun fullImageUrl(url: String) = toFullUrl(url)
    fun toFullPath(url: String) = toFullUrl(url)
    fun covertImageUrl(url: String) = toFullUrl(url)
    fun getImageUrl(url: String) = toFullUrl(url)


}
