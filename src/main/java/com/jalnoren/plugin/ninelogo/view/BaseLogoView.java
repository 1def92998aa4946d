/*
 * Shows a wall of game icons bound to a list of beans. Construction inflates the subclass layout,
 * then calls initIcons before initViews, so subclasses can create their icon arrays before views
 * are looked up. setData copies the list into beans. bindIcon loads one bean's image into an
 * ImageView. On a background thread it reports a show event on every bind, and runs the ad preload
 * and show-time record only for positions not yet in shownKeys. Clicks pass through
 * notifyItemClick to the registered OnItemClickListener, while onShow, onHide and onDetach are
 * empty hooks for subclasses.
 */
package com.jalnoren.plugin.ninelogo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.managers.BBImageLoader;
import com.jalnoren.plugin.ninelogo.R;
import com.jalnoren.plugin.ninelogo.anim.ScaleAnimator;
import com.jalnoren.plugin.ninelogo.model.NineLogoBean;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.utils.BBLogUtil;
import com.ralbetec.jalnoren.autolayout.extensions.shape.ShapeBuilder;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseLogoView extends RelativeLayout {
    /**
     * Positions, stored as strings, whose preload and show-time record have already run. It is a
     * copy-on-write list because the background tasks started in bindIcon read it and append to
     * it; keys are never removed for the life of the view.
     */
    private final List<String> shownKeys = new CopyOnWriteArrayList<>();
    protected static final String tagBaseWall = "BaseWallView";

    /**
     * Icon图片的ID前缀
     * 例如 ：nine_logo_icon1、nine_logo_icon2 ...
     */
    protected static final String iconIdPrefix = "nine_logo_icon";

    /**
     * ICON数量
     */
    int iconCount = 9;

    /**
     * 选中项位置（-1 表示未选中）
     */
    private int selectedIndex = -1;

    /**
     * 游戏项数据
     */
    protected List<NineLogoBean> beans;


    /**
     * 内容容器
     */
    protected View contentView;

    /**
     * 广告容器
     */
    private View adView;

    /**
     * ITEM点击监听器
     */
    protected OnItemClickListener itemClickListener;

    /**
     * 记录显示时间
     *
     * @param bean
     */
    protected void recordShowTime(NineLogoBean bean) {
        // The key joins ad type, the fixed segment "_19_" and ident, e.g. ad type "default" and
        // ident "a1" give "default_19_a1".
        GoogleAdPao.writeShowTime(bean.getAdType() + "_19_" + bean.getIdent(), bean.getUpdateTime(), bean.getShowNum());
    }

    protected void initViews() {
        contentView = findViewById(R.id.wall_view_content);
        adView = findViewById(R.id.wall_view_ad);
        // Gives the ad container a rounded background with radius 20. This runs after inflate, so
        // wall_view_ad must exist in the layout returned by getLayoutId.
        ShapeBuilder.create().solidColor(R.color.wall_view_color_ad).radius(20.0F).into(adView);
    }

    protected abstract int getLayoutId();

    protected abstract void initIcons();

    public BaseLogoView(Context context) {
        this(context, null);
    }


    public void setItemClick(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BaseLogoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs inside the constructor, before subclass field initializers execute, so overrides called
     * from here must not depend on those fields. initIcons comes before initViews because subclass
     * initViews fill arrays that initIcons creates.
     */
    private void initLayout() {
        this.setClipChildren(false);
        inflate(getContext(), getLayoutId(), this);
        initIcons();
        initViews();
    }

    public BaseLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }


    /**
     * 上报坑位展示事件
     *
     * @param bean
     */
    protected void reportItemEvent(NineLogoBean bean) {
        // 上报展示
        if ("default".equals(bean.getAdType())) {
            // Both branches record the same event; only the label differs, marking default versus
            // online configuration.
            AiolosAnalytics.get().recordEvent("d3457da2-f77b-4594-b50a-99b23dc5c823", bean.getAppKey(), "默认配置");
        } else {
            AiolosAnalytics.get().recordEvent("d3457da2-f77b-4594-b50a-99b23dc5c823", bean.getAppKey(), "在线配置");
        }

        // 上报展示（新）
        String seq = GoogleAdPao.getSeqId(bean.getAppKey(), bean.getLocalImagePath(), "19");
        // A second show event carries a sequence id built from the app key, the local image path
        // and "19".
        AiolosAnalytics.get().recordEvent("QABA172B8_C480_6D2D_454F_AE0B91BCCFFC", bean.getAppKey(), seq);
    }

    /**
     * ICON缩放动画
     *
     * @param view 子视图
     */
    protected void animateScale(View view) {
        ScaleAnimator.scale(view, 1.1f, 150L);
    }


    /**
     * 处理点击跳转
     *
     * @param position 游戏项位置
     */
    protected void notifyItemClick(int position) {
        // Positions past the end of beans are ignored, e.g. a click on the seventh icon when only
        // five beans were set.
        if (position >= beans.size()) {
            return;
        }
        // 接口回调
        if (itemClickListener != null) {
            // A listener exception is caught and printed, so a failing callback does not escape
            // the click handler.
            try {
                final NineLogoBean bean = beans.get(position);
                itemClickListener.onItemClick(bean, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绑定ICON到本地图片
     *
     * @param iv       图标控件
     * @param position 游戏项位置
     */
    protected void bindIcon(ImageView iv, final int position) {
        try {
            BBLogUtil.e("Nemo", position + "");
            BBLogUtil.e("Nemo", beans.size() + "");
            // Positions with no bean leave the icon untouched, e.g. with 4 beans, index 6 is
            // skipped; a null entry is skipped as well.
            if (position >= beans.size()) {
                return;
            }
            final NineLogoBean bean = beans.get(position);
            if (bean == null)
                return;

            // 加载图标
            loadIconImage(iv, bean);

            // 预加载
            ThreadManager.run(new Runnable() {
                @Override
                public void run() {
                    // 上报展示
                    reportItemEvent(bean);

                    // Reporting runs on every bind, but preload and show-time recording run once
                    // per position. Rebinding position 3 after a scroll reports again without a
                    // second preload.
                    if (!shownKeys.contains(String.valueOf(position))) {
                        // google预加载显示数据（仅显示一次方式统计用）
                        preLoadAd(bean);

                        // 记录显示时间
                        recordShowTime(bean);
                        shownKeys.add(String.valueOf(position));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图标
     *
     * @param iv
     * @param bean
     */
    private void loadIconImage(ImageView iv, NineLogoBean bean) {
        String icon = bean.getLocalImagePath();

        // A bean without a local path leaves the ImageView as it was.
        if (TextUtils.isEmpty(icon)) {
            return;
        }
        assert icon != null;

        if (icon.startsWith("res/img/")) {
            BBImageLoader.loadImage(iv, "file:///android_asset/" + icon);
        } else {
            BBImageLoader.loadImage(iv, icon, R.drawable.app_default_icon_bg);
        }
    }

    /**
     * 广告图片预加载
     *
     * @param bean
     */
    protected void preLoadAd(NineLogoBean bean) {
        GoogleAdPao.preLoad("19", bean.getAppKey());
    }

    /**
     * 设置数据
     *
     * @param list 游戏配置列表
     */
    public void setData(List<NineLogoBean> list) {
        // An empty list keeps the previous beans, which stay null if none were ever set. A
        // non-empty list is copied, so later changes to the caller's list do not shift bound
        // positions.
        if (list.isEmpty()) {
            return;
        }
        this.beans = new ArrayList<>(list);
    }

    /**
     * 当墙显示
     */
    public void onShow() {

    }

    /**
     * 当墙隐藏
     */
    public void onHide() {

    }

    /**
     * 当墙被销毁之前
     */
    public void onDetach() {

    }

    /**
     * Receives the clicked bean and its index in beans.
     */
    public interface OnItemClickListener {
        void onItemClick(NineLogoBean bean, int index);
    }
}
