package com.belsanor.netease.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

/**
 * Small helpers of the image loader: names, files and scaling of bitmaps.
 */
public class UtilFuncs {

	public static boolean isEmptyOrNull(String str) {
		// A string of only whitespace counts as empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean arrayIsNullOrEmpty(Collection<?> array) {
		return array == null || array.isEmpty();
	}

	/**
	 * The file in the app's cache folder that keeps the image of this URL.
	 */
	public static String urlToName(String url, Context context) {
		return new File(context.getCacheDir(), url.replaceAll("[^A-Za-z0-9.]", "_")).getPath();
	}

	public static boolean saveBitmapToFile(Bitmap bitmap, String filePath, int quality) {
		OutputStream os = null;
		try {
			os = new FileOutputStream(filePath);
			// PNG is lossless, so the compressor ignores quality.
			return bitmap.compress(Bitmap.CompressFormat.PNG, quality, os);
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Decodes the file, keeping one pixel in sampleSize in each direction.
	 */
	public static Bitmap compression(File file, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The decoder rounds the sample size down to a power of two, and values below 1 act as 1;
		// with 4, an 800x600 image decodes to 200x150.
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/**
	 * Scales the bitmap to the given width, keeping its aspect ratio. Mode 1 recycles the source,
	 * for a bitmap that was decoded only to be scaled; mode 0 leaves it to its owner.
	 */
	public static Bitmap scaleToWidth(Bitmap bitmap, int mode, int width) {
		// Integer arithmetic: 400x300 scaled to width 200 gives 300 * 200 / 400 = 150.
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// createScaledBitmap can return the source itself when the size does not change, and that
		// bitmap must not be recycled.
		if (mode == 1 && scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
