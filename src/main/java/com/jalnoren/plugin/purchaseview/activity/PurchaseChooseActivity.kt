/*
 * Shows a purchase choice dialog for one SKU, offering a rewarded-ad unlock or a paid purchase.
 * start records the pay method and result observer in PurchaseTracker, then launches the activity
 * with the SKU serialized as JSON. initData parses the SKU back, and initViews binds text, colors
 * and click handlers from it. The handlers report through PurchaseActions and PurchaseTracker. An
 * ad unlock waits for an RxBus reward event, while a purchase tap hands off and closes at once;
 * onDestroy reports a result and releases the reward subscription.
 */
package com.jalnoren.plugin.purchaseview.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.jalnoren.app.App
import com.jalnoren.base.BaseAppActivity
import com.jalnoren.bean.RewardRxBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.purchaseview.R
import com.jalnoren.plugin.purchaseview.common.PurchaseActions
import com.jalnoren.plugin.purchaseview.common.PurchaseTracker
import com.jalnoren.plugin.purchaseview.databinding.PluginPurchaseViewMainActivityBinding
import com.jalnoren.plugins.ad.AdManager
import com.jalnoren.utils.ViewClickUtil
import com.ralbetec.jalnoren.base.proxy.JsonUtil
import com.ralbetec.jalnoren.utils.NetUtil
import com.ralbetec.jalnoren.utils.RxBus
import com.ralbetec.jalnoren.utils.ToastUtil
import com.superdo.magina.autolayout.util.AutoLayoutUtil
import rx.Observer
import rx.Subscription

class PurchaseChooseActivity : BaseAppActivity() {

    companion object {

        /**
         * 启动内购选择弹窗
         *
         * @param payMethodData 支付方式数据
         * @param mSkuDetailBean 商品详情
         * @param observer 支付结果回调
         */
        fun start(payMethodData: PayMethodData?, mSkuDetailBean: SkuDetailBean?, observer: Observer<String?>?) {
            // The pay method and observer are stored before the current activity is checked, so
            // they stay recorded even when no activity exists and nothing is launched.
            PurchaseTracker.trackPayMethod(payMethodData)
            PurchaseTracker.setPayObserver(observer)
            val currentActivity = App.get().curActivity ?: return
            val intent = Intent(currentActivity, PurchaseChooseActivity::class.java)
            // The bean travels as a JSON string under the key that initData reads, and JsonUtil
            // rebuilds it there.
            intent.putExtra("SkuDetailBean", JsonUtil.toJson(mSkuDetailBean))
            currentActivity.startActivity(intent)
        }
    }

    /**
     * Set only by initData. It stays null if parsing fails, and initViews then skips all
     * SKU-dependent binding.
     */
    private var mSkuDetailBean: SkuDetailBean? = null

    private lateinit var mBinding: PluginPurchaseViewMainActivityBinding

    private var mSubscribe: Subscription? = null

    override fun initData() {
        super.initData()
        val intent: Intent? = getIntent()
        // Any of three failures finishes the screen before showSku is reported: no intent, empty
        // JSON or an unparsable bean.
        if (intent == null) {
            finish()
            return
        }
        val mSkuDetailBeanJson: String? = intent.getStringExtra("SkuDetailBean")
        if (TextUtils.isEmpty(mSkuDetailBeanJson)) {
            finish()
            return
        }
        mSkuDetailBean = JsonUtil.fromJson<SkuDetailBean>(mSkuDetailBeanJson, SkuDetailBean::class.java)
        if (mSkuDetailBean == null) {
            finish()
            return
        }
        PurchaseActions.showSku(mSkuDetailBean!!.getSku())
    }

    override fun createContentView(): View {
        mBinding = PluginPurchaseViewMainActivityBinding.inflate(getLayoutInflater())
        return mBinding.root
    }

    override fun onDestroy() {
        // Runs on every teardown, then drops any live reward subscription before the base class
        // cleans up.
        PurchaseTracker.trackUnlockResult(false, "")
        unsubscribeReward()
        super.onDestroy()
    }

    override fun initListeners() {}

    override fun initViews() {
        super.initViews()
        mBinding.closeButton.setOnClickListener({ view -> onCloseClick(view) })
        mBinding.ignoreButton.setOnClickListener({ view -> ignoreClick(view) })
        mSkuDetailBean?.let { skuDetail ->
            mBinding.nameText.setText(skuDetail.getName())
            // Posted so the line count is read after the text has been laid out; reading it
            // immediately could return a count from before layout.
            mBinding.nameText.post({ adjustButtonHeight() })
            updateUnlockUi(skuDetail.getPurchaseType())
            mBinding.priceText.setText(skuDetail.getPrice())
            mBinding.unlockVideoButton.setOnClickListener({ view -> onUnlockVideoClick(skuDetail, view) })
            mBinding.purchaseButton.setOnClickListener({ view -> onPurchaseClick(view) })
            mBinding.confirmButton.setOnClickListener({ view -> onConfirmClick(view) })
        }
    }

    private fun adjustButtonHeight() {
        // Two or more lines pass 132 as the last resize argument; a single line passes 112.
        if (mBinding.nameText.getLineCount() > 1) {
            AutoLayoutUtil.resizeView(mBinding.nameText, 0f, 132f)
        } else {
            AutoLayoutUtil.resizeView(mBinding.nameText, 0f, 112f)
        }
    }

