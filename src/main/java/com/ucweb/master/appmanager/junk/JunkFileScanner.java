/*
 * Walks external storage in a background task and reports every non-hidden file that
 * ApkUtils.isApk accepts as an AppInfo, filled from ApkUtils.parse, through publishProgress.
 * doInBackground first scans a fixed set of download folders. Then, if its Boolean argument is
 * true and the task was not cancelled, it scans the top-level entries of the storage root, with
 * those download folders added to the skip set. Both passes share scanPendingFiles, which drains
 * the pendingFiles stack depth-first and checks skippedDirs and PathWhitelist before it enters a
 * folder. Each folder it enters is reported too, as a pair with a null value.
 */
package com.ucweb.master.appmanager.junk;

import com.ucweb.base.task.BaseTask;
import com.ucweb.base.util.Pair;
import com.ucweb.base.util.FileChecks;
import com.ucweb.master.base.device.FastStringBuilder;
import com.ucweb.master.base.device.FileUtil;
import com.ucweb.master.whitelist.PathWhitelist;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.utils.component.ApkInfo;
import com.ucweb.master.utils.component.ApkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 垃圾文件扫描
 */
public final class JunkFileScanner extends BaseTask {

    public JunkFileScanner() {
    }

    /**
     * 扫描时跳过的文件夹路径表
     */
    private Set<String> skippedDirs = new HashSet<String>();
    /**
     * 优先扫描的下载文件夹路径表
     */
    private Set<String> downloadDirs = new HashSet<String>();
    /**
     * 待处理文件堆栈
     */
    private ArrayList<File> pendingFiles = new ArrayList<File>(1024);

