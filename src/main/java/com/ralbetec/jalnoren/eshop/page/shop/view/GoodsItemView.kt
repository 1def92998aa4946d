/*
 * Renders one shop goods card: a product image with placeholder and shadow, a title, and a price
 * button whose look follows a numeric button state supplied by the GoodsActionListener. The data
 * constructor loads the image, wires the clicks and calls setData, which copies prices from the
 * pay data and, when the shop callback asks, fetches product info asynchronously before setting
 * the title. Each title set ends in refreshState, which repaints the button through
 * updateButtonState and bindStateUi. While attached, the view listens on HOME_REFRESH_ACTION for
 * events aimed at its goodsId or at every item, reloads pay data, and may post further events to
 * refresh other goods of the same module.
 */
package com.ralbetec.jalnoren.eshop.page.shop.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.ralbetec.jalnoren.autolayout.widget.AutoStrokeTextView
import com.jalnoren.app.App
import com.ralbetec.jalnoren.base.proxy.JsonUtil
import com.ralbetec.jalnoren.eshop.R
import com.ralbetec.jalnoren.eshop.ShopManager
import com.ralbetec.jalnoren.eshop.analyse.EshopAioManager
import com.ralbetec.jalnoren.eshop.analyse.SharjahEventManager
import com.ralbetec.jalnoren.eshop.bean.EshopComInfoBean
import com.ralbetec.jalnoren.eshop.bean.EshopPayDataBean
import com.ralbetec.jalnoren.eshop.bean.EshopStateUiBean
import com.ralbetec.jalnoren.eshop.bean.home.GoodsData
import com.ralbetec.jalnoren.eshop.data.factory.PayDataFactory
import com.ralbetec.jalnoren.eshop.freetry.FreeTryManager
import com.ralbetec.jalnoren.eshop.freetry.interfaces.FreeTry
import com.ralbetec.jalnoren.eshop.manager.ImageLoadManager
import com.ralbetec.jalnoren.eshop.manager.ModuleDataManager
import com.ralbetec.jalnoren.eshop.page.shop.adapter.GoodsActionListener
import com.ralbetec.jalnoren.eshop.page.shop.bean.Action
import com.ralbetec.jalnoren.eshop.utils.EshopLogUtil
import com.ralbetec.jalnoren.eshop.utils.UIUtils
import com.ralbetec.jalnoren.utils.HandlerUtil
import com.ralbetec.jalnoren.utils.LanguageUtil
import com.ralbetec.jalnoren.utils.RxBus
import com.superdo.magina.autolayout.AutoSizeHw
import com.superdo.magina.autolayout.util.AutoLayoutUtil
import com.superdo.magina.autolayout.widget.AutoFrameLayout

import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * JvmOverloads gives the constructors used for XML inflation; only the secondary constructor below
 * binds data, listener and callbacks.
 */
class GoodsItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseGoodsItemView(context, attrs, defStyleAttr) {
    /**
     * Bound goods; null until the data constructor sets it, and the getters below fall back to
     * defaults while it is null.
     */
    var goodsData: GoodsData? = null
    /**
     * Supplies the button state and receives clicks; while it is null, refreshState returns early
     * and both click handlers do nothing.
     */
    private var adapter: GoodsActionListener? = null
    /**
     * Chooses the button's bottom margin, 43 scaled units when true and 23 otherwise, and is
     * passed to the image loader.
     */
    private var autoScaleHeight: Boolean = false
    /**
     * Receives the measured image size; onSizeMeasured reports back to the loader whether it is
     * set.
     */
    var sizeListener: ((width: Int, height: Int) -> Unit)? = null
    private val goodsBox: AutoFrameLayout
    private val shareIcon: ImageView
    private val goodsImage: GoodsImageView
    private val goodsShadowImage: ImageView
    private val goodsPlaceholder: ImageView
    private val goodsPlaceholderBox: View
    private val goodsTitle: AutoStrokeTextView
    private val goodsButton: View
    private val goodsButtonBackground: ImageView
    private val goodsButtonContent: View
    private val goodsButtonLoading: View
    private val goodsPrice: AutoStrokeTextView
    private val goodsTag: ImageView
    val iconPurchased: ImageView
    private val goodsOldPrice: AutoStrokeTextView
    private val rewardTips: View
    private val logTag = "GoodsItemView"
    /**
     * Last state painted; -1 before the first paint, so any other state from the listener counts
     * as a change.
     */
    private var buttonState = -1
    /**
     * Non-null while subscribed; registerRefreshListener uses it as a guard against a second
     * subscription.
     */
    private var refreshSubscription: Subscription? = null
    /**
     * Set while a repaint runs, so a refreshState call made during that repaint skips painting.
     */
    private var refreshing = false
    var freeTry: FreeTry? = null
    private var reserved = 0
    private var reservedCount = 0
    var isLongImage = false
    /**
     * Pay info looked up by goodsId; reloaded on attach, on refresh events, and on every matching
     * event in the international app.
     */
    private var payData: EshopPayDataBean? = null
    /**
     * Set after a successful load, after which loadGoodsImage returns at once; network-change
     * events therefore retry only images not yet loaded.
     */
    private var isImageLoaded = false
    /**
     * One-shot flag that lets refreshState call refreshRelatedItems once; loadPayData clears it
     * for pay data with originGoodsType 1.
     */
    var refreshPruchased = true

    /**
     * These getters read goodsData and fall back to an empty string, or "0" for the version, when
     * no goods is bound.
     */
    private fun getModuleId(): String {
        return goodsData?.moduleId ?: ""
    }

    private fun getProductId(): String {
        return goodsData?.sku ?: ""
    }

    private fun getVersion(): String {
        return goodsData?.version ?: "0"
    }

    /**
     * Inflates the layout into this view before the lookups; clipping is turned off so children
     * such as the shadow, shifted down by 10 scaled units, can draw outside their parents' bounds.
     */
    init {
        inflate(context, R.layout.eshop_layout_goods_item, this)
        clipChildren = false
        clipToPadding = false
        goodsBox = findViewById(R.id.goods_box)
        shareIcon = findViewById(R.id.share_icon)
        goodsImage = findViewById(R.id.goods_image)
        goodsShadowImage = findViewById(R.id.goods_shadow_image)
        goodsPlaceholder = findViewById(R.id.goods_placeholder)
        goodsPlaceholderBox = findViewById(R.id.goods_placeholder_box)
        goodsTitle = findViewById(R.id.goods_title)
        goodsButton = findViewById(R.id.goods_button)
        goodsButtonBackground = findViewById(R.id.goods_button_background)
        goodsButtonContent = findViewById(R.id.goods_button_content)
        goodsButtonLoading = findViewById(R.id.goods_button_loading)
        iconPurchased = findViewById(R.id.icon_purchased)
        goodsPrice = findViewById(R.id.goods_price)
        goodsOldPrice = findViewById(R.id.goods_old_price)
        goodsTag = findViewById(R.id.goods_tag)
        rewardTips = findViewById(R.id.rlRewardTips)
        goodsShadowImage.translationY = AutoSizeHw.getScale() * 10
        // For zh, zht, ja and ko the title is limited to one line, and setGoodsTitle then skips
        // its shrink check, which only runs when maxLines is not 1.
        if (LanguageUtil.getLanguage() == "zh" || LanguageUtil.getLanguage() == "zht"
            || LanguageUtil.getLanguage() == "ja" || LanguageUtil.getLanguage() == "ko"
        ) {
            goodsTitle.maxLines = 1
        }
    }

    /**
     * Pay data is fetched before setData because setData copies its prices into goodsData, and the
     * click handlers and state logic read it as well.
     */
    constructor(
        context: Context, data: GoodsData, action: GoodsActionListener?,
        isAutoScaleHeight: Boolean = false,
        sizeListener: ((width: Int, height: Int) -> Unit)? = null
    ) : this(context) {
        goodsData = data
        payData = PayDataFactory.getInstance().create().getPayData(data.goodsId)
        adapter = action
        autoScaleHeight = isAutoScaleHeight
        this.sizeListener = sizeListener
        loadGoodsImage(data)
        bindClickListeners(data)
        setData(data)
    }