    private fun onConfirmClick(view: View?) {
        PurchaseActions.dismissSku(mSkuDetailBean!!.getSku())
        finish()
    }

    private fun updateUnlockUi(purchaseType: String) {
        var unlockText: String
        // Any type other than forever, timeLimit and once falls through to the one-day text.
        when (purchaseType) {
            "forever" -> {
                unlockText = getResources().getString(R.string.plugin_purchase_view_unlock_forever)
            }

            "timeLimit" -> {
                unlockText = getResources().getString(R.string.plugin_purchase_view_unlock_time_limit)
            }

            "once" -> {
                unlockText = getResources().getString(R.string.plugin_purchase_view_unlock_one_time)
            }

            else -> {
                unlockText = getResources().getString(R.string.plugin_purchase_view_unlock_one_day)
            }
        }
        mBinding.unlockText.setText(unlockText)
        // Only timeLimit gets its own colors and icons; forever, once and every other type share
        // the default look.
        if ("timeLimit" == purchaseType) {
            mBinding.unlockVideoButton.setBackgroundColor(Color.parseColor("#FF36D6BA"))
            mBinding.unlockVideoContainer.setBackgroundColor(Color.parseColor("#FF2AC5AA"))
            mBinding.videoIcon.setImageResource(R.drawable.plugin_purchase_view_video_time_limit)
            mBinding.keyIcon.setImageResource(R.drawable.plugin_purchase_view_key_time_limit)
        } else {
            mBinding.unlockVideoButton.setBackgroundColor(Color.parseColor("#6DD4AC"))
            mBinding.unlockVideoContainer.setBackgroundColor(Color.parseColor("#3FC792"))
            mBinding.videoIcon.setImageResource(R.drawable.plugin_purchase_view_video)
            mBinding.keyIcon.setImageResource(R.drawable.plugin_purchase_view_key_video)
        }
    }

    private fun onUnlockVideoClick(skuDetail: SkuDetailBean?, view: View?) {
        if (ViewClickUtil.isFastClick(view)) {
            return
        }
        // A timeLimit SKU is granted at once with type "5", without checking the network or
        // showing an ad.
        if (TextUtils.equals(
                skuDetail!!.getPurchaseType(),
                "timeLimit"
            )
        ) {
            grantUnlock("5")
            return
        }
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastShort(R.string.setting_net)
            return
        }
        // Both branches call startAdUnlock. It receives the SKU's purchase type when an ad will
        // show and "none" when no ad is loaded.
        if (AdManager.rewardVideo.isLoaded()) {
            PurchaseActions.startAdUnlock(mSkuDetailBean!!.getSku(), mSkuDetailBean!!.getPurchaseType())
            AdManager.rewardVideo.show()
            // Only the reward subscription closes the screen on this path; showing the ad alone
            // changes nothing here.
            subscribeReward()
        } else {
            PurchaseActions.startAdUnlock(mSkuDetailBean!!.getSku(), "none")
            ToastUtil.showToastShort(R.string.bb_common_ad_load_fail)
        }
    }

    private fun ignoreClick(view: View?) {}

    private fun onCloseClick(view: View?) {
        PurchaseActions.dismissSku(mSkuDetailBean!!.getSku())
        finish()
    }

    private fun onPurchaseClick(view: View?) {
        if (ViewClickUtil.isFastClick(view)) {
            return
        }
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastShort(R.string.setting_net)
            return
        }
        // The screen closes right after handing off the purchase, so this activity never sees the
        // purchase result.
        PurchaseActions.purchaseBySku(mSkuDetailBean!!.getSku())
        PurchaseTracker.trackPurchaseTap()
        finish()
    }

    private fun subscribeReward() {
        // Returns early while a live subscription exists, so repeated ad shows never stack reward
        // handlers.
        if (mSubscribe != null && !mSubscribe!!.isUnsubscribed()) {
            return
        }
        mSubscribe = RxBus.get().autoUnRegister(RewardRxBean.TAG,
            RewardRxBean::class.java).subscribe(object : Observer<RewardRxBean> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                if (e != null) {
                    e.printStackTrace()
                }
            }

            override fun onNext(rewardRxBean: RewardRxBean?) {
                if (rewardRxBean == null) {
                    return
                }
                // A true reward grants with type "1" and finishes the screen. A false one only
                // shows a toast and leaves the screen open for another try.
                if (rewardRxBean.isReward) {
                    grantUnlock("1")
                } else {
                    ToastUtil.showToastShort(R.string.plugin_purchase_view_unlock_fail)
                }
            }
        })
    }

    private fun unsubscribeReward() {
        if (mSubscribe != null && !mSubscribe!!.isUnsubscribed()) {
            mSubscribe!!.unsubscribe()
        }
        // Cleared in every case, so the field never keeps a finished subscription.
        mSubscribe = null
    }

    private fun grantUnlock(grantType: String) {
        // Success is reported with the caller's grant type before finish; onDestroy then makes its
        // own report as the screen is torn down.
        PurchaseTracker.trackUnlockResult(true, grantType)
        ToastUtil.showToastShort(R.string.plugin_purchase_view_unlock_success)
        finish()
    }
}
