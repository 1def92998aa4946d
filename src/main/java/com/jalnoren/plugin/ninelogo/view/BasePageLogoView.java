/*
 * Horizontal paging version of the icon wall, built on a RecyclerView with a PagerSnapHelper,
 * where each adapter item is a whole page of icons. A subclass sets pageCount and totalItems, then
 * calls centerPage, setupPager and startAutoScroll in that order. With more than one page, the
 * adapter repeats the pages 100 times so scrolling appears endless. currentPage holds an adapter
 * position: the arrow buttons and a five-second timer move it through scrollPage, and it is
 * resynced from the layout manager whenever scrolling settles. Page binding maps each page to a
 * slice of beans using the subclass's getItemOffset and getPageItemCount.
 */
package com.jalnoren.plugin.ninelogo.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.plugin.ninelogo.R;
import com.jalnoren.plugin.ninelogo.model.NineLogoBean;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jonathanfinerty.once.Once;

public abstract class BasePageLogoView extends BaseLogoView {
    private static final String logTag = "NineLogoView";

    /**
     * 标记复点击项
     */
    private static final String tagClickArrow = "TAG_CLICK_ARROW";

    /**
     * 定时切换页Task
     */
    private Disposable timerDisposable;

    /**
     * Snaps flings to a single item; attached to the pager in setupPager.
     */
    private PagerSnapHelper snapHelper;
    /**
     * Latest RecyclerView scroll state; scrollPage refuses to move unless it is idle.
     */
    private int scrollState;

    /**
     * 总项数，多页时放大以模拟无限循环
     */
    protected int totalItems;

    /**
     * 总页数
     */
    protected int pageCount;

    /**
     * 当前选中页位置
     */
    protected int currentPage;

    /**
     * 默认初始索引位置
     */
    protected static int defaultPageIndex = 0;

    /**
     * 9宫格页数步长
     */
    protected static int pageStep = 1;


    private View pageBgContainer;
    private RecyclerView pager;
    private View leftArrow, rightArrow;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void initIcons() {

    }

    protected abstract int getItemOffset(int index);

    protected abstract int getPageItemCount(int index);

    protected abstract View createItemView(ViewGroup parent, int viewType);

    public BasePageLogoView(Context context) {
        super(context);
    }

    public BasePageLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();

        this.setClipChildren(false);
        // These ids must exist in the layout from getLayoutId, otherwise the listener setup below
        // throws when findViewById returns null.
        pageBgContainer = findViewById(R.id.wall_view_page_bg_container);
        pager = findViewById(R.id.wall_view_page_vp);
        leftArrow = findViewById(R.id.wall_view_page_oval_left);
        rightArrow = findViewById(R.id.wall_view_page_oval_right);

