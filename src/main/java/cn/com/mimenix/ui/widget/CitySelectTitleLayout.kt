/*
 * Shows a horizontally scrolling row of tabs, one per CityBean name, and underlines the selected
 * tab with a thin rectangle that slides over from the previously selected one. The constructors
 * call initViews, which creates the inner row and the paint that the other methods rely on.
 * setTitles sets previousIndex and selectedIndex and then rebuilds the row, and addTitleView uses
 * selectedIndex to colour each tab. A tab click moves both indices, swaps the colours and line
 * visibility, calls animateIndicator and reports the change to the listener. animateIndicator
 * drives indicatorProgress from 0 to 1 and redraws at each step, so onDraw places the rectangle
 * between the two tabs.
 */
package cn.com.mimenix.ui.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.mimenix.R
import cn.com.mimenix.bean.CityBean

import app.resource.ResourceIds
import cn.com.mimenix.R.styleable as ResourceStyleables
import app.util.makeGone
import app.util.makeVisible

class CitySelectTitleLayout : HorizontalScrollView, View.OnClickListener {


    private var paint: Paint? = null
    /**
     * 上一个选中的Tab position (用于指示器动画过渡)
     */
    private var previousIndex = 0
    /**
     * 下一个选中的Tab position
     */
    private var selectedIndex = 0
    /**
     * 选中的Tab的进度
     */
    private var indicatorProgress = 0f
    /**
     * 内部线性布局
     */
    private var tabContainer: LinearLayout? = null

    /**
     * tab点击监听器
     */
    private var changeListener: OnTabSelectedListener? = null
    /**
     * 标题的线框以及指示器宽度
     */
    private var strokeWidth = 1f
    /**
     * 选中颜色
     */
    private var selectedTextColor = -0x2b4ce
    /**
     * 未选中颜色
     */
    private var unselectedTextColor = -0xcccccd
    /**
     * 标题的线条画刷颜色
     */
    private var lineColor = -0x2b4ce
    /**
     * 指示器路径绘制
     */
    private val indicatorPath = Path()

    interface OnTabSelectedListener {

        /**
         * 回调选中的tab
         *
         * @param previousIndex 上一个选中的Tab position
         * @param nextIndex     下一个选中的Tab position
         */

        fun onTabSelected(previousIndex: Int, nextIndex: Int)
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        this.isFocusable = true

        // The attributes are read by position (0, 1, 2 and 4). strokeWidth falls back to 3 here
        // but stays 1 with the one-argument constructor. They must be read before initViews, which
        // copies strokeWidth and lineColor into the paint.
        val array = context.obtainStyledAttributes(attrs, ResourceStyleables.AddressSelectTitle)
        strokeWidth = array.getDimension(1, 3F)
        lineColor = array.getColor(0, lineColor)
        selectedTextColor = array.getColor(2, selectedTextColor)
        unselectedTextColor = array.getColor(4, unselectedTextColor)
        array.recycle()

        initViews()
    }

    override fun onClick(v: View) {
        // The index comes from the clicked view's tag, and clicking the tab that is already
        // selected does nothing.
        val index = v.tag as Int
        if (index == selectedIndex) {
            return

        }
        previousIndex = selectedIndex
        selectedIndex = index

        val nextTV: TextView = tabContainer!!.getChildAt(selectedIndex) as TextView
        val preTV: TextView = tabContainer!!.getChildAt(previousIndex) as TextView
        nextTV.setTextColor(selectedTextColor)
        preTV.setTextColor(unselectedTextColor)

        animateIndicator()
        if (changeListener != null) {
            changeListener?.onTabSelected(previousIndex, selectedIndex)
        }
    }

    /**
     * 标题栏绘制的时候可以调用
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //指示器路径绘制
        indicatorPath.rewind()
        // getChildAt returns null for an index outside the row, for example selectedIndex -1 after
        // an empty title list. In that case nothing is drawn until both tabs exist.
        val selectedTab: View? = tabContainer!!.getChildAt(selectedIndex)
        val previousTab: View? = tabContainer!!.getChildAt(previousIndex)
        if (selectedTab != null && previousTab != null) {
            val selectedPaddingH: Int = selectedTab.paddingLeft
            val perviousPaddingH: Int = previousTab.paddingRight
            val selectedWidth: Int = selectedTab.left - previousTab.left
            val previousWidth: Int = selectedTab.right - previousTab.right
            // As progress goes from 0 to 1, the left edge moves from previousTab.left to
            // selectedTab.left, plus the selected tab's left padding. The right edge moves from
            // previousTab.right to selectedTab.right, minus the previous tab's right padding. For
            // example, with previous at 0–100, selected at 100–180, padding 10 and progress 0.5:
            // left = 0+10+100×0.5 = 60 and right = 100−10+80×0.5 = 130.
            val ll: Float = previousTab.left + selectedPaddingH + selectedWidth * indicatorProgress
            val rr: Float = previousTab.right - perviousPaddingH + previousWidth * indicatorProgress
            // The rectangle covers the bottom pixel row of the view, from height−1 to height.
            val tt = (this.height - 1).toFloat()
            val bb = this.height.toFloat()
            indicatorPath.moveTo(ll, tt)
            indicatorPath.lineTo(rr, tt)
            indicatorPath.lineTo(rr, bb)
            indicatorPath.lineTo(ll, bb)
            indicatorPath.close()
            canvas.drawPath(indicatorPath, paint!!)
        }
    }

    fun setChangeListener(changeListener: OnTabSelectedListener) {
        this.changeListener = changeListener
    }

    /**
     * 视图初始化操作
     */
    fun initViews() {
        // 线性布局默认从上到下布局，设置为从左到右布局
        tabContainer = LinearLayout(this.context)
        tabContainer!!.orientation = LinearLayout.HORIZONTAL

        //让HorizontalScrollView中的View撑开，使其可以滚动
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        tabContainer!!.layoutParams = layoutParams

        // A HorizontalScrollView takes a single direct child, so tabs are always added to
        // tabContainer, never to this view.
        addView(tabContainer)

        paint = Paint()
        paint!!.isAntiAlias = true
        paint!!.style = Paint.Style.STROKE
        paint!!.strokeWidth = strokeWidth.toInt().toFloat()
        paint!!.color = lineColor
    }

