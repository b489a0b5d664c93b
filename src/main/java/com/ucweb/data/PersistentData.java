package com.ucweb.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ucweb.base.Assertions;
import com.ucweb.base.common.task.CleanTask;
import com.ucweb.base.util.FileChecks;
import com.ucweb.base.util.FileLoadTask;
import com.ucweb.base.util.Instantiator;
import com.ucweb.data.codec.CipherCodec;
import com.ucweb.data.codec.ConfigWriter;
import com.ucweb.data.codec.FrameCodec;
import com.ucweb.data.serial.BeanSerializer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds a bean in value that is loaded from and saved to an encoded file named by the subclass's
 * DataFile annotation. Loads and saves run asynchronously.
 */
public abstract class PersistentData<T extends ConfigBase> extends DataSource {

    static {
        // 设置用于处理序列化Bean类型的解析器
        ConfigBase.setSerializer(BeanSerializer.INSTANCE);

        // The codecs must be initialised before any readData or writeData. CipherCodec reads from
        // the shared stream before FrameCodec does, so this order must match the layout of the
        // native bytes.
        try {
            // 从本地库中获得配置参数信息
            final byte[] nativeconfig = nativeGetConfigInfo();

            // 用配置参数初始化数据流的编解码器
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(nativeconfig));
            CipherCodec.init(dis);
            FrameCodec.init(dis);
            dis.close();

        } catch (UnsatisfiedLinkError e) {
            // No native library: the codecs get no configuration and pass data through unchanged.
        } catch (Exception e) {
            Assertions.fail(e);
        }
    }

    /**
     * Save runnables are posted to the main looper, so they run one after another there.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    protected T value;
    SaveCallback saveTask;

    /** 标记数据源发生改变 */
    public final void markDirty() {
        flags |= FLAG_DIRTY;
    }
    /**
     * Bit flags in flags. SaveRunnable hands FLAG_REMOTE_UPDATE (bit 4) to the save as its option.
     */
    protected static final int FLAG_LOADED = 2, FLAG_DIRTY = 1, FLAG_REMOTE_UPDATE = 4, FLAG_ASSET_FALLBACK = 8;
    int flags;

    /** Starts loading the data file right away, in the background. */
    protected final void enableAsyncLoad() {
        load();
    }

    /** A dirty instance still falls back to the asset of the same name when loading. */
    protected final void enableAssetFallback() {
        flags |= FLAG_ASSET_FALLBACK;
    }

    /**
     * The data file may be replaced by a remote update, so saves write beside it and then replace
     * it whole.
     */
    protected final void enableRemoteUpdate() {
        flags |= FLAG_REMOTE_UPDATE;
    }

    /** Sets the value to a fresh instance, so the data is usable before it is loaded. */
    protected final void initData() {
        try {
            value = dataClass.newInstance();
        } catch (Exception e) {
            Assertions.fail(e);
        }
    }

    /** 判断文件数据是否已被加载 */
    public final boolean isLoaded() {
        return (flags & FLAG_LOADED) != 0;
    }

    final Class<T> dataClass;
    protected PersistentData(Class<T> dc) {
        dataClass = dc;
    }

    public final T getData() {
        return value;
    }

    AtomicBoolean reloadPending = new AtomicBoolean();

    boolean loading = false;

    /**
     * Reads the data file in the background. If a load is already running,
     * another load is started once it finishes.
     */
    @Override
    public final void load() {
        // A load requested while one is running only sets the flag; DataCallback.onLoaded then
        // starts it once the current load finishes.
        if (loading) {
            reloadPending.set(true);
        } else {
            loading = true;

            if (null == callback) {
                callback = new DataCallback( this );
            }
            // A dirty instance without asset fallback loads through loadAsync by name only.
            // Otherwise FileLoadTask is given the path under appDir as 1 and the bare name as 2.
            if (0 != (flags & FLAG_DIRTY) && 0 == (flags & FLAG_ASSET_FALLBACK)) {
                FileChecks.loadAsync(getFileName(), callback, dataClass);
            } else {
                new FileLoadTask<>(callback)
                        .addPath(1, FileChecks.joinPath(new String[] {FileChecks.appDir, getFileName()}))
                        .addPath(2, getFileName())
                        .execute(dataClass);
            }
        }
    }

    private DataCallback callback;

    /**
     * Get the entry name (of a data file) used within the app.
     * The dir and name of the @DataFile class annotation are joined,
     * then the suffixes of {@link #getKeySuffixes()} are appended.
     *
     * @return the entry name
     */
    String getFileName() {
        String cacheFileName = null;
        // at least 1st-level Annotation
        for (Annotation oa :  getClass().getAnnotations())
        {   // find instance of DataFile
            // Matched by simple name, so any annotation called DataFile counts; its dir and name
            // are read reflectively. Example: suffixes {"a", "", "b"} give joinPath(dir, name) +
            // "_a_b", because empty suffixes are skipped.
            if (oa.annotationType().getSimpleName().equals("DataFile"))
            {
                // and then take effect
                cacheFileName = FileChecks.joinPath(new String[]
                { (String) Instantiator.invokeMethod(oa,  "dir", new Object[0])
                , (String) Instantiator.invokeMethod(oa, "name", new Object[0])
                });
                break;
            } }
        // if failed, make it obviously.
        Assertions.check(!TextUtils.isEmpty(cacheFileName), "");
        // the suffixes created by subclasses
        String[] suffixes = getKeySuffixes();
        // append each to the tail.
        if (suffixes != null) {
            for (String suffix : suffixes) {
                if (!TextUtils.isEmpty(suffix)) {
                    cacheFileName += "_" + suffix;
                } } } return cacheFileName;
    }

    /** Override to create your own suffixes for cache entry. */
    protected String[] getKeySuffixes() {
        return null;
    }

    /** 将当前值保存到存储 */
    private final Runnable saveRunnable = new SaveRunnable(this);
    boolean saveQueued = false, saveRunning = false;
    public final void save() {
        isLoaded();
        // While a save is queued, further calls do nothing; SaveRunnable clears saveQueued once it
        // has handed the value off.
        if ( isSaveEnabled() && !saveQueued )
        {   saveQueued = true;
            if (!saveRunning) {
                    saveRunning = true;
                mainHandler.post(saveRunnable);
            }
        }
    }

    /** Called right before the current value is written. */
    protected static void onBeforeSave() {
    }

    /**
     * 重新提交排队中的保存任务, 并等待正在进行的写入结束.
     */
    protected final void flush () {
        // if the save runnable was queuing a task on the MainHandler
        if (saveQueued) {
            // Posts the runnable again so a queued save is not left waiting.
            mainHandler.post(saveRunnable);
        }
        // if the write process was running on a worker thread
        if (writer != null) {
            writer.await();
        }
    }

    CleanTask writer;

    private static native byte[] nativeGetConfigInfo();

    /** 从输入流中读取数据为Bean, 若读取或解析失败则返回 null. */
    static <T extends ConfigBase>
            T readData (InputStream input, Type type) {
        // The cipher stream wraps the raw input and the frame stream wraps that, mirroring
        // writeData. Any Throwable gives null, and DataCallback then substitutes a default
        // instance.
        input = FrameCodec.wrapInput(CipherCodec.wrapInput(input));
        ConfigBase data;
        try {
            Reader reader = new InputStreamReader(input);
            data = ConfigBase.deserialize(reader, type);
            reader.close();
        } catch (Throwable e) {
            data = null;
        } return (T) data;
    }

    /** 将序列化后的内容编码写入输出流. */
    static void writeData (OutputStream output, Object content) throws IOException {
        // Must wrap in the same order readData unwraps. content must be a String, and write errors
        // reach the caller.
        output = FrameCodec.wrapOutput(CipherCodec.wrapOutput(output));
        Writer writer = new ConfigWriter(new OutputStreamWriter(output));
        try {
            writer.write((String) content);
        } finally {
            writer.close();
        }
    }
}
