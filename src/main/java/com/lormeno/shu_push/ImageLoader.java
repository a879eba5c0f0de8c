package com.lormeno.shu_push;

import android.content.Context;

import java.io.File;

// 사진 캐시: 앱 캐시 폴더의 파일. ImageDownloader가 이 캐시에서 읽고 쓴다.
public class ImageLoader {
    static File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    static File cacheFile(String url) {
        return cacheDir == null ? null : new File(cacheDir, Integer.toHexString(url.hashCode()));
    }

    // 캐시를 비워 다음 download가 서버에서 다시 받게 한다
    public void clearCache() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
