/*
 * Compresses text from a CacheSource into the in-memory GZIP buffers held by a DataCache, then
 * reports a result code back to that source. run() creates the byte buffer and the GZIP stream on
 * the cache if they are missing, tallying compressed bytes in cache.compressedSize and raw bytes
 * in cache.rawSize. It then writes the content through cache.writeContent, closes both streams and
 * sets them to null. Each path ends in callback.onResult: 9 for an IOException, otherwise the code
 * held in ret.
 */
package com.milevio.client.core.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

final class StreamWriter implements Runnable {
    /**
     * Shared with the anonymous streams below: they update its size counters, and run() stores and
     * clears its stream fields.
     */
    final DataCache cache;

    /**
     * Supplies the content to write and receives the single result code at the end of run().
     */
    private CacheSource callback;

    public StreamWriter(DataCache cache, CacheSource callback) {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Starts at 1, so a Throwable raised before writeContent returns is reported to the
        // callback as 1.
        int ret = 1;
        try {
            if (!this.cache.writeRequested && !this.cache.flushRequested) {
                new Throwable();
            }

            if (this.cache.byteStream == null) {
                // Counts the compressed bytes that reach the buffer
                this.cache.byteStream = new ByteArrayOutputStream() {
                    @Override
                    public final void write(byte[] buffer, int offset, int len) {
                        try {
                            super.write(buffer, offset, len);
                            // Adds each array write from the GZIP layer, including the header and
                            // the trailer written on close, to the compressed total.
                            DataCache state = cache;
                            state.compressedSize = len + state.compressedSize;
                        } catch (Throwable e) {
                            // Called on any failure before it is rethrown; an IOException keeps
                            // its type, and any other Throwable is wrapped in a RuntimeException.
                            DataCache.access$200(cache);
                            
                            throw new RuntimeException(e);
                        }
                    }
                };
            }
            if (this.cache.gzipStream == null) {
                // Counts the raw bytes before compression
                this.cache.gzipStream = new GZIPOutputStream(this.cache.byteStream) {
                    @Override
                    public final void write(byte[] buffer, int offset, int len) throws IOException {
                        try {
                            super.write(buffer, offset, len);
                            DataCache state = cache;
                            // Counted only after super.write returns, so a failed write leaves
                            // rawSize unchanged.
                            state.rawSize = len + state.rawSize;
                        } catch (IOException e) {
                            DataCache.access$200(cache);
                            
                            throw e;
                        } catch (Throwable t) {
                            DataCache.access$200(cache);
                            
                            throw new RuntimeException(t);
                        }
                    }
                };
            }
            String content = this.callback.getContent();
            // An empty string skips writeContent and yields code 0; a null string still reaches
            // writeContent.
            if ("".equals(content)) {
                ret = 0;
            } else {
                ret = this.cache.writeContent(content);
            }

            if (ret != 0) {
                new StringBuilder("ret: ").append(ret).toString();
            }

            // Closing the GZIP stream writes its trailer into byteStream and closes it too.
            // Nulling both fields makes the next run() build fresh streams, so counts keep adding
            // up across runs.
            if (this.cache.gzipStream != null) {
                this.cache.gzipStream.close();
                this.cache.gzipStream = null;
            }
            if (this.cache.byteStream != null) {
                this.cache.byteStream.close();
                this.cache.byteStream = null;
            }
        } catch (IOException e2) {
            this.callback.onResult(9);
            return;
        } catch (Throwable t) {
            // Reports the code reached so far before rethrowing, so the callback hears back even
            // when an unchecked error escapes.
            this.callback.onResult(ret);
            throw t;
        }
        this.callback.onResult(ret);
    }
}
