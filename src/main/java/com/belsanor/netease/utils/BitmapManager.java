/*
 * Loads bitmaps by URL through three layers: an in-memory map of soft references, a local file
 * whose path UtilFuncs derives from the URL, and an HTTP download that is then written to that
 * file and put in the map. loadImage tries them in that order. A width given to the two-argument
 * form stays on the instance and scales later loads too. Downloads can also be cropped to a square
 * and scaled to a configured ImageView, and setDefault shows placeholder bitmaps held in static
 * fields.
 */
package com.belsanor.netease.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belsanor.netease.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BitmapManager {

    private String TAG = "[BitmapManager]";
    private Context mContext;

    /**
     * Soft references let the runtime reclaim bitmaps under memory pressure, so every read checks
     * for null or recycled entries; getmImageCache creates the map lazily.
     */
    private Map<String, SoftReference<Bitmap>> mImageCache;

    /**
     * Static, so one decoded placeholder serves every BitmapManager until it is recycled.
     */
    private static Bitmap tempSource;
    private static Bitmap tempSource2;

    /**
     * Target width for scaling; 0 means no scaling. loadImage(url, w) sets it, and it holds for
     * all later loads on this instance.
     */
    private int mScreen;

    // 是否缩放
    private boolean isScaleToImageView = false;
    private ImageView imageView;

    public BitmapManager(Context context) {
        mContext = context;
    }

    public Map<String, SoftReference<Bitmap>> getmImageCache() {
        if (mImageCache == null) {
            mImageCache = new HashMap<String, SoftReference<Bitmap>>();
        }
        return mImageCache;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    // 从内存读取bitmap
    public Bitmap getCacheImage(String mUrl) {
        SoftReference<Bitmap> softReference = getmImageCache().get(mUrl);
        if (softReference != null) {
            Bitmap mSource = softReference.get();
            // Returns only a live bitmap; a stale entry stays in the map, while queryBitmap
            // removes it.
            if (mSource != null && !mSource.isRecycled()) {
                return mSource;
            }
        }
        return null;
    }

    // 根据url读取图片
    public Bitmap loadImage(String mUrl) {
        Bitmap mSource = null;
        /**
         * 读取流程 1.检查引用中是否存在该bitmap，存在直接使用bitmap 2.检查本地是否存在bitmap，存在则使用本地bitmap
         * 3.从服务器取图片
         */

        if (UtilFuncs.isEmptyOrNull(mUrl)) {

        } else {
            SoftReference<Bitmap> softReference = getmImageCache().get(mUrl);
            if (softReference != null) {
                mSource = softReference.get();

                // A cleared or recycled entry is removed and reloaded from file, then from the
                // network. The field is used directly here and in loadFromLocal because
                // getmImageCache above has just created it.
                if (mSource == null || mSource.isRecycled()) {
                    mImageCache.remove(mUrl);
                    mSource = loadFromLocal(mUrl);
                    if (mSource == null || mSource.isRecycled()) {
                        mSource = loadFromServer(mUrl);
                    }
                }
            } else {
                mSource = loadFromLocal(mUrl);
                if (mSource == null || mSource.isRecycled()) {
                    mSource = loadFromServer(mUrl);
                }
            }
        }
        return mSource;
    }

    public Bitmap loadImage(String mUrl, int w) {
        // The width stays on the instance, so a later one-argument call still scales to it.
        this.mScreen = w;
        return loadImage(mUrl);
    }

    private Bitmap loadFromServer(String mUrl) {
        Bitmap mSource = createFromStream(mUrl);
        Bitmap bitmap;
        if (mSource == null || mSource.isRecycled()) {
            bitmap = null;
        } else {
            // The local mSource holds a strong reference, so the get() below returns this bitmap,
            // not null.
            getmImageCache().put(mUrl, new SoftReference<Bitmap>(mSource));
            String filePath = UtilFuncs.urlToName(mUrl, mContext);
            // The bitmap is returned whether or not the file write succeeds.
            if (UtilFuncs.saveBitmapToFile(mSource, filePath, 100)) {
            }
            bitmap = mImageCache.get(mUrl).get();
        }
        return bitmap;
    }

    private Bitmap loadFromLocal(String url) {
        String filePath = UtilFuncs.urlToName(url, mContext);
        Bitmap mSource;
        if (filePath == null) {
            return null;
        } else {
            File pic = new File(filePath);
            if (pic.exists()) {
                // 以文件方式从本地取图片
                mSource = UtilFuncs.compression(pic, 1);
                if (mSource == null || mSource.isRecycled()) {

                } else {
                    if (mScreen > 0) {
                        mSource = UtilFuncs.scaleToWidth(mSource, 0, mScreen);
                    }
                }
                // Stored even when decoding gave null; then get() returns null and loadImage goes
                // on to the server.
                mImageCache.put(url, new SoftReference<Bitmap>(mSource));
                return mImageCache.get(url).get();
            }
            return null;
        }
    }

    public void setDefault(ImageView iv) {
        if (tempSource == null || tempSource.isRecycled()) {
            // Decoded on first use or after recycling; later calls reuse it.
            tempSource = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_fuction_iv);
            iv.setImageBitmap(tempSource);
        } else {
            iv.setImageBitmap(tempSource);
        }
    }

    public void setDefault(ImageView iv, boolean isBig) {
        if (tempSource2 == null || tempSource2.isRecycled()) {

            tempSource2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_fuction_iv);
            // mContext must be an Activity or the cast throws; the placeholder is scaled to the
            // display width once and kept in the static field.
            WindowManager windowManager = ((Activity) mContext).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            tempSource2 = UtilFuncs.scaleToWidth(tempSource2, 1, display.getWidth());
            iv.setImageBitmap(tempSource2);
        } else {
            iv.setImageBitmap(tempSource2);
        }
    }

    private Bitmap createFromStream(String imageURL) {
        Bitmap scaleBitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(imageURL);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting gives up after 4000 ms; an exception during connect, decode or scaling
            // leaves the result null.
            conn.setConnectTimeout(4000);
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);

            if (mScreen > 0) {
                bitmap = UtilFuncs.scaleToWidth(bitmap, 0, mScreen);
            }
            scaleBitmap = getScaleBitmap(bitmap);
            // getScaleBitmap returns its input when cropping is off; the original is recycled only
            // if a new bitmap replaced it, so the returned one is never recycled here.
            if (scaleBitmap == null) {
                scaleBitmap = bitmap;
            } else if (scaleBitmap != bitmap) {
                bitmap.recycle();
            }
        } catch (Exception e) {
        } finally {
            // Stream and connection are released on every path, failures included.
            try {
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
            }
        }
        return scaleBitmap;
    }

    /**
     * Cache-only lookup with no file or network access; a stale entry is removed so the next
     * loadImage reloads it.
     */
    public Bitmap queryBitmap(String url) {
        SoftReference<Bitmap> sf = getmImageCache().get(url);
        Bitmap temp = null;
        if (sf == null) {
            return null;
        }
        temp = sf.get();
        if (temp == null || temp.isRecycled()) {
            mImageCache.remove(url);
            temp = null;
        }

        return temp;
    }

    /**
     * When cropping is on and a view is set, takes the top-left square whose side is the shorter
     * edge and scales it to the view's current size. Example: a 300x500 image gives a 300x300
     * square, which a 120x90 view turns into 120x90. Otherwise the input comes back unchanged.
     */
    private Bitmap getScaleBitmap(Bitmap loadBitmap) {
        Bitmap bitmap = loadBitmap;// 不缩放时直接返回原图

        if (isScaleToImageView && imageView != null) {

            int scaleW = imageView.getWidth();
            int scaleH = imageView.getHeight();
            int loadBmpW = loadBitmap.getWidth();
            int loadBmpH = loadBitmap.getHeight();
            Bitmap bmp;
            // 从图片截取合适大小的图片
            if (loadBmpH >= loadBmpW) {
                // 高>=宽，截高等于宽的图片
                int left = 0;
                int top = 0;
                // ARGB_4444 stores the square at two bytes per pixel; it is recycled once the
                // scaled copy exists.
                bmp = Bitmap.createBitmap(loadBmpW, loadBmpW, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bmp);
                canvas.drawBitmap(loadBitmap, -left, top, new Paint());
                bitmap = Bitmap.createScaledBitmap(bmp, scaleW, scaleH, true);
                bmp.recycle();
            } else {
                // 宽>高，截宽等于高的图片
                int left = 0;
                int top = 0;
                bmp = Bitmap.createBitmap(loadBmpH, loadBmpH, Bitmap.Config.ARGB_4444);// 建一个HxH的图片
                Canvas canvas = new Canvas(bmp);
                canvas.drawBitmap(loadBitmap, -left, top, new Paint());
                bitmap = Bitmap.createScaledBitmap(bmp, scaleW, scaleH, true);
                bmp.recycle();
            }
        }
        return bitmap;
    }

    public boolean isScaleToImageView() {
        return isScaleToImageView;
    }

    /**
     * 设置是否需要缩放
     *
     * @param isScaleToImageView
     */
    public void setScaleToImageView(boolean isScaleToImageView) {
        this.isScaleToImageView = isScaleToImageView;
    }

    /**
     * Its size is read when the download finishes; a zero width or height makes createScaledBitmap
     * throw, which createFromStream catches, returning null.
     */
    public void setScaleImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