    /**
     * The current state is painted before subscribing, so the button is correct before any event
     * arrives; events are observed on the main thread.
     */
    fun registerRefreshListener() {
        if (refreshSubscription != null) {
            return
        }
        refreshState()
        refreshSubscription = RxBus.get().autoUnRegister("HOME_REFRESH_ACTION", Action::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Action>() {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {

                }

                override fun onNext(action: Action) {
                    // Events go on only when aimed at every item through TAG_REFRESH_ALL_ITEM or
                    // at this goodsId; an Action naming another goods id returns here.
                    if (!(TextUtils.equals(action.goodsId, "TAG_REFRESH_ALL_ITEM")) && !(TextUtils.equals(
                            action.goodsId,
                            goodsData?.goodsId
                        ))
                    ) {
                        return
                    }

                    EshopLogUtil.e("RX-刷新数据的事件", JsonUtil.toJson(action))
                    onRefreshEvent()
                    // In the international app pay data is re-read on every matching event before
                    // the key-specific work runs.
                    if (ShopManager.isInternationalApp()) {
                        payData = PayDataFactory.getInstance().create().getPayData(goodsData?.goodsId)
                    }
                    when (action.key) {
                        "KEY_REFRESH_ITEM" -> {
                            // post queues each handler on this view's message queue, so it runs
                            // after the current event handling returns.
                            post {
                                refreshState()
                                // Only an event naming this goods fans out to same-module items;
                                // the all-items broadcast reloads pay data instead, which may
                                // rerun setData.
                                if (TextUtils.equals(action.goodsId, goodsData?.goodsId)) {
                                    refreshRelatedItems()
                                }
                                if (TextUtils.equals(action.goodsId, "TAG_REFRESH_ALL_ITEM")) {
                                    loadPayData()
                                }
                            }
                        }
                        "KEY_REFRESH_ITEM_WHEN_NET_CHANGE" -> {
                            // Retries the image after a network change; loadGoodsImage returns at
                            // once when the image is already loaded.
                            post {
                                goodsData?.let {
                                    loadGoodsImage(it)
                                }
                            }
                        }
                        "KEY_REFRESH_ITEM_PRICE" -> {
                            post {
                                loadPayData()
                            }
                        }
                        "KEY_REFRESH_ITEM_STATE_AND_PRICE" -> {
                            // Pay data is reloaded before the state, so the listener is asked with
                            // the fresh payData.
                            post {
                                loadPayData()
                                refreshState()
                            }
                        }
                    }
                }
            })
    }

    /**
     * Called from onDetachedFromWindow; clearing the field lets a later attach subscribe again.
     */
    fun unregisterRefreshListener() {
        refreshSubscription?.unsubscribe()
        refreshSubscription = null
    }

    /**
     * For pay data with originGoodsType 1, records one purchased-show event per entry in
     * purchasedDataList, pairing this product's id and name with that entry's id and name; nothing
     * is recorded when the list is null.
     */
    override fun recordPurchasedShow() {
        if (payData?.originGoodsType == 1) {
            payData?.purchasedDataList?.let {
                it.forEach { productDetailBean ->
                    val map = mutableMapOf<String, String?>()
                    map["productId"] = payData?.rxGoodsId
                    map["productName"] = payData?.goodsName
                    map["purchaseProductId"] = productDetailBean.goodsID.toString()
                    map["purchaseProductName"] = productDetailBean.goodsName
                    SharjahEventManager.get().recordPurchasedShow(map)
                }
            }
        }
    }

    /**
     * Measures the text at textSize + 1 plus 12 scaled units of padding, applies that width to the
     * view and returns it; at scale 1 with text measuring 100 px the view becomes 112 px wide.
     */
    private fun TextView.measureTextWidth(): Int {
        val padding = 12 * AutoSizeHw.getScale()
        val width = padding.toInt() + UIUtils.calculateTextWidth(text.toString(), textSize + 1).toInt()
        UIUtils.setViewWidth(this, width)
        return width
    }

