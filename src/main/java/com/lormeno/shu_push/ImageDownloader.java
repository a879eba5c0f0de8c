/*
 * Downloads a picture off the calling thread and shows it in an ImageView. It reads ImageLoader's
 * cache file first, and after a network fetch it writes that file. download tags the view with its
 * URL and starts a thread that runs load. It then posts the decoded bitmap back to the view's
 * thread, where the bitmap is shown only if the tag still matches. This keeps a view reused for a
 * newer URL from being overwritten by an older picture that arrives later. setMode accepts the
 * single Mode value and changes nothing.
 */
package com.lormeno.shu_push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

// 이미지를 백그라운드에서 받아 메인 스레드에서 ImageView에 넣는다.
// 한 ImageView에는 마지막으로 요청한 URL의 이미지만 들어간다.
public class ImageDownloader {
    /**
     * CORRECT is the only constant, and no code here reads the mode.
     */
    public enum Mode { CORRECT }

    // CORRECT(마지막 요청 URL만 표시)가 유일한 방식이다
    public void setMode(Mode mode) {
    }

    public void download(final String url, final ImageView imageView) {
        // The tag records the latest URL requested for this view, and a later call replaces it.
        // Example: download(A, v) then download(B, v) leaves tag B, so if A's bitmap arrives last
        // the posted check drops it.
        imageView.setTag(url);
        new Thread(new Runnable() {
            public void run() {
                // Runs on the new thread. load returns null on any failure, and the posted task
                // then ignores the result.
                final Bitmap bitmap = load(url);
                // post queues the task on the view's UI thread, where setImageBitmap has to run.
                imageView.post(new Runnable() {
                    public void run() {
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    // ImageLoader의 캐시에 있으면 그 파일, 없으면 서버에서 받아 캐시에 저장
    private static Bitmap load(String url) {
        // Null while no ImageLoader has been constructed, in which case the picture is fetched but
        // not cached.
        File cached = ImageLoader.cacheFile(url);
        try {
            byte[] data;
            if (cached != null && cached.exists()) {
                data = Files.readAllBytes(cached.toPath());
            } else {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // Any status other than 200, redirects included, yields null and nothing is
                    // cached.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    InputStream in = conn.getInputStream();
                    byte[] b = new byte[8192];
                    // Reads until read reports end of stream, and the buffer grows to the full
                    // body size.
                    for (int n; (n = in.read(b)) > 0; ) {
                        buf.write(b, 0, n);
                    }
                    in.close();
                    data = buf.toByteArray();
                } finally {
                    conn.disconnect();
                }
                // Caches the raw bytes rather than the decoded bitmap, so the next load of the
                // same URL reads this file instead of the network.
                if (cached != null) {
                    FileOutputStream out = new FileOutputStream(cached);
                    out.write(data);
                    out.close();
                }
            }
            // decodeByteArray returns null for bytes in no known image format, and download treats
            // that like a failed fetch.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            Log.e("ImageDownloader", url + ": " + e);
            return null;
        }
    }
}
