/*
 * Loads images through one static Volley request queue built on the application context, so the
 * queue is not tied to any activity. Each load adds an ImageRequest that sets its bitmap into the
 * given ImageView. Failures are only logged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

/**
 * 网络图片加载
 */
public class ImageLoader {
    private static RequestQueue queue;

    public static void init(Context context) {
        // Re-initialising stops the old queue first, so its pending requests are not processed any
        // further.
        if (queue != null) {
            queue.stop();
        }
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static void load(String url, final ImageView imageView, Context context) {
        // An empty or null url, or a null view, makes no request, and in that case no queue is
        // created either.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        if (queue == null) {
            init(context);
        }
        queue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logDebug("ImageLoader", "load failed: " + error);
            }
        }));
    }
}
