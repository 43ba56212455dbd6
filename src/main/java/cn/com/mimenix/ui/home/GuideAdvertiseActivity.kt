/*
 * Shows a full-screen advertisement image, runs a six-second countdown on the skip label, and then
 * opens HomeActivity and finishes. The ad bean comes in as the "AD_BEAN" extra that start() puts,
 * which is the key named on adBean's @BindKey. Tapping skip goes home at once. Tapping the image
 * passes the ad's event, with the browseId copied onto it, to HomeActivity. The skipped flag and
 * the timer cancels keep a running countdown from opening HomeActivity again after the user has
 * already left.
 */
package cn.com.mimenix.ui.home

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity
import app.cache.AppCache
import app.ui.callback.ActionCallback
import app.util.loadImage
import cn.com.mimenix.R
import cn.com.mimenix.bean.GuideAdvertiseBean
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey

class GuideAdvertiseActivity : BaseActivity(), ActionCallback {
    companion object GuideLauncher {
        /**
         * AdsBean has to be something putExtra accepts, because it travels inside the Intent.
         */
        fun start(context: Context, adsBean: GuideAdvertiseBean.AdsBean) {
            context.startActivity(Intent(context, GuideAdvertiseActivity::class.java)
                    .apply {
                        putExtra("AD_BEAN", adsBean)
                    })
        }
    }

    /**
     * This is read in initData2 with no null check, so it must be bound by then, and its url must
     * be non-null or the !! throws.
     */
    @BindKey("AD_BEAN")
    private lateinit var adBean: GuideAdvertiseBean.AdsBean

    private val timeoutMillis = 6000L
    private var timer: SkipCountdown? = null
    /**
     * Only the skip button sets this; onFinish checks it so that a countdown ending during exit
     * does not start HomeActivity a second time.
     */
    private var skipped: Boolean = false

    override fun getLayoutId2(): Int = R.layout.activity_guide_advertise

    override fun initView2() {

    }

    override fun initData2() {
        val toolbar = findViewById<NormalToolbar>(R.id.toolbar)
        // This makes the status bar transparent behind the toolbar through the same onConfirm that
        // ActionCallback exposes.
        onConfirm()

        findViewById<ImageView>(R.id.ivGuide).apply {
            loadImage(AppCache.instance.toFullUrl(adBean.url!!))
        }

        findViewById<TextView>(R.id.tvSkip).apply {
            setOnClickListener {
                skipped = true
                this@GuideAdvertiseActivity.startActivity(Intent(this@GuideAdvertiseActivity
                        , HomeActivity::class.java))
                // Cancelling stops any later tick or onFinish from acting on an activity that is
                // finishing.
                timer?.cancel()
                finish()
            }
        }
        findViewById<ImageView>(R.id.ivGuide).apply {
            setOnClickListener {
                timer?.cancel()
                val event = adBean.event
                // When event is null, HomeActivity receives a null bean, and its initView2 then
                // skips ad routing.
                event?.browseId = adBean.browseId
                HomeActivity.start(this@GuideAdvertiseActivity, event)
                finish()
            }
        }

        // The countdown is started last, after the image and both click handlers are bound.
        timer = SkipCountdown(timeoutMillis)
        timer?.start()
    }

    override fun onConfirm() {
        // Any exception is swallowed, so a failure only leaves the status bar unchanged.
        try {
            initStatusBarTransparent(findViewById<NormalToolbar>(R.id.toolbar))
        } catch (e: Exception) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps a pending tick or finish from touching views or starting
        // HomeActivity after destruction.
        timer?.cancel()
    }

    /**
     * This is an inner class so it can reach findViewById, skipped and finish on the activity; it
     * ticks every 1000 ms.
     */
    inner class SkipCountdown(millis: Long) : CountDownTimer(millis, 1000) {
        override fun onFinish() {
            findViewById<TextView>(R.id.tvSkip).apply {
                text = "跳过"
                if (!skipped) {
                    this@GuideAdvertiseActivity.startActivity(Intent(this@GuideAdvertiseActivity,
                            HomeActivity::class.java))
                    timer?.cancel()
                    finish()
                }
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            if (millisUntilFinished == 0L) {
                this@GuideAdvertiseActivity.startActivity(Intent(this@GuideAdvertiseActivity,
                        HomeActivity::class.java))
                timer?.cancel()
                finish()
            } else {
                findViewById<TextView>(R.id.tvSkip).apply {
                    // Integer division floors the value, so 4200 ms left shows "4s".
                    text = "${millisUntilFinished / 1000}s 跳过"
                }
            }
        }
    }
}
