package com.jalnoren.plugin.bannermanager.d;

import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserBanner;

/**
 * The banner view type under its obfuscated name: the same thing as BaseAdvertiserBanner.
 */
public interface b extends BaseAdvertiserBanner {
}
