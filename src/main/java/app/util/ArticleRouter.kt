/*
 * Routes a tap on an advertisement. onAdvertiseClick first reports the click to the server when
 * the context is a BaseActivity, then branches on the bean's type. The target is a web page, a
 * known screen, any Activity or Fragment class, or a tab-switch event. The private startActivity
 * extension builds the Intent for the known screens, copying each extra by its runtime type. Any
 * exception along the way is printed and swallowed, so a bad bean never reaches the caller.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import app.base.BaseActivity
import app.event.IntValueEvent
import app.love.web.WebFragment
import app.net.ApiClient
import app.api.SysApi
import cn.com.mimenix.base.CommonFragmentActivity
import cn.com.mimenix.bean.AdvertiseEventBean
import cn.com.mimenix.ui.activities.ActionsDetailActivity
import cn.com.mimenix.ui.mine.PersonInfoActivity
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity
import androidx.collection.ArrayMap
import java.io.Serializable

object ArticleRouter {

    fun onAdvertiseClick(context: Context, bean: AdvertiseEventBean?) {


        try {
            // The click report is tied to the activity through addDispose, so it is sent only when
            // the context is a BaseActivity; other contexts go straight to navigation.
            if (context is BaseActivity) {
                val params = ArrayMap<String, Any>()
                // A null bean or browseId still sends a report, with an empty browseId.
                val browseId = bean?.browseId ?: ""
                params["browseId"] = browseId
                var activity = context
                // subscribe() is given no handlers, so the report's result is ignored and
                // navigation does not wait for it.
                activity.addDispose(ApiClient.instance
                        .getService(SysApi::class.java)
                        .clickAdvertise(params)
                        .compose(LoadingTransformers.applySchedulers())
                        .subscribe())
            }

            // Returns after the report when the bean or its type is null; a type that matches no
            // branch does nothing.
            val type = bean?.type ?: return
            when (type) {
                "DownApp" -> {
                    WebFragment.launch(context, bean?.landingPage.toString(), "SUPERZOO人与动物 和谐共生")
                }
                "LandingPage" -> {
                    WebFragment.launch(context, bean?.landingPage.toString(), "")
                }
                "APPView" -> {
                    // A null apkParam makes this cast throw, and a null apkActivity throws on the
                    // next line; both end in the outer catch, so nothing opens.
                    val apkParam: String = bean?.apkParam as String
                    val apkActivity: String = bean?.apkActivity ?: throw NullPointerException()

                    // Names containing Activity are matched by substring, so a fully qualified
                    // name such as a.b.ActionsDetailActivity still picks the dedicated launcher;
                    // any other name is started by class name within this context's package.
                    if (apkActivity.contains("Activity")) {
                        when {
                            apkActivity.contains("ActionsDetailActivity") ->
                                context.startActivity<ActionsDetailActivity>("ACT_ID" to apkParam)
                            apkActivity.contains("ZoomOrgDetailActivity") ->
                                ZoomOrgDetailActivity.launcher.start(context, apkParam)
                            apkActivity.contains("PersonInfoActivity") ->
                                context.startActivity<PersonInfoActivity>("ID_KEY" to apkParam)
                            else -> {
                                val intent = Intent()
                                intent.setClassName(context, apkActivity);
                                context.startActivity(intent);
                            }
                        }
                    } else {
                        // Other names must equal a fragment class name exactly; the three tab
                        // fragments post IntValueEvent with an index (0, 1 or 4) instead of
                        // opening a screen.
                        when (apkActivity) {
                            "cn.com.mimenix.ui.paper.PaperFragment" -> {
                                IntValueEvent(0).register()
                            }
                            "cn.com.mimenix.ui.org.OrgFragment" -> {
                                IntValueEvent(1).register()
                            }
                            "cn.com.mimenix.ui.mine.MineFragment" -> {
                                IntValueEvent(4).register()
                            }
                            else -> {
                                // An unknown class name ends the whole method quietly, without
                                // reaching CommonFragmentActivity.
                                var c = try {
                                    Class.forName(apkActivity);
                                } catch (e: ClassNotFoundException) {
                                    return;
                                }
                                CommonFragmentActivity.start(context, c)
                            }

                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 按参数类型放入 Intent 后启动目标 Activity
    private inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
        val intent = Intent(this, T::class.java)
        // Each pair is copied by its runtime type, and the first matching branch wins, so branch
        // order matters. A String takes the String branch before CharSequence, and an ArrayList is
        // put as an ArrayList before the Serializable check. Null values fall to else and are left
        // out of the Intent.
        for ((key, value) in params) {
            when (value) {
                is Int -> intent.putExtra(key, value)
                is Byte -> intent.putExtra(key, value)
                is Char -> intent.putExtra(key, value)
                is Short -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Array<*> -> intent.putExtra(key, value as Serializable)
                is ArrayList<*> -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                is BooleanArray -> intent.putExtra(key, value)
                is ByteArray -> intent.putExtra(key, value)
                is ShortArray -> intent.putExtra(key, value)
                is CharArray -> intent.putExtra(key, value)
                is IntArray -> intent.putExtra(key, value)
                is LongArray -> intent.putExtra(key, value)
                is FloatArray -> intent.putExtra(key, value)
                is DoubleArray -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Intent -> intent.putExtra(key, value as Parcelable)
                else -> Unit
            }
        }
        startActivity(intent)
    }

}
