/*
 * Keeps a short history of recent positive prices for each ad unit, keyed by getKeyForLoad, and
 * turns it into a device-level eCPM that can replace the unit's configured price. recordAdPrice
 * adds prices to a history capped at 10 entries. getDeviceAdSourceAveragePrice averages the newest
 * range entries of that history. The public methods record, read or apply that average and then
 * reorder the placement's units. Both maps live in one lazily created singleton, are loaded from
 * SharedPreferences once in its constructor, and are rewritten in full as JSON after every change.
 */
package com.ralbetec.jalnoren.ad.strategy.manager.limit;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.ad.core.BBAdPlatform;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.util.JsonUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.SPUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.log.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdSourceRequestManager {
    private static final String TAG = "SourceEcpm";
    private static final String SP_NAME = "AdSourceRequestManager";
    private static final String SP_DEVICE_PRICE_QUEUES = "devicePriceQueues";  // 存储deque
    private static final String SP_CURRENT_DEVICE_ECPM = "currentDeviceEcpm";  // 存储ConcurrentHashMap
    /**
     * Per-unit price history with the oldest value at the head and the newest at the tail, capped
     * at 10 by recordAdPrice; each deque is guarded by synchronizing on the deque itself, not on
     * the map, and recordAdPrice, their only writer, runs one call at a time.
     */
    private final ConcurrentHashMap<String, Deque<Float>> devicePriceQueues;
    /**
     * Only getDeviceAdSourceECPM writes this map; recordPriceAndGetAverage computes the same
     * average but never stores it here.
     */
    private final ConcurrentHashMap<String, Float> currentDeviceEcpm; //存储最新有效设备级ecpm
    private static AdSourceRequestManager sInstance;


    private AdSourceRequestManager() {
        devicePriceQueues = new ConcurrentHashMap<>();
        currentDeviceEcpm = new ConcurrentHashMap<>();
        // Runs only once per process; if the platform context is still null on the first
        // getInstance call, the cached data is never loaded.
        initDevicePriceQueuesFromCache();  // 初始化时从缓存读取
    }

    public static synchronized AdSourceRequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdSourceRequestManager();
        }
        return sInstance;
    }

     /**
     * 初始化时从SP读取数据
     */
    private void initDevicePriceQueuesFromCache() {
        Application context = BBAdPlatform.getInstance().getContext();
        if (context == null) {
            LogUtil.i(TAG, () -> "Context is null, skip loading devicePriceQueues from cache");
            return;
        }
        // 读取devicePriceQueues
        String queuesJson = SPUtil.getString(context, SP_NAME, SP_DEVICE_PRICE_QUEUES, "");
        if (!TextUtils.isEmpty(queuesJson)) {
            // The TypeToken carries the full generic map type, which a plain class literal would
            // lose to erasure, so the parser knows the key and element types.
            Type type = new TypeToken<ConcurrentHashMap<String, Deque<Float>>>() {}.getType();
            ConcurrentHashMap<String, Deque<Float>> cachedQueues =
                    (ConcurrentHashMap<String, Deque<Float>>) JsonUtil.fromJson(queuesJson, type);
            if (cachedQueues != null) {
                // Both maps are still empty when this runs from the constructor, so putAll simply
                // adopts the cached entries.
                devicePriceQueues.putAll(cachedQueues);  // 合并缓存数据到内存
            }
        }
        // 读取currentDeviceEcpm
        String ecpmJson = SPUtil.getString(context, SP_NAME, SP_CURRENT_DEVICE_ECPM, "");
        if (!TextUtils.isEmpty(ecpmJson)) {
            Type type = new TypeToken<ConcurrentHashMap<String, Float>>() {}.getType();
            ConcurrentHashMap<String, Float> cachedEcpm =
                    (ConcurrentHashMap<String, Float>) JsonUtil.fromJson(ecpmJson, type);
            if (cachedEcpm != null) {
                currentDeviceEcpm.putAll(cachedEcpm);  // 合并缓存数据
            }
        }
    }

    private float getDeviceAdSourceAveragePrice(AdPlacement.AdUnit unit) {
        if (unit == null || !unit.isDeviceAdSourceEcpm()) {
            return 0f;
        }
        String key = unit.getKeyForLoad();
        Deque<Float> deque = devicePriceQueues.get(key);
        if (deque == null) {
            LogUtil.i(TAG, () -> printMessage(unit, "没有找到相关的历史出价信息"));
            return 0f;
        }

        int rangeSize = unit.getDeviceAdSourceRange();
        // The allowed range matches the history cap of 10; asking for more could never be
        // satisfied.
        if (!(rangeSize > 0 && rangeSize <= 10)) {
            LogUtil.i(TAG, () -> printMessage(unit, "获取的设备级价格有效区间为(0,10]，当前range为" + rangeSize + "不合法，" +
                    "返回0本次不计算设备级价格"));
            return 0f;
        }

        float total = 0;
        int index = 0;
        int validCount = 0;
        StringBuilder sb = new StringBuilder();
        synchronized (deque) {
            // 检查数量是否足够（不修改列表）
            if (deque.size() >= rangeSize) {
                // 倒序遍历取最新的range个有效值，并收集日志信息
                Iterator<Float> iterator = deque.descendingIterator();
                while (iterator.hasNext()) {
                    Float price = iterator.next();

                    // index advances for every visited slot, but only positive values count toward
                    // the total. For example, a history of 5, 0, 3, 4 (newest last) with range 3
                    // visits 4, 3 and 0, giving total 7, validCount 2 and average 3.5.
                    if (price != null && price > 0) {
                        sb.append(price).append(",");
                        total += price;
                        validCount++;
                    }
                    index++;
                    if (index >= rangeSize) {
                        break;
                    }
                }
                // 输出日志（在获取总和后，保持逻辑正确性）
                float finalTotal = total;
                LogUtil.i(TAG, () -> printMessage(unit, "获取的设备级有效价格:" + sb.toString() + ",共：" + finalTotal));
            }else {
                LogUtil.i(TAG, () -> printMessage(unit, "相关的历史出价信息少于取值次数，返回0"));
                return 0f;
            }
        }
        if (validCount <= 0) {
            return 0f;
        }
        float averagePrice = total / validCount;
        // Rounds to two decimals: 3.456 becomes 345.6, Math.round gives 346, and dividing by 100f
        // gives 3.46.
        float finalAverage = Math.round(averagePrice * 100f) / 100f;
        LogUtil.i(TAG, () -> printMessage(unit, "获取的设备级有效价格"+rangeSize+"次,均价为" + averagePrice
                + "，保留两位有效数字返回均价为"+ finalAverage));
        return finalAverage;
    }

    private String printMessage(AdPlacement.AdUnit unit, String message) {
        // Without a provider type or unit id, the message is logged without the unit prefix.
        if (unit == null || unit.getAdProviderType() == null || TextUtils.isEmpty(unit.getUnitId())) {
            return message;
        }
        return unit.getAdProviderType().getName() + "_" + unit.getUnitId() + "," + message;
    }

    /**
     * 获取最新有效设备级ecpm
     */
    public float getDeviceAdSourceECPM(AdPlacement.AdUnit unit, float sourceEcpm) {
        // A return value of 0 tells callers to keep the unit's own price; sourceEcpm is only
        // logged and never affects the result.
        if (unit == null)
            return 0f;
        String key = unit.getKeyForLoad();
        if (!unit.isDeviceAdSourceEcpm() || unit.getDeviceAdSourceRange() <= 0) {
            LogUtil.i(TAG, () -> unit.getAdProviderType().getName() + "_" + unit.getUnitId()
                    + ",未启用设备源价格：" + unit.isDeviceAdSourceEcpm() + "__"
                    + unit.getDeviceAdSourceRange());
            //走到这里说明设备级价格未开启，需要清空本地数据
            if (currentDeviceEcpm != null && !currentDeviceEcpm.isEmpty()&&currentDeviceEcpm.containsKey(key)) {
                currentDeviceEcpm.remove(key);
                SPUtil.putString(BBAdPlatform.getInstance().getContext(), SP_NAME,
                        SP_CURRENT_DEVICE_ECPM,
                        !currentDeviceEcpm.isEmpty() ? JsonUtil.toJson(currentDeviceEcpm) : "");
            }
            return 0f;
        }
        LogUtil.i(TAG, () -> printMessage(unit, "素材返回价格：" + sourceEcpm));
        // 获取设备级价格
        float adSourceEcpm = getDeviceAdSourceAveragePrice(unit);
        LogUtil.i(TAG, () -> printMessage(unit, "设备级价格：" + adSourceEcpm));
        if (adSourceEcpm <= 0) {
            LogUtil.i(TAG, () -> printMessage(unit, "设备级价格小于0，返回素材原价"));
            return 0f;
        }
        //存储起来
        if (currentDeviceEcpm != null) {
            // Keeps only the latest average per key and persists the whole map so the value
            // survives a restart.
            currentDeviceEcpm.put(key, adSourceEcpm);
            SPUtil.putString(BBAdPlatform.getInstance().getContext(), SP_NAME,
                    SP_CURRENT_DEVICE_ECPM,
                    !currentDeviceEcpm.isEmpty() ? JsonUtil.toJson(currentDeviceEcpm) : "");
        }
        return adSourceEcpm;
    }

    /**
     * Replaces each eligible unit's price with its device-level average, drops stored averages for
     * units with device pricing off, and installs a newly ordered list on the placement.
     */
    public void getLocalDeviceEcpmInfoAndSetAdUnitAdPrice(AdPlacement placement) {
        if (placement == null || !placement.isExistDeviceAdSourceEcpmAd())
            return;

        CopyOnWriteArrayList<AdPlacement.AdUnit> adUnitList = placement.getAdUnitList();
        if (adUnitList == null || adUnitList.isEmpty()) {
            return;
        }

        for (AdPlacement.AdUnit adUnit : adUnitList) {
            if (adUnit == null) {
                continue;
            }
            String keyForLoad = adUnit.getKeyForLoad();
            // 判断是否使用当前本地最新的设备源价格返回
            if (adUnit.isDeviceAdSourceEcpm() && adUnit.getDeviceAdSourceRange() > 0) {
                // The call also refreshes the stored average for this key in currentDeviceEcpm.
                float newPrice = getDeviceAdSourceECPM(adUnit, adUnit.getPrice());
                if (newPrice > 0) {
                    // Mutates the unit object held in the placement's list, so the sort below sees
                    // the new price.
                    adUnit.setPrice(newPrice); //设置成本地最新的价格
                    LogUtil.i(TAG, () -> adUnit.getAdProviderType().getName() + "，请求时设置为最新的ecpm价格 ：" + newPrice);
                } else {
                    LogUtil.i(TAG, () -> adUnit.getAdProviderType().getName() + "，请求时获取到的最新价格小等于0，价格不做修改");
                }
            } else {
                LogUtil.i(TAG, () -> adUnit.getAdProviderType().getName() + "_" + adUnit.getUnitId()
                        + ",请求前检查，未启用设备源价格，原有数据清除：" + adUnit.isDeviceAdSourceEcpm() + "__" + adUnit.getDeviceAdSourceRange());
                //走到这里说明设备级价格未开启，需要清空本地数据
                if (currentDeviceEcpm != null && !currentDeviceEcpm.isEmpty()&&currentDeviceEcpm.containsKey(keyForLoad)) {
                    currentDeviceEcpm.remove(keyForLoad);
                    SPUtil.putString(BBAdPlatform.getInstance().getContext(), SP_NAME,
                            SP_CURRENT_DEVICE_ECPM,
                            currentDeviceEcpm.isEmpty() ? "" : JsonUtil.toJson(currentDeviceEcpm));
                }
            }
        }
        //对素材按价格从高到低进行排序，biddingType为2的排在前面
        try {
            // The sort runs on an ArrayList copy; the placement only gets a new
            // CopyOnWriteArrayList once the sort completes.
            ArrayList<AdPlacement.AdUnit> unitsToSort = new ArrayList<>(adUnitList);
            // 创建Comparator匿名内部类
            Collections.sort(unitsToSort, new Comparator<AdPlacement.AdUnit>() {
                @Override
                public int compare(AdPlacement.AdUnit o1, AdPlacement.AdUnit o2) {
                    if (o1 == null || o2 == null) {
                        return 0;
                    }
                    // 如果都为2，按价格降序排序
                    if (o1.getBiddingType() == 2 && o2.getBiddingType() == 2) {
                        float price1 = o1.getPrice();
                        float price2 = o2.getPrice();
                        // Prices are scaled by 1000 and the difference is truncated to int. Prices
                        // 2.5 and 3.0 give 500, so the 3.0 unit sorts first. Prices closer than
                        // 0.001, such as 1.2345 and 1.2341, give 0 and count as equal.
                        return (int) (price2 * 1000 - price1 * 1000);
                    }
                    // 如果o1为2，但o2不为2，则o1排在o2前面
                    if (o1.getBiddingType() == 2) {
                        return -1;
                    }
                    // 如果o2为2，但o1不为2，则o2排在o1前面
                    if (o2.getBiddingType() == 2) {
                        return 1;
                    }
                    // 如果都不为2，按价格降序排序
                    float price1 = o1.getPrice();
                    float price2 = o2.getPrice();
                    return (int) (price2 * 1000 - price1 * 1000);
                }
            });
            CopyOnWriteArrayList<AdPlacement.AdUnit> sortedList = new CopyOnWriteArrayList<>(unitsToSort);
            placement.setAdUnitList(sortedList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ignores null units and prices of 0 or below, so the history only ever gains positive values.
     * For a unit with device pricing off, it drops that unit's history instead of recording.
     */
    public synchronized void recordAdPrice(AdPlacement.AdUnit unit, float recordPrice) {
        if (unit == null || recordPrice <= 0) {
            return;
        }
        String key = unit.getKeyForLoad();
        Deque<Float> deque = devicePriceQueues.get(key);

        if (!unit.isDeviceAdSourceEcpm()) {
            if (deque != null) {
                devicePriceQueues.remove(key);
                SPUtil.putString(BBAdPlatform.getInstance().getContext(), SP_NAME, SP_DEVICE_PRICE_QUEUES,
                        devicePriceQueues.isEmpty() ? "" : JsonUtil.toJson(devicePriceQueues));
            }
            return;
        }
       LogUtil.i(TAG, () -> printMessage(unit, "记录价格（仅在开启设备级ECPM且价格>0时入队）：" + recordPrice));

        if (deque == null) {
            // Starts with room for the same 10 entries the cap below allows.
            deque = new ArrayDeque<>(10);
            // putIfAbsent settles a race between two threads creating a history for the same key:
            // the thread that loses adopts the deque already stored, so no recorded price goes
            // into an orphaned deque.
            Deque<Float> old = devicePriceQueues.putIfAbsent(key, deque);
            if (old != null) {
                deque = old;
            }
        }

        synchronized (deque) {
            // 移除最旧的元素（满时触发）
            while (deque.size() >= 10) {
                deque.pollFirst();
            }
            deque.addLast(recordPrice);
        }
        // Every record rewrites the whole serialized map, not just this unit's entry. The method is
        // synchronized, so no other record changes a deque while the map is serialized.
        SPUtil.putString(BBAdPlatform.getInstance().getContext(), SP_NAME, SP_DEVICE_PRICE_QUEUES,
                JsonUtil.toJson(devicePriceQueues));
    }
    /**
     * 先记录设备级实时价格，然后获取最新的有效均价
     */
    public float recordPriceAndGetAverage(AdPlacement.AdUnit unit, float backPrice) {
        // Requires device pricing on and a positive range before recording anything. Unlike
        // recordAdPrice, a disabled unit's history is left as it is.
        if (unit == null) {
            return 0f;
        }
        if (!unit.isDeviceAdSourceEcpm() || unit.getDeviceAdSourceRange() <= 0) {
            LogUtil.i(TAG, () -> printMessage(unit, "未启用设备源价格：" + unit.isDeviceAdSourceEcpm() + "__"
                    + unit.getDeviceAdSourceRange()));
            return 0f;
        }
        LogUtil.i(TAG, () -> printMessage(unit, "素材返回价格：" + backPrice));
        // 先记录设备级实时价格
        recordAdPrice(unit, backPrice);
        // 获取最新的有效均价
        float adSourceEcpm = getDeviceAdSourceAveragePrice(unit);
        LogUtil.i(TAG, () -> printMessage(unit, "设备级价格：" + adSourceEcpm));
        // A 0 result tells the caller to keep the original price; a successful average is returned
        // but not saved to currentDeviceEcpm.
        if (adSourceEcpm <= 0) {
            LogUtil.i(TAG, () -> printMessage(unit, "设备级价格小于0，返回素材原价"));
            return 0f;
        }
        return adSourceEcpm;
    }
}
