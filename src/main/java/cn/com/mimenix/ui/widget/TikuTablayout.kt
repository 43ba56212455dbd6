/*
 * Draws a horizontally scrolling row of text tabs with a bottom line and keeps it in step with a
 * ViewPager or a ViewPager2. setupTabs builds one TextView per title inside the inner container,
 * and the container's draw paints the line between indicatorLeft and indicatorRight before drawing
 * the text. During a swipe, page-scroll events scroll the row and move the line's two ends through
 * different interpolators. A tap instead sets clickInProgress, restyles the tabs at once, animates
 * the line with a ValueAnimator and then moves the pager. The flag is cleared only when the pager
 * reports the idle state, so swipe tracking stays off for the whole programmatic scroll.
 */
package cn.com.mimenix.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import cn.com.mimenix.R

import androidx.core.view.ViewCompat

import kotlin.math.roundToInt

/**
 * One scroll view whose only child is tabContainer; the view itself is the click listener of every
 * tab and the ViewPager listener.
 */
class TikuTablayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs), View.OnClickListener, ViewPager.OnPageChangeListener {

    class TabItem(val title: String)

    /**
     * Moves the left end during a swipe: with factor 3 it returns offset to the sixth power, so
     * the left end lags. endInterpolator returns 1 - (1 - offset)^6, so the right end leads.
     * Together they stretch the line and then shrink it again.
     */
    private var startInterpolator: Interpolator = AccelerateInterpolator(3.0f)
    private var endInterpolator: Interpolator = DecelerateInterpolator(3.0f)

    /**
     * Set only in setupTabs; tabCount bounds setCurrentTab and, in equal-width mode, divides the
     * screen width.
     */
    private var tabs: List<TabItem>? = null
    private var tabCount: Int = 0
    /**
     * True from a tab tap until the pager reports SCROLL_STATE_IDLE. While it is true,
     * updateIndicatorPosition ignores scroll events and selectTab animates instead.
     */
    private var clickInProgress = false

    /** 构造时的 tab 数量 */
    private val initialTabCount: Int
    private var footLineColor : Int = 0

    /** 选中对应 tabs 下标 */
    private var selectedTab: Int = 0

    /** 正常状态下的 文字尺寸 */
    private var textSizeNormal: Int = 0

    /** 选中状态下的 文字尺寸 */
    private var textSizeSelected: Int = 0

    /** 正常状态下的 文字颜色 */
    private var textColorNormal: Int = 0

    /** 选中状态下的 文字颜色 */
    private var textColorSelected: Int = 0

    /** 滑块 底部线高度 */
    private var footLineHeight: Int = 0

    /** 滑块 底部线固定宽度 */
    private var itemLineWidth: Int = 0

    /** 底部线与容器底部间距 */
    private var linePaddingBottom: Int = 0

    /** 为 1 时文字底部留出与底部线相同的间距 */
    private var textCenterFlag: Int = 0

    /** 文字样式：常规 0、选中时加粗 1、始终加粗 2 */
    private var textStyle: Int = 0

    /** 文字左右间距 */
    private var tabPadding: Float = 8f

    /** 选项卡对齐方式：平分 0、根据文字宽度自适应滚动 1 */
    private var tabMode: Int = 0

    private var indicatorPaint: Paint? = null
    private var indicatorRect: RectF? = null
    /**
     * Held in tabContainer coordinates, taken from child left and right. Both start at 0, so the
     * line has no width until the first scroll event or animation sets them.
     */
    private var indicatorLeft: Int = 0
    private var indicatorRight: Int = 0
    /**
     * Kept so that a new tap can cancel a running animation before it starts another.
     */
    private var indicatorAnimator: ValueAnimator? = null

    private var viewPager2: ViewPager2? = null
    private var viewPager: ViewPager? = null

