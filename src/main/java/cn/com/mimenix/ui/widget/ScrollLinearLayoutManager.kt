package cn.com.mimenix.ui.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical list layout of the live-comment lists.
 */
class ScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context)
