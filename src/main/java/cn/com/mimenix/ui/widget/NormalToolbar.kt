/*
 * Wraps a toolbar layout so that screens can fill its slots for title, left title, back button,
 * action icons, a text action, a count badge, a search box and an author head image, each with its
 * own click callback. The layout is inflated into this view when it is created, and every method
 * then works on the child views that come from it. Each setter shows its slot only when it is
 * called, so a screen gets exactly the parts it configures. Calling a setter again replaces that
 * slot's text, image and click listener.
 */
package cn.com.mimenix.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.dp2px
import app.util.getDrawableEx
import app.util.makeGone as gone
import app.util.makeInvisible as invisible
import app.util.makeVisible as visible
import cn.com.mimenix.R
import cn.com.mimenix.bean.NewsBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.toolbar_normal.view.*

/**
 *  @Description 通用Toolbar布局
 */
class NormalToolbar : ConstraintLayout {

    // The only constructor takes an AttributeSet, so the toolbar is meant to be declared in XML
    // layouts rather than built in code with just a Context.
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        // Attaching to this view (true) makes the layout's views children of the toolbar. The
        // synthetic view accessors used by every method below rely on those children being
        // present.
        LayoutInflater.from(context).inflate(R.layout.toolbar_normal, this, true)
    }

    var title: CharSequence
        get() = tvTitle.text
        // The renamed JVM setter keeps the property from clashing with the explicit
        // setTitle(CharSequence) below, which has the same JVM signature.
        @JvmName("updateTitle") set(value) {
            tvTitle.text = value
        }
    fun setTitle(value: CharSequence) { title = value }

    fun setTitleDrawable(@DrawableRes iconRes: Int, block: () -> Unit) {
        // Places the icon at the right of the title, so the whole title, icon included, becomes
        // the click target.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(iconRes), null)
        tvTitle.compoundDrawablePadding = context.dp2px(3f)
        tvTitle.setOnClickListener { block() }
    }

    var leftTitle: CharSequence
        get() = tvLeftTitle.text
        // Renamed for the same signature clash as the title setter, this time with setLeftTitle.
        @JvmName("updateLeftTitle") set(value) {
            tvLeftTitle.text = value
        }
    fun setLeftTitle(value: CharSequence) { leftTitle = value }

    fun setActionLeftTitle(block: () -> Unit) {
        tvLeftTitle.setOnClickListener { block() }
    }

    // The default icon lets a screen use the first action slot as a back button by passing only
    // the callback.
    fun setAction1Icon(@DrawableRes iconRes: Int = R.drawable.ic_toolbar_back, block: () -> Unit) {
        ivAction1.visibility = View.VISIBLE
        ivAction1.setImageResource(iconRes)
        ivAction1.setOnClickListener { block() }
    }

    fun setAction2Icon(@DrawableRes iconRes: Int, block: () -> Unit) {
        ivAction2.visibility = View.VISIBLE
        ivAction2.setImageResource(iconRes)
        ivAction2.setOnClickListener { block() }
    }

    fun setAction1LongClick(onLongClickListener:()->Unit){
        ivAction1.setOnLongClickListener {
            onLongClickListener()
            // Returning true consumes the long press, so the ordinary click listener does not also
            // fire after it.
            return@setOnLongClickListener  true
        }
    }

    // Sets the badge shown in tvAction1Count. For example, 150 shows "99+", 7 shows "7", and 0
    // hides the badge after briefly setting it to "0".
    fun setAction2Point(count: Int){
        tvAction1Count.visible()
        tvAction1Count.text=if (count>99)"99+" else "$count"
        if (count==0){
            tvAction1Count.gone()
        }
    }

    fun hideAction1Count(){
        tvAction1Count.gone()
    }


    fun setBackgroung(@DrawableRes backgroundRes: Int) {
        toolbarRoot.setBackgroundResource(backgroundRes)
    }

    // A resource id of 0 means no drawable for either icon. The background goes to ivAction4LongBg
    // when longBackground is true and to ivAction4Bg otherwise, and a backgroundRes of 0 removes
    // that background. textColor is a color resource id, not an ARGB value, and textSize is in sp.
    fun setAction4Text(content: String, @DrawableRes rightIconRes: Int = 0, @DrawableRes leftIconRes: Int = 0, @DrawableRes backgroundRes: Int = 0, textSize: Int =16, textColor: Int = R.color.colorText333333, longBackground: Boolean = false, block: () -> Unit) {
        ivAction4.visibility = View.VISIBLE
        ivAction4.text = content
        ivAction4.textSize = textSize.toFloat()
        ivAction4.setTextColor(resources.getColor(textColor))
        if (longBackground) {
            ivAction4LongBg.setBackgroundResource(backgroundRes)
        } else {
            ivAction4Bg.setBackgroundResource(backgroundRes)
        }
        if (leftIconRes == 0) {
            ivAction4.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        } else {
            ivAction4.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getDrawableEx(leftIconRes), null, null, null)
        }
        // Reads the start drawable back from slot 0 so the left icon set just above survives when
        // the drawables are set again with or without a right icon.
        if (rightIconRes == 0) {
            ivAction4.setCompoundDrawablesRelativeWithIntrinsicBounds(ivAction4.compoundDrawablesRelative[0], null, null, null)
        } else {
            ivAction4.setCompoundDrawablesRelativeWithIntrinsicBounds(ivAction4.compoundDrawablesRelative[0], null, context.getDrawableEx(rightIconRes), null)
            // The padding setter takes raw pixels, so 15 is not scaled by screen density.
            ivAction4.compoundDrawablePadding = 15
        }
        ivAction4.setOnClickListener { block() }
    }

    fun setAction4TextStyle(content: String, @DrawableRes backgroundRes: Int, textSize: Int, textColor: Int) {
        ivAction4.visibility = View.VISIBLE
        ivAction4.text = content
        ivAction4.textSize = textSize.toFloat()
        ivAction4.setTextColor(resources.getColor(textColor))
        ivAction4Bg.setBackgroundResource(backgroundRes)
    }

    fun setAction1Text(text: String,textSize: Int, textColor: Int, @DrawableRes iconRes: Int, block: () -> Unit) {
        tvAction1.visible()
        tvAction1.text= text
        tvAction1.textSize=textSize*1F
        tvAction1.setTextColor(resources.getColor(textColor))
        // iconRes becomes the text view's background, not a compound drawable.
        tvAction1.setBackgroundResource(iconRes)
        tvAction1.setOnClickListener { block() }
    }

    fun setLeftAction1Text(text: String,textSize: Int = 15, textColor: Int = R.color.colorText333333, @DrawableRes iconRes: Int=0,  block: () -> Unit) {
        tvLeftAction1.visible()
        tvLeftAction1.text= text
        tvLeftAction1.textSize=textSize*1F
        tvLeftAction1.setTextColor(resources.getColor(textColor))
        tvLeftAction1.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getDrawableEx(iconRes),null,null,null)
        tvLeftAction1.compoundDrawablePadding = 15
        tvLeftAction1.setOnClickListener { block() }
    }

    fun setSearchHint(hint: String,block: () -> Unit){
        groupToolbarSearch.visible()
        // An empty hint keeps whatever hint the layout already has.
        if (hint.isNotEmpty())etSearch.hint=hint
        // Turning off the cursor and focus lets the field behave like a button that opens another
        // screen through block, instead of accepting typing.
        etSearch.isCursorVisible=false
        etSearch.isFocusable=false
        etSearch.isFocusableInTouchMode=false
        etSearch.setOnClickListener { block() }
    }

    fun setSearchListener(textWatcher: TextWatcher){
        groupToolbarSearch.visible()
        // Watchers accumulate, so calling this more than once registers each watcher on the same
        // field.
        etSearch.addTextChangedListener(textWatcher)
    }

    fun getAction4Text(): String = ivAction4.text.toString()

    fun setActionBack(@DrawableRes iconRes: Int = R.drawable.ic_toolbar_back,  block: () -> Unit) {
        ivActionBack.visibility=View.VISIBLE
        ivActionBack.setImageResource(iconRes)
        ivActionBack.setOnClickListener { block() }
        // The left title also triggers the back action. This replaces any listener an earlier
        // setActionLeftTitle call put there, so call setActionLeftTitle after this if it needs a
        // different action.
        setActionLeftTitle {
            block()
        }
    }

    /**
     * @description 设置标题样式
     */
    fun setTitleStyle(title: String, textSize: Int = 17, textColor: Int = R.color.colorText333333){
        tvTitle.text=title
        tvTitle.textSize=textSize*1F
        tvTitle.setTextColor(resources.getColor(textColor))
    }

    /**
     * @description 显示底部分割线
     */
    fun hideBottomLine() {
        bottomLine.visible()
    }

    fun loadAuthorInfo(url: String, newsBean: NewsBean, block: () -> Unit) {
        val requestOptions =
                RequestOptions()
                        .centerCrop()
                        .circleCrop()
        // The view is shown only once Glide delivers the image, so a failed load leaves the head
        // image and tag as they were. Tying the request to this view lets Glide cancel it along
        // with the view.
        Glide.with(this)
                .asDrawable()
                .load(if (url == "https://img.cdn.example/") R.drawable.ic_mine_head_default else
                    url)
                .apply(requestOptions)
                .into(object : CustomTarget<Drawable?>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                        ivAuthorHead.visible()
                        ivAuthorHead.setImageDrawable(resource)
                        // userAuth 2 shows the VIP tag, 3 the NGO tag, and any other value hides
                        // the tag while keeping its space.
                        when (newsBean.userAuth) {
                            2 -> {
                                ivHeadTag.visible()
                                ivHeadTag.setImageResource(R.drawable.ic_vip_tag)
                            }
                            3 -> {
                                ivHeadTag.visible()
                                ivHeadTag.setImageResource(R.drawable.ic_ngo_tag)
                            }
                            else -> {
                                ivHeadTag.invisible()
                            }
                        }
                        // The official check runs after the userAuth branch, so it takes priority.
                        // For example, userAuth 2 with isOfficial true ends up showing the
                        // official tag.
                        if (newsBean.isOfficial) {
                            ivHeadTag.visible()
                            ivHeadTag.setImageResource(R.drawable.ic_official_tag)
                        }
                        // The click listener is attached only after a successful load, so a head
                        // image that never loads never responds to clicks.
                        ivAuthorHead.setOnClickListener { block() }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
    }
}