    /**
     * Forwards ViewPager2 callbacks to the same three handlers the ViewPager listener uses, so
     * both pager types take one path.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            this@TikuTablayout.onPageScrollStateChanged(state)
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            this@TikuTablayout.onPageSelected(position)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            this@TikuTablayout.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }
    }

    /** 指标线条 圆角为 footLineHeight / 2  否则 0 */
    private var roundRectangleLine: Boolean = true

    /** 毛毛虫效果 */
    private var caterpillarEnabled: Boolean = true

    /**
     * Created in init and never replaced; it holds the tab TextViews and draws the line.
     */
    private val tabContainer: TabIndicatorLayout


    init {
        //得到 自定义参数的属性
        setHorizontalScrollBarEnabled(false)
        setFocusable(true)
        // Values are read by index from this array; it is recycled at the end of init, after the
        // last read.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.TikuTablayout)

        //        底部线颜色
        footLineColor = attributes.getColor(2, -0x3bbb)
        //        正常状态下的 文字尺寸
        textSizeNormal = attributes.getDimensionPixelSize(15, dpToPx(12f))
        //        选中状态下的 文字尺寸
        textSizeSelected = attributes.getDimensionPixelSize(16, textSizeNormal)
        //        底部线高度
        footLineHeight = attributes.getDimensionPixelOffset(3, dpToPx(3f))
        //        选中状态下的 文字颜色
        textColorSelected = attributes.getColor(12, -0x3bbb)
        //        正常状态下的 文字颜色
        textColorNormal = attributes.getColor(11, 0xff999999.toInt())
        //        毛毛虫效果
        caterpillarEnabled = attributes.getBoolean(0, true)

        // The interpolators are chosen here and again in setCaterpillar.
        if (!caterpillarEnabled) {
            startInterpolator = LinearInterpolator()
            endInterpolator = LinearInterpolator()
        }

        //        线条圆角
        roundRectangleLine = attributes.getBoolean(6, true)
        // getDimension returns pixels as a float; toInt truncates them.
        itemLineWidth = attributes.getDimension(4, dpToPx(24f).toFloat()).toInt()
        linePaddingBottom = attributes.getDimension(5, 0f).toInt()
        textCenterFlag = attributes.getInt(9, 0)
        textStyle = attributes.getInt(13, 0)
        tabPadding = attributes.getDimension(14, dpToPx(tabPadding).toFloat())
        tabMode = attributes.getInt(7, 0)
        // The scroll view measures the container with an unspecified width; filling the viewport
        // measures it once more at the exact width, which the adaptive mode's equal widths need.
        setFillViewport(tabMode == 1)

        //初始化
        tabContainer = TabIndicatorLayout(context)

        val interpolator = DecelerateInterpolator()
        val layoutParams = FrameLayout.LayoutParams(-2, -1)
        // Added at index 0 with wrap-content width and match-parent height, so the container can
        // grow wider than this view and scroll.
        addView(tabContainer, 0, layoutParams)

        // Clears the will-not-draw flag; the line itself is painted by tabContainer's draw.
        this.setWillNotDraw(false)

        initPaint()

        attributes.recycle()
        initialTabCount = tabs?.size ?: 0
    }

    /**
     * 强制对 指示器进行 重绘
     */
    override fun invalidate() {
        // The line is drawn by tabContainer, not by this view, so the container must also be
        // invalidated for the setters below to show their changes.
        super.invalidate()
        tabContainer.refresh()
    }

    override fun onClick(v: View) {
        // Reverses the id that addTab assigns; both places must use the same constant for the
        // index to be right.
        val index = v.id - 16776960

        //标记是点击事件改变的
        clickInProgress = true

        val oldPosition = selectedTab
        // Restyles the tabs and stores selectedTab now, so the later onPageSelected finds the same
        // index and selectTab returns without a second animation.
        setCurrentTab(index)
        //  启动滚动动画
        this.postDelayed(Runnable { animateIndicator(oldPosition, index) }, 2)

        // The pager then scrolls. Its onPageScrolled calls still scroll this row, but they no
        // longer move the line because clickInProgress is set.
        setCurrentItem(index)
    }

