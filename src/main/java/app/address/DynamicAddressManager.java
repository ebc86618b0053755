/*
 * Keeps the current address list in memory and resolves service keys to addresses, refreshing the
 * list on one background HandlerThread. start posts the local load. A usable cached file leads to
 * a refresh schedule 30 seconds later; otherwise a remote fetch runs at once. Each successful
 * fetch schedules the next one a day later, and failures retry after a delay that grows by three
 * minutes per attempt. The tasks run on the worker thread, while getAddress and getAddressList
 * read the volatile addressResponse from the calling thread.
 */
package app.address;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.log.Logger;

public class DynamicAddressManager implements AddressProvider {
    private static final String TAG = "DynamicAddressManager";

    /**
     * Volatile together with the double check in getInstance, so every thread sees the fully built
     * instance. Only the first call's arguments are used.
     */
    private static volatile DynamicAddressManager instance;

    private HandlerThread workerThread;
    private Handler handler;

    /**
     * Assigned only on the worker thread, and only after decryptAddresses has finished with the
     * new response, so readers see either the old list or the new one.
     */
    private volatile AddressResponse addressResponse;

    /**
     * Multiplier for the retry delay, which is 3 minutes times this count: 3, 6, 9 minutes and so
     * on. It stops at 480, which gives 480 × 3 = 1440 minutes, or 24 hours.
     */
    private int retryCount = 1;

    private AddressRepository repository;

    //Task to run to load data from local
    private Runnable localLoadTask = new Runnable() {
        @Override
        public void run() {
            try {
                Logger.debug(TAG, "get from local start:");
                AddressResponse response = repository.loadFromFile();
                if (response != null) {
                    decryptAddresses(response);
                    addressResponse = response;
                    // The 30-second wait only delays the schedule calculation, which then decides
                    // when the remote fetch runs.
                    postTask(updateScheduleTask, 30000);
                    if (Logger.isDebugEnabled()) {
                        Logger.info(TAG, "doGetFromLocal mAddressResponse :", addressResponse);
                    }
                } else {
                    Logger.debug(TAG, "doGetFromLocal mAddressResponse is null");
                    // A missing file throws FileNotFoundException and lands in the catch below,
                    // which also starts an immediate remote fetch.
                    postTask(remoteFetchTask, 0);
                }

            } catch (Exception e) {
                postTask(remoteFetchTask, 0);
                Logger.debug(TAG, "get from local fail:" + e);
            }
        }
    };

    // Task run to update schedule
    private Runnable updateScheduleTask = new Runnable() {
        @Override
        public void run() {
            // Posted only after localLoadTask has set addressResponse, and later assignments are
            // non-null, so the field is set here.
            long delay = calcNextUpdateDelay(addressResponse.timeStampRet);
            Logger.debug(TAG, "next update time:" + delay);
            postTask(remoteFetchTask, delay);
        }
    };

    // Task that runs to get data remotely
    private Runnable remoteFetchTask = new Runnable() {
        @Override
        public void run() {
            try {
                Logger.debug(TAG, "get from remote start:");
                // Sends 0 when no list, or no domainVersion, is held yet.
                String domainVersion = "0";
                if (addressResponse != null && addressResponse.domainVersion != null && !"".equals(addressResponse.domainVersion)) {
                    domainVersion = addressResponse.domainVersion;
                }
                AddressResponse response = repository.fetchRemote(domainVersion);
                if (response != null && response.resultCode == 0) {
                    decryptAddresses(response);
                    addressResponse = response;
                    // 24 hours in milliseconds. postTask removes any pending fetch first, so only
                    // one fetch is queued.
                    postTask(remoteFetchTask, 1000 * 60 * 60 * 24);
                    if (Logger.isDebugEnabled()) {
                        Logger.info(TAG, "doGetFromRemote mAddressResponse :", addressResponse);
                    }
                } else {
                    // The delay uses the count before it is incremented. For example, the first
                    // failure waits 3 minutes and the second waits 6.
                    postTask(remoteFetchTask, 1000 * 60 * 3 * retryCount);
                    if (480 > retryCount) {
                        retryCount++;
                    }
                }
            } catch (Exception e) {
                postTask(remoteFetchTask, 1000 * 60 * 3 * retryCount);
                if (480 > retryCount) {
                    retryCount++;
                }
                Logger.debug(TAG, "get from remote fail:" + e);
            }
        }
    };