    /**
     * Every branch clears the colour filter first; states 1 and 4 bind with the original price
     * allowed, 2 and 3 without it, 6 depends on a free-try entry, and any other state binds and
     * then shows a greyed, non-animated button.
     */
    private fun updateButtonState(state: Int) {
        EshopLogUtil.e("refreshButton", state)
        val eshopStateUiBean = EshopStateUiBean()
        goodsButtonBackground.colorFilter = null
        when (state) {
            1, 4 -> {
                goodsButton.visibility = View.VISIBLE
                iconPurchased.visibility = View.GONE
                rewardTips.visibility = View.GONE
                bindStateUi(goodsData!!, eshopStateUiBean)
            }
            2, 3 -> {
                goodsButton.visibility = View.VISIBLE
                iconPurchased.visibility = View.GONE
                rewardTips.visibility = View.GONE
                bindStateUi(goodsData!!, eshopStateUiBean, false)
            }
            6 -> {
                goodsButton.visibility = View.VISIBLE
                iconPurchased.visibility = View.GONE
                rewardTips.visibility = View.GONE
                // The free try is looked up by the pay data's goodId; when none is found nothing
                // is bound and the button keeps its previous text.
                freeTry = FreeTryManager.getInstance().getFreeTry(payData?.goodId)
                freeTry?.let {
                    bindStateUi(goodsData!!, EshopStateUiBean(), false)
                    if (!it.isAvailable()) {
                        // Saturation 0 renders the background in greyscale; the stroke colours are
                        // set after bindStateUi so they override the stroke it applied.
                        val matrix = ColorMatrix()
                        matrix.setSaturation(0F)
                        val colorFilter = ColorMatrixColorFilter(matrix)
                        goodsButtonBackground.colorFilter = colorFilter
                        goodsPrice.setStrokeColor(Color.parseColor("#818181"))
                        goodsOldPrice.setStrokeColor(Color.parseColor("#818181"))
                    }
                }
            }
            else -> {
                bindStateUi(goodsData!!, eshopStateUiBean)
                goodsButton.visibility = View.VISIBLE
                iconPurchased.visibility = View.GONE
                // Unlike the other branches, this one leaves rewardTips as it is and removes the
                // button animation.
                UIUtils.setButtonAniClear(goodsButton)

                val matrix = ColorMatrix()
                matrix.setSaturation(0F)
                val colorFilter = ColorMatrixColorFilter(matrix)
                goodsButtonBackground.colorFilter = colorFilter
                goodsPrice.setStrokeColor(Color.parseColor("#818181"))
                goodsOldPrice.setStrokeColor(Color.parseColor("#818181"))
            }
        }
    }

    /**
     * Returns without change when there is no adapter or it gives no state. The finally block
     * resets refreshing, so an exception during a repaint cannot leave later refreshes blocked.
     */
    fun refreshState(check: Boolean = true) {
        val state =
            adapter?.getButtonState(getVersion(), "", payData?.isLimitFree ?: false, payData) ?: return
        // With 3 already painted and the listener again returning 3, a checked call skips the
        // repaint; setGoodsTitle passes false to force it.
        if ((!check || state != buttonState) && !refreshing) {
            try {
                refreshing = true
                buttonState = state
                updateButtonState(buttonState)
                // buttonState is stored before painting because bindStateUi reads it to choose
                // which price goes into the old-price field.
                updateTitleMargin(buttonState, data)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                refreshing = false
            }
        }

        // In the international app, state 3 with originGoodsType 1 refreshes the related items
        // once; clearing the flag stops later refreshes from repeating it.
        if (ShopManager.isInternationalApp() && buttonState == 3 && payData != null && payData?.originGoodsType == 1 && refreshPruchased) {
            EshopLogUtil.e("谷歌商品-发送解锁全部的事件", JsonUtil.toJson(payData))
            EshopLogUtil.e("谷歌商品-发送解锁全部的事件", JsonUtil.toJson(payData?.moduleIdList))
            refreshRelatedItems()
            refreshPruchased = false
        }
    }

