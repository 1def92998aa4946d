/*
 * Plays one video full screen and reports how the screen was left. start packs the video data into
 * the intent, and initData hands it to the view model. The view model's playUrl and playState
 * LiveData drive the screen. A new URL prepares and starts the ExoPlayControl player. Player
 * callbacks write Loading, Ready or Error back into playState, and its observer switches the
 * loading, error and control views. Every exit path, whether completion, cover taps or back, goes
 * through finishWithStatus. That method reports one status code, then closes the activity.
 */
package com.jalnoren.plugin.videool.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.media3.common.Player
import com.jalnoren.app.App
import com.jalnoren.base.BaseAppActivity
import com.jalnoren.plugin.videool.VideoLogger
import com.jalnoren.plugin.videool.databinding.ActivityFullScreenVideoBinding
import com.jalnoren.plugin.videool.manager.AutoHideController
import com.jalnoren.plugin.videool.manager.VideoState
import com.jalnoren.plugin.videool.model.VideoOlFullScreenViewModel
import com.jalnoren.plugin.videool.widget.ControlBarLayoutFull
import com.jalnoren.plugins.ad.AdManager
import com.jalnoren.plugins.pao.PlaybackMonitor
import com.jalnoren.utils.EventReporter
import com.jalnoren.utils.ImageLoader
import com.jalnoren.utils.ScreenUtil
import com.ralbetec.jalnoren.base.proxy.JsonUtil
import com.ralbetec.jalnoren.base.proxy.LogUtil
import com.ralbetec.jalnoren.videoplayer.core.ExoPlayControl
import com.ralbetec.jalnoren.videoplayer.core.exception.VideoException
import com.ralbetec.jalnoren.videoplayer.core.interfaces.IPlayControl
import com.ralbetec.jalnoren.videoplayer.core.interfaces.IVideoPlayCallback

/**
 * 全屏视频播放Activity
 * 使用MVVM架构处理视频播放
 */
class FullScreenVideoActivity : BaseAppActivity() {

    private val viewModel: VideoOlFullScreenViewModel by viewModels()

    /**
     * Assigned only in initPlayer, so the control bar, the URL observer and the lifecycle
     * forwarding all depend on initPlayer having run first.
     */
    private lateinit var mPlayControl: IPlayControl
    private lateinit var mBinding: ActivityFullScreenVideoBinding
    private var autoHideController: AutoHideController? = null
    /**
     * Set by the first accepted finishWithStatus call, so later exit triggers report nothing and
     * do not finish twice.
     */
    private var finishRequested = false

    /**
     * Uptime in milliseconds recorded in initViews; finishWithStatus measures its two-second grace
     * period from this value.
     */
    private var startTimeMillis: Long = 0
    /**
     * Set once the user taps the error view; any Error state after that closes the screen with
     * STATUS_ERROR_EXIT instead of offering another retry.
     */
    private var replayRequested = false



