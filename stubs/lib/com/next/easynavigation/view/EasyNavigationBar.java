// Stand-in for EasyNavigationBar (com.github.Vincent7Wong:EasyNavigation), class
// com.next.easynavigation.view.EasyNavigationBar: a ViewPager of the given fragments over a bottom
// row of tabs (icon + title). In MODE_ADD the middle tab is the "add" button: it has no page, and
// the pages belong to the other tabs in order. Only the builder members the app calls.
package com.next.easynavigation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.next.easynavigation.constant.Anim;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_ADD = 1;
    public static final int RULE_CENTER = 0;
    public static final int RULE_BOTTOM = 1;

    public interface OnTabClickListener {
        /** Returns true to keep the tab from being selected. */
        boolean onTabClickEvent(View view, int position);
    }

    private String[] titleItems = new String[0];
    private int[] normalIconItems = new int[0];
    private int[] selectIconItems = new int[0];
    private List<Fragment> fragmentList = new ArrayList<>();
    /** A tab selected before build() (Home routes a splash ad before it builds the bar): selected once built. */
    private int pendingTab = -1;
    private FragmentManager fragmentManager;
    private float iconSize = 22;
    private float tabTextSize = 12;
    private float tabTextTop = 2;
    private int normalTextColor = 0xff666666;
    private int selectTextColor = 0xff333333;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
    private float addIconSize = 36;
    private float addLayoutHeight = 60;
    private float addLayoutBottom = 10;
    private int addLayoutRule = RULE_CENTER;
    private int addNormalTextColor = 0xff666666;
    private int addSelectTextColor = 0xff333333;
    private float addTextTopMargin = 3;
    private boolean addAlignBottom = true;
    private float navigationHeight = 60;
    private int navigationBackground = 0xffffffff;
    private float lineHeight = 1;
    private int lineColor = 0xffcccccc;
    private int mode = MODE_NORMAL;
    private boolean smoothScroll = false;
    private boolean canScroll = false;
    private boolean hasPadding = true;
    private Anim anim;
    private OnTabClickListener onTabClickListener;

    private final ViewPager mViewPager;
    private final FrameLayout contentLayout;
    private final View lineView;
    private final LinearLayout barLayout;
    private final LinearLayout navigationLayout;
    private final ImageView addImage;
    private final List<ImageView> tabIcons = new ArrayList<>();
    private final List<TextView> tabTexts = new ArrayList<>();
    private int selected = -1;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentLayout = new FrameLayout(context);
        mViewPager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
                return canScroll && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(android.view.MotionEvent ev) {
                return canScroll && super.onTouchEvent(ev);
            }
        };
        mViewPager.setId(View.generateViewId());
        lineView = new View(context);
        barLayout = new LinearLayout(context);
        barLayout.setOrientation(VERTICAL);
        navigationLayout = new LinearLayout(context);
        navigationLayout.setOrientation(HORIZONTAL);
        addImage = new ImageView(context);
        contentLayout.addView(mViewPager);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(tabOfPage(position));
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int addIndex() {
        return mode == MODE_ADD ? titleItems.length / 2 : -1;
    }

    private int pageOfTab(int tab) {
        int add = addIndex();
        if (tab == add) return -1;
        return add >= 0 && tab > add ? tab - 1 : tab;
    }

    private int tabOfPage(int page) {
        int add = addIndex();
        return add >= 0 && page >= add ? page + 1 : page;
    }

    public EasyNavigationBar titleItems(String[] titleItems) { this.titleItems = titleItems; return this; }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) { this.normalIconItems = normalIconItems; return this; }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) { this.selectIconItems = selectIconItems; return this; }

    public EasyNavigationBar fragmentList(List<Fragment> fragmentList) { this.fragmentList = fragmentList; return this; }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) { this.fragmentManager = fragmentManager; return this; }

    /** dp */
    public EasyNavigationBar iconSize(int iconSize) { this.iconSize = iconSize; return this; }

    /** sp */
    public EasyNavigationBar tabTextSize(int tabTextSize) { this.tabTextSize = tabTextSize; return this; }

    /** dp between the icon and the title */
    public EasyNavigationBar tabTextTop(int tabTextTop) { this.tabTextTop = tabTextTop; return this; }

    public EasyNavigationBar normalTextColor(int color) { this.normalTextColor = color; return this; }

    public EasyNavigationBar selectTextColor(int color) { this.selectTextColor = color; return this; }

    public EasyNavigationBar scaleType(ImageView.ScaleType scaleType) { this.scaleType = scaleType; return this; }

    /** dp */
    public EasyNavigationBar addIconSize(int addIconSize) { this.addIconSize = addIconSize; return this; }

    /** dp: height of the add button's slot, which rises above the bar when taller than it */
    public EasyNavigationBar addLayoutHeight(int addLayoutHeight) { this.addLayoutHeight = addLayoutHeight; return this; }

    /** dp between the add button and the bottom, with RULE_BOTTOM */
    public EasyNavigationBar addLayoutBottom(int addLayoutBottom) { this.addLayoutBottom = addLayoutBottom; return this; }

    /** RULE_CENTER or RULE_BOTTOM */
    public EasyNavigationBar addLayoutRule(int addLayoutRule) { this.addLayoutRule = addLayoutRule; return this; }

    public EasyNavigationBar addNormalTextColor(int color) { this.addNormalTextColor = color; return this; }

    public EasyNavigationBar addSelectTextColor(int color) { this.addSelectTextColor = color; return this; }

    /** dp between the add button and its title */
    public EasyNavigationBar addTextTopMargin(int addTextTopMargin) { this.addTextTopMargin = addTextTopMargin; return this; }

    /** with RULE_BOTTOM: the add button's title lines up with the other titles */
    public EasyNavigationBar addAlignBottom(boolean addAlignBottom) { this.addAlignBottom = addAlignBottom; return this; }

    /** dp */
    public EasyNavigationBar navigationHeight(int navigationHeight) { this.navigationHeight = navigationHeight; return this; }

    public EasyNavigationBar navigationBackground(int color) { this.navigationBackground = color; return this; }

    /** px of the line above the bar */
    public EasyNavigationBar lineHeight(int lineHeight) { this.lineHeight = lineHeight; return this; }

    /** MODE_NORMAL or MODE_ADD */
    public EasyNavigationBar mode(int mode) { this.mode = mode; return this; }

    /** whether a tab click scrolls the pager smoothly */
    public EasyNavigationBar smoothScroll(boolean smoothScroll) { this.smoothScroll = smoothScroll; return this; }

    /** whether the pages can be swiped */
    public EasyNavigationBar canScroll(boolean canScroll) { this.canScroll = canScroll; return this; }

    /** true: the pages end above the bar; false: they run under it */
    public EasyNavigationBar hasPadding(boolean hasPadding) { this.hasPadding = hasPadding; return this; }

    public EasyNavigationBar anim(Anim anim) { this.anim = anim; return this; }

    public EasyNavigationBar setOnTabClickListener(OnTabClickListener listener) { this.onTabClickListener = listener; return this; }

    public void build() {
        removeAllViews();
        contentLayout.removeAllViews();
        navigationLayout.removeAllViews();
        barLayout.removeAllViews();
        tabIcons.clear();
        tabTexts.clear();
        selected = -1;
        int barHeight = dp(navigationHeight);
        int addHeight = mode == MODE_ADD ? Math.max(barHeight, dp(addLayoutHeight)) : barHeight;

        // pages, then the bar drawn over their bottom edge
        FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pagerParams.bottomMargin = hasPadding ? barHeight + (int) lineHeight : 0;
        contentLayout.addView(mViewPager, pagerParams);
        LinearLayout bar = barLayout;
        lineView.setBackgroundColor(lineColor);
        bar.addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) lineHeight));
        navigationLayout.setBackgroundColor(navigationBackground);
        navigationLayout.setClipChildren(false);
        bar.setClipChildren(false);
        bar.addView(navigationLayout, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        contentLayout.addView(bar, barParams);
        contentLayout.setClipChildren(false);
        setClipChildren(false);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        for (int i = 0; i < titleItems.length; i++) {
            final int tab = i;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL | (i == addIndex() && addLayoutRule == RULE_BOTTOM ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL));
            ImageView icon = i == addIndex() ? addImage : new ImageView(getContext());
            if (icon.getParent() != null) {
                ((ViewGroup) icon.getParent()).removeView(icon);
            }
            icon.setScaleType(scaleType);
            if (i < normalIconItems.length) {
                icon.setImageResource(normalIconItems[i]);
            }
            int size = dp(i == addIndex() ? addIconSize : iconSize);
            item.addView(icon, new LayoutParams(size, size));
            TextView text = new TextView(getContext());
            text.setText(titleItems[i]);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
            text.setTextColor(i == addIndex() ? addNormalTextColor : normalTextColor);
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.topMargin = dp(i == addIndex() ? addTextTopMargin : tabTextTop);
            item.addView(text, textParams);
            LayoutParams itemParams = new LayoutParams(0, i == addIndex() ? addHeight : barHeight, 1f);
            if (i == addIndex()) {
                itemParams.gravity = Gravity.BOTTOM;
                item.setPadding(0, 0, 0, addLayoutRule == RULE_BOTTOM && !addAlignBottom ? dp(addLayoutBottom) : 0);
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener != null && onTabClickListener.onTabClickEvent(v, tab)) {
                        return;
                    }
                    selectTab(tab);
                }
            });
            navigationLayout.addView(item, itemParams);
            tabIcons.add(icon);
            tabTexts.add(text);
        }

        mViewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        mViewPager.setOffscreenPageLimit(Math.max(1, fragmentList.size()));
        showSelected(tabOfPage(mViewPager.getCurrentItem()));
        if (pendingTab >= 0) {
            selectTab(pendingTab);
        }
    }

    /** Selects a tab by its position in the bar; the add tab has no page and is not selected. */
    public void selectTab(int position) {
        if (mViewPager.getAdapter() == null) {
            pendingTab = position;
            return;
        }
        int page = pageOfTab(position);
        if (page >= 0 && page < fragmentList.size()) {
            mViewPager.setCurrentItem(page, smoothScroll);
            showSelected(position);
        }
    }

    private void showSelected(int tab) {
        if (tab == selected) {
            return;
        }
        selected = tab;
        for (int i = 0; i < tabIcons.size(); i++) {
            boolean on = i == tab;
            int[] icons = on ? selectIconItems : normalIconItems;
            if (i < icons.length) {
                tabIcons.get(i).setImageResource(icons[i]);
            }
            if (i != addIndex()) {
                tabTexts.get(i).setTextColor(on ? selectTextColor : normalTextColor);
            }
        }
        if (tab >= 0 && tab < tabIcons.size() && anim == Anim.ZoomIn) {
            ScaleAnimation zoomIn = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            zoomIn.setDuration(300);
            tabIcons.get(tab).startAnimation(zoomIn);
        }
    }

    public ImageView getAddImage() {
        return addImage;
    }

    public LinearLayout getNavigationLayout() {
        return navigationLayout;
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }
}