    /**
     * Returns a fixed label for the current state, with state 6 split further by the free try's
     * type; unknown states or a missing free try give an empty string, and the label is passed
     * along with button clicks.
     */
    override fun getFreeTryLabel(): String {
        return when (buttonState) {
            6 -> when (freeTry?.getTryType()) {
                1 -> "直接试玩"
                2 -> "激励广告"
                3 -> "道具试玩"
                else -> ""
            }
            1 -> "限免"
            2 -> "VIP购买"
            3 -> "内购购买"
            else -> ""
        }
    }

    /**
     * States 2 and 3 share one label; the label is read when the button is clicked, so it matches
     * the state at that moment.
     */
    override fun getButtonLabel(): String {
        return when (buttonState) {
            1 -> "限时免费"
            2, 3 -> "立即前往"
            4 -> "购买按钮"
            6 -> "免费解锁"
            else -> ""
        }
    }

    /**
     * An empty title falls back to the goods name. The width check runs in post, after the title
     * has been measured: a title 600 px wide at size 36 in a 500 px view drops to size 28.
     */
    private fun setGoodsTitle(data: GoodsData, title: String?) {
        val titleStr = if (TextUtils.isEmpty(title)) data.goodsName else title!!
        goodsTitle.post {
            // 表示内容可以两行显示
            if (goodsTitle.maxLines != 1) {
                val textSize = AutoLayoutUtil.getTextSize(36)
                var length = UIUtils.calculateTextWidth(titleStr, textSize).toInt()
                if (length > goodsTitle.measuredWidth) {
                    goodsTitle.setTextUnitSize(28)
                }
            }
            goodsTitle.setStrokeText(titleStr)
        }
        // This forced repaint runs right away, before the posted title update.
        refreshState(false)
    }