    /**
     * 参考 [ViewPager]
     * [ViewPager.SCROLL_STATE_SETTLING]
     * [ViewPager.SCROLL_STATE_IDLE]
     * [ViewPager.SCROLL_STATE_DRAGGING]
     */
    override fun onPageScrollStateChanged(state: Int) {
        // Only when idle does swipe tracking resume.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            clickInProgress = false
        }
    }

    /**
     * Called on each frame of a page change: position is the page on the left and positionOffset,
     * from 0 up to 1, is how far it has moved toward position + 1.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // 计算滚动偏移
        val scrollOffset = calculateScrollOffset(position, positionOffset)
        // HorizontalScrollView.scrollTo clamps to the scrollable range, so the negative offsets of
        // the first tabs end at 0.
        scrollTo(scrollOffset, 0)
        // 更新指示器位置
        updateIndicatorPosition(position, positionOffset)
    }

    override fun onPageSelected(position: Int) {
        // selectTab returns at once if the tab is already selected, which is the case after a tap.
        selectTab(position)
    }

    /**
     * 设置 切换事件
     */
    private fun setCurrentItem(i: Int) {
        // Each call is null-safe, so an unbound pager is skipped.
        viewPager?.setCurrentItem(i)
        viewPager2?.setCurrentItem(i)
    }

    /**
     * 设置毛毛虫模式
     * @param enabled true 开启 false 关闭
     */
    fun setCaterpillar(enabled: Boolean){
        this.caterpillarEnabled = enabled
        // Picks the same pair as init. The linear pair moves both ends together, so the line keeps
        // its width while it slides.
        startInterpolator = if (enabled) AccelerateInterpolator(3.0f) else LinearInterpolator()
        endInterpolator = if (enabled) DecelerateInterpolator(3.0f) else LinearInterpolator()
        invalidate()
    }

    /**
     * 设置选中 Tab 位置
     */
    @Synchronized
    fun setCurrentTab(index: Int) {
        // Out-of-range indexes are ignored, including every call before setupTabs, while tabCount
        // is 0.
        if (index < 0) {
            return
        } else if (index >= tabCount) {
            return
        }
        // Runs before selectedTab is overwritten, so it receives the old index; passing the same
        // index restyles nothing.
        updateTabSelection(selectedTab, index)

        selectedTab = index
    }

    /**
     * 设置底部线颜色
     * @param color int color
     */
    fun setFootLineColor(color: Int) {
        footLineColor = color
        invalidate()
    }

    /**
     * 设置底部线高度
     * @param height int height 单位 dp
     */
    fun setFooterLineHeight(height: Int) {
        footLineHeight = dpToPx(height.toFloat())
        invalidate()
    }

    /**
     * 设置底部线固定长度
     * @param width int width 单位 dp
     */
    fun setItemLineWidth(width: Int) {
        itemLineWidth = dpToPx(width.toFloat())
        invalidate()
    }

    /**
     * 底部线间距
     * @param padding int padding 单位 px
     */
    fun setLinePaddingBottom(padding: Int) {
        linePaddingBottom = padding
        invalidate()
    }

    /**
     * 是否开启圆角
     * @param enabled true 开启 fasle 关闭
     */
    fun setRoundRectangleLine(enabled: Boolean) {
        // Takes effect on the next draw.
        roundRectangleLine = enabled
    }

    /**
     * 设置文字底部间距标记
     * @param flag 1 时文字底部留出底部线间距
     */
    fun setTextCenterFlag(flag: Int) {
        textCenterFlag = flag
        invalidate()
    }

    /**
     * 未被选内容颜色
     * @param color int color
     */
    fun setTextColorNormal(color: Int) {
        textColorNormal = color
        updateTabTextStyles()
    }

    /**
     * 被选内容颜色
     * @param color int color
     */
    fun setTextColorSelected(color: Int) {
        textColorSelected = color
        updateTabTextStyles()
    }

    /**
     * 设置 未被选Tab 文字大小
     * @param size int size 单位 dp
     */
    fun setTextSizeNormal(size: Int) {
        textSizeNormal = dpToPx(size.toFloat())
        updateTabTextStyles()
    }

    /**
     * 设置 被选中Tab 文字大小
     * @param size int size 单位 dp
     */
    fun setTextSizeSelected(size: Int) {
        textSizeSelected = dpToPx(size.toFloat())
        updateTabTextStyles()
    }

    /**
     * Reapplies colour and size from each TextView's isSelected flag; the typeface is left
     * unchanged.
     */
    private fun updateTabTextStyles() {
        for (i in 0 until tabContainer.childCount) {
            val view = tabContainer.getChildAt(i)
            when (view) {
                is TextView -> {
                    //选择状态下到尺寸
                    if (view.isSelected) {
                        view.setTextColor(textColorSelected)
                        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSelected.toFloat())
                    } else {
                        view.setTextColor(textColorNormal)
                        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal.toFloat())
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * 获取屏幕宽度
     */
    private fun getScreenWidth(): Int {
        // Returns the default display's full width, not this view's width; addTab divides it among
        // the tabs in equal-width mode.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.getDefaultDisplay()
        return display.getWidth()
    }

    /**
     * 修改指示器位置
     * @param left Int 目标left
     * @param right Int 目标right
     */
    private fun setIndicatorBounds(left: Int, right: Int) {
        indicatorLeft = left
        indicatorRight = right
        // Schedules the redraw for the next animation frame; the overridden invalidate also
        // redraws tabContainer, where the line is painted.
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * 根据页面滚动偏移更新指示器位置
     * 点击事件触发的切换不在此处理
     */
    private fun updateIndicatorPosition(position: Int, positionOffset: Float) {
        // Tap-driven changes are animated by animateIndicator, so scroll events must not move the
        // line at the same time.
        if (clickInProgress) {
            return
        }

        val currentTab = tabContainer.getChildAt(position)
        var startLeft = -1
        var startRight = -1
        // A tab not yet laid out has width 0; the line is then set to -1..-1, a zero-width
        // rectangle.
        if ((currentTab?.width ?: 0) > 0) {
            // Centres a line of itemLineWidth under the tab: a 100 px tab at left 0 with a 24 px
            // line gives left 38 and right 62.
            startLeft = currentTab!!.left + (currentTab.width - itemLineWidth) / 2
            startRight = currentTab.right - (currentTab.width - itemLineWidth) / 2
            // 计算当前和下一个Tab的位置
            if (positionOffset > 0 && position < tabContainer.getChildCount() - 1) {
                val nextTab = tabContainer.getChildAt(position + 1)
                val nextLeft = nextTab.left + (nextTab.width - itemLineWidth) / 2
                val nextRight = nextTab.right - (nextTab.width - itemLineWidth) / 2

                // At offset 0.5 with factor 3: startFraction is 0.015625 and endFraction is
                // 0.984375.
                val startFraction = startInterpolator.getInterpolation(positionOffset)
                val endFraction = endInterpolator.getInterpolation(positionOffset)

                (currentTab as TextView).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textSizeSelected - (textSizeSelected - textSizeNormal) * startFraction
                )
                (nextTab as TextView).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textSizeNormal+ (textSizeSelected - textSizeNormal) * endFraction
                )

                startLeft = (nextLeft * startFraction + startLeft * (1 - startFraction)).toInt()
                startRight = (nextRight * endFraction + startRight * (1 - endFraction)).toInt()
            }
        }

        setIndicatorBounds(startLeft, startRight)
    }

    /**
     * 启动指示器移动动画
     */
    private fun animateIndicator(startPosition: Int, newPosition: Int) {
        // Cancels a running animation so that two animators never write the bounds together.
        indicatorAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
        val initialStartView = tabContainer.getChildAt(startPosition)
        val newStartView = tabContainer.getChildAt(newPosition)

        // Both ends are taken from the left edge plus itemLineWidth, so the line keeps a fixed
        // width during the tap animation, unlike the swipe path.
        val initialStartLeft = initialStartView.left + (initialStartView.width - itemLineWidth) / 2
        val initialEndRight = initialStartLeft + (itemLineWidth)
        val newStartLeft = newStartView.left + (newStartView.width - itemLineWidth) / 2
        val newEndRight = newStartLeft + (itemLineWidth)

        indicatorAnimator = ValueAnimator.ofFloat(0f, 1.0f)
        indicatorAnimator?.interpolator = LinearInterpolator()
        // Runs for 300 ms and is linear; each frame moves both ends by the same fraction.
        indicatorAnimator?.duration = 300
        indicatorAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val f = animation.animatedFraction
                val l = lerp(initialStartLeft, newStartLeft, f)
                val r = lerp(initialEndRight, newEndRight, f)
                setIndicatorBounds(l, r)
            }
        })
        indicatorAnimator?.start()
    }

    /**
     * dp 转 像素
     */
    private fun dpToPx(dp: Float): Int {
        // Uses the system display metrics, not the view's context; at density 3, 12 dp gives 36 +
        // 0.5, truncated to 36 px.
        val metrics = Resources.getSystem().displayMetrics
        return (dp * metrics.density + 0.5f).toInt()
    }

    /**
     * 按比例在 start 与 end 之间插值
     */
    private fun lerp(start: Int, end: Int, fraction: Float): Int {
        // Rounds only the delta: start 38, end 138 and fraction 0.25 give 38 + 25 = 63.
        return start + (fraction * (end - start)).roundToInt()
    }

    /**
     * 计算页面滚动偏移
     * @param position Int 当前页面位置
     * @param positionOffset Float 当前页面偏移量
     */
    private fun calculateScrollOffset(position: Int, positionOffset: Float): Int {
        val currentTab = tabContainer.getChildAt(position)
        // On the last page there is no next tab, and its width counts as 0.
        val nextTab = if (position + 1 < tabContainer.childCount) tabContainer.getChildAt(position + 1) else null

        val startWidth = currentTab.width
        val endWidth = nextTab?.width ?: 0

        // Scroll that centres the current tab: left 300, width 100 and view width 360 give 300 +
        // 50 - 180 = 170.
        val startScrollOffset = currentTab.left + startWidth / 2 - width / 2
        // Moves centre to centre as the offset goes from 0 to 1: with a next width of 120 and
        // offset 0.5, (100 + 120) × 0.5 × 0.5 = 55, so the total is 225.
        val scrollOffset = ((startWidth + endWidth) * 0.5f * positionOffset).toInt()

        return if (ViewCompat.getLayoutDirection(
                this
            ) == View.LAYOUT_DIRECTION_LTR
        ) {
            startScrollOffset + scrollOffset
        } else {
            // In right-to-left layout the offset is subtracted, so the row scrolls the other way.
            startScrollOffset - scrollOffset
        }
    }

    /**
     * 选中某个 Tab
     * 可以由 指示器 切换页面切换 唤起
     * @param position Int tab position
     */
    @Synchronized
    private fun selectTab(position: Int) {
        // Ignores repeated selections, including the onPageSelected that follows a tap.
        if (selectedTab == position) {
            return
        }
        updateTabSelection(selectedTab, position)
        if (clickInProgress) {
            // Animates only for taps; during a swipe, onPageScrolled has already placed the line.
            animateIndicator(selectedTab, position)
        }

        selectedTab = position

    }

    /**
     * Created once here, so draw only updates the colour and the rectangle.
     */
    private fun initPaint() {
        indicatorPaint = Paint()
        indicatorPaint!!.isAntiAlias = true
        indicatorPaint!!.style = Paint.Style.FILL
        indicatorRect = RectF(0f, 0f, 0f, 0f)
    }

    /**
     * 与 ViewPager / ViewPager2 进行绑定
     */
    private fun bindViewPager() {
        // 绑定 ViewPager 事件间监听
        viewPager?.removeOnPageChangeListener(this)
        // Removing first keeps the listener from being added twice when the same pager is bound
        // again.
        viewPager?.addOnPageChangeListener(this)
        // 监听 ViewPager2 页面变化
        viewPager2?.unregisterOnPageChangeCallback(pageChangeCallback)
        viewPager2?.registerOnPageChangeCallback(pageChangeCallback)
    }

    /**
     * 初始化 数据 使用View 动态创建 tab
     * @param defaultTab Int 默认 position
     * @param items List<TabItem>
     * @param viewPager2 ViewPager2?
     * @param viewPager ViewPager?
     */
    private fun setupTabs(defaultTab: Int, items: List<TabItem>, viewPager2: ViewPager2? = null, viewPager: ViewPager? = null) {
        // Rebuilds the tabs from scratch on every call.
        tabContainer.removeAllViews()

        selectedTab = defaultTab

        // Detaches from the previous pagers before the references are replaced, since
        // bindViewPager sees only the new ones.
        this.viewPager2?.unregisterOnPageChangeCallback(pageChangeCallback)
        this.viewPager?.removeOnPageChangeListener(this)
        this.viewPager2 = viewPager2
        this.viewPager = viewPager
        //设置 ViewPager 与 本控件 进行 绑定
        bindViewPager()
        tabs = items

        // Must be set before the loop, because addTab divides the screen width by tabCount in
        // equal-width mode.
        tabCount = tabs?.size ?: 0

        // Clamps a default index that lies past the list.
        if (selectedTab > items.size) {
            selectedTab = items.size
        }

        for (position in 0 until tabCount) {
            tabs?.get(position)?.let {
                addTab(it.title, position)
            }
        }


        // Moves the pager to the default page; its callbacks then scroll the row and place the
        // line.
        setCurrentItem(selectedTab)
        requestLayout()
        invalidate()
    }

    /**
     * 与 ViewPager2 进行绑定
     */
    fun setupWithViewPager(mViewPager: ViewPager2, list: List<String>) {
        // Always starts on the first tab and binds only a ViewPager2.
        setupTabs(0, list.map {
            TabItem(it)
        }, mViewPager)
    }

    //添加单个 tab 动态生成
    private fun addTab(title: String, position: Int) {
        val textView = TextView(context)
        // Starts as match-parent in both directions with weight 1, then is adjusted for the mode
        // below.
        val layoutParams = LinearLayout.LayoutParams(-1, -1, 1.0f)
        if (tabMode == 1) {
            //根据文字宽度自适应
            layoutParams.width = -2
            tabPadding.toInt().let { textView.setPadding(it, 0, it, 0) }
            layoutParams.weight = 0f
        } else {
            //平分屏幕宽度
            layoutParams.width = getScreenWidth() / tabCount
            layoutParams.weight = 1f
        }
        textView.gravity = Gravity.CENTER
        if (textCenterFlag == 1) {
            textView.setPadding(0, 0, 0, this.linePaddingBottom)
        }

        if (textStyle == 2) {
            textView.typeface = Typeface.DEFAULT_BOLD
        }

        textView.text = title
        // selectedTab already holds the default here, so the starting tab gets the selected style
        // and the isSelected flag.
        styleTab(textView, position == selectedTab)
        textView.isSelected = position == selectedTab
        // Lets onClick recover the position from the view id.
        textView.id = position + 16776960
        textView.setOnClickListener(this)
        tabContainer.addView(textView, layoutParams)
    }

    /**
     * 更新选中
     */
    private fun updateTabSelection(oldPosition: Int, newPosition: Int) {
        //当前新旧 一致时 不进行任何事件
        if (oldPosition == newPosition) {
            return
        }
        // Restyles every tab, not only the old and new ones, so each one ends up matching
        // newPosition.
        val childCount = tabContainer.getChildCount()
        for (i in 0 until childCount) {
            val child = tabContainer.getChildAt(i)
            when (child) {
                is TextView -> {
                    styleTab(child, i == newPosition)
                    child.isSelected = i == newPosition
                }

                else -> {
                }
            }
        }
    }

    /**
     * 更新按钮样式
     */
    private fun styleTab(textView: View, boolean: Boolean) {
        when (textView) {
            is TextView -> {
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (if (boolean) textSizeSelected else textSizeNormal).toFloat()
                )
                textView.setTextColor(if (boolean) textColorSelected else textColorNormal)
                // && binds tighter than ||: style 0 is always regular, style 1 is bold only when
                // selected, and style 2 is always bold.
                if (textStyle == 0 || textStyle == 1 && !boolean) {
                    textView.setTypeface(Typeface.DEFAULT)
                } else {
                    textView.setTypeface(Typeface.DEFAULT_BOLD)
                }
            }

            else -> {}
        }
    }

    /**
     * 内部 tab 容器
     * 画布 画出 底部 滑块
     */
    inner class TabIndicatorLayout(context: Context) : LinearLayout(context) {
        init {
            this.setWillNotDraw(false)
        }

        fun refresh() {
            invalidate()
        }

        override fun draw(canvas: Canvas) {

            // Drawing happens in the container, so the line scrolls with the tabs and the
            // indicator bounds are in this layout's coordinates.
            indicatorPaint?.color = footLineColor

            // 计算底部线位置
            val bottom = (tabContainer.height - tabContainer.paddingBottom).toFloat() - linePaddingBottom
            val top = bottom - footLineHeight
            indicatorRect?.set(indicatorLeft.toFloat(), top, indicatorRight.toFloat(), bottom)
            // Uses integer division: a height of 9 gives a radius of 4.
            val radius = if (roundRectangleLine) (footLineHeight / 2) else 0
            canvas?.drawRoundRect(indicatorRect!!, radius.toFloat(), radius.toFloat(), indicatorPaint!!)
            // The line is drawn before super.draw, so the tab text paints over it.
            super.draw(canvas)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)

            val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
            // Only the exact-width pass that fillViewport triggers is adjusted; a pass with
            // unspecified width keeps the children's natural widths.
            if (widthMode != View.MeasureSpec.EXACTLY) {
                return
            }

            //自适应滚动模式
            if (tabMode == 1) {
                val childCount = childCount
                var availableWidth = 0
                //筛选出 最宽的宽度
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    if (child.visibility == View.VISIBLE) {
                        availableWidth = availableWidth.coerceAtLeast(child.measuredWidth)
                    }
                }
                if (availableWidth <= 0) {
                    return
                }
                val gravityPadding = dpToPx(16F)

                //放得下时 统一为最宽的宽度
                var arg = true
                // Equal widths apply only if childCount tabs, invisible ones included, fit at the
                // widest width inside the container minus 16 dp on each side. For example, widest
                // 80 px, 4 tabs, width 1080 and density 3 give 320 ≤ 984, so each tab becomes 80
                // px wide.
                if (availableWidth * childCount <= measuredWidth - gravityPadding * 2) {
                    arg = false
                    for (index in 0 until childCount) {
                        val child = getChildAt(index)
                        val childLayoutParams = child.layoutParams as LinearLayout.LayoutParams
                        // arg records whether any parameters changed, so a later pass with
                        // matching parameters skips the second measure. When the tabs do not fit,
                        // arg stays true and the children are measured again unchanged.
                        if (childLayoutParams.width != availableWidth || childLayoutParams.weight != 0f) {
                            childLayoutParams.width = availableWidth
                            childLayoutParams.weight = 0f
                            arg = true
                        }
                    }
                }
                if (arg) {
                    // Measures again so the children take their new widths.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                }
            }
        }
    }

    companion object

}
