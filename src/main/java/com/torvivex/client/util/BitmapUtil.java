/*
 * Loads images from raw resources, file paths and input streams as Bitmaps or Drawables, and
 * scales them. Most decoders ask for RGB_565 with purgeable options, and they swallow failures by
 * returning null. The pixel-based file methods run in two passes: a bounds-only decode reads the
 * size, a sample factor is chosen, and a second decode loads the reduced image. Those methods then
 * pass the result to resizeImage, which scales it and also writes a JPEG next to the source file.
 * The stream and size-limit variants choose the sample factor from the byte length rather than the
 * pixel size.
 */
package com.torvivex.client.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	public static final int MAX_IMG_SIZE = 20 * 1024;

	/**
	 * 获取资源图片
	 */
	public static Bitmap getResBitmap(Context c, int id) {
		Bitmap map = null;
		try {
			InputStream is = c.getResources().openRawResource(id);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inPurgeable = true;
			// Any exception leaves map null, so callers get null both for a bad resource id and
			// for undecodable data.
			map = BitmapFactory.decodeStream(is, null, opts);
			is.close();
		} catch (Exception err) {

		}
		return map;
	}

	/**
	 * 获取资源图片
	 */
	public static Drawable getResDrawable(Context c, int id) {
		Drawable d = null;
		try {
			InputStream is = c.getResources().openRawResource(id);
			// Passing null as the source name means the drawable gets no density hint from the
			// stream.
			d = Drawable.createFromStream(is, null);
			is.close();
		} catch (Exception err) {

		}
		return d;
	}

	/**
	 * 获取sd卡中的图片
	 * 
	 * @param FilePath
	 *            sd储存卡路径
	 */
	public static Drawable getSDCardDrawable(String FilePath) {
		Drawable d = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		// RGB_565 stores 2 bytes per pixel with no alpha, so transparent areas come out opaque.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap map = BitmapFactory.decodeFile(FilePath, opts);
		// decodeFile returns null for a missing or undecodable path, and then the drawable stays
		// null.
		if (map != null) {
			d = new BitmapDrawable(map);
		}
		return d;
	}

	/**
	 * 获取sd卡中的bitmap位图对象
	 */
	public static Bitmap getSDCardBitmap(String FilePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap map = BitmapFactory.decodeFile(FilePath, opts);
		return map;
	}

	/**
	 * 获取缩放到屏幕尺寸以内的图片
	 */
	public static Bitmap getBitmapLessThanScreen(String FilePath, Context c,
			int defaultWidth, int defaultHeight) {

		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.Options factory = new BitmapFactory.Options();
		factory.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(FilePath, factory);

		int oldWidth = factory.outWidth;
		int oldHeight = factory.outHeight;

		int swidth = defaultWidth;
		int sheight = defaultHeight;
		// A zero bound means use the screen size, which requires c to be an Activity, or the cast
		// throws.
		if (defaultWidth == 0) {
			swidth = CommonUtil.getWidthPx((Activity) c);
		}
		if (defaultHeight == 0) {
			sheight = CommonUtil.getHeightPx((Activity) c);
		}

		float p_w = 1;
		float p_h = 1;
		int inSampleSize = 1;
		if ((oldWidth > swidth || oldHeight > sheight)) {
			if (oldWidth > swidth) {
				p_w = (float) (oldWidth) / swidth;
			}
			if (oldHeight > sheight) {
				p_h = (float) (oldHeight) / sheight;
			}

			// The larger ratio decides the sample factor, and +0.5 pushes the rounding upward. For
			// example, 3000x2000 into 1080x1920 gives p_w=2.78, and round(3.28)=3. The decoder may
			// apply a power of two instead.
			if (p_w >= p_h) {
				inSampleSize = Math.round(p_w + 0.5f);
			} else {
				inSampleSize = Math.round(p_h + 0.5f);
			}
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;

		opts.inSampleSize = inSampleSize;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap map = BitmapFactory.decodeFile(FilePath, opts);
		if (map == null) {
			return null;
		}

		int mWidth = map.getWidth();
		int mHeight = map.getHeight();

		// Resizing happens only after downsampling, and it fits the decoded image to swidth x
		// sheight while keeping the aspect ratio.
		if (inSampleSize > 1) {
			int resizeWidth = mWidth;
			int resizeHeight = mHeight;
			int tempWidth = swidth;
			int tempHeight = sheight;
			// If the image undershot both bounds, it is scaled up by the tighter side. For
			// example, 800x600 into 1080x1920 gives pw=1.35 and ph=3.2, so the result is 1080x810.
			if (mWidth < swidth && mHeight < sheight) {
				float pw = (float)tempWidth / mWidth;
				float ph = (float)tempHeight / mHeight;
				if (pw <= ph) {
					resizeWidth = tempWidth ;
					resizeHeight = (resizeWidth * mHeight)
							/ mWidth;
				} else {
					resizeHeight = tempHeight;
					resizeWidth = (resizeHeight * mWidth)
							/ mHeight;
				}
			}else if(mWidth > tempWidth || mHeight > tempHeight){
				float pw = (float)mWidth / tempWidth;
				float ph = (float)mHeight / tempHeight;
				if (pw >= ph) {
					resizeWidth = tempWidth ;
					resizeHeight = (resizeWidth * mHeight)
							/ mWidth;
				} else {
					resizeHeight = tempHeight;
					resizeWidth = (resizeHeight * mWidth)
							/ mHeight;
				}
			}
			// Each resize writes a JPEG file to this suffixed path beside the source as a side
			// effect.
			final String fullGalleryImagePath = FilePath + "_gallery_thumb";
			map = BitmapUtil.resizeImage(map, c, fullGalleryImagePath,
					resizeWidth, resizeHeight);

		}

		return map;
	}

	/**
	 * 获取记录流中所对应的bitmap
	 */
	public static Drawable getDrawableFromStream(InputStream is) {
		Drawable d = null;
		try {
			// length
			long length = is.available();
			int inSampleSize = 1;
			if (length >= 30 * 1024) {
				// The long division truncates before sqrt. For example, 307200 bytes gives 10,
				// sqrt(10.5)=3.24, and round(3.74)=4.
				inSampleSize = Long.valueOf(
						Math.round(Math.sqrt(length / (30 * 1024) + .5) + .5))
						.intValue();
			}

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inPurgeable = true;
			opts.inInputShareable = true;

			opts.inSampleSize = inSampleSize;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap map = BitmapFactory.decodeStream(is, null, opts);

			d = new BitmapDrawable(map);
		} catch (Exception e) {

		}
		return d;
	}

	/**
	 * 获取记录流中所对应的bitmap
	 */
	public static Bitmap getBitmapFromStream(InputStream is) {
		Bitmap bitmap = null;
		try {
			// length
			long length = is.available();
			int inSampleSize = 1;
			if (length >= 30 * 1024) {
				inSampleSize = Long.valueOf(
						Math.round(Math.sqrt(length / (30 * 1024) + .5) + .5))
						.intValue();
			}

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inPurgeable = true;
			opts.inInputShareable = true;

			opts.inSampleSize = inSampleSize;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeStream(is, null, opts);
		} catch (Exception e) {

		}
		return bitmap;
	}

	/**
	 * 创建缩略图
	 */
	public static Bitmap getBitmapByFile(String FilePath, Context c) {
		BitmapFactory.Options factory = new BitmapFactory.Options();
		factory.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(FilePath, factory);

		int oldWidth = factory.outWidth;
		int oldHeight = factory.outHeight;

		// The target box is half the screen. For example, a 1080x1920 screen gives 540x960.
		int dWidth = CommonUtil.getWidthPx((Activity) c) / 2;
		int dHeight = CommonUtil.getHeightPx((Activity) c) / 2;

		// excute scale
		double p = 1;
		int inSampleSize = 1;
		if (oldWidth > dWidth || oldHeight > dHeight) {
			if (oldWidth >= oldHeight) {
				if (oldWidth > dWidth) {
					// Integer division truncates before the value is widened to double. For
					// example, 3000/540 gives 5, so inSampleSize becomes round(5.5)=6. Only the
					// longer side is compared, so a wide image that is too tall keeps p=1 and gets
					// a factor of 2.
					p = oldWidth / dWidth;
				}
			} else {
				if (oldHeight > dHeight) {
					p = oldHeight / dHeight;
				}
			}
			inSampleSize = Long.valueOf(Math.round(p + .5)).intValue();
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;

		opts.inSampleSize = inSampleSize;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap map = BitmapFactory.decodeFile(FilePath, opts);
		if (map == null) {
			return null;
		}
		int newWidth = 0;
		int newHeight = 0;
		int mWidth = map.getWidth();
		int mHeight = map.getHeight();
		// The original dimensions are compared against a quarter of the screen. Larger images are
		// fitted to the half-screen box by their longer side.
		if (oldWidth > dWidth / 2 || oldHeight > dHeight / 2) {
			if (oldWidth >= oldHeight) {
				newWidth = dWidth;
				newHeight = (newWidth * mHeight) / mWidth;
			} else {
				newHeight = dHeight;
				newWidth = (newHeight * mWidth) / mHeight;
			}

			// This clamps the result if the other side overflowed the box after the aspect-ratio
			// calculation.
			if (newWidth > dWidth || newHeight > dHeight) {
				if (newWidth > dWidth) {
					newHeight = (dWidth * newHeight) / newWidth;
					newWidth = dWidth;
				} else {
					newWidth = (newWidth * dHeight) / newHeight;
					newHeight = dHeight;
				}
			}
		} else {
			// Images within a quarter screen on both sides are doubled. For example, 200x100
			// becomes 400x200.
			if (oldWidth >= oldHeight) {
				newWidth = mWidth * 2;
				newHeight = (newWidth * mHeight) / mWidth;
			} else {
				newHeight = mHeight * 2;
				newWidth = (newHeight * mWidth) / mHeight;
			}
		}

		// Like the screen variant, this writes a JPEG copy, here with the "_thumb" suffix.
		final String fullThumbImagePath = FilePath + "_thumb";
		map = BitmapUtil.resizeImage(map, c, fullThumbImagePath, newWidth,
				newHeight);
		return map;
	}

	/**
	 * 保存图片
	 */
	public static Bitmap resizeImage(Bitmap bitmap, Context context,
			String saveURL, int width, int height) {
		// The bitmap must be non-null. It is scaled to exactly width x height, so the aspect ratio
		// is kept only if the caller computed matching values.
		int oldWidth = bitmap.getWidth();
		int oldHeight = bitmap.getHeight();

		// 计算缩放比例
		float saleWidth = (float) width / oldWidth;
		float saleHeight = (float) height / oldHeight;
		Matrix matrix = new Matrix();
		matrix.postScale(saleWidth, saleHeight);
		Bitmap resultBit = Bitmap.createBitmap(bitmap, 0, 0, oldWidth,
				oldHeight, matrix, true);

		// The copy is immutable and in RGB_565, and this copy is what gets both saved and
		// returned.
		Bitmap ObjBitmap = resultBit.copy(Bitmap.Config.RGB_565, false);
		File f2 = new File(saveURL);
		FileOutputStream out2 = null;
		try {
			out2 = new FileOutputStream(f2);
		} catch (FileNotFoundException e) {
			// If the file cannot be opened, the scaled bitmap is still returned, just without
			// being saved.
			return ObjBitmap;
		}
		// The image is saved as a JPEG at quality 100. Errors from flush or close are ignored.
		ObjBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out2);
		try {
			out2.flush();
			out2.close();
		} catch (IOException e1) {
		}
		return ObjBitmap;
	}

	/**
	 * The returned options carry outWidth, outHeight and outMimeType without any pixel memory
	 * being allocated.
	 */
	public static BitmapFactory.Options createBitmapInJustDecodeBounds(String FilePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(FilePath, opts);

		return opts;
	}

	/**
	 * 按尺寸缩放
	 */
	public static Bitmap createThumbByBitmap(Bitmap bitmap, int width) {
		Bitmap obbitmap = null;
		try {
			int oldWidth = bitmap.getWidth();
			int oldHeight = bitmap.getHeight();

			// One factor is applied to both axes, so the height follows the width. For example,
			// 400x300 scaled to width 200 gives a factor of 0.5 and a result of 200x150.
			float f_scale = (float) width / oldWidth;
			Matrix matrix = new Matrix();
			matrix.postScale(f_scale, f_scale);
			obbitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight,
					matrix, true);
		} catch (Exception e) {
			// On failure this overload returns the input bitmap itself, not null.
			obbitmap = bitmap;
		}
		return obbitmap;
	}

	/**
	 * 按尺寸缩放
	 */
	public static Bitmap createThumbByBitmap(Bitmap bitmap, int width,
			int height) {
		Bitmap obbitmap = null;
		try {
			int oldWidth = bitmap.getWidth();
			int oldHeight = bitmap.getHeight();

			// Separate factors stretch the image to exactly width x height. On failure this
			// overload returns null.
			float w_scale = (float) width / oldWidth;
			float h_scale = (float) height / oldHeight;
			Matrix matrix = new Matrix();
			matrix.postScale(w_scale, h_scale);
			obbitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight,
					matrix, true);
		} catch (Exception e) {

		}
		return obbitmap;
	}

	/**
	 * 判断是否为图片
	 */
	public static Drawable isImage(String path) {
		Drawable d = null;
		try {
			// A non-null result means the path decoded as an image. A null result covers a missing
			// file and any decode error.
			d = Drawable.createFromPath(path);
		} catch (Exception e) {

		}
		return d;
	}

	/**
	 * 按大小限制获取文件中的图片
	 */
	public static Drawable getLimitDrawable(File file, long max_picture_size) {
		Drawable d = null;
		try {
			long length = file.length();
			int inSampleSize = 1;
			// A limit of zero or less disables downsampling. For example, 500000 bytes with a
			// 20480 limit gives 24, sqrt(24.5)=4.95, and round(5.45)=5.
			if (max_picture_size > 0 && length >= max_picture_size) {
				inSampleSize = Long.valueOf(
						Math.round(Math.sqrt(length
								/ max_picture_size + .5) + .5)).intValue();
			}

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inPurgeable = true;
			opts.inSampleSize = inSampleSize;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			FileInputStream in = new FileInputStream(file);
			Bitmap map = BitmapFactory.decodeStream(in, null, opts);
			in.close();

			if (map != null) {
				d = new BitmapDrawable(map);
			}
		} catch (Exception e) {
		}
		return d;
	}

	/**
	 * 销毁位图
	 */
	public static void destoryBitmap(Bitmap bitmap) {
		// A null bitmap is ignored. After recycle the bitmap's pixels are released, so the bitmap
		// must not be drawn again.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
