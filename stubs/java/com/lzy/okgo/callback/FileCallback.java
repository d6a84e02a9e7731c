// Stand-in for OkGo 3's download callback (com.lzy.okgo.callback.FileCallback): saves the body to a
// file in the cache dir, named after the URL's last path segment, and reports progress.
package com.lzy.okgo.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

public abstract class FileCallback implements Callback<File> {

    public FileCallback() {
    }

    @Override
    public void onStart(Request<File, ? extends Request> request) {
    }

    @Override
    public abstract void onSuccess(Response<File> response);

    @Override
    public void onError(Response<File> response) {
    }

    public void downloadProgress(Progress progress) {
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws IOException {
        // This stub saves into the cache directory and names the file only from the URL's last
        // path segment, while OkGo's FileCallback defaults to a download folder on external
        // storage and takes the name from the Content-Disposition header before the URL.
        File file = new File(downloadDir(), fileName(response));
        ResponseBody body = response.body();
        long total = body.contentLength();
        long current = 0;
        int lastPercent = 0;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                // Known length: report each new whole percent below 100; the 1 comes after the loop.
                if (total > 0 && current < total) {
                    int percent = (int) (current * 100 / total);
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        postProgress(current, total, (float) current / total);
                    }
                }
            }
        } finally {
            out.close();
            in.close();
        }
        postProgress(current, total > 0 ? total : current, 1f);
        return file;
    }

    private static File downloadDir() {
        Context context = OkGo.getInstance().getContext();
        File dir = context != null ? context.getCacheDir() : null;
        if (dir == null) {
            dir = new File(System.getProperty("java.io.tmpdir"));
        }
        dir.mkdirs();
        return dir;
    }

    private static String fileName(okhttp3.Response response) {
        List<String> segments = response.request().url().pathSegments();
        String last = segments.get(segments.size() - 1);
        return last.isEmpty() ? "download" : last;
    }

    private void postProgress(long current, long total, float fraction) {
        final Progress progress = new Progress();
        progress.currentSize = current;
        progress.totalSize = total;
        progress.fraction = fraction;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
