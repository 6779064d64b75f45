/*
 * Loads images into ImageViews from URLs, keeping decoded bitmaps in a memory LRU cache and raw
 * downloaded bytes in a disk LRU cache. One shared instance is made by getInstance, which also
 * opens the disk cache at the given or default path. displayImage shows a bitmap from memory at
 * once; otherwise it tags the view, shows the loading drawable and queues a request. A loader
 * thread drains the queue and starts a displayer thread for each request, which reads from disk or
 * the network, caches the bitmap and posts it to the UI thread if the view still wants it. Helpers
 * also save bitmaps as PNG files, clear the caches and load album art.
 */
package com.telredex.app.lockscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import androidx.collection.LruCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

import org.apache.commons.io.FilenameUtils;

import com.jakewharton.disklrucache.DiskLruCache;

public class ImageManager2 {

	/**
	 * The queue object is both the lock and the wait/notify monitor shared by queueImage, the
	 * loader thread and stopImageLoaderThread.
	 */
	private ImageQueue mImageQueue = new ImageQueue();
	private ImageLoaderThread mImageLoader = new ImageLoaderThread();

	private Context mContext;
	private Drawable mLoadingDrawable;
	private LruCache<String, Bitmap> mMemCache;
	private DiskLruCache mDiskCache;
	private String mCachePath;

	private static ImageManager2 mInstance;
	private static final int UNCONSTRAINED = -1;

	/**
	 * 32 × 1024 × 1024 = 33,554,432 bytes, the byte limit given to DiskLruCache.open.
	 */
	public static final int DISK_CACHE_MAX_SIZE = 32 * 1024 * 1024;
	public static final int FULLIMAGE_TARGET_SIZE = 2048;
	/**
	 * Both limits feed computeSampleSize: 2048 is the minimum side length and 2048 × 1536 =
	 * 3,145,728 is the maximum pixel count.
	 */
	public static final int FULLIMAGE_MAX_NUM_PIXELS = 2048 * 1536;

	private ImageManager2(Context context) {
		mContext = context;

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass is in megabytes, so a class of 64 gives 67,108,864 bytes and a cache
		// budget of 8,388,608 bytes.
		int maxMemory = 1024 * 1024 * am.getMemoryClass();
		int cacheSize = maxMemory / 8;

		mMemCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entries are sized in bytes, so the budget limits memory and not the count; a
				// 1000×800 ARGB_8888 bitmap has 4000 row bytes and costs 3,200,000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * Only the first call's context is kept; later calls can only change the disk cache path.
	 */
	public static ImageManager2 getInstance(Context context, String cachePath) {
		if (mInstance == null) {
			mInstance = new ImageManager2(context);
		}

		// The disk cache is closed and reopened only for a new path (or when it failed to open), so
		// loads running on it are not cut off.
		if (mInstance.mDiskCache == null || !cachePath.equals(mInstance.mCachePath))
			mInstance.setCachePath(cachePath);
		return mInstance;
	}

	public static ImageManager2 getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ImageManager2(context);
		}