    /**
     * 设置数据的文本标题集合
     *
     * @param selectAddressChooseDataTitles 数据的文本标题集合
     */
    fun setTitles(selectAddressChooseDataTitles: List<CityBean>, animate: Boolean, selectLast: Boolean = true) {
        tabContainer!!.removeAllViews()
        // For example, 3 titles give previousIndex 1 and selectedIndex 2, while 1 title gives 0
        // and 0 after the clamp.
        previousIndex = selectAddressChooseDataTitles.size - 2
        if (previousIndex < 0) previousIndex = 0
        selectedIndex = selectAddressChooseDataTitles.size - 1
        if (!selectLast) previousIndex = selectedIndex
        // Without animate, every title is added and the indicator slides from previousIndex to the
        // last tab. With animate, selectedIndex is pulled back to previousIndex and the last title
        // is left out. For example, 3 titles give tabs 0 and 1, with tab 1 selected.
        if (animate.not()) {
            animateIndicator()
        } else {
            selectedIndex = previousIndex
            invalidate()
        }
        if (animate) {
            (0 until selectAddressChooseDataTitles.size - 1).forEach {
                addTitleView(selectAddressChooseDataTitles[it], it)
            }
        } else {
            (0 until selectAddressChooseDataTitles.size).forEach {
                addTitleView(selectAddressChooseDataTitles[it], it)
            }
        }
    }

    /**
     * 添加每一个标题到此控件里面
     *
     * @param position 添加的标签位置
     */
    fun addTitleView(bean: CityBean, position: Int) {
        val mRelativeAddressDataTitle = View.inflate(context, R.layout.layout_dialog_choose_title, null)
        if (mRelativeAddressDataTitle != null) {
            val tvSelectTab : TextView= mRelativeAddressDataTitle.findViewById(ResourceIds.tvSelectTab)!!
            tvSelectTab.text = bean.name
            if (position == selectedIndex) {
                mRelativeAddressDataTitle.findViewById<TextView>(ResourceIds.tvSelectTab)!!
                    .setTextColor(selectedTextColor)
                val line: View = mRelativeAddressDataTitle.findViewById(ResourceIds.line)!!
                line.makeVisible()

            } else {
                mRelativeAddressDataTitle.findViewById<TextView>(ResourceIds.tvSelectTab)!!
                    .setTextColor(unselectedTextColor)
                val line: View = mRelativeAddressDataTitle.findViewById(ResourceIds.line)!!
                line.makeGone()
            }
        }

        tabContainer!!.addView(mRelativeAddressDataTitle)
        // The listener captures position, so a tab's index matches its place in the row only when
        // tabs are added in order, as setTitles does.
        mRelativeAddressDataTitle.setOnClickListener {
            if (position == selectedIndex) {
                return@setOnClickListener

            }
            previousIndex = selectedIndex
            selectedIndex = position
            // The text view is read as child 1 of each tab's RelativeLayout root, so the inflated
            // layout must keep that structure. Only the two tabs involved change colour and line
            // visibility.
            val nextTV: TextView = (tabContainer!!.getChildAt(selectedIndex) as RelativeLayout)
                .getChildAt(1) as TextView
            val preTV: TextView = (tabContainer!!.getChildAt(previousIndex) as RelativeLayout)
                .getChildAt(1) as TextView
            nextTV.setTextColor(selectedTextColor)
            preTV.setTextColor(unselectedTextColor)
            tabContainer!!.getChildAt(selectedIndex).findViewById<View>(ResourceIds.line)!!.makeVisible()
            tabContainer!!.getChildAt(previousIndex).findViewById<View>(ResourceIds.line)!!.makeGone()
            animateIndicator()
            if (changeListener != null) {
                changeListener?.onTabSelected(previousIndex, selectedIndex)
            }
        }
    }

    /**
     * 选中指示器的动画
     */
    fun animateIndicator() {
        // Resetting progress to 0 puts the indicator back under previousIndex before the 500 ms
        // run to 1. Each update invalidates the view so onDraw redraws it at the new progress.
        indicatorProgress = 0f
        val va: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        va.interpolator = androidx.interpolator.view.animation.FastOutSlowInInterpolator()
        va.duration = 500
        va.addUpdateListener { animation -> indicatorProgress = animation.animatedValue as Float
            invalidate()
        }
        va.start()


    }
}
