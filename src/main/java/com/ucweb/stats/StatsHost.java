package com.ucweb.stats;

import com.ucweb.base.util.Pair;

/**
 * Supplies the upload field values, stored timestamps and transport. StatsUploader uses stamp ids
 * 1 to 3 and CheckTask uses id 0.
 */
public interface StatsHost {
    /** 获取上传字段 "hash" 的值. */
    String getChannelKey ();

    /** 获取上传字段 "publish" 的值. */
    String getPublish ();

    /** 获取上传字段 "channel" 的值. */
    String getChannel ();

    /** The collector URLs the host keeps. */
    String getUrls ();

    /** 获取上传字段 "token" 的值, 为空时延后检查. */
    String getToken ();

    /** 获取指定编号的时间戳. */
    long getStamp(int id);

    /** 保存指定编号的时间戳. */
    void setStamp(int id, long stamp);

    /** 判断当前是否要允许SDK向服务端提交数据. */
    boolean isUploadEnabled ();

    /** 判断当前是否为调试模式. */
    boolean isDebugMode ();

    /**
     * 将数据提交到服务端指定的链接中.
     * @param url 提交的链接
     * @param post 提交的数据
     * @return { [服务端返回码, 服务端应答] }
     */
    Pair<Integer, byte[]> upload (String url, byte[] post);
}
