/*
 * Shows a horizontal row of chosen images followed by an add slot, in a RecyclerView inflated from
 * the container layout. setupList must run first: it attaches the layout manager and adapter,
 * stores the select callback and seeds the list with only the stub entry. setPicTxt then replaces
 * the data with the given paths plus the stub. Each row either loads an image with a delete
 * button, shows the add icon, or is hidden once its position reaches picTotal.
 */
package cn.com.mimenix.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util.loadImage
import app.util.makeGone
import app.util.makeInvisible
import app.util.makeVisible

import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter

import com.chad.library.adapter.base.BaseViewHolder

class Image4Selector(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs)
{
    /**
     * Rows at this index or later are hidden, so with four images the list holds five entries and
     * the add slot at index 4 disappears.
     */
    val picTotal=4

    // placeholder entry that shows the "add image" slot
    val addIconStub = ""

    private val picAdapter= object : BaseRecyclerViewAdapter<String>(R.layout.item_image_4_selector){
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.itemView.apply{
                if(helper.adapterPosition >= picTotal){
                    findViewById<ImageView>(R.id.ivSelectPic)!!.makeGone()
                    findViewById<ImageView>(R.id.ivDeletePic)!!.makeGone()
                }else{
                    if(item == addIconStub){
                        findViewById<ImageView>(R.id.ivSelectPic)!!.makeVisible()
                        findViewById<ImageView>(R.id.ivSelectPic)!!.setImageResource(R.drawable.ic_add_img)
                        findViewById<ImageView>(R.id.ivDeletePic)!!.makeInvisible()
                    }else{
                        findViewById<ImageView>(R.id.ivSelectPic)!!.makeVisible()
                        findViewById<ImageView>(R.id.ivSelectPic)!!.loadImage(item)
                        findViewById<ImageView>(R.id.ivDeletePic)!!.makeVisible()
                    }
                }
                // Listeners are reattached on every bind and read adapterPosition at click time,
                // so the entry removed is the one the row shows when tapped.
                findViewById<ImageView>(R.id.ivDeletePic)!!.setOnClickListener {
                    remove(helper.adapterPosition)
                }
                findViewById<ImageView>(R.id.ivSelectPic)!!.setOnClickListener {
                    // Tapping any visible image, not only the add slot, runs the callback.
                    onSelectClick()
                }
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_recyclerview_container,this,true)
    }

    fun setupList(context: Context, onSelectClick:()->Unit){
        findViewById<RecyclerView>(R.id.rvContainer)!!.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvContainer)!!.adapter = picAdapter
        this.onSelectClick=onSelectClick
        picAdapter.setNewData(mutableListOf(addIconStub))
    }

    var onSelectClick:()->Unit = {}

    fun setPicTxt(pics: MutableList<String>) {
        // Appends to the caller's own list, putting the stub last.
        pics.add(addIconStub)
        picAdapter.setNewData(pics)
    }
}
