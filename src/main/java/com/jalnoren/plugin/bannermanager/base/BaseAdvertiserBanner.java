package com.jalnoren.plugin.bannermanager.base;

import android.view.View;

/**
 * The banner view that an advertiser adapter creates.
 */
public interface BaseAdvertiserBanner {
    View getAdView();

    void onDestroy();

    void onPause();

    void onResume();
}
