/*
 * Shows a coffee-coupon store screen in one of two modes chosen by an intent extra: buying coupons
 * or giving coupons away. initView2 reads the mode, and initData2 then sets up the toolbar, the
 * bottom action bar, the click handlers and a pager holding one store fragment. The fragment calls
 * back through onSelected, which recomputes the buy total or the give count from the fragments'
 * lists, and through onDataLoaded, which refreshes the giveable-count banner. openConfirmPage
 * gathers the fragments' items and opens either the order screen or the give screen. Each Flowable
 * chain here runs to completion on the calling thread through blockingSingle, so its result is
 * ready on the next line.
 */
package cn.com.mimenix.ui.mine.ticket

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.base.BaseActivity
import app.base.BaseFragment
import app.cache.AppCache
import app.event.CouponUpdateEvent
import app.pay.password.CouponPagerAdapter
import app.love.web.WebFragment
import app.coffee.ticket.CoffeeTicketStoreFragment
import app.util.getColorEx as getColorCompat
import app.util.getColor as getResColor
import app.util.logDebug
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.bean.SaleCouponBean
import cn.com.mimenix.bean.ShopExchangeBean
import cn.com.mimenix.ui.widget.NormalToolbar
import com.google.android.material.tabs.TabLayout
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.activity_coffee_ticket_store.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * Acts as both listeners of CoffeeTicketStoreFragment, so the fragments drive the totals and
 * labels shown in the bottom bar.
 */