    /**
     * 加载封面图片
     * 从视频数据中获取封面路径并加载到相应的ImageView中
     */
    private fun loadCoverImages() {
        // 加载开始封面
        try {
            // Each cover has its own try block, so a failed start cover still lets the end cover
            // load; an image that fails to load is only printed and the view stays in its layout
            // state.
            if (!TextUtils.isEmpty(viewModel.videoData.coverUrl)) {
                val bitmap = loadBitmap(viewModel.videoData.coverUrl)
                mBinding.coverImage.setImageBitmap(bitmap)
                mBinding.coverImage.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 加载结束封面
        try {
            if (!TextUtils.isEmpty(viewModel.videoData.endCoverUrl)) {
                val bitmap = loadBitmap(viewModel.videoData.endCoverUrl)
                mBinding.endCoverImage.setImageBitmap(bitmap)
                mBinding.endCoverImage.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /** Intent 参数 key，传递 VideoData 对象 */
        private const val EXTRA_DATA_KEY = "DATA_KEY"

        /** 视频播放完成 */
        private const val STATUS_COMPLETED = "0"

        /** 用户点击了封面图片 */
        private const val STATUS_CLOSE_CLICKED = "1"

        /** 用户点击了结束封面图片 */
        private const val STATUS_EXIT_CLICKED = "2"

        /** 用户按返回键退出 */
        private const val STATUS_BACK_PRESSED = "3"

        /** 播放出错后用户点击封面图片 */
        private const val STATUS_ERROR_CLOSE = "-1"

        /** 播放出错后用户点击结束封面图片，或重试后再次出错 */
        private const val STATUS_ERROR_EXIT = "-2"

        /** 播放出错后用户按返回 */
        private const val STATUS_ERROR_BACK = "-3"

        /**
         * The data travels as a Serializable extra under EXTRA_DATA_KEY, which initData reads
         * back; passing 0 to both transition arguments removes the opening animation.
         */
        fun start(activity: Activity, data: VideoOlFullScreenViewModel.VideoData) {
            val intent = Intent(App.getContext(), FullScreenVideoActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_DATA_KEY, data)
            intent.putExtras(bundle)
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }
    }


    /**
     * 在页面销毁时调用广告管理器的关闭方法
     */
    private fun closeAdOnDestroy() {
        // The interstitial is closed only when ads were enabled; this mirrors the check in
        // showInterstitialAd and uses the same toString() key.
        if (!viewModel.videoData.adDisabled) {
            AdManager.closeInterstitial(toString())
        }
    }

    /**
     * 初始化控制栏
     * 设置播放点击事件、控件回调等
     */
    private fun initControlBar() {
        // A single button toggles playback: it pauses while playing and starts otherwise.
        mBinding.controlBar.setPlayClickListener { v ->
            if (mPlayControl.isPlaying) {
                mPlayControl.playPause()
            } else {
                mPlayControl.playStart()
            }
        }

        mBinding.controlBar.setCallback(object : ControlBarLayoutFull.Callback {
            override fun getPosition(): Long {
                return mPlayControl.currentPosition
            }

            // The seek value is passed straight to the player as a position, in the same units
            // that getPosition reads from currentPosition.
            override fun onSeek(progress: Long, fromUser: Boolean) {
                mPlayControl.seekTo(progress)
            }
        })

        mBinding.controlBar.initialize()
    }

    /**
     * 显示插屏广告
     * 根据屏幕尺寸和广告配置决定是否显示插屏广告
     */
    private fun showInterstitialAd() {
        if (viewModel.videoData.adDisabled) {
            return
        }

        try {
            // Screens smaller than 4.7 inches get no ad; for example, 4.5 returns early and 6.1
            // falls through. If measuring throws, the ad is still shown.
            val size = ScreenUtil.getScreenInches(this)
            if (size < 4.7) {
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AdManager.showInterstitial(toString())
    }

    /**
     * 初始化播放器组件
     * 设置播放器回调并初始化播放控制
     */
    private fun initPlayer() {
        mPlayControl = ExoPlayControl(this, object : IVideoPlayCallback {
            override fun onConnectStateChanged() {
            }

            // Progress updates run only while the player reports playing; the duration and
            // position are read at that moment to seed the bar.
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) {
                    mBinding.controlBar.updateProgress(mPlayControl.duration, mPlayControl.currentPosition)
                } else {
                    mBinding.controlBar.stopProgress()
                }
            }

            override fun onLoadingChanged(isLoading: Boolean) {
            }

            // Every failure becomes an Error state carrying the exception message, and the
            // playState observer then reacts to it.
            override fun onPlayFailed(playFailedTimes: Int, exception: VideoException) {
                viewModel.playState.value = VideoState.Error("播放器异常:${exception.message}")
            }

            override fun onPlayStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // State changes are ignored while playback is not requested, so a paused player
                // never shows loading or finishes.
                if (!playWhenReady) {
                    return
                }
                when (playbackState) {
                    Player.STATE_BUFFERING, Player.STATE_IDLE -> {
                        // Buffering or idle does not overwrite an existing Error, which keeps the
                        // error view up after a failure.
                        if (viewModel.playState.value !is VideoState.Error) {
                            viewModel.playState.value = VideoState.Loading()
                        }
                    }
                    Player.STATE_READY -> {
                        // Ready is posted rather than set, so observers receive it on a later
                        // main-thread pass. The player container is then revealed after 500 ms if
                        // it is still hidden.
                        viewModel.playState.postValue(VideoState.Ready())
                        scheduleShowPlayer(500)
                    }
                    Player.STATE_ENDED -> {
                        finishOnComplete()
                    }
                }
            }
        })

        mPlayControl.initPlayer(mBinding.playerContainer)
    }

    /**
     * 处理播放状态变化的回调
     * 根据不同的播放状态更新UI显示
     *
     * @param state 播放状态对象
     */
    private fun onPlayStateChanged(state: VideoState) {
        VideoLogger.log { "playState:${state.javaClass.simpleName}${JsonUtil.toJson(state)}" }
        when (state) {
            is VideoState.Ready -> {
                mBinding.loadingView.root.visibility = View.GONE
                mBinding.errorView.root.visibility = View.GONE
            }
            is VideoState.Loading -> {
                mBinding.errorView.root.visibility = View.GONE
                mBinding.controlBar.visibility = View.GONE
                mBinding.loadingView.root.visibility = View.VISIBLE
            }
            is VideoState.Error -> {
                mBinding.loadingView.root.visibility = View.GONE
                mBinding.controlBar.visibility = View.GONE
                // Playback is paused and the container is revealed at once with a zero delay, so
                // the error view replaces the loading view.
                mPlayControl.playPause()
                mBinding.errorView.root.visibility = View.VISIBLE
                VideoLogger.log { "PlayError:${state.errorMessage}" }
                scheduleShowPlayer(0)
                if (replayRequested) {
                    finishWithStatus(STATUS_ERROR_EXIT)
                }
            }
        }
    }

    /**
     * 处理播放URL变化的回调
     * 当播放URL发生变化时，重新准备播放器并开始播放
     *
     * @param newUrl 新的播放URL
     */
    private fun onUrlChanged(newUrl: String?) {
        // A null or empty URL is skipped; any other value restarts the player on that source,
        // including a URL republished by retry.
        if (newUrl.isNullOrEmpty()) {
            return
        }
        mPlayControl.playPrepare(newUrl)
        mPlayControl.playStart()
    }

    /**
     * 延迟显示播放器容器
     * 仅在播放器容器处于隐藏状态时生效
     *
     * @param startDelay 延迟时间（毫秒）
     */
    fun scheduleShowPlayer(startDelay: Long) {
        // The delayed reveal is armed only while the container is still GONE. Removing the pending
        // runnable first means a later call replaces the earlier delay, for example the 2000 ms
        // from initViews followed by 500 ms on Ready.
        if (mBinding.playerContainer.visibility == View.GONE) {
            mBinding.playerContainer.removeCallbacks(showPlayerRunnable)
            mBinding.playerContainer.postDelayed(showPlayerRunnable, startDelay)
        }
    }

    // 显示播放器容器并将遮罩层设为不透明
    var showPlayerRunnable: Runnable = Runnable {
        try {
            mBinding.playerContainer.visibility = View.VISIBLE
            mBinding.playerOverlay.alpha = 1f
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 统一的退出上报与关闭逻辑，已在退出中或启动后2秒内的请求会被忽略
     *
     * @param status 上报的状态码
     */
    private fun finishWithStatus(status: String) {
        // Requests are dropped once finishing, and also during the first 2000 ms after initViews.
        // For example, a back press at 1500 ms is ignored, and the same press at 2500 ms reports
        // status 3 and finishes.
        if (finishRequested) {
            return
        }
        val now = SystemClock.uptimeMillis()
        if (now - startTimeMillis < 2000) {
            return
        }
        finishRequested = true
        EventReporter.report("PLAY_LOCAL_VIDEO_RESULT", "PLAY_LOCAL_VIDEO_RESULT_STATUS", status)
        LogUtil.i("PLAY_LOCAL_VIDEO_RESULT:PLAY_LOCAL_VIDEO_RESULT_STATUS($status)")
        finish()
    }

    /**
     * 设置ViewModel的LiveData观察者
     * 监听播放URL和播放状态的变化
     */
    private fun observeViewModel() {
        // Both observers are tied to this activity's lifecycle, so callbacks stop after destroy.
        viewModel.playUrl.observe(this) { url -> onUrlChanged(url) }
        viewModel.playState.observe(this) { state -> onPlayStateChanged(state) }
    }

    /**
     * 播放完成时的处理逻辑
     */
    private fun finishOnComplete() {
        finishWithStatus(STATUS_COMPLETED)
    }

    /**
     * 从指定路径加载Bitmap
     * 支持assets路径和普通文件路径
     *
     * @param path 图片路径
     * @return 加载的Bitmap
     */
    private fun loadBitmap(path: String?): Bitmap {
        // The path must be non-null. An "assets/" prefix is removed once before reading from
        // assets, so "assets/img/a.png" becomes "img/a.png"; any other path is read as a file.
        return if (path!!.startsWith("assets/")) {
            ImageLoader.getBitmapFromAssets(this, Regex("assets/").replaceFirst(path, ""))
        } else {
            ImageLoader.getBitmapFromPath(path)
        }
    }

    /**
     * 重试播放功能
     * 当播放出错时，用户可以点击错误视图重新播放
     */
    override fun retryPlayback() {
        viewModel.retry()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The hide timer is cancelled while a finger is down or moving and restarted on lift, so
        // the control bar stays visible during touches. The event is always passed on to the
        // normal dispatch.
        return when (ev.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                autoHideController?.cancelHideTimer()
                super.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_UP -> {
                autoHideController?.startHideTimer()
                super.dispatchTouchEvent(ev)
            }
            else -> super.dispatchTouchEvent(ev)
        }
    }

    /**
     * Clearing the transition after every finish matches the animation-free entry in start.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun initData() {
        val intent = getIntent() ?: return
        // The cast to a non-null type needs the extra to be present, so the activity must be
        // opened through start.
        val data = intent.getSerializableExtra(EXTRA_DATA_KEY) as VideoOlFullScreenViewModel.VideoData
        viewModel.loadVideoData(data)
    }

    override fun createContentView(): View {
        mBinding = ActivityFullScreenVideoBinding.inflate(layoutInflater)
        return mBinding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The reported code depends on whether the current state is Error: 3 normally and -3 after
        // an error.
        if (viewModel.playState.value is VideoState.Error) {
            finishWithStatus(STATUS_ERROR_BACK)
        } else {
            finishWithStatus(STATUS_BACK_PRESSED)
        }
    }

    override fun onDestroy() {
        mBinding.controlBar.stopProgress()
        // Removing the pending reveal keeps the runnable from touching views after destroy; the ad
        // close runs before the base class tears down.
        mBinding.playerContainer.removeCallbacks(showPlayerRunnable)
        autoHideController?.release()
        closeAdOnDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The playback monitor runs only between resume and pause, and the player receives the
        // same lifecycle calls.
        PlaybackMonitor.stop()
        mPlayControl.onPause()
    }

    override fun onResume() {
        super.onResume()
        PlaybackMonitor.start()
        mPlayControl.onResume()
    }

    override fun onStart() {
        super.onStart()
        mPlayControl.onStart()
    }

    override fun onStop() {
        super.onStop()
        mPlayControl.onStop()
    }

    override fun initListeners() {
        // The controller only changes the control bar's visibility; its timers are driven from
        // dispatchTouchEvent.
        autoHideController = AutoHideController(
            showControlView = { mBinding.controlBar.visibility = View.VISIBLE },
            hideControlView = { mBinding.controlBar.visibility = View.GONE }
        )

        // As with back, each cover reports a normal code, or its negative counterpart when the
        // current state is Error.
        mBinding.coverImage.setOnClickListener {
            if (viewModel.playState.value is VideoState.Error) {
                finishWithStatus(STATUS_ERROR_CLOSE)
            } else {
                finishWithStatus(STATUS_CLOSE_CLICKED)
            }
        }
        mBinding.endCoverImage.setOnClickListener {
            if (viewModel.playState.value is VideoState.Error) {
                finishWithStatus(STATUS_ERROR_EXIT)
            } else {
                finishWithStatus(STATUS_EXIT_CLICKED)
            }
        }
        // The error view is the retry button; the flag it sets makes a second failure close the
        // screen.
        mBinding.errorView.root.setOnClickListener {
            replayRequested = true
            retryPlayback()
        }
    }

    override fun initViews() {
        // 设置封面图片
        loadCoverImages()
        // 初始化播放器
        initPlayer()
        // 初始化控制条
        initControlBar()
        // The grace timer starts after the player and control bar exist, and the container is
        // revealed after 2000 ms at the latest. Observers are attached after initPlayer because
        // the URL observer calls mPlayControl.
        startTimeMillis = SystemClock.uptimeMillis()
        scheduleShowPlayer(2000)
        // 设置观察者
        observeViewModel()
        // The interstitial request comes last, after the player setup and observers.
        showInterstitialAd()
    }
}
