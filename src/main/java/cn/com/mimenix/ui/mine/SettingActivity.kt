/*
 * Settings screen that binds a SettingViewModel's LiveData fields to its rows and writes the
 * user's toggles back to AppCache. initData2 reads vm, which initView2 assigns and fills with
 * observers, so initView2 must have run first. initData2 then seeds the push and notice-voice
 * values from AppCache, wires each row's click handler, and starts the version check and the
 * cache-size read. Both async results reach the views only through the observers: the version
 * through the Rx subscription in checkUpdateVersion, and the cache size through postValue from an
 * IO coroutine. A LoginEvent reveals the logout button and top section that initData2 hides for
 * guests.
 */
package cn.com.mimenix.ui.mine

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.UpdateVersionBean
import cn.com.mimenix.ui.mine.address.EditAddressActivity
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.jpush.android.api.JPushInterface
import app.base.BaseActivity
import app.cache.AppCache
import app.event.LoginEvent
import app.love.web.WebFragment
import app.api.SysApi
import app.net.ApiClient
import app.util.AppInfoHelper
import app.util.CacheUtil
import app.util.LoadingTransformers
import app.util.makeGone
import app.util.makeVisible
import app.util.setSingleClickListener
import app.util.span.SpanTextBuilder
import app.util.startIfLogin
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

class SettingActivity : BaseActivity() {

	override fun getLayoutId2(): Int = R.layout.activity_setting

	/**
	 * Assigned in initView2; because the property is lateinit, any access before that throws.
	 */
	lateinit var vm: SettingViewModel

	override fun initView2() {
		vm = SettingViewModel()
		// The observer discards every value, so changes to title have no visible effect on this
		// screen.
		vm.title.observe(this, EmptyStringObserver)
		vm.cacheSize.observe(this) {
			findViewById<TextView>(R.id.itemClearCacheDesc).text = it
		}
		vm.noticeVoice.observe(this) {
			// true shows the on icon and false the off icon; the push row below uses the same
			// mapping.
			val resId = if (it) R.drawable.ic_setting_true else R.drawable.ic_setting_false
			findViewById<ImageView>(R.id.itemNoticeVoiceDesc).setImageResource(resId)
		}
		vm.push.observe(this) {
			val resId = if (it) R.drawable.ic_setting_true else R.drawable.ic_setting_false
			findViewById<ImageView>(R.id.itemPushDesc).setImageResource(resId)
		}
		// Fires once checkUpdateVersion stores a result. A server versionCode above the installed
		// one, for example 12 against 11, shows the new badge and highlighted text; otherwise the
		// row shows versionNo.
		vm.updateVersion.observe(this) { bean ->
			val currentVersion = AppInfoHelper.getVersionCode(this)
			if (bean.versionCode > currentVersion) {
				findViewById<ImageView>(R.id.ivNew).makeVisible()
				findViewById<TextView>(R.id.itemCheckVersionDesc).text = SpanTextBuilder()
					.apply { append("发现新版本", textColor = app.util.getColor(R.color.colorText66)) }
					.build()
			} else {
				findViewById<TextView>(R.id.itemCheckVersionDesc).text =
					bean.versionNo.toString()
			}
		}
	}

