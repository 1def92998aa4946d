/*
 * Looks up the full-screen video screen's views once, at construction; since every property is
 * non-null, a missing id fails then. inflate passes no parent, so the XML root's layout_
 * attributes are not applied.
 */
package com.jalnoren.plugin.videool.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.jalnoren.R
import com.jalnoren.plugin.videool.widget.ControlBarLayoutFull

/**
 * View binding over activity_full_screen_video.
 */
class ActivityFullScreenVideoBinding private constructor(val root: View) {
    /**
     * Keeps only the root of an included layout; its children are not looked up here.
     */
    class Included(val root: View)

    val coverImage: ImageView = root.findViewById(R.id.coverImage)
    val endCoverImage: ImageView = root.findViewById(R.id.endCoverImage)
    val controlBar: ControlBarLayoutFull = root.findViewById(R.id.controlBar)
    val playerContainer: FrameLayout = root.findViewById(R.id.playerContainer)
    val playerOverlay: View = root.findViewById(R.id.playerOverlay)
    val loadingView = Included(root.findViewById(R.id.loadingView))
    val errorView = Included(root.findViewById(R.id.errorView))

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityFullScreenVideoBinding(inflater.inflate(R.layout.activity_full_screen_video, null))
    }
}
