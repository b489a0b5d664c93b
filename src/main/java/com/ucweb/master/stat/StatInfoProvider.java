/*
 * Supplies the stats library with identity, channel, timestamp storage and network upload through
 * the StatsHost interface. Values come from services fetched through ServiceLocator and from
 * device state, and the four report timestamps are kept in WaDataStore. upload turns the
 * asynchronous URLFetcher into a blocking call by starting the request on the main handler and
 * waiting on a latch.
 */
package com.ucweb.master.stat;

import com.ucweb.base.MainHandler;
import com.ucweb.base.util.Pair;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.CpuInfo;
import com.ucweb.master.base.device.HardwareUtil;
import com.ucweb.master.userinfo.ChannelInfo;
import com.ucweb.master.userinfo.ProcessInfoPrefs;
import com.ucweb.master.userinfo.DeviceIdBuilder;
import com.ucweb.master.stat.store.WaDataStore;
import com.ucweb.net.URLFetcher;
import com.ucweb.net.callback.StatusCallback;
import com.ucweb.stats.StatsHost;

import java.util.concurrent.CountDownLatch;

public final class StatInfoProvider implements StatsHost {

  @Override
  public final String getToken() {
    return ServiceLocator.get(ProcessInfoPrefs.class).getUserToken();
  }

  @Override
  public final String getChannelKey() {
    // The MAC address goes in without its colon separators.
    return DeviceIdBuilder.build(CpuInfo.getSerial(), CpuInfo.getModel(),
        CpuInfo.getMacAddress().replace(":", ""));
  }

  @Override
  public final String getPublish() {
    return ServiceLocator.get(ChannelInfo.class).getPublish();
  }

  @Override
  public final String getChannel() {
    return ServiceLocator.get(ChannelInfo.class).getChannel();
  }

  @Override
  public final String getUrls() {
    final ChannelInfo channelInfo = ServiceLocator.get(ChannelInfo.class);
    // The loaded value is written straight back before it is returned.
    final String value = channelInfo.loadUrls();
    channelInfo.saveUrls(value);
    return value;
  }

  @Override
  public final void setStamp(final int order, final long time) {
    // Order 0 maps to the slot-four key and orders 1 to 3 map to slots one to three; any other
    // order is ignored.
    switch (order) {
      case 0: {
        ServiceLocator.get(WaDataStore.class).setSlotFourTime(time);
        break;
      }
      case 1: {
        ServiceLocator.get(WaDataStore.class).setSlotOneTime(time);
        break;
      }
      case 2: {
        ServiceLocator.get(WaDataStore.class).setSlotTwoTime(time);
        break;
      }
      case 3: {
        ServiceLocator.get(WaDataStore.class).setSlotThreeTime(time);
        break;
      }
    }
  }

  @Override
  public final long getStamp(final int order) {
    // Uses the same mapping as setStamp; an unknown order reads as 0.
    switch (order) {
      case 0: {
        return ServiceLocator.get(WaDataStore.class).getSlotFourTime();
      }
      case 1: {
        return ServiceLocator.get(WaDataStore.class).getSlotOneTime();
      }
      case 2: {
        return ServiceLocator.get(WaDataStore.class).getSlotTwoTime();
      }
      case 3: {
        return ServiceLocator.get(WaDataStore.class).getSlotThreeTime();
      }
      default: {
        return 0L;
      }
    }
  }

  @Override
  public final boolean isUploadEnabled() {
    return !HardwareUtil.isWifiConnected() && HardwareUtil.isMobileDataEnabled();
  }

  @Override
  public final boolean isDebugMode() {
    return HardwareUtil.isWifiConnected();
  }

  @Override
  public final Pair<Integer, byte[]> upload(final String url, final byte[] data) {
    // Blocks the caller until onComplete counts the latch down, so this must not run on the thread
    // MainHandler posts to, or the request could never start.
    final CountDownLatch latch = new CountDownLatch(1);
    final Pair<Integer, byte[]> result = new Pair<Integer, byte[]>(null, null);
    final URLFetcher fetcher = URLFetcher.createPost(url);

    // the request is started on the main handler, this thread waits for its callback
    MainHandler.postTask(new Runnable() {
      @Override
      public final void run() {
        fetcher
            .disableKeepAlive()
            .setUploadData("application/x-www-form-urlencoded", data)
            .setStatusCallback(new StatusCallback() {
              @Override
              public final void onComplete(boolean success, int statusCode, int locationId) {
                // The status code is always recorded, but the response bytes only on success;
                // otherwise second stays null.
                result.first = statusCode;
                if (success) {
                  result.second = fetcher.getResponseBytes();
                }
                latch.countDown();
              }
            })
            .start();
      }
    });

    // On interruption the pair is returned at once with whatever the callback has set so far,
    // possibly nulls.
    try {
      latch.await();
    } catch (InterruptedException ignored) {
    }

    return result;
  }
}