		String cachePath = mInstance.getDefaultCachePath();
		if (mInstance.mDiskCache == null || !cachePath.equals(mInstance.mCachePath))
			mInstance.setCachePath(cachePath);
		return mInstance;
	}

	/**
	 * The directory is not created here; initDiskCache creates it before opening the cache.
	 */
	public String getDefaultCachePath() {
		String cachePath = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File extDir = Environment.getExternalStorageDirectory();
			File dir = new File(extDir, "data/" + mContext.getPackageName()
					+ "/" + "cache");

			cachePath = dir.getAbsolutePath();
		} else {
			cachePath = mContext.getCacheDir().getAbsolutePath();
		}

		return cachePath;
	}

	/**
	 * Reads mCachePath rather than its argument, so setCachePath assigns the field first. If
	 * opening fails the exception is printed and mDiskCache is not replaced.
	 */
	private void initDiskCache(String diskCachePath) {
		try {
			if (mDiskCache != null) {
				try {
					mDiskCache.close();
				} catch (Exception e) {
				}
			}

			File diskCacheDir = new File(mCachePath);

			if (!diskCacheDir.exists()) {
				diskCacheDir.mkdirs();
			}

			// Value count 1 means each entry holds one stream, index 0, which getBitmap reads and
			// writes.
			mDiskCache = DiskLruCache.open(diskCacheDir, 1, 1,
					DISK_CACHE_MAX_SIZE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setLoadingImage(int resId) {
		setLoadingImage(mContext.getResources().getDrawable(resId));
	}

	public void setLoadingImage(Drawable drawable) {
		mLoadingDrawable = drawable;
	}

	public void setCachePath(String cachePath) {
		mCachePath = cachePath;
		initDiskCache(mCachePath);
	}

	public void displayImage(ImageView imageView, String url) {
		displayImage(imageView, url, "utf-8", false);
	}

	public void displayImage(ImageView imageView, String url, String encoding) {
		displayImage(imageView, url, encoding, false);
	}

	public void displayImage(ImageView imageView, String url,
			boolean clickReaction) {
		displayImage(imageView, url, "utf-8", clickReaction);
	}

	public void displayImage(ImageView imageView, String url, String encoding,
			boolean clickReaction) {

		// A null URL or view leaves the view untouched.
		if (url == null || imageView == null) {
			return;
		}

		String encodedUrl = null;

		try {
			encodedUrl = FilenameUtils.getFullPath(url)
					+ URLEncoder.encode(FilenameUtils.getName(url), encoding)
							.replace("+", "%20");
		} catch (Exception e) {
			return;
		}

		String imageName = FilenameUtils.getName(encodedUrl);

		// Displayer threads compare the view's tag with their request URL to drop results for a
		// view rebound to another image.
		imageView.setTag(encodedUrl);

		Bitmap bitmap = mMemCache.get(encodedUrl);

		// A recycled bitmap counts as a miss and is loaded again.
		if (bitmap != null && !bitmap.isRecycled()) {
			if (clickReaction) {
				imageView.setImageDrawable(ResUtil
						.makeClickReactionDrawable(new BitmapDrawable(
								mContext.getResources(), bitmap)));
			} else {
				imageView.setImageBitmap(bitmap);
			}
		} else {
			queueImage(encodedUrl, imageView, clickReaction);
			imageView.setImageDrawable(mLoadingDrawable);
		}

	}

	private void queueImage(String url, ImageView imageView,
			boolean clickReaction) {
		// Earlier pending requests for this view are dropped, so only its latest URL is loaded;
		// notifyAll wakes a loader waiting on an empty queue.
		synchronized (mImageQueue.queue) {
			mImageQueue.removeRequestsFor(imageView);
			ImageRequest imageRequest = new ImageRequest(url, imageView,
					clickReaction);
			mImageQueue.queue.add(imageRequest);
			mImageQueue.queue.notifyAll();
		}

		// A terminated Java thread cannot be started again, so a stopped loader is replaced by a
		// new one.
		if (mImageLoader.getState() == Thread.State.NEW) {
			mImageLoader.setRunning(true);
			mImageLoader.start();
		} else if (mImageLoader.isInterrupted()
				|| mImageLoader.getState() == Thread.State.TERMINATED) {
			mImageLoader.setRunning(false);

			mImageLoader = new ImageLoaderThread();
			mImageLoader.setRunning(true);
			mImageLoader.start();
		}
	}

	private class ImageRequest {
		public String url;
		public ImageView view;
		public boolean clickReaction;

		public ImageRequest(String url, ImageView imageView,
				boolean clickReaction) {
			this.url = url;
			this.view = imageView;
			this.clickReaction = clickReaction;
		}
	}

	private class ImageQueue {
		private Queue<ImageRequest> queue = new LinkedList<ImageRequest>();

		/**
		 * Matches views with equals. Callers hold the queue lock, because the LinkedList has no
		 * locking of its own.
		 */
		public void removeRequestsFor(ImageView view) {
			Iterator<ImageRequest> iterator = queue.iterator();
			while (iterator.hasNext()) {
				ImageRequest imageRequest = iterator.next();

				if (imageRequest.view.equals(view)) {
					iterator.remove();
				}
			}
		}
	}

	public class ImageLoaderThread extends Thread {
		private boolean mIsRunning = false;

		public void setRunning(boolean isRunning) {
			mIsRunning = isRunning;
		}

		@Override
		public void run() {
			try {
				// The loop exits when the running flag is cleared and the thread is woken, or when
				// the thread is interrupted, because wait then throws InterruptedException.
				while (mIsRunning) {
					// Size is read outside the lock, then checked again with the running flag inside
					// it, so a request queued or a stop made in between is not missed.
					if (mImageQueue.queue.size() == 0) {
						synchronized (mImageQueue.queue) {
							if (mIsRunning && mImageQueue.queue.size() == 0)
								mImageQueue.queue.wait();
						}
					} else {
						ImageRequest imageToLoad = null;
						synchronized (mImageQueue.queue) {
							imageToLoad = mImageQueue.queue.poll();
						}
						// Each request gets its own thread, so downloads run in parallel with no
						// limit on their number.
						new ImageDisplayer(imageToLoad).start();
					}

					if (Thread.interrupted()) {
						break;
					}
				}

			} catch (InterruptedException e) {
			}
		}

		public class ImageDisplayer extends Thread {
			private ImageRequest mImageToLoad;

			public ImageDisplayer(ImageRequest imageToLoad) {
				mImageToLoad = imageToLoad;
			}

			@Override
			public void run() {
				// getBitmap returns null on failure; LruCache.put throws on a null value, which is
				// caught, so failed loads are not cached in memory.
				final Bitmap bitmap = getBitmap(mImageToLoad.url);
				Object imageViewTagValue = mImageToLoad.view.getTag();

				try {
					mMemCache.put(mImageToLoad.url, bitmap);
				} catch (Exception e) {
				}

				// Only update the view if it still waits for this image
				if (imageViewTagValue != null
						&& ((String) imageViewTagValue).equals(mImageToLoad.url)) {
					// The view's context must be an Activity, because the result is posted with
					// runOnUiThread.
					Activity activity = (Activity) mImageToLoad.view.getContext();
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The view may have been bound to another image since the check above.
							if (!mImageToLoad.url.equals(mImageToLoad.view.getTag()))
								return;
							if (bitmap != null) {
								if (mImageToLoad.clickReaction) {
									BitmapDrawable drawable = new BitmapDrawable(
											activity.getResources(), bitmap);
									mImageToLoad.view
											.setImageDrawable(ResUtil
													.makeClickReactionDrawable(drawable));
								} else {
									mImageToLoad.view.setImageBitmap(bitmap);
								}
							} else {
								// A failed load leaves the loading drawable in place.
								mImageToLoad.view
										.setImageDrawable(mLoadingDrawable);
							}
						}
					});
				}
			}
		}

	}

	/**
	 * Clearing the flag and notifying wakes a waiting loader so it rechecks the flag and ends;
	 * queued requests remain and are served by the loader that the next queueImage starts.
	 */
	public void stopImageLoaderThread() {
		if (mImageLoader != null) {
			mImageLoader.setRunning(false);
		}

		try {
			synchronized (mImageQueue.queue) {
				mImageQueue.queue.notifyAll();
			}
		} catch (Exception e) {
		}
	}

	public Bitmap getBitmap(String url) {
		// The disk key is the URL's hashCode as a decimal string, which can be negative, e.g.
		// "-123456".
		String hashName = String.valueOf(url.hashCode());

		InputStream in = null;
		DiskLruCache.Snapshot snapshot = null;

		// Try the disk cache first
		try {
			// On a disk hit the bytes are decoded and returned. The finally block closes both
			// objects, each in its own try, because either may still be null.
			snapshot = mDiskCache.get(hashName);

			if (snapshot != null) {
				in = snapshot.getInputStream(0);

				if (in != null) {
					return getBitmap(in);
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				in.close();
			} catch (Exception ignored) {
			}
			try {
				snapshot.close();
			} catch (Exception ignored) {
			}
		}

		// Download, store in the disk cache and decode from there
		HttpURLConnection connection = null;
		OutputStream out = null;

		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			in = connection.getInputStream();
			// The whole response is held in memory so it can be written to disk and, if that
			// fails, decoded directly.
			byte[] input = org.apache.commons.io.IOUtils.toByteArray(in);

			// edit returns null while another edit of this key is open; newOutputStream then
			// throws, abort is ignored, and the downloaded bytes are decoded directly.
			DiskLruCache.Editor editor = mDiskCache.edit(hashName);
			ByteArrayInputStream bais = null;

			try {
				out = editor.newOutputStream(0);
				bais = new ByteArrayInputStream(input);
				org.apache.commons.io.IOUtils.copy(bais, out);

				bais.close();
				out.flush();
				out.close();

				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					editor.abort();
				} catch (Exception ignored) {
				}

				// A failed write still yields a bitmap, with no disk entry stored.
				return getBitmap(input);
			} finally {
				try {
					out.close();
				} catch (Exception ignored) {
				}
				try {
					bais.close();
				} catch (Exception ignored) {
				}
			}

			// After commit, the bitmap is decoded from the new cache entry through a fresh
			// snapshot.
			snapshot = mDiskCache.get(hashName);
			in = snapshot.getInputStream(0);
			return getBitmap(in);
		} catch (Exception e) {
			// Any network, cache or read failure makes the result null.
			return null;
		} finally {
			try {
				in.close();
			} catch (Exception ignored) {
			}
			try {
				snapshot.close();
			} catch (Exception ignored) {
			}
			try {
				out.close();
			} catch (Exception ignored) {
			}
			try {
				connection.disconnect();
			} catch (Exception ignored) {
			}
		}
	}

	private Bitmap getBitmap(InputStream in) {
		Bitmap bitmap = null;
		try {
			byte[] blobImage = org.apache.commons.io.IOUtils.toByteArray(in);
			bitmap = getBitmap(blobImage);
		} catch (Exception e) {
		}

		return bitmap;
	}

	/**
	 * Two passes: the first reads only the bounds, then sets a sample size, and the second
	 * decodes. A 4096×3072 image gets a sample size of 2 and decodes to 2048×1536.
	 */
	private Bitmap getBitmap(byte[] blobImage) {
		Bitmap bitmap = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeByteArray(blobImage, 0, blobImage.length, options);

			options.inSampleSize = ImageManager2.computeSampleSize(options,
					FULLIMAGE_TARGET_SIZE, FULLIMAGE_MAX_NUM_PIXELS);
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;

			bitmap = BitmapFactory.decodeByteArray(blobImage, 0, blobImage.length,
					options);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;

	}

	/**
	 * A null or missing file, or any decode exception, returns null.
	 */
	public Bitmap getBitmap(File file) {
		if (file != null && file.exists()) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(file.getAbsolutePath(), options);

				options.inSampleSize = ImageManager2.computeSampleSize(options,
						FULLIMAGE_TARGET_SIZE, FULLIMAGE_MAX_NUM_PIXELS);
				options.inJustDecodeBounds = false;
				options.inPurgeable = true;

				return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}

	public File saveBitmapAsFile(Bitmap bitmap, String targetDirectoryPath) {
		// The name is the current time in the pattern yyyyMMdd_HHmmss plus ".png".
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA)
				.format(new Date()) + ".png";
		File targetDirectory = new File(targetDirectoryPath);

		if (!targetDirectory.exists()) {
			targetDirectory.mkdirs();
		}

		// getAnotherFilenameIfExist always adds a suffix, so the file is saved as the time stamp
		// followed by "1.png" when that name is free.
		File f = getAnotherFilenameIfExist(new File(targetDirectoryPath, name));
		FileOutputStream out = null;

		try {
			f.createNewFile();
			out = new FileOutputStream(f);

			// A null bitmap leaves an empty file, which is returned. A failed compress returns
			// null, and the file is not removed.
			if (bitmap != null && !bitmap.compress(Bitmap.CompressFormat.PNG,
					100, out)) {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				out.close();
			} catch (Exception e) {
			}
		}

		return f;
	}

	public long getImageCachesSize() {
		// Number of bytes the disk cache currently stores.
		return mDiskCache.size();
	}

	public void deleteCaches() {
		try {
			// delete closes the cache and removes its directory; initDiskCache then recreates the
			// directory and reopens the cache at the same path.
			mDiskCache.delete();
		} catch (Exception e) {

		}

		initDiskCache(mCachePath);
	}

	public File getAnotherFilenameIfExist(File file) {
		final int TRIAL_COUNT = 100;

		// Tries the base name plus 1 to 100 in the same directory and keeps the extension, e.g.
		// "a.png", then "a1.png", "a2.png"; if all exist, it falls back to a random 0–999 suffix
		// that is not checked.
		for (int i = 1; i <= TRIAL_COUNT; i++) {
			String path = file.getAbsolutePath();
			String noExt = FilenameUtils.getBaseName(path);
			String ext = FilenameUtils.getExtension(path);
			String pathWithoutFileName = FilenameUtils.getFullPath(path);

			noExt += i;

			File f = new File(pathWithoutFileName, noExt + "." + ext);

			if (!f.exists()) {
				return f;
			}
		}

		String path = file.getAbsolutePath();
		String noExt = FilenameUtils.getBaseName(path);
		String ext = FilenameUtils.getExtension(path);
		String pathWithoutFileName = FilenameUtils.getFullPath(path);

		noExt += (int) (Math.random() * 1000);

		return new File(pathWithoutFileName, noExt + "." + ext);
	}

	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		// Up to 8 the size rounds up to a power of two (3→4, 5→8); above 8 it rounds up to a
		// multiple of 8 (9→16, 17→24).
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	public static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// lowerBound is the smallest factor that keeps the pixel count within the maximum.
		// upperBound is the largest factor that keeps both sides at or above minSideLength, or 128
		// when that is unconstrained.
		int lowerBound = (maxNumOfPixels == UNCONSTRAINED) ? 1 : (int) Math
				.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == UNCONSTRAINED) ? 128 : (int) Math
				.min(Math.floor(w / minSideLength),
						Math.floor(h / minSideLength));

		// For 1000×800 with the full-image limits, lowerBound is ceil(sqrt(800000/3145728)) = 1
		// and upperBound is min(0, 0) = 0, so 1 is returned and small images decode at full size.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		// With both limits set and the bounds overlapping, the largest factor that keeps both
		// sides at or above the minimum wins.
		if ((maxNumOfPixels == UNCONSTRAINED)
				&& (minSideLength == UNCONSTRAINED)) {
			return 1;
		} else if (minSideLength == UNCONSTRAINED) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	public Bitmap getAlbumArtBitmapImage(int albumId) {
		Bitmap bitmap = null;
		// Album art is cached in memory under "album_art-" plus the id, next to URL-keyed bitmaps.
		Bitmap cachedBitmap = mMemCache.get("album_art-" + albumId);

		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			return cachedBitmap;
		}

		ContentResolver resolver = mContext.getContentResolver();
		Uri uri = ContentUris.withAppendedId(
				Uri.parse("content://media/external/audio/albumart"), albumId);
		if (uri != null) {
			ParcelFileDescriptor fd = null;
			try {
				// Any exception, such as an album with no art, returns null; the finally block
				// closes the descriptor.
				fd = resolver.openFileDescriptor(uri, "r");

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
						null, options);
				options.inSampleSize = ImageManager2.computeSampleSize(options,
						FULLIMAGE_TARGET_SIZE, FULLIMAGE_MAX_NUM_PIXELS);
				options.inJustDecodeBounds = false;

				bitmap = BitmapFactory.decodeFileDescriptor(
						fd.getFileDescriptor(), null, options);

				mMemCache.put("album_art-" + albumId, bitmap);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (fd != null) {
					try {
						fd.close();
					} catch (IOException ignored) {
					}
				}
			}
		}

		return bitmap;
	}
}
