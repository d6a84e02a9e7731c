// Stand-in for OkGo 3's download progress (com.lzy.okgo.model.Progress).
package com.lzy.okgo.model;

public class Progress {

    /** Bytes read so far divided by the content length, 0 to 1; 1 when the download is complete. */
    public float fraction;
    public long currentSize;
    /** The content length, or -1 while it is unknown. */
    public long totalSize;
}
