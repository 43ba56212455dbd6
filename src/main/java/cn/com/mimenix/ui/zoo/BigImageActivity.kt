/*
 * Shows a comma-separated list of image URLs as a swipeable pager with a "current/total" counter,
 * and tapping any image closes the screen. initData2 makes the toolbar transparent, then calls
 * loadImages, which splits imageUrl into urls, sets the counter to the first page and installs
 * ImagePagerAdapter. The page listener registered afterwards reads urls, so loadImages must run
 * before any page can be selected.
 */
package cn.com.mimenix.ui.zoo

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseActivity
import app.util.loadImage
import cn.com.mimenix.R
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import com.youth.banner.view.BannerViewPager

class BigImageActivity : BaseActivity() {
    private lateinit var urls: List<String>

    // Comma-separated image URLs
    @BindKey("BIG_IMAGE_URL")
    val imageUrl: String? = ""

    override fun getLayoutId2(): Int = R.layout.activity_big_image

    override fun initView2() {

    }

    override fun initData2() {
        val toolbar = findViewById<NormalToolbar>(R.id.toolbar)
        initHideStatusBar(R.color.colorTransparent, toolbar, true)
        toolbar.setBackgroung(R.color.colorTransparent)
        val animation = AlphaAnimation(0.1f, 1.0f)
        animation.duration = 500
        loadImages()
        findViewById<BannerViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                
            }

            override fun onPageSelected(position: Int) {
                // Pager positions start at zero, so position 2 of 5 images shows "3/5".
                findViewById<TextView>(R.id.photos_num).text = "${position + 1}/${urls.size}"
            }
        })
    }

    fun loadImages() {
        // For "a.jpg,b.jpg" this yields two URLs, so the counter starts at "1/2", and pages follow
        // the same order.
        urls = imageUrl?.split(",")?.toList()!!
        findViewById<TextView>(R.id.photos_num).text = "1/${urls.size}"
        val viewpager = findViewById<BannerViewPager>(R.id.viewpager)
        viewpager.adapter = ImagePagerAdapter(this, urls)
    }

    /**
     * Builds one ImageView per page on demand and keeps the live ones in imageViews until
     * destroyItem drops them.
     */
    class ImagePagerAdapter(val context: Context, private val imageUrls: List<String>) : PagerAdapter() {
        private var imageViews = ArrayList<ImageView>()

        override fun getCount(): Int = imageUrls.size

        /**
         * instantiateItem returns the ImageView itself as the page key, so a page matches only its
         * own view.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(context)
            imageViews.add(imageView)
            // If loading throws, the exception is swallowed and the empty ImageView is still added
            // as the page.
            try {
                imageView.loadImage(imageUrls[position])
            } catch (e: Exception) {
            }
            container.addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The cast requires the adapter's context to be a BigImageActivity.
            imageView.setOnClickListener {
                (context as BigImageActivity).finish()
            }
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
            imageViews.remove(obj)
        }
    }

    companion object
}