	override fun initData2() {
		val toolbar = findViewById<NormalToolbar>(R.id.toolbar)
		initStatusBarWhite(toolbar)
		toolbar.setTitle("设置")
		toolbar.setActionBack { onBackPressed() }

		// Guests get neither the logout button nor the top section; updateLoginEvent shows them
		// again after a login.
		if (AppCache.isLogin()) {
			findViewById<TextView>(R.id.btExitLogin).makeVisible()
			findViewById<TextView>(R.id.btExitLogin).text="退出登录"
		} else {
			findViewById<TextView>(R.id.btExitLogin).makeGone()
			findViewById<ConstraintLayout>(R.id.layoutTop).makeGone()
		}
		// Seeds both toggles from stored settings; these are the values the click handlers below
		// invert.
		vm.push.value = AppCache.isOpenMsgPush()
		vm.noticeVoice.value = AppCache.isOpenNoticeVoice
		findViewById<TextView>(R.id.btExitLogin).setOnClickListener {
			startIfLogin({
				DialogManager.showFragmentDialogWithOk(
					supportFragmentManager, "提示", "确定要退出登录吗",
					okClick = {
						AppCache.logout()
						this.finish()
					},
					cancelable = false
				)
			})
		}
		findViewById<TextView>(R.id.itemEditInfo).setOnClickListener {
			startIfLogin({  //修改信息
				EditInfoActivity.start(this, AppCache.getUserInfo())
			})
		}
		findViewById<TextView>(R.id.itemEditAccount).setOnClickListener {
			startIfLogin({  //修改账号
				startActivity(Intent(this, EditAccountActivity::class.java))
			})
		}
		findViewById<TextView>(R.id.itemEditBlackList).setOnClickListener {  //黑名单
			showMessage("itemEditBlackList")
		}
		findViewById<TextView>(R.id.itemEditAddress).setOnClickListener {
			startIfLogin({  //收货地址
				startActivity(Intent(this, EditAddressActivity::class.java))
			})
		}
		findViewById<TextView>(R.id.itemClearCache).setSingleClickListener {  //清除图片缓存
			DialogManager.showFragmentDialogWithOk(
				supportFragmentManager, "提示", "是否清除缓存信息",
				okClick = {
					GlobalScope.launch(Dispatchers.IO) {
						CacheUtil.clearImageDiskCache(baseContext)
						AppCache.setCityList(ArrayList())
						showCacheText()
					}
				},
				cancelable = false
			)
		}
		findViewById<TextView>(R.id.itemNoticeVoice).setOnClickListener {  //消息提示音
			// Flips the stored setting loaded above, then stores the new value.
			vm.noticeVoice.apply { value = value?.not() }
			// Persisting the flipped value keeps the next visit's seed in step with what the icon
			// shows.
			AppCache.setOpenNoticeVoice(vm.noticeVoice.value!!)
		}
		findViewById<TextView>(R.id.itemPush).setOnClickListener {  //通知
			// Turning push off asks for confirmation first and deletes the push alias. Turning it
			// on happens at once and sets the alias to the logged-in user's id.
			if (vm.push.value == true) {
				DialogManager.showFragmentDialogWithOk(
					supportFragmentManager, "提示?", "是否关闭消息推送",
					okClick = {
						vm.push.apply { value = value?.not() }
						AppCache.setOpenMsgPush(vm.push.value!!)
						JPushInterface.deleteAlias(this, 0)
					},
					cancelable = false
				)
			} else {
				vm.push.apply { value = value?.not() }
				AppCache.setOpenMsgPush(vm.push.value!!)
				JPushInterface.setAlias(this, 0, AppCache.getUserInfo()?.id)
			}
		}
		findViewById<TextView>(R.id.itemCheckVersion).setSingleClickListener {  //检查版本
			val currentVersionCode = AppInfoHelper.getVersionCode(this)
			// If the version request has not returned, or it failed, updateVersion holds no value
			// and the click does nothing.
			vm.updateVersion.value?.let { bean ->
				if (bean.versionCode > currentVersionCode)
					DialogManager.showVersionUpdateDialog(this, bean)
				else
					showToast("已经是最新版本啦~~")
			}
		}
		findViewById<TextView>(R.id.tvAgreement).setOnClickListener {
			WebFragment.launch(this, "https://h5.app.example/agreement/user/", "EXAMPLEAPP用户协议")
		}
		findViewById<TextView>(R.id.tvPrivacy).setOnClickListener {
			WebFragment.launch(this, "https://h5.app.example/agreement/Privacy", "EXAMPLEAPP隐私权政策")
		}

		checkUpdateVersion()  //检测app版本更新
		showCacheText()
	}

	/**
	 * Undoes the guest-state hiding from initData2 once a login is announced.
	 */
	@Subscribe
	fun updateLoginEvent(event: LoginEvent) {
		findViewById<TextView>(R.id.btExitLogin).makeVisible()
		findViewById<ConstraintLayout>(R.id.layoutTop).makeVisible()
		findViewById<TextView>(R.id.btExitLogin).text="退出登录"

	}
	/**
	 * Requests the latest version info, unwraps it through LoadingTransformers, and publishes it
	 * to updateVersion. Errors are only printed and leave updateVersion unchanged. The
	 * subscription is handed to addDispose for later disposal.
	 */
	fun checkUpdateVersion() {
		val serviceIml: Flowable<UpdateVersionBean> =
			ApiClient.getService(SysApi::class.java)
				.checkUpdateVersion()
				.compose(LoadingTransformers.unwrapBean())
		val d: Disposable = serviceIml.subscribe({
			vm.updateVersion.value = it
		}, ErrorPrintConsumer)
		addDispose(d)
	}

	/**
	 * Computes the image cache size text on an IO coroutine and uses postValue, because LiveData
	 * forbids setting value off the main thread.
	 */
	private fun showCacheText() {
		GlobalScope.launch(Dispatchers.IO) {
			val cacheText = CacheUtil.getImageCacheSizeText(baseContext)
			vm.cacheSize.postValue(cacheText)
		}
	}
}