        // The arrows move one page back or forward through scrollPage, which applies the
        // visibility, debounce and idle checks.
        leftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollPage(-1);
            }
        });
        rightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollPage(1);
            }
        });

        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                scrollState = newState;
                // When scrolling settles, currentPage is resynced to the first visible adapter
                // position. A manual swipe is therefore counted before the next arrow click or
                // timer tick adds its offset.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    if (lm instanceof LinearLayoutManager) {
                        currentPage = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 自动轮播
     */
    protected void startAutoScroll() {
        // A single page gets no timer. Otherwise the interval emits first after 5 s and then every
        // 5 s on the io scheduler, and each tick is observed on the main thread. scrollPage still
        // drops a tick while the view is hidden or mid-scroll.
        if (pageCount <= 1)
            return;
        Observable.interval(5, 5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDetach can dispose the timer.
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long tick) {
                        scrollPage(1);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 当前页绑定数据并上报
     *
     * @param position
     */
    private void loadPageItems(final int position) {
        try {
            if (position >= beans.size()) {
                return;
            }
            final NineLogoBean bean = beans.get(position);
            if (bean == null)
                return;

            // 上报展示
            ThreadManager.run(new Runnable() {
                @Override
                public void run() {
                    reportItemEvent(bean);
                }
            });

            if (!loadedKeys.contains(String.valueOf(position))) {
                ThreadManager.run(new Runnable() {
                    @Override
                    public void run() {
                        // google预加载显示数据（仅显示一次方式统计用）
                        preLoadAd(bean);

                        // 记录显示时间
                        recordShowTime(bean);
                        loadedKeys.add(String.valueOf(position));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<String> loadedKeys = new ArrayList<>();

    /**
     * Maps the adapter position to a page index, e.g. position 151 with three pages gives page 1,
     * and asks the subclass for that page's item count.
     */
    protected void onPageSelected(int position) {
        LogUtil.w(logTag, "onPageSelected");
        currentPage = position;
        // 计算该页的偏移项数以获取广告数据
        int itemPos = currentPage % pageCount;
        int itemCount = getPageItemCount(currentPage);

        for (int i = 0; i < itemCount; i++) {
            getItemOffset(itemPos);
        }
    }

    /**
     * 无限循环转到中间页
     */
    protected void centerPage() {
        // Starts at the middle of the repeated range and rounds down to a page-0 position, e.g.
        // totalItems 500 with pageCount 3 gives 250, minus 1, which is 249. pageCount and
        // totalItems must be set first, since a pageCount of zero throws ArithmeticException.
        currentPage = totalItems / 2;

        // 将位置偏移至默认的第0页
        int mod = currentPage % pageCount;
        if (mod != 0)
            currentPage -= mod;
    }

    /**
     * 安装适配器并绑定数据
     */
    protected void setupPager() {
        // The adapter captures pageCount at this point, so pageCount must already match the data.
        adapter = new PageAdapter(pageCount);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(pager);
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        // Reset so that the first arrow click after setup passes the idle check.
        scrollState = RecyclerView.SCROLL_STATE_IDLE;
        // Jumps without animation to the position chosen by centerPage, leaving room to scroll in
        // both directions.
        layoutManager.scrollToPosition(currentPage);
    }

    @Override
    public void onDetach() {
        // Stops the auto-scroll timer; clearing the field makes a second call do nothing.
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }


    @Override
    public void onShow() {
        super.onShow();
        // visible gates scrollPage, so arrows and timer ticks do nothing before onShow or after
        // onHide.
        visible = true;
        if (pager != null) {
            // Runs only once the pager exists, after a 100 ms delay.
            UIUtil.postTaskDelay(new Runnable() {
                @Override
                public void run() {
                    settlePageBitmap();
                }
            }, 100);
        }
    }

    private void settlePageBitmap() {
        currentPage = currentPage - 1 + 1;
    }

    @Override
    public void onHide() {
        super.onHide();
        visible = false;
    }

    private RecyclerView.Adapter<PageAdapter.PageViewHolder> adapter;

    private boolean visible;

    private void scrollPage(int offset) {
        try {
            if (!visible) {
                return;
            }
            if (pager == null) {
                return;
            }
            // 防重复点击
            if (Once.beenDone(500l, tagClickArrow)) {
                return;
            }
            Once.markDone(tagClickArrow);

            if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            boolean scrollToPosition = false;
            // An out-of-range position recentres with an instant jump instead of an animated
            // scroll, e.g. with totalItems 300, moving forward from 299 lands on 150. In-range
            // moves are animated.
            currentPage += offset;
            if (currentPage >= totalItems) {
                centerPage();
                // 越界后直接跳转
                scrollToPosition = true;
            }
            if (currentPage < 0) {
                centerPage();
                // 越界后直接跳转
                scrollToPosition = true;
            }
            if (scrollToPosition) {
                pager.scrollToPosition(currentPage);
            } else {
                pager.smoothScrollToPosition(currentPage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One adapter item per page; adapter positions cycle through the pages by modulo pageSize.
     */
    private class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageViewHolder> {
        private final int pageSize;

        class PageViewHolder extends RecyclerView.ViewHolder {

            public PageViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        private static final int VIEW_TYPE_FIRST = 0;
        private static final int VIEW_TYPE_OTHER = 1;

        public PageAdapter(int pageCount) {
            this.pageSize = pageCount;
        }

        @NonNull
        @Override
        public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = createItemView(parent, viewType);
            return new PageViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // 大于1时表示MultiPage，否则为SinglePage
            return pageSize > 1 ? pageSize * 100 : pageSize;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions that are multiples of pageSize are page 0 and get VIEW_TYPE_FIRST, so page
            // 0 can inflate a different layout; with 3 pages, positions 0, 3 and 6 are first.
            return position % pageSize == 0 ? VIEW_TYPE_FIRST : VIEW_TYPE_OTHER;
        }

        @Override
        public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
            bindPage(holder.itemView, position);
        }

        private void bindPage(View view, final int actualPosition) {
            try {
                // vpPos is the page index used for the bean offset. The icon count is requested
                // with the raw adapter position, which the subclass reduces itself.
                int vpPos = actualPosition % pageSize;
                int itemCount = getPageItemCount(actualPosition);
                for (int i = 0; i < itemCount; i++) {
                    // 计算该页的偏移项数以获取广告数据
                    final int position = getItemOffset(vpPos) + i;
                    Resources rs = getContext().getResources();
                    // Icons are found by name, prefix plus a 1-based index, so the item layout
                    // needs ids nine_logo_icon1 up to the page's item count. A missing id leaves
                    // iv null; the resulting exception is caught, and the rest of that page is
                    // skipped.
                    int id = rs.getIdentifier(iconIdPrefix + (i + 1), "id", getContext().getPackageName());
                    final ImageView iv = view.findViewById(id);
                    // Clearing the drawable first stops a recycled page from showing the previous
                    // bean's icon when the new bean has no local path.
                    iv.setImageDrawable(null);
                    bindIcon(iv, position);
                    animateScale(iv);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 点击防重复
                            if (Once.beenDone(500L, tagBaseWall)) {
                                return;
                            }
                            Once.markDone(tagBaseWall);

                            notifyItemClick(position);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
