/*
 * Shows a looping loading animation: a background circle and a character image pop in, the
 * character plays a one-shot frame sequence, both shrink away, and the next of three characters
 * enters. showLoading starts the cycle, and each phase's end callback starts the next one, so
 * control alternates between playCharacterEnter and playCharacterExit. Both of these rebuild the
 * shared animatorSet. Alongside this, a self-reposting runnable cycles 1 to 3 dots after the title
 * every 700 ms. The detached flag and onDetachedFromWindow cut the loop once the view leaves the
 * window, onAttachedToWindow lets it run again, and showLoading and stopLoading bracket a timed
 * analytics event.
 */
package com.jalnoren.widgets.loading

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jalnoren.R
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.ScreenUtil
import com.jalnoren.utils.frameanimation.FrameAnimation
import com.jalnoren.utils.frameanimation.FrameAnimationFactory
import com.ralbetec.jalnoren.autolayout.extensions.shape.ShapeBuilder
import com.jalnoren.app.App
import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import com.ralbetec.jalnoren.utils.NotchScreenUtil
import com.superdo.magina.autolayout.util.AutoLayoutUtil
import com.superdo.magina.autolayout.widget.AutoFrameLayout

class BBLoadingLayout @JvmOverloads constructor(
    private val mContext: Context,
    private val mAttrs: AttributeSet? = null,
    private val mDefStyleAttr: Int = 0,
) : AutoFrameLayout(mContext, mAttrs, mDefStyleAttr) {
    // loading
    private val title = ScreenUtil.getString(R.string.bb_common_loading)
    /**
     * Frame array resources, cycled in order by nextCharacterIndex; each enter plays the next one.
     */
    private val characterFrameArrays = arrayListOf(
        R.array.qiqi_frame_array,
        R.array.miaomiao_frame_array,
        R.array.tutu_frame_array
    )
    private lateinit var loadingBgView: View
    private lateinit var loadingIv: ImageView
    private lateinit var loadingTitleTv: TextView
    private lateinit var ivClose: ImageView
    /**
     * Starts at -1 so that the first nextCharacterIndex call yields 0.
     */
    private var characterIndex = -1
    private var animatorSet: AnimatorSet? = null

    // frame animation
    private var frameAnimation: FrameAnimation? = null

    /**
     * Set on detach and checked when the background pop-in ends, so a late callback does not start
     * a frame animation.
     */
    private var detached = false

    private var dotText = ""
    /**
     * Reposts itself after each update, so the dots keep advancing every 700 ms until
     * onDetachedFromWindow removes the callback.
     */
    private val dotRunnable = Runnable {
        updateTitle()
        scheduleDotUpdate()
    }

    init {
        val layout = View.inflate(mContext, R.layout.bb_loading_layout, this)
        loadingBgView = layout.findViewById(R.id.loadingBgView)
        loadingIv = layout.findViewById(R.id.loadingIv)
        loadingTitleTv = layout.findViewById(R.id.loadingTitleTv)
        ivClose = layout.findViewById(R.id.ivClose)
        ivClose.visibility = View.GONE
        ShapeBuilder.create()
            .shape(GradientDrawable.OVAL)
            .solidColor(R.color.loading_circle_bg)
            .into(loadingBgView)
        // Both views start at scale 0 so the first enter animation grows them from nothing.
        loadingBgView.scaleX = 0f
        loadingBgView.scaleY = 0f
        loadingIv.scaleX = 0f
        loadingIv.scaleY = 0f
        // Pivot points for the character's scaling come from fixed design sizes, multiplied by 0.8
        // when ScreenUtil reports a pad.
        loadingIv.pivotX = AutoLayoutUtil.getRealSize(350) * if (ScreenUtil.isPad()) {
            0.8f
        } else {
            1f
        }
        loadingIv.pivotY = AutoLayoutUtil.getRealSize(513) * if (ScreenUtil.isPad()) {
            0.8f
        } else {
            1f
        }
        // The third value follows the notch size, falling back to 20 when NotchScreenUtil reports
        // 0.
        AutoLayoutUtil.setViewParams(
            ivClose,
            0f,
            0f,
            NotchScreenUtil.getNotchSize(App.get()).toFloat().let { if (it == 0f) 20f else it },
            15f,
            0f,
            0f
        )
        // The dot loop starts here, not in showLoading, and nothing in this class stops it except
        // detaching; attaching again restarts it.
        updateTitle()
        scheduleDotUpdate()

        visibility = View.GONE
    }


    /**
     * Pop-in timeline: the background grows 0→1.1 over 250 ms. Then the background settles 1.1→1.0
     * (100 ms) together with the character growing 0→1.1 (150 ms). Finally the character settles
     * 1.1→1.0 (150 ms), about 550 ms in all.
     */
    private fun playCharacterEnter(frameId: Int) {
        //启动加载动画
        val bgAnim1: Animator = ObjectAnimator.ofPropertyValuesHolder(
            loadingBgView,
            PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.1f),
            PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.1f)
        ).setDuration(250)
        val bgAnim2: Animator = ObjectAnimator.ofPropertyValuesHolder(
            loadingBgView,
            PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1.0f),
            PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1.0f)
        ).setDuration(100)
        val characterAnim1: Animator = ObjectAnimator.ofPropertyValuesHolder(
            loadingIv,
            PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.1f),
            PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.1f)
        ).setDuration(150)
        val characterAnim2: Animator = ObjectAnimator.ofPropertyValuesHolder(
            loadingIv,
            PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1.0f),
            PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1.0f)
        ).setDuration(150)
        // The frame animation starts as soon as the background finishes its first growth, while
        // the character is still popping in.
        bgAnim1.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                playFrameAnimation()
            }

            private fun playFrameAnimation() {
                log("characterEnter bgAnim1 onAnimationEnd111")
                if (detached) {
                    return
                }
                log("characterEnter bgAnim1 onAnimationEnd222")
                //播放帧动画
                val animation = FrameAnimationFactory.create(loadingIv, frameId, 7)
                frameAnimation?.release()
                frameAnimation = animation
                frameAnimation?.setAnimationListener(object : FrameAnimationFactory.AnimationListener {

                    // The end of one-shot playback hands control to the exit phase, which keeps
                    // the cycle going.
                    override fun onAnimationStopped() {
                        log("AnimationStopped")
                        playCharacterExit()
                    }

                    override fun onAnimationRepeat() {
                        log("onAnimationRepeat")
                    }

                    override fun onUpdate(resourceId: Int, bitmap: Bitmap?) {
                        log("onUpdate")
                    }
                })
                frameAnimation?.setOneShot(true)
                frameAnimation?.start()
            }

            override fun onAnimationCancel(animation: Animator) {}
        })

        val resumeAll = AnimatorSet()
        resumeAll.playTogether(bgAnim2, characterAnim1)
        // Cancels and replaces the shared set so an earlier sequence does not keep running
        // alongside this one.
        resetAnimatorSet()
        animatorSet?.run {
            playSequentially(bgAnim1, resumeAll, characterAnim2)
            start()
        }
    }

    /**
     * Exit timeline: the character shrinks 1→0 over 250 ms through animatorSet. 100 ms after that
     * set starts, the background shrinks 1→0 over 150 ms. When the background finishes, the next
     * character enters.
     */
    private fun playCharacterExit() {
        // Targets loadingBgView and runs outside animatorSet, so resetAnimatorSet does not cancel
        // it.
        val bgAnimExit: Animator = ObjectAnimator.ofPropertyValuesHolder(
            loadingBgView,
            PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f),
            PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f)
        ).setDuration(150)
        bgAnimExit.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                log("characterExit bgAnim1 onAnimationEnd111")
                // Loading was stopped (the set paused) or the view detached during the exit.
                if (detached || animatorSet?.isPaused == true) {
                    return
                }
                // Example: after index 2 the index wraps to 0, and the first frame array plays
                // again.
                playCharacterEnter(characterFrameArrays[nextCharacterIndex()])
            }

            override fun onAnimationCancel(animation: Animator) {}
        })

        // Targets loadingIv, the character, and is the only animator placed in animatorSet.
        val characterAnimExit: Animator = ObjectAnimator.ofPropertyValuesHolder(
            loadingIv,
            PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f),
            PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f)
        ).setDuration(250)
        resetAnimatorSet()
        animatorSet?.run {
            play(characterAnimExit)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // 角色开始缩小 100ms 后再缩小背景
                    postDelayed({
                        bgAnimExit.start()
                    }, 100)
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
    }

    /**
     * Steps ".  " → ".. " → "..." → ".  ", keeping each value three characters long. An empty
     * value starts at ".  ", and any other unknown value maps to ".. ".
     */
    private fun getDotText(): String {
        val dotText = when (dotText) {
            "" -> ".  "
            ".  " -> ".. "
            ".. " -> "..."
            "..." -> ".  "
            else -> ".. "
        }
        this.dotText = dotText
        return dotText
    }

    /**
     * Returns 0, 1, 2, 0, … on successive calls, wrapping at the list size.
     */
    private fun nextCharacterIndex(): Int {
        characterIndex++
        if (characterIndex >= characterFrameArrays.size) {
            characterIndex = 0
        }
        return characterIndex
    }

    /**
     * Cancels the old set before dropping its listeners, then leaves a fresh, empty AnimatorSet
     * for the caller to fill and start.
     */
    private fun resetAnimatorSet() {
        animatorSet?.cancel()
        animatorSet?.removeAllListeners()
        animatorSet = AnimatorSet()
    }

    private fun updateTitle() {
        loadingTitleTv.text = "$title${getDotText()}"
    }

    private fun scheduleDotUpdate() {
        loadingTitleTv.postDelayed(dotRunnable, 700)
    }

    /**
     * Always restarts the enter sequence with the next character, even if the view is already
     * visible; showLoadingIfHidden adds the visibility check.
     */
    fun showLoading() {
        visibility = View.VISIBLE
        log("showLoading 2222")

        // The startEvent key here is ended by the matching endEvent in stopLoading, bracketing the
        // time loading runs.
        AnalysisManager.aiolos().recordEvent("D539EAEBB_F825_4E0E_430D_15E66338F798")
        AnalysisManager.aiolos().startEvent("J6D92D43C_C9E9_4C3D_E0BE_72BB5EDFE2BD")
        playCharacterEnter(characterFrameArrays[nextCharacterIndex()])
    }

    /**
     * Stops the frame animation and pauses rather than cancels the shared set. Visibility is left
     * unchanged; hideLoadingIfVisible sets it.
     */
    fun stopLoading() {
        log("hideLoading 2222")
        frameAnimation?.stop()
        animatorSet?.pause()
        AnalysisManager.aiolos().endEvent("J6D92D43C_C9E9_4C3D_E0BE_72BB5EDFE2BD")
    }

    /**
     * Teardown order: remove the dot runnable, set detached so pending callbacks bail out, then
     * cancel and drop both animation objects before the superclass detaches.
     */
    override fun onDetachedFromWindow() {
        log("onDetachedFromWindow")
        loadingTitleTv.removeCallbacks(dotRunnable)
        detached = true
        resetAnimatorSet()
        animatorSet?.cancel()
        animatorSet = null
        frameAnimation?.release()
        frameAnimation = null

        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (detached) {
            detached = false
            scheduleDotUpdate()
        }
    }

    fun showLoadingIfHidden() {
        log("showLoading 1111")
        // Skips the restart only when the view is VISIBLE, so repeated calls do not reset the
        // character cycle.
        if (View.VISIBLE == visibility) {
            return
        }
        showLoading()
    }

    fun setOnCloseListener(listener: View.OnClickListener) {
        ivClose.setOnClickListener(listener)
        // The close button stays hidden from init until a listener is supplied here.
        ivClose.visibility = View.VISIBLE
    }

    fun hideLoadingIfVisible() {
        log("hideLoading 1111")
        // Only GONE returns early, so an INVISIBLE layout is still hidden and stopped.
        if (View.GONE == visibility) {
            return
        }
        visibility = View.GONE
        stopLoading()
    }

    companion object {
        const val TAG = "BBLoadingLayout_TAG"
        fun log(content: String) = LogUtil.log("$TAG, $content")
    }
}
