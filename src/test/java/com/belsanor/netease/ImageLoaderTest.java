/*
 * Checks two things in the image loader. First, two load tasks for different URLs share one
 * ImageView and one RelationManager, and only the image of the URL bound last is shown. Second,
 * with external storage removed, FileUtils reports no mount and returns null both when writing and
 * when looking up a cache file. The tasks are run directly on the test thread, and the main looper
 * is idled afterwards so that their handler posts are delivered.
 */
package com.belsanor.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.belsanor.netease.local.FileUtils;
import com.belsanor.netease.utils.BitmapManager;
import com.belsanor.netease.utils.RelationManager;
import com.belsanor.netease.widget.HandlerImageCallBack;
import com.belsanor.netease.widget.LoadTask;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The image loader's relation check and the cache files' answers without storage. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void imageOfAViewReusedForAnotherUrlIsDropped() throws Exception {
        MainActivity activity = AppHost.startApp();
        ImageView view = new ImageView(activity);
        BitmapManager bitmaps = new BitmapManager(activity);
        RelationManager relations = new RelationManager();
        Handler handler = new Handler(Looper.getMainLooper());
        LoadTask first = new LoadTask(new HandlerImageCallBack("http://meiwenrishang.com/images/1.png", view, bitmaps, handler, relations), handler);
        // Both callbacks are made before either task runs, so when the first task finishes, the
        // view is already tied to the second URL.
        LoadTask second = new LoadTask(new HandlerImageCallBack("http://meiwenrishang.com/images/2.png", view, bitmaps, handler, relations), handler);

        first.run();
        shadowOf(Looper.getMainLooper()).idle();
        // The first URL's bitmap is not applied, so the view keeps the placeholder.
        assertEquals("placeholder", 0xFFB0B0B0, pixel(view));
        second.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF6A1B9A, pixel(view));
    }

    @Test
    public void cacheFilesAreNotThereWithoutStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(FileUtils.isSDCardMounted());
        assertNull(FileUtils.inputstreamtofile(new ByteArrayInputStream(new byte[200]), "feed"));
        assertNull(FileUtils.findCacheFile("feed"));
    }

    /**
     * Reads one pixel of the drawable's bitmap. This assumes the ImageView holds a BitmapDrawable.
     */
    private static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
    }
}