    /**
     * For originGoodsType 1 the flag is cleared before rebinding, so the setData to refreshState
     * path does not call refreshRelatedItems; exceptions are printed and swallowed.
     */
    private fun loadPayData() {
        try {
            payData = PayDataFactory.getInstance().create().getPayData(goodsData?.goodsId)
            if (payData?.originGoodsType == 1) {
                refreshPruchased = false
                this@GoodsItemView.setData(goodsData!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Subscribing paints the state first, then pay data is reloaded, so a reattached view picks up
     * changes made while it was detached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerRefreshListener()
        loadPayData()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterRefreshListener()
    }

    /**
     * The share icon gets a transition name and is handed to both listener calls; the button click
     * reports state, pay data, module id, data and both labels, while the box click reports only
     * state and data.
     */
    private fun bindClickListeners(data: GoodsData) {
        ViewCompat.setTransitionName(shareIcon, "shareIcon")
        goodsButton.setOnClickListener {
            adapter?.onButtonClick(shareIcon, buttonState, payData, getModuleId(), data, getButtonLabel(), getFreeTryLabel())
        }
        UIUtils.setButtonAni(goodsBox)
        goodsBox.setOnClickListener {
            adapter?.onItemClick(buttonState, "", data, shareIcon)
        }
    }

    /**
     * Copies price and origin price from the pay data into goodsData before any remote lookup;
     * exceptions here are printed and setData carries on.
     */
    override fun setData(data: GoodsData) {
        super.setData(data)
        try {
            payData?.let {
                goodsData?.apply {
                    originPrice = it.originPrice
                }
                goodsData?.apply {
                    price = it.price
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val callback = ShopManager.getCallback()
        // When the callback asks for pay info, the button shows its loading view at the short
        // 373-unit width until the product info arrives.
        if (callback.reloadPayInfo()) {
            goodsButtonContent.visibility = View.GONE
            goodsButtonLoading.visibility = View.VISIBLE
            val width = (AutoSizeHw.getScale() * 373).toInt()

            val height = if (autoScaleHeight) (AutoSizeHw.getScale() * 43).toInt() else (AutoSizeHw.getScale() * 23).toInt()

            val layoutParams = goodsButton.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, height)
            UIUtils.setViewWidth(goodsButton, width)
            UIUtils.setViewWidth(goodsButtonBackground, width)
            goodsButtonBackground.setImageResource(R.drawable.eshop_goods_item_button_short)
            // With pay sku "A" and product id "B" the list is ["A","B"]; when both are "A" it is
            // ["A"]; an empty sku with "B" gives ["B"].
            val sku = payData?.sku
            val productId = getProductId()
            val skuList = arrayListOf<String>()
            if (!TextUtils.isEmpty(sku)) {
                skuList.add(sku!!)
            }
            if (!TextUtils.equals(sku, productId) && !TextUtils.isEmpty(productId)) {
                skuList.add(productId)
            }
            EshopLogUtil.d(logTag, JsonUtil.toJson(skuList))
            // The result map is keyed by id; only the sku entry decides success, and the product
            // entry is used only for its name.
            callback.getComProductInfo(skuList) {
                val skuInfoJson = it[sku]
                val productInfoJson = it[productId]
                if (!TextUtils.isEmpty(skuInfoJson)) {
                    val skuInfo = JsonUtil.fromJson(skuInfoJson, EshopComInfoBean::class.java)
                    var productInfo: EshopComInfoBean? = null
                    if (!TextUtils.isEmpty(productInfoJson)) {
                        productInfo = JsonUtil.fromJson(productInfoJson, EshopComInfoBean::class.java)
                    }
                    // The price tag is the sku's own tag when not blank, otherwise parsed from the
                    // price in the international app or taken from a string resource.
                    data.priceTag(
                        if (skuInfo.priceTag.isNotBlank()) skuInfo.priceTag
                        else {
                            if (ShopManager.isInternationalApp()) data.parsePriceTag(skuInfo.price)
                            else App.getContext().getString(R.string.eshop_price_unit)
                        }
                    )

                    // The international app stores priceAmountMicros as the formatted origin
                    // price, while the domestic path copies originPrice.
                    if (ShopManager.isInternationalApp()) {
                        data.formatOriginPrice = skuInfo.priceAmountMicros
                        data.price = skuInfo.price
                    } else {
                        data.originPrice = skuInfo.originPrice
                        data.price = skuInfo.price
                    }

                    goodsButtonContent.visibility = View.VISIBLE
                    goodsButtonLoading.visibility = View.GONE

                    // In the international app a non-blank pay name wins; otherwise the product
                    // name, then the sku name, and finally an empty string, which setGoodsTitle
                    // turns into the goods name.
                    val title = pickTitle@{
                        val name = payData?.goodsName?.trim()
                        if (!TextUtils.isEmpty(name) && ShopManager.isInternationalApp()) {
                            return@pickTitle payData?.goodsName
                        } else if (TextUtils.isEmpty(productInfo?.name)) {
                            if (!TextUtils.isEmpty(skuInfo.name)) {
                                return@pickTitle skuInfo.name
                            }
                        } else {
                            return@pickTitle productInfo?.name
                        }
                        return@pickTitle ""
                    }
                    setGoodsTitle(data, title.invoke())
                } else {
                    // Without sku info, the international app keeps the loading view showing and
                    // only the title is set.
                    if (!ShopManager.isInternationalApp()) {
                        goodsButtonContent.visibility = View.VISIBLE
                        goodsButtonLoading.visibility = View.GONE
                    }
                    setGoodsTitle(data, "")
                }
            }
        } else {
            setGoodsTitle(data, "")
        }
    }

    /**
     * Does nothing without data; the goods tag is always hidden, and the right margin is 29 design
     * units in state 1 and 160 in every other state, converted with AutoLayoutUtil.toPx.
     */
    private fun updateTitleMargin(state: Int, data: GoodsData?) {
        if (data == null) {
            return
        }
        val left = 29F
        goodsTag.visibility = View.GONE
        val right = if (state == 1) 29F else 160F
        val layoutParams = goodsTitle.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(AutoLayoutUtil.toPx(left), AutoLayoutUtil.toPx(23F), AutoLayoutUtil.toPx(right), 0)
    }

    fun reset() {}

    /**
     * Shows the regional placeholder and keeps the image INVISIBLE, so it holds its layout space,
     * and the shadow hidden until a load succeeds.
     */
    private fun loadGoodsImage(data: GoodsData) {
        if (isImageLoaded) {
            return
        }
        val placeholderResId = if (ShopManager.isInternationalApp()) {
            R.drawable.eshop_overseas_placeholder
        } else {
            R.drawable.eshop_inland_placeholder
        }
        val url = data.goodsDetail.goodsImg
        goodsPlaceholder.setImageResource(placeholderResId)
        goodsPlaceholderBox.visibility = View.VISIBLE
        goodsShadowImage.visibility = View.GONE
        goodsImage.visibility = View.INVISIBLE

        // 加载图片
        goodsImage.loadImage(
            context, url, autoScaleHeight, object : GoodsImageView.LoadCallback {

                // Only loads not served from cache are recorded. The view changes run on the UI
                // thread, and a shadow is made from the bitmap unless the url is blank or ends in
                // gif.
                override fun onSuccess(bitmap: Bitmap?, isCache: Boolean) {
                    if (!isCache) {
                        EshopAioManager.recordImageLoad(true, "${url}_加载成功")
                    }
                    HandlerUtil.runOnUiThread {
                        isImageLoaded = true
                        goodsPlaceholderBox.visibility = View.GONE
                        goodsImage.visibility = View.VISIBLE
                        goodsShadowImage.visibility = View.VISIBLE
                        if (!url.isBlank() && !url.endsWith("gif")) {
                            bitmap?.let {
                                UIUtils.setImageShadow(bitmap, goodsShadowImage)
                            }
                        }
                    }
                }

                // Failures leave the placeholder showing, and isImageLoaded stays false, so a
                // later network-change event can retry.
                override fun onError(error: String, isCache: Boolean) {
                    if (!isCache) {
                        EshopAioManager.recordImageLoad(false, "${url}_$error")
                    }
                }

                // Returns whether a size listener received the measured size.
                override fun onSizeMeasured(width: Int, height: Int): Boolean {
                    sizeListener?.invoke(width, height)
                    return sizeListener != null
                }

                override fun onRequest() {
                    EshopAioManager.recordHomeImageRequest()
                }

            })
    }


    /**
     * 刷新与当前商品同模块的其他商品
     */
    private fun refreshRelatedItems() {
        // Without pay data or goods it only logs. For goodsType 0 it posts a price refresh for
        // every goods in the first listed module; otherwise it walks every module and asks each
        // other goods to refresh, and those events reach the matching views' onNext.
        if (payData == null || goodsData == null) {
            EshopLogUtil.e("支付成功回调", "refreshModuleList", "数据异常")
            return
        }
        if (goodsData?.goodsDetail?.goodsType == 0) {
            EshopLogUtil.e("支付成功回调", "refreshModuleList", "刷新单品数据")
            payData?.moduleIdList?.run {
                ModuleDataManager.getGoodsListByModuleId(this[0]).forEach {
                    RxBus.get().post("HOME_REFRESH_ACTION", Action("KEY_REFRESH_ITEM_PRICE", it.goodsID.toString()))
                }
            }
            return
        }
        payData!!.moduleIdList.forEach { id ->
            val goodsOfModuleList = ModuleDataManager.getDetailByModuleId(id)
            goodsOfModuleList.forEach { bean ->
                if (TextUtils.equals(bean?.goodsID.toString(), goodsData?.goodsId)) {
                    return@forEach
                }
                // Single goods are refreshed through ShopManager.refreshData, while bundled goods
                // get a state-and-price event.
                if (bean?.goodsType == 0) {
                    EshopLogUtil.e("refreshModuleList", "刷新含有子模块的单品：数据是:${JsonUtil.toJson(bean)}")
                    ShopManager.refreshData(bean.goodsID.toString())
                } else {
                    EshopLogUtil.e("refreshModuleList", "刷新含有子模块的组合商品：数据是:${JsonUtil.toJson(bean)}")
                    RxBus.get().post("HOME_REFRESH_ACTION", Action("KEY_REFRESH_ITEM_STATE_AND_PRICE", bean.goodsID.toString()))
                }
            }
        }
    }


    /**
     * Price text is btnText or, when empty, the detail price; the old-price field shows the detail
     * price in state 1 and the origin price otherwise. The needed width is 80 scaled units plus
     * the price width, plus the old-price width and 11 when the origin price is shown.
     */
    fun bindStateUi(data: GoodsData, uiBean: EshopStateUiBean, showOrigin: Boolean = true) {
        val pricePlaceholder = if (TextUtils.isEmpty(uiBean.btnText)) data.goodsDetail.price else uiBean.btnText
        goodsPrice.setStrokeText(pricePlaceholder)
        goodsPrice.setStrokeColor(Color.parseColor(uiBean.homeTextStroke))
        var showLong = false
        if (buttonState == 1) {
            goodsOldPrice.setStrokeText(data.goodsDetail.price)
        } else {
            goodsOldPrice.setStrokeText(data.goodsDetail.originPrice)
        }

        goodsOldPrice.setStrokeColor(Color.parseColor(uiBean.homeTextStroke))
        val height = if (autoScaleHeight) (AutoSizeHw.getScale() * 43).toInt() else (AutoSizeHw.getScale() * 23).toInt()
        val layoutParams = goodsButton.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(0, 0, 0, height)
        goodsOldPrice.visibility = View.GONE


        // 测量文案的宽度 判断是否显示长按钮
        var measureSize = AutoSizeHw.getScale() * 80 + goodsPrice.measureTextWidth()
        if (data.isShowOriginPrice() && showOrigin) {
            goodsOldPrice.visibility = View.VISIBLE
            measureSize += goodsOldPrice.measureTextWidth() + (AutoSizeHw.getScale() * 11).toInt()
        } else {
            goodsOldPrice.visibility = View.GONE
        }

        val buttonWidth = (AutoSizeHw.getScale() * 373).toInt()
        val longButtonWidth = (AutoSizeHw.getScale() * 710).toInt()
        // At scale 1 a 200 px price needs 280, which fits in 373; adding a 90 px old price gives
        // 381, so the 710 px long button is used and the old price is hidden.
        if (buttonWidth < measureSize) {
            showLong = true
            goodsOldPrice.visibility = View.GONE
        } else {
            showLong = false
        }
        val buttonImg = if (showLong) uiBean.homeLongImg else uiBean.homeBtnImg
        val defaultImg: Int
        if (showLong) {
            UIUtils.setViewWidth(goodsButton, longButtonWidth)
            UIUtils.setViewWidth(goodsButtonBackground, longButtonWidth)
            // The reward tips margin follows the chosen button width, 730 or 373 design units.
            AutoLayoutUtil.setViewMargin(rewardTips, 730F, 0F)
            defaultImg = uiBean.defaultHomeLongBtn
        } else {
            UIUtils.setViewWidth(goodsButton, buttonWidth)
            UIUtils.setViewWidth(goodsButtonBackground, buttonWidth)
            AutoLayoutUtil.setViewMargin(rewardTips, 373F, 0F)
            defaultImg = uiBean.defaultHomeBtn
        }
        // A remote button image is loaded with the default as placeholder and error image, and
        // load exceptions are swallowed; without a url the default resource is set directly.
        if (!buttonImg.isNullOrBlank()) {
            try {
                ImageLoadManager.loadImage(goodsButtonBackground, buttonImg, defaultImg, defaultImg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            goodsButtonBackground.setImageResource(defaultImg)
        }
    }

}
