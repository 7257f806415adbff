/*
 * Fetches an image URL's bytes through HttpUtil on a worker thread, then decodes them on the main
 * looper and sets them on the target view. Each into call makes its own Handler and download, and
 * nothing is cached. A failed fetch or data that is not an image leaves the view unchanged.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import utils.HttpUtil;

/** Loads an image url off the main thread into an ImageView: ImageLoader.get().load(url).into(view). */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader get() {
        return INSTANCE;
    }

    public Request load(String url) {
        return new Request(url);
    }

    public static class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        public void into(final ImageView view) {
            // A new Handler per request holds its own view, so each answer lands on the view it
            // was requested for. The message code 0 is never read.
            HttpUtil.download(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    byte[] data = msg.getData().getByteArray("imgdata");
                    // The whole body is decoded at full size, and the result is null for bytes
                    // that are not an image.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                }
            }, url, 0);
        }
    }
}
