/*
 * A horizontally scrolling row of address tabs, one per CityTable name, with an underline that
 * slides from the previously selected tab to the newly selected one. setTitles fixes previousIndex
 * and selectedIndex first and then adds the tabs. Each tab's click handler moves the selection,
 * recolors the titles, toggles each tab's line view, starts animateIndicator and notifies the
 * OnTabChangeListener. animateIndicator drives indicatorProgress from 0 to 1, and onDraw uses it
 * on every frame to interpolate between the two tabs' edges.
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

import app.resource.ResourceIds
import cn.com.mimenix.R.styleable as Styleables
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.db.CityTable
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class AddressSelectTitleLayout : HorizontalScrollView, View.OnClickListener {
    /**
     * Tab the indicator moves away from; onDraw reads it together with selectedIndex.
     */
    private var previousIndex: Int = 0
    /**
     * Selected [tab index].
     */
    private var selectedIndex: Int = 0

    /**
     * The [boundary progress] from previous tab to selected tab.
     */
    private var indicatorProgress: Float = 0f

    private lateinit var tabContainer: LinearLayout
    /* Listeners. */
    private var changeListener: OnTabChangeListener? = null

    /**
     * Indicator stroke width.
     */
    private var strokeWidth: Float = 1f

    /**
     * Selected tab text color.
     */
    private var selectedTextColor: Int = 0xfffd4b32.toInt()
    /**
     * Normal tab text color.
     */
    private var normalTextColor: Int = 0xff333333.toInt()
    /**
     * Indicator color(selected tab line color).
     */
    private var indicatorColor: Int = 0xfffd4b32.toInt()

    /**
     * Indicator path between the previous and the selected tab.
     */
    private val indicatorPath: Path = Path()


    private lateinit var paint: Paint

    constructor(context: Context) : super(context) {
        initViews()
    }

    /**
     * Reads the stroke width and colors from the given
     * [attrs] and initializes the tab views.
     */
    @SuppressLint("CustomViewStyleable")
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : super(
            context,
            attrs,
            defStyleAttr
    ) {

        isFocusable = true

        val typedArray = context.obtainStyledAttributes(
                attrs,
                Styleables.AddressSelectTitle
        )

        // Attributes are read by index into the AddressSelectTitle styleable; a missing stroke
        // width falls back to 3, and missing colors keep the field defaults.
        strokeWidth = typedArray.getDimension(1, 3f)
        indicatorColor = typedArray.getColor(0, indicatorColor)
        selectedTextColor = typedArray.getColor(2, selectedTextColor)
        normalTextColor = typedArray.getColor(4, normalTextColor)
        typedArray.recycle()

        // Runs after the attributes are read because initViews copies strokeWidth and
        // indicatorColor into the paint only once.
        initViews()
    }

    override fun onClick(v: View) {
        // The clicked view's tag must hold the tab index as an Int.
        val index = v.tag as Int

        // If index equals to selectedIndex,
        // and return directly.
        if (index == selectedIndex)
            return

        // The old selection is saved before selectedIndex is overwritten, since both the
        // recoloring and the animation read it.
        previousIndex = selectedIndex
        selectedIndex = index


        (tabContainer.getChildAt(selectedIndex) as TextView).run {
            setTextColor(selectedTextColor)
        }

        (tabContainer.getChildAt(previousIndex) as TextView).run {
            setTextColor(normalTextColor)
        }
        animateIndicator()
        changeListener?.onTabChanged(previousIndex, selectedIndex)
    }


    /**
     * Builds the indicator path.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Rewound on every frame so the path holds only the current rectangle.
        indicatorPath.rewind()

        val selectedTab: View? = tabContainer.getChildAt(selectedIndex)
        val previousTab: View? = tabContainer.getChildAt(previousIndex)

        // getChildAt gives null for an index outside the children, e.g. -1 after setTitles with an
        // empty list, so nothing is drawn then.
        if (selectedTab == null || previousTab == null) {
            return
        }

        with((selectedTab.paddingLeft)) {
            val paddingRight = previousTab.paddingRight
            val widthDiff = selectedTab.left - previousTab.left
            val widthDiffRight = selectedTab.right - previousTab.right

            // The left edge uses the selected tab's left padding and the right edge the previous
            // tab's right padding. E.g. previous left 0, selected left 200, padding 10 and
            // progress 0.5 give startX = 0 + 10 + 100 = 110.
            val startX = previousTab.left.toFloat() + this + widthDiff * indicatorProgress
            val endX = previousTab.right.toFloat() - paddingRight + widthDiffRight * indicatorProgress
            // The rectangle spans the last pixel row, e.g. y 99 to 100 for a height of 100, and it
            // is stroked, not filled.
            val lineBottomY = (this@AddressSelectTitleLayout.height - 1).toFloat()
            val emptyY = (this@AddressSelectTitleLayout.height).toFloat()
            indicatorPath.apply {
                // Add indicator path relates to previousTab and selectedTab.
                moveTo(startX, lineBottomY)
                lineTo(endX, lineBottomY)
                // Add bottom line path.
                lineTo(endX, emptyY)
                lineTo(startX, emptyY)
                close()
            }
            canvas.drawPath(indicatorPath, paint)
        }
    }


    /**
     * Sets tab change listener for this [tab layout].
     */
    fun setChangeListener(changeListener: OnTabChangeListener) {
        this.changeListener = changeListener
    }

    /**
     * Inits tab views and paints.
     */
    private fun initViews() {
        // Init tab views.
        tabContainer = LinearLayout(context).apply {
            // Wrapping the width lets the container grow past the scroll view so it can scroll.
            orientation = LinearLayout.HORIZONTAL

            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            )
        }
        addView(tabContainer)

        // Init paint.
        paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        // Truncated to whole pixels, so 2.7 becomes 2.
        paint.strokeWidth = strokeWidth.toInt().toFloat()
        paint.color = indicatorColor

    }

    /**
     * Sets tabs titles. Removes all existing tabs and adds
     * a tab for each title; with [animation] the last title
     * is left out.
     */
    fun setTitles(titles: List<CityTable>, animation: Boolean, last: Boolean = true) {
        // Both indices are set before any tab is added, because addTab colors a tab as selected by
        // comparing it with selectedIndex. E.g. with three titles and animation false, previous is
        // 1 and selected is 2, the indicator animates from tab 1 to tab 2, and all three tabs are
        // added. With animation true, selected drops to 1 and only tabs 0 and 1 are added. With
        // last false, previous equals selected, so the indicator stays put.
        tabContainer.removeAllViews()
        previousIndex = titles.size - 2
        // A single title gives -1 here, which is clamped to 0, so both indices are 0.
        if (previousIndex < 0) {
            previousIndex = 0
        }
        selectedIndex = titles.size - 1
        if (last.not()) {
            previousIndex = selectedIndex
        }
        if (animation.not()) {
            // Started before the tabs exist; onDraw draws nothing until children are added, then
            // follows the running progress.
            animateIndicator()
        } else {
            selectedIndex = previousIndex
            invalidate()
        }
        if (animation) {
            (0 until titles.size - 1).forEach {
                addTab(titles[it], it)
            }

        } else {
            titles.forEachIndexed { index: Int, s: CityTable ->
                addTab(s, index)
            }
        }

    }

    fun addTab(title: CityTable, index: Int) {
        // The click handler below expects the inflated root to be a RelativeLayout whose child at
        // position 1 is the title TextView.
        val view = View.inflate(context, R.layout.layout_dialog_choose_title, null).apply {
            findViewById<TextView>(ResourceIds.tvSelectTab)!!.text = title.name
            if (index == selectedIndex) {
                findViewById<TextView>(ResourceIds.tvSelectTab)!!.setTextColor(selectedTextColor)
                findViewById<View>(ResourceIds.line)!!.makeVisible()
            } else {
                findViewById<TextView>(ResourceIds.tvSelectTab)!!.setTextColor(normalTextColor)
                findViewById<View>(ResourceIds.line)!!.makeGone()
            }
        }



        tabContainer.addView(view)


        // index is captured per tab and then used as a child position, so tabs must be added in
        // order from 0, as setTitles does.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (index == selectedIndex)
                    return

                previousIndex = selectedIndex
                selectedIndex = index


                (tabContainer.getChildAt(selectedIndex) as RelativeLayout).run {
                    findViewById<View>(ResourceIds.line)!!.makeVisible()
                    getChildAt(1) as TextView
                }.also {
                    it.setTextColor(selectedTextColor)
                }

                (tabContainer.getChildAt(previousIndex) as RelativeLayout).run {
                    findViewById<View>(ResourceIds.line)!!.makeGone()
                    getChildAt(1) as TextView
                }.also {
                    it.setTextColor(normalTextColor)
                }
                animateIndicator()
                changeListener?.onTabChanged(previousIndex, selectedIndex)
            }
        })
    }

    /**
     * Animates the indicator progress between previousIndex and selectedIndex.
     */
    private fun animateIndicator() {
        // Reset first so the line jumps back to the previous tab before sliding.
        indicatorProgress = 0f

        // Runs for 500 ms with fast-out-slow-in easing, and each update invalidates so that onDraw
        // redraws with the new progress.
        ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = FastOutSlowInInterpolator()
            duration = 500L
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    indicatorProgress = animator?.animatedValue as Float
                    invalidate()
                }
            })
        }.start()
    }

    /**
     * The listener for interaction when user
     * changing tab on this [tab layout].
     */
    interface OnTabChangeListener {
        /**
         * Tab on this [tab layout] has changed.
         *
         * @param previousIndex Identifier of the previous selected tab.
         * @param selectedIndex Identifier of the current selected tab.
         */
        fun onTabChanged(previousIndex: Int, selectedIndex: Int)

    }
}
