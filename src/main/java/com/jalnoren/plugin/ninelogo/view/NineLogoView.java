/*
 * Single-page wall of nine icons. initIcons creates a nine-slot array during construction.
 * initViews fills it from views with ids nine_logo_icon1 to nine_logo_icon9 inside contentView and
 * wires their click handlers. setData then binds up to nine beans to those slots by index. The
 * layout is chosen by screen orientation at inflate time.
 */
package com.jalnoren.plugin.ninelogo.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.plugin.ninelogo.R;
import com.jalnoren.plugin.ninelogo.model.NineLogoBean;

import java.util.List;

import jonathanfinerty.once.Once;

public class NineLogoView extends BaseLogoView {
    private static final String logTag = "NineLogoView";

    protected ImageView[] icons;

    public NineLogoView(Context context) {
        super(context);
    }

    @Override
    public void setData(List<NineLogoBean> list) {
        super.setData(list);

        // Beans beyond nine are not shown, and fewer beans leave later icons unbound, e.g. five
        // beans bind icons 0 to 4. An empty list returns early in super and reaches here with
        // total 0, so nothing is bound.
        int total = Math.min(list.size(), iconCount);
        for (int i = 0; i < total; i++) {
            bindIcon(icons[i], i);
        }
    }

    @Override
    protected void initIcons() {
        iconCount = 9;
        icons = new ImageView[iconCount];
    }

    @Override
    protected int getLayoutId() {
        return App.get().isScreenVertical ? R.layout.wall_layout_nine_logo_vertical : R.layout.wall_layout_nine_logo_landscape;
    }

    @Override
    protected void initViews() {
        super.initViews();

        for (int i = 0; i < iconCount; i++) {
            final int position = i;
            Resources rs = getResources();
            int id = rs.getIdentifier(iconIdPrefix + (i + 1), "id", getContext().getPackageName());
            // Icons are looked up inside contentView, so both orientation layouts must place them
            // under wall_view_content.
            final ImageView iv = contentView.findViewById(id);
            animateScale(iv);
            icons[i] = iv;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击防重复
                    if (Once.beenDone(500l, tagBaseWall)) {
                        return;
                    }
                    Once.markDone(tagBaseWall);

                    notifyItemClick(position);
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (icons != null)
            icons = null;
    }
}
