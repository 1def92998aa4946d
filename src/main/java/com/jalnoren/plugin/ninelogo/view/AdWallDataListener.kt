/*
 * Receives the wall's items. AdWallPresenterImpl passes an empty list when parsing yields null.
 */
package com.jalnoren.plugin.ninelogo.view

import com.jalnoren.bean.WeMediaData

interface AdWallDataListener {
    fun onDataLoaded(wemediaDataList: List<WeMediaData>)
}
