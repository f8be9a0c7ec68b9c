/*
 * Runs HTTP requests on a shared background pool and hands the results back on the main thread
 * through HttpCallBack. request shows an optional progress dialog over the top activity and calls
 * onPreStart on the caller's thread. The worker then connects, writes any body, and either reads
 * the reply as a UTF-8 string or streams it into a file. Each outcome goes through finish, which
 * posts the result callback, onFinish and the dialog dismissal to the main looper in that order.
 */
package com.lordator.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lordator.base.http.HttpCallBack;
import com.lordator.base.http.HttpParams;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步 HTTP：请求在后台线程执行，回调在主线程按 onPreStart → onSuccess/onFailure → onFinish 调用。
 * 有文件参数时以 multipart/form-data 发送，否则以表单编码发送。
 */
public class MoheHttpBase {

    /**
     * Cached pool: each concurrent request gets its own thread, and idle threads are reused.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fixed separator written in the Content-Type header and before each multipart part.
     */
    private static final String BOUNDARY = "----MoheFormBoundary7MA4YWxkTrZu0gW";

    public void post(String url, HttpParams params, HttpCallBack callBack) {
        request(url, "POST", params, null, callBack);
    }

    public void get(String url, HttpParams params, HttpCallBack callBack) {
        String query = encode(params);
        // Params are appended after ?, or after & when the url already has a query; a?x=1 with k=v
        // becomes a?x=1&k=v. Empty or null params leave the url unchanged.
        request(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query, "GET", null, null, callBack);
    }

    public void download(String url, File target, HttpCallBack callBack) {
        request(url, "GET", null, target, callBack);
    }

    private void request(final String url, final String method, final HttpParams params, final File target,
            final HttpCallBack callBack) {
        // The dialog is shown on the calling thread before the worker starts, so request must be
        // called from the main thread when showDialog is set.
        final MyProgressDialog dialog = showDialog(callBack);
        callBack.onPreStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod(method);
                    // Only post passes params here; get has already folded them into the url, and
                    // download has none.
                    if (params != null) {
                        writeBody(conn, params);
                    }
                    final int code = conn.getResponseCode();
                    // Any non-2xx status, such as 404, becomes an IOException and so reaches
                    // onFailure with the message HTTP 404.
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code);
                    }
                    if (target == null) {
                        final String body = new String(read(conn.getInputStream(), null, 0, null), "UTF-8");
                        finish(dialog, callBack, new Runnable() {
                            public void run() {
                                callBack.onSuccess(body);
                            }
                        });
                    } else {
                        File parent = target.getParentFile();
                        if (parent != null) {
                            // Missing directories on the target path are created before the file
                            // is opened.
                            parent.mkdirs();
                        }
                        OutputStream out = new FileOutputStream(target);
                        try {
                            // getContentLength is -1 when the server sends no length, and that
                            // value is passed through to onLoading as the total.
                            read(conn.getInputStream(), out, conn.getContentLength(), callBack);
                        } finally {
                            FileUtils.closeIO(out);
                        }
                        finish(dialog, callBack, new Runnable() {
                            public void run() {
                                callBack.onSuccess(target);
                            }
                        });
                    }
                } catch (final IOException e) {
                    // Only an IOException is turned into onFailure, always with errorNo -1; a null
                    // message becomes the text null.
                    finish(dialog, callBack, new Runnable() {
                        public void run() {
                            callBack.onFailure(e, -1, String.valueOf(e.getMessage()));
                        }
                    });
                } finally {
                    // The connection is released whether the request succeeded or failed.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private MyProgressDialog showDialog(HttpCallBack callBack) {
        Activity top = MoheActivityStack.create().topActivity();
        if (!callBack.showDialog || top == null || top.isFinishing()) {
            return null;
        }
        MyProgressDialog dialog = new MyProgressDialog(top, R.style.myDialog);
        dialog.show();
        return dialog;
    }

    private void finish(final MyProgressDialog dialog, final HttpCallBack callBack, final Runnable result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The result callback runs before onFinish, and the dialog is dismissed last, all
                // in one main-thread message.
                result.run();
                callBack.onFinish();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /** Copies the stream to out, or returns its bytes when out is null; reports progress to callBack. */
    private byte[] read(InputStream in, OutputStream out, final long count, final HttpCallBack callBack)
            throws IOException {
        // A byte buffer collects the data only when no sink was given; the method then returns its
        // contents, and otherwise returns null.
        ByteArrayOutputStream bytes = out == null ? new ByteArrayOutputStream() : null;
        OutputStream sink = out == null ? bytes : out;
        byte[] buffer = new byte[8192];
        long current = 0;
        try {
            for (int n; (n = in.read(buffer)) != -1;) {
                sink.write(buffer, 0, n);
                current += n;
                if (callBack != null) {
                    final long done = current;
                    // Each chunk posts its own progress message with the running total, so one
                    // download can produce many onLoading calls.
                    handler.post(new Runnable() {
                        public void run() {
                            callBack.onLoading(count, done);
                        }
                    });
                }
            }
        } finally {
            // The input is closed here but out is not; callers close their own output.
            FileUtils.closeIO(in);
        }
        return bytes == null ? null : bytes.toByteArray();
    }

    private void writeBody(HttpURLConnection conn, HttpParams params) throws IOException {
        conn.setDoOutput(true);
        // Without files, the body is the same url-encoded text that get puts in the query string.
        if (params.fileParams().isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(encode(params).getBytes("UTF-8"));
            out.close();
            return;
        }
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, String> e : params.urlParams().entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File[]> e : params.fileParams().entrySet()) {
            for (File file : e.getValue()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                // File contents are streamed into the request without progress reports; read
                // closes each file stream.
                read(new FileInputStream(file), out, 0, null);
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        // The closing delimiter adds two dashes after the boundary to end the multipart body.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static String encode(HttpParams params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> e : params.urlParams().entrySet()) {
                    // Keys and values are encoded in UTF-8, so a space becomes + and & becomes
                    // %26.
                    sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