class CoffeeTicketStoreActivity : BaseActivity(), CoffeeTicketStoreFragment.OnSelectedListener,
    CoffeeTicketStoreFragment.OnDataLoadedListener {

    companion object {
        /**
         * KEY_TYPE is the intent extra that holds either TYPE_BUY or TYPE_GIVE.
         */
        const val KEY_TYPE = "KEY_TYPE"
        const val TYPE_BUY = "TYPE_BUY"
        const val TYPE_GIVE = "TYPE_GIVE"
    }

    override fun getLayoutId2(): Int = R.layout.activity_coffee_ticket_store

    /**
     * Set in initView2, so reading it before that throws an uninitialized-property exception.
     */
    private lateinit var buyOrGive: String
    private var isBuy = true
    /**
     * Every entry is later cast to CoffeeTicketStoreFragment, so only that type may be added here.
     */
    private val tickets = mutableListOf<BaseFragment>()

    /**
     * Runs on the main thread because it edits views, and it resets both the give label and the
     * buy total to their empty state whatever the mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun UpdateCouponEvent(event: CouponUpdateEvent) {
        val tvTicketGiveGive = findViewById<TextView>(R.id.btTicketGiveGive)
        tvTicketGiveGive.text = "立即赠送"

        val tvTicketBuyPrice = findViewById<TextView>(R.id.tvTicketBuyPrice)
        val builder1 = SpanTextBuilder().apply {
            append("合计  ", textSize = 12, textColor = Color.parseColor("#999999"))
            append("¥0.00", textSize = 20, textColor = Color.parseColor("#333333"))
        }
        tvTicketBuyPrice.text = builder1.build()
    }

    /**
     * 创建TabLayout的视图
     * @param tab Tab
     * @return TextView
     */
    fun createTabView(tab: String): TextView {
        val tabView = TextView(this)
        tabView.text = tab
        tabView.textSize = 20f
        tabView.setTypeface(Typeface.DEFAULT_BOLD)
        tabView.setTextColor(tabView.context.getColorCompat(R.color.colorBg_DCC390))
        tabView.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        return tabView
    }

    override fun onDataLoaded() {
        refreshGiveCount()
    }

    override fun initView2() {
        // A missing extra falls back to buy mode.
        buyOrGive = intent.getStringExtra(KEY_TYPE) ?: TYPE_BUY
        // Any value other than TYPE_BUY gives the give-mode toolbar and bar. The pager is only
        // filled for an exact TYPE_BUY or TYPE_GIVE, so an unknown value leaves it empty.
        isBuy = TYPE_BUY == buyOrGive
    }

    /**
     * Relies on initView2 having already set buyOrGive and isBuy.
     */
    override fun initData2() {
        val toolbar = findViewById<NormalToolbar>(R.id.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setActionBack { onBackPressed() }
        if (isBuy) {
            toolbar.title = "购买咖啡券"
            toolbar.setTitleDrawable(R.drawable.ic_toolbar_ticket_help) {
                logDebug("购买help")
                WebFragment.launch(
                    this@CoffeeTicketStoreActivity,
                    "https://h5.app.example/coupon/purchase/", "购买咖啡说明"
                )
            }
        } else {
            toolbar.title = "赠送咖啡券"
            toolbar.setTitleDrawable(R.drawable.ic_toolbar_ticket_help) {
                WebFragment.launch(
                    this@CoffeeTicketStoreActivity,
                    "https://h5.app.example/coupon/give/", "赠送咖啡说明"
                )
            }
            toolbar.setAction4Text("赠送记录", textSize = 14, textColor = R.color.colorText333333) {
                startActivity(Intent(this, CoffeeTicketRecordActivity::class.java))
            }
        }

        if (isBuy) {
            val groupTicketBuy = findViewById<Group>(R.id.groupTicketBuy)
            // The buy bar stays hidden until onSelected(true) shows it along with a total.
            groupTicketBuy.makeGone()

            val tvTicketBuyPrice = findViewById<TextView>(R.id.tvTicketBuyPrice)
            val builder1 = SpanTextBuilder().apply {
                append("合计  ", textSize = 12, textColor = Color.parseColor("#999999"))
                append("¥0.00", textSize = 20, textColor = Color.parseColor("#333333"))
            }
            tvTicketBuyPrice.text = builder1.build()

            val btTicketBuyBuy = findViewById<TextView>(R.id.btTicketBuyBuy)
            btTicketBuyBuy.setOnClickListener {
                val user = AppCache.getUserInfo()
                // The safe call means a null user passes the check and goes on to openConfirmPage.
                if (user?.type == 3) {
                    showToast("非常抱歉，NGO用户不能购买免费券")
                    return@setOnClickListener
                }
                openConfirmPage()
            }
        } else {
            val groupTicketGive = findViewById<Group>(R.id.groupTicketGive)
            groupTicketGive.makeVisible()

            val btTicketGiveBuy = findViewById<TextView>(R.id.btTicketGiveBuy)
            btTicketGiveBuy.setOnClickListener {
                // Opens a new buy-mode instance of this same screen on top, leaving the give
                // screen in the back stack.
                startActivity(Intent(this, CoffeeTicketStoreActivity::class.java).apply {
                    putExtra(KEY_TYPE, TYPE_BUY)
                })
            }

            val btTicketGiveGive = findViewById<TextView>(R.id.btTicketGiveGive)
            btTicketGiveGive.setOnClickListener {
                val user = AppCache.getUserInfo()
                if (user?.type == 3) {
                    showToast("非常抱歉，NGO用户不能赠送免费券")
                    return@setOnClickListener
                }
                openConfirmPage()
            }
        }

        // The tab listener indexes these titles by tab position.
        val titles = listOf("单品咖啡券", "免费券")

        tickets.clear()
        // Buy mode passes 1 to the fragment and give mode passes 2.
        if (buyOrGive == TYPE_BUY) {
            tickets += CoffeeTicketStoreFragment(buyOrGive, 1)
        } else if (buyOrGive == TYPE_GIVE) {
            tickets += CoffeeTicketStoreFragment(buyOrGive, 2)
        }

        val adapter = CouponPagerAdapter(supportFragmentManager)
        vpTicket.adapter = adapter
        // setupWithViewPager builds the tabs from the adapter, so they are rebuilt once the titles
        // and fragments are assigned below and notifyDataSetChanged runs.
        tabTicket.setupWithViewPager(vpTicket)

        tabTicket.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The selected tab gets a bold custom view showing its title.
                // Unselecting clears it back to the default tab view.
                tab?.customView = createTabView(titles[tab!!.position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView = null
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        adapter.titles = titles
        adapter.fragments = tickets
        adapter.notifyDataSetChanged()
    }

    private fun refreshGiveCount() {
        // Counts every entry in each fragment's couponList, chosen or not. For example, two
        // fragments holding 2 and 1 coupons give "共3张可赠送".
        val allData = Flowable.fromIterable(tickets)
            .map { it as CoffeeTicketStoreFragment }
            .map { it.couponList }
            .flatMap { Flowable.fromIterable(it) }
            .toList().toFlowable().blockingSingle()

        if (allData.isNotEmpty()) {
            groupTopGive.makeVisible()
            val builder1 = SpanTextBuilder().apply {
                append("共")
                append((allData.size).toString(), textColor = getResColor(R.color.colorText333333))
                append("张可赠送")
            }
            tvCanGiveNum.text = builder1.build()
        } else {
            groupTopGive.makeGone()
        }
    }

    private fun openConfirmPage() {
        // Give mode collects saleCouponList entries, and buy mode collects shopExchangeList
        // entries. An empty collection shows a toast and opens nothing.
        if (TYPE_GIVE == buyOrGive) {
            val allData = Flowable.fromIterable(tickets)
                .map { it as CoffeeTicketStoreFragment }
                .map { it.saleCouponList }
                .flatMap { Flowable.fromIterable(it) }
                .toList().toFlowable().blockingSingle()
            if (allData.isEmpty()) {
                showToast("请选择咖啡券")
                return
            }
            CoffeeTicketGiveActivity.start(this, allData as ArrayList<SaleCouponBean>, buyOrGive)
        } else {
            val allData = Flowable.fromIterable(tickets)
                .map { it as CoffeeTicketStoreFragment }
                .map { it.shopExchangeList }
                .flatMap { Flowable.fromIterable(it) }
                .toList().toFlowable().blockingSingle()
            if (allData.isEmpty()) {
                showToast("请选择咖啡券")
                return
            }
            CoffeeTicketOrderActivity.launch(this, allData as ArrayList<ShopExchangeBean>, buyOrGive)
        }
    }

    /**
     * true means a buy-side change, so the total is recomputed. false means a give-side change, so
     * the chosen coupons are recounted.
     */
    override fun onSelected(selected: Boolean) {
        if (selected) {
            val groupTicketBuy = findViewById<Group>(R.id.groupTicketBuy)
            groupTicketBuy.makeVisible()

            // Prices are in cents
            var price = 0.0
            // The map step only adds to price as a side effect. blockingSingle forces the whole
            // chain to run before the formatting below reads price.
            Flowable.fromIterable(tickets)
                .map { it as CoffeeTicketStoreFragment }
                .map { it.shopExchangeList }
                .flatMap { Flowable.fromIterable(it) }
                .map {
                    // Price is in cents, so an item priced 1250 with buyCount 2 adds 12.5 * 2 =
                    // 25.0, which shows as "¥25.00".
                    price += it.price / 100.0 * it.buyCount
                }
                .toList().toFlowable().blockingSingle()

            val tvTicketBuyPrice = findViewById<TextView>(R.id.tvTicketBuyPrice)
            val builder1 = SpanTextBuilder().apply {
                append("合计  ", textSize = 12, textColor = Color.parseColor("#999999"))
                append(
                    "¥${String.format(Locale.CHINA, "%.2f", price)}",
                    textSize = 20, textColor = Color.parseColor("#333333")
                )
            }
            tvTicketBuyPrice.text = builder1.build()
        } else {
            var count = 0
            Flowable.fromIterable(tickets)
                .map { it as CoffeeTicketStoreFragment }
                .map { it.couponList }
                .flatMap { Flowable.fromIterable(it) }
                .map {
                    // Only coupons marked isChoose are counted. For example, 2 chosen out of 5
                    // gives the label "立即赠送2".
                    if (it.isChoose) {
                        count++
                    }
                }
                .toList().toFlowable().blockingSingle()

            val tvTicketGiveGive = findViewById<TextView>(R.id.btTicketGiveGive)
            tvTicketGiveGive.text = "立即赠送$count"
            // With nothing chosen, the label drops the trailing number instead of showing 0.
            if (count == 0) {
                val tvTicketGiveGive1 = findViewById<TextView>(R.id.btTicketGiveGive)
                tvTicketGiveGive1.text = "立即赠送"
            }
        }
    }
}