    /**
     * A null argument skips all work and returns null, and an argument that is not a Boolean fails
     * on the cast. All three collections are cleared before they are refilled, so leftovers from a
     * cancelled earlier run do not carry over.
     */
    @Override
    protected final Object doInBackground(Object arg) {
        Boolean aceSpace = (Boolean) arg;

        //文件夹列表初始化
        if (aceSpace != null) {
            //扫描时跳过的目录
            skippedDirs.clear();
            // These paths must equal File.getAbsolutePath of the folder exactly, because
            // scanPendingFiles compares whole strings. Each entry is removed the first time it
            // matches.
            skippedDirs.add(FileChecks.appDir);
            skippedDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/gameloft"));                // 某些游戏的数据文件
            skippedDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/OpenRecovery"));            // 系统备份文件夹
            skippedDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/LOST.DIR"));                // 系统在SD卡修复时遗留下的文件
            skippedDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/Android/obb"));             // 游戏包数据
            skippedDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/Android/data"));            // 应用数据
            skippedDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/.expand"));                 // 扩容文件夹

            //用户可以帮我们安全移除的安装包
            downloadDirs.clear();
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/AndroidOptimizer/backup")); // 安卓优化大师下载软件的备份目录
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/digua/downs"));
            // The name goes through resolveChildName so that a folder stored as Download or
            // DOWNLOAD is recorded with that spelling and still matches the exact string compare
            // later.
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/" + resolveChildName(FileUtil.sdcardPath, "download")));
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/Yingyonghui/apk")); // 应用汇
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/QQBrowser")); // QQ浏览器
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/91market/apps")); // 91应用商店
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/baidu/flyflow/downloads")); // 百度浏览器
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/baidu/hao123/downloads")); // hao123浏览器
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/baidu/SearchBox/downloads")); // 百度搜索
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/BZH/MARKET")); // BZH应用商店
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/DolphinBrowserCN/download")); // 海豚浏览器CN
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/DolphinBrowserPad/download")); // 海豚浏览器Pad
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/gfan/market")); // GFAN应用商店
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/ggmarket")); // GG应用商店
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/gomarket/download")); // GO应用商店
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/LEDOWN/download")); // 一键应用商店
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/mumayi/download")); // 木蚂蚁应用商店
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/MxBrowser/Downloads")); // 傲游云浏览器
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/nDuoaMarket")); // N多应用商店
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/qihoo_browser/download")); // 360安全浏览器
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/qixiazi/download")); // 奇虾仔
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/TDDOWNLOAD")); // 台电应用
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/tencent/QQAppMarketHD/apk")); // 应用宝HD版
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/TTDownload/installapk")); // 淘淘搜
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/ucappstore/apk")); // UC应用商店
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/UCDLFiles")); // UC浏览器
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/UCDownloads")); // UC浏览器
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/wandoujia/app")); // 豌豆荚应用商店
            downloadDirs.add(FastStringBuilder.concat(FileUtil.sdcardPath, "/XMarket/download")); // XMarket 应用商店

            //至上而下查找可清理的文件
            pendingFiles.clear();
            // Seeding the stack with the download folders scans them before anything else. A
            // folder that does not exist is not a file and lists as null, so it is reported as a
            // visited folder, unless skipped or filtered, and adds no children.
            for (String path : downloadDirs) {
                pendingFiles.add(new File(path));
            }
            scanPendingFiles();

            //未被取消时，按参数开启全盘扫描
            if (!isCancelled()) {
                // If the first pass was cancelled, this whole block is skipped and both sets stay
                // filled until the next run clears them.
                pendingFiles.clear();
                if (aceSpace) {
                    // Without this, the full pass would reach the download folders again and
                    // report their APKs a second time.
                    skippedDirs.addAll(downloadDirs);

                    // Only the children of the root are pushed, so the root itself is never
                    // checked against the skip set or reported. A null listing leaves the stack
                    // empty, and the second scan returns at once.
                    File sdcard = new File(FileUtil.sdcardPath);
                    File[] files = sdcard.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            pendingFiles.add(file);
                        }
                    }

                    scanPendingFiles();
                }

                downloadDirs.clear();
                skippedDirs.clear();
            }
        }

        return null;
    }

    /**
     * Returns the on-disk spelling of a child folder name, so it matches what listFiles gives.
     */
    private static String resolveChildName(String parent, String name) {
        // An exact match wins over a case-insensitive one. With children download and Download,
        // asking for download returns download. With only DOWNLOAD it returns DOWNLOAD. With
        // neither, or a parent that cannot be listed, the name comes back unchanged.
        File[] files = new File(parent).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().equals(name)) {
                    return name;
                }
            }
            for (File file : files) {
                if (file.getName().equalsIgnoreCase(name)) {
                    return file.getName();
                }
            }
        }
        return name;
    }

    private void scanPendingFiles() {
        // pendingFiles is used as a stack: taking from the end gives depth-first order and avoids
        // shifting the ArrayList. Cancellation is checked once per entry, so a stop takes effect
        // after the current file or folder.
        while (!pendingFiles.isEmpty() && !isCancelled()) {
            File file = pendingFiles.remove(pendingFiles.size() - 1);

            if (file.isFile()) {
                // 只处理未隐藏的安装包文件
                if (!file.isHidden() && ApkUtils.isApk(file.getPath())) {
                    // The name, path and size taken from the file itself are kept even when
                    // parsing gives no label; in that case the state is 5.
                    final AppInfo deleteInfo = new AppInfo();
                    deleteInfo.setName(file.getName());
                    deleteInfo.setPath(file.getAbsolutePath());
                    deleteInfo.setSize(file.length());

                    ApkInfo info = ApkUtils.parse(file.getPath());
                    if (info.label != null) {
                        deleteInfo.setIcon(info.icon);
                        deleteInfo.setName(info.label);
                        deleteInfo.setPackageName(info.packageName);
                        deleteInfo.setSourceDir(file.getAbsolutePath());

                        deleteInfo.setSize(file.length());
                        // Maps the parser status onto AppInfo state codes: 1 stays 1, 2 becomes 4,
                        // 3 becomes 2, 4 becomes 3, and anything else becomes 5. For example,
                        // status 3 gives state 2.
                        switch (info.status) {
                            case 1:
                                deleteInfo.setApkState(1);
                                break;
                            case 2:
                                deleteInfo.setApkState(4);
                                break;
                            case 3:
                                deleteInfo.setApkState(2);
                                break;
                            case 4:
                                deleteInfo.setApkState(3);
                                break;
                            default:
                                deleteInfo.setApkState(5);
                                break;
                        }

                    } else {
                        deleteInfo.setApkState(5);
                    }

                    // The key is the bare file name, not the path, so two APKs with the same name
                    // in different folders carry the same key.
                    publishProgress(new Pair<String, Object>(file.getName(), deleteInfo));
                }
            } else {
                String path = file.getAbsolutePath();
                // Using remove rather than contains consumes a skipped path on its first match.
                // Folders that are skipped or filtered by the whitelist are neither reported nor
                // entered.
                if (!skippedDirs.remove(path) && !PathWhitelist.getInstance().isFiltered(path)) {
                    // Folder visits differ from APK results only in having a null value.
                    publishProgress(new Pair<String, Object>(file.getName(), null));

                    File[] children = file.listFiles();
                    // listFiles gives null for a folder it cannot read, and that branch then ends
                    // without error.
                    if (children != null) {
                        for (File child : children) {
                            pendingFiles.add(child);
                        }
                    }
                }
            }
        }
    }
}