    private DynamicAddressManager(String filePathBase, String appVersion, String deviceId) {
        this.repository = new AddressRepository(filePathBase, appVersion, deviceId);
        workerThread = new HandlerThread("DnamicAddress");
        workerThread.start();
        initHandler();
    }

    private void initHandler() {
        handler = new Handler(workerThread.getLooper());
    }

    /**
     * Replaces each non-empty address list with decrypted copies. An address that fails to decrypt
     * becomes null in the list rather than being dropped.
     */
    private void decryptAddresses(AddressResponse response) {
        for (AddressInfo addressInfo : response.appServiceList) {
            if (addressInfo.addressList == null || addressInfo.addressList.isEmpty()) {
                continue;
            }
            List<String> tmpAddrs = new ArrayList<String>();
            for (String address : addressInfo.addressList) {
                tmpAddrs.add(AddressFileUtils.decryptString(address));
            }
            if (tmpAddrs.isEmpty()) {
                continue;
            }
            addressInfo.addressList = tmpAddrs;
        }
    }

    /**
     * Returns the time until 24 hours after the server timestamp, read as milliseconds. For
     * example, a timestamp 10 hours old gives 14 hours. A timestamp that is in the future, 0 or at
     * least a day old gives 0, meaning fetch now.
     */
    private long calcNextUpdateDelay(long timeStampRet) {
        final long DAY_TIME = 24 * 60 * 60 * 1000;
        long nowTime = System.currentTimeMillis();
        Logger.debug(TAG, "next update time nowTime:" + nowTime, ",timeStampRet:" + timeStampRet);
        if (timeStampRet > 0) {
            if (nowTime < timeStampRet) {
                return 0;
            } else if ((nowTime - timeStampRet) >= DAY_TIME) {
                return 0;
            } else {
                return DAY_TIME + timeStampRet - nowTime;
            }
        } else {
            return 0;
        }
    }

    public static final DynamicAddressManager getInstance(String filePathBase, String appVersion, String deviceId) {
        if (instance == null) {
            synchronized (DynamicAddressManager.class) {
                if (instance == null) {
                    instance = new DynamicAddressManager(filePathBase, appVersion, deviceId);
                }
            }
        }
        return instance;
    }

    /**
     * Removing before posting keeps at most one pending copy of each task, so a new schedule
     * replaces the old one instead of adding to it.
     */
    private void postTask(Runnable task, long delay) {
        handler.removeCallbacks(task);
        handler.postDelayed(task, delay);
    }

    @Override
    public String getAddress(String key) {
        // Picks a random entry from the key's list. With no stored list this is the key itself,
        // and an entry that failed decryption comes back as null.
        List<String> list = getAddressList(key);
        if (list != null && !list.isEmpty()) {
            int cnt = list.size();
            return list.get(new Random().nextInt(cnt));
        }
        return key;
    }

    /**
     * Always returns a non-empty list: the service's own list when it has addresses, otherwise a
     * one-item list holding the key. The returned service list is the one held by the response,
     * not a copy.
     */
    public List<String> getAddressList(String key) {
        List<String> addrList = new ArrayList<String>();
        try {
            if (addressResponse != null && addressResponse.appServiceList != null) {
                for (AddressInfo addressInfo : addressResponse.appServiceList) {
                    if (key.equals(addressInfo.addressType)) {
                        if (addressInfo.addressList == null || addressInfo.addressList.isEmpty()) {
                            if (Logger.isDebugEnabled()) {
                                Logger.debug(TAG, "address found null:" + key);
                            }
                            addrList.add(key);
                            return addrList;
                        }
                        if (Logger.isDebugEnabled()) {
                            Logger.debug(TAG, "get address sucess:" + addressInfo.addressList);
                        }
                        return addressInfo.addressList;
                    }
                }
            }
            addrList.add(key);
        } catch (Exception e) {
            Logger.debug(TAG, "get address fail:" + e);
            addrList.add(key);
        }
        return addrList;
    }

    @Override
    public void start() {
        // Calling start again restarts from the local load, because postTask replaces any pending
        // copy of it.
        postTask(localLoadTask, 0);
    }
}
