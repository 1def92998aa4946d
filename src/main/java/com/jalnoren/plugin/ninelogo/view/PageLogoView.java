/*
 * Paged wall with up to three pages that hold 6, 9 and 9 icons. setData picks the page count from
 * the number of beans, then centres, builds and auto-scrolls the pager through the base class.
 * Page 0 inflates the six-icon item layout and every other page the nine-icon layout. Each page's
 * bean offset is the running sum of the counts of the pages before it.
 */
package com.jalnoren.plugin.ninelogo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.plugin.ninelogo.R;
import com.jalnoren.plugin.ninelogo.model.NineLogoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageLogoView extends BasePageLogoView {
    /**
     * 用于定位资源项和ViewHolder
     */
    protected static int sixItemIndex = 0;
    /**
     * 九宫格页类型
     */
    protected static int nineItemIndex = 1;

    /**
     * 每页的图标数量
     */
    private static final Map<String, Integer> itemCountMap = new HashMap<>();

    static {
        // Keys are page indexes as strings; summing the entries for earlier pages gives offsets 0,
        // 6 and 15.
        itemCountMap.put("0", 6);
        itemCountMap.put("1", 9);
        itemCountMap.put("2", 9);
    }

    public PageLogoView(Context context) {
        super(context);
    }

    public PageLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getItemLayoutId(int viewType) {
        // The adapter gives view type 0 to positions on page 0, which matches sixItemIndex.
        return viewType == sixItemIndex ? R.layout.wall_layout_item_page_six : R.layout.wall_layout_item_page_nine;
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
    }

    @Override
    public void setData(List<NineLogoBean> list) {
        super.setData(list);
        int total = list.size();
        // E.g. 16 or more beans give three pages, 7 to 15 give two, and 6 or fewer give one. A
        // page with fewer beans than icons leaves the extra icons empty, and beans beyond 24 are
        // not shown.
        if (total > getItemOffset(2)) {
            pageCount = 3;
        } else if (total > getItemOffset(1)) {
            pageCount = 2;
        } else {
            pageCount = 1;
        }
        // With more than one page, this equals the adapter's item count, so scrollPage recentres
        // at the adapter's end.
        totalItems = pageCount * 100;
        centerPage();
        setupPager();
        startAutoScroll();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wall_layout_page_logo_landscape;
    }

    @Override
    protected int getItemOffset(int page) {
        int offset = 0;
        for (int i = 0; i < page; i++) {
            try {
                // A page with no entry (index 3 or more) makes the unboxing throw, and the whole
                // offset falls back to 0.
                offset += itemCountMap.get(String.valueOf(i));
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return offset;
    }

    @Override
    protected int getPageItemCount(int page) {
        // Reduces the adapter position to a page index first, so position 151 with three pages
        // reads page 1's count of 9. A missing entry falls back to 6.
        int index = page % pageCount;
        try {
            return itemCountMap.get(String.valueOf(index));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 6;
    }
}
