// Stand-in for Luban (top.zibin.luban, not served): a small working image compressor with the members the app calls.
// launch() re-encodes each loaded picture as JPEG, lowering the quality and then halving its size until the file is
// under ignoreBy KB (a file already under it is handed back as it is). The work runs off the main thread, one picture
// after the other in the order loaded; the listener is answered on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Luban {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "luban");
        thread.setDaemon(true);
        return thread;
    });

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreKb = 100;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        public Builder ignoreBy(int kb) {
            ignoreKb = kb;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            Handler main = new Handler(Looper.getMainLooper());
            for (String path : paths) {
                main.post(listener::onStart);
                WORKER.execute(() -> {
                    try {
                        File file = compress(path);
                        main.post(() -> listener.onSuccess(file));
                    } catch (IOException | RuntimeException e) {
                        main.post(() -> listener.onError(e));
                    }
                });
            }
        }

        private File compress(String path) throws IOException {
            File source = new File(path);
            long limit = ignoreKb * 1024L;
            if (source.length() <= limit) return source;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) throw new IOException("not a picture: " + path);
            File out = new File(context.getCacheDir(), "luban_" + System.nanoTime() + ".jpg");
            int quality = 90;
            while (true) {
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                }
                if (out.length() <= limit || bitmap.getWidth() * bitmap.getHeight() <= 1) return out;
                if (quality > 30) {
                    quality -= 20;
                } else {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                            Math.max(1, bitmap.getHeight() / 2), true);
                }
            }
        }
    }
}
