package com.brinono.util.bitmap;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.crashlytics.android.Crashlytics;
import com.brinono.util.AndroidUtils;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    public static BitmapFactory.Options getBitmapOptions(InputStream is) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			// Only the dimensions are decoded into outWidth and outHeight; no pixel memory is
			// allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
		}
		catch (Exception e) {
			throw new RuntimeException("Error getting options for is", e);
		} finally {
            // The stream is always closed here, so callers cannot reuse it.
            AndroidUtils.closeSafely(is);
        }
		return options;
	}

    public static Bitmap readScaled(InputStream is, int exp) {
    	Bitmap bm = null;
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	// Expected to be a power of two, as produced by findImageScale.
    	options.inSampleSize = exp;
		try {
			bm = BitmapFactory.decodeStream(is, null, options);
		}
		catch (Exception e) {
			throw new RuntimeException("Error scaling ", e);
		} finally {
            AndroidUtils.closeSafely(is);
        }
    	return bm;
    }

    public static Bitmap createScaledImage(Uri image, int maxDimension, Activity a) throws IOException {
        // Logged as a non-fatal report on every call, not thrown.
        Crashlytics.logException(new Exception("activity: "+a.toString()+" image: "+image+" scale"+maxDimension));;
        InputStream is = null;
        try {
            is = a.getContentResolver().openInputStream(image);
        } catch (Exception e) {
            // If the Uri cannot be opened as given, it is retried as a file path, and the rebuilt
            // Uri is kept so the second open and the Exif lookup use it too.
            image = Uri.parse("file://" + image);
            is = a.getContentResolver().openInputStream(image);
            Crashlytics.logException(new Exception("Image: " + image));
        }
        BitmapFactory.Options options = getBitmapOptions(is);

        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        int exp = findImageScale(imageWidth, imageHeight, maxDimension);
        // The stream read for the bounds was consumed and closed by getBitmapOptions, so a fresh
        // one is opened for the real decode.
        Bitmap bm = readScaled(a.getContentResolver().openInputStream(image), exp);

        //Load ExifInterface to get image orientation from the image file
        String imagePath = image.getPath();
        // A content Uri has no file path of its own, so one is looked up through MediaStore for
        // ExifInterface.
        String systemPath = image.toString().startsWith("content")?getRealPathFromURI(image, a):imagePath;
        ExifInterface exif = new ExifInterface(systemPath);
        return orientateImage(bm, exif);
    }

    public static String getRealPathFromURI(Uri contentUri, Activity a) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = a.getContentResolver().query(contentUri, proj, null, null, null);
        // Stays empty when the query returns no cursor.
        String path = "";
        if (cursor!=null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
        } else {
            Crashlytics.log("cursor open BitmapUtils Error");
        }
        return path;
    }
	
	private static Bitmap orientateImage(Bitmap bm, ExifInterface exif){
        //Check orientation in exif
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        int rotate = 0;

        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;

            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;

        }
        //Rotate image
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // The final true turns on filtering while the pixels are transformed.
        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

        return bm;
	}

    /**
     * Get the exponent for the scaling. Target is the max allowed pixel for either width or height
     */
    private static int findImageScale(int imageWidth, int imageHeight, int target) {
    	// Returns the largest power of two by which both sides can be divided and still be at
    	// least target. Example: 4000x3000 with target 1000 gives 2 (2000x1500), because 4 would
    	// give 750 for the height. If either side starts below target, the result is 1. Target
    	// must be above zero.
    	int ret = 1;
    	while (	imageWidth / ret >= target &
    			imageHeight / ret >= target)
    		ret *= 2;
    	return ret > 1 ? ret/2 : ret;
    }

    public static BitmapFactory.Options getBitmapOptions(String file) {
    	BitmapFactory.Options o = new BitmapFactory.Options();
    	o.inJustDecodeBounds = true;
    	BitmapFactory.decodeFile(file, o);
    	return o;
    }

    /**
     * Bitmap given is scaled to the desired height & width with the desired config.
     *
     * @param bmp - original bitmap you wish to crop
     * @param width - desired width of the cropped region
     * @param height - desired height of the cropped region
     * @param targetConfig Bitmap the config, null for bmp
     * @param recycle clear the original bitmap from memory
     * @return a new bitmap containing the region and keeping the original bitmap unchanged
     */
    public static Bitmap scale(Bitmap bmp, int width, int height, Bitmap.Config targetConfig, boolean recycle) {
        if (targetConfig == null)
            targetConfig = bmp.getConfig();
        Bitmap out = Bitmap.createBitmap(width, height, targetConfig);
        Canvas c = new Canvas(out);
        int srcW = bmp.getWidth();
        int x = 0;
        if (srcW > width) {
            x = 0;
        } else {
            x = (width - srcW) / 2;
        }
        int srcH = bmp.getHeight();
        int y = 0;
        if (srcH > height) {
            y = 0;
        } else {
            y = (height - srcH) / 2;
        }
        // The source rect is stretched over the whole output, so the aspect ratio is not kept.
        c.drawBitmap(bmp, new Rect(x, y,srcW-x,srcH-y), new Rect(0, 0, width, height), null);
        // The source is recycled only after drawing, since the draw still reads its pixels.
        if (recycle)
            bmp.recycle();
        return out;
    }

    /**
     * This will crop the params from the given image starting upper-left
     *
     * @param bmp - original bitmap you wish to crop
     * @param startX - x-coordinate of where to start cropping from
     * @param startY - y-coordinate of where to start cropping from
     * @param endX - x-coordinate of where to end cropping at
     * @param endY - y-coordinate of where to end cropping at
     * @param targetConfig Bitmap the config, null for bmp
     * @param recycle clear the original bitmap from memory
     * @return a new bitmap containing the newly cropped image and keeping the original bitmap unchanged
     */
    public static Bitmap crop(Bitmap bmp, int startX, int startY, int endX, int endY, Bitmap.Config targetConfig, boolean recycle) {
        if (targetConfig == null)
            targetConfig = bmp.getConfig();
        // The end coordinates are exclusive, so startX 10 and endX 110 give a width of 100.
        int width = endX - startX;
        int height = endY - startY;
        int srcW = bmp.getWidth();
        int srcH = bmp.getHeight();
        // Only the sizes are checked here, not whether the start lies inside the source.
        if (width > srcW || height > srcH ||
                width < 1 || height < 1) {
            throw new IllegalArgumentException("target bitmap has to be bigger than 0x0 and smaller than source bitmap (" + srcW + "," + srcH);
        }
        Bitmap out = Bitmap.createBitmap(width, height, targetConfig);
        Canvas c = new Canvas(out);
        c.drawBitmap(bmp, new Rect(startX, startY,endX,endY), new Rect(0, 0, width, height), null);
        if (recycle)
            bmp.recycle();
        return out;
    }

    /**
     * This will crop the params from the center of the given image
     *
     * @param bmp - original bitmap you wish to crop
     * @param crop_width - desired width of the cropped region
     * @param crop_height - desired height of the cropped region
     * @param targetConfig Bitmap the config, null for bmp
     * @param recycle clear the original bitmap from memory
     * @return a new bitmap containing the cropped image and keeping the original bitmap unchanged
     */
    public static Bitmap cropCenter(Bitmap bmp, int crop_width, int crop_height, Bitmap.Config targetConfig, boolean recycle) {
        // Example: a width of 1000 and crop_width 600 give startX 200 and endX 800. With an odd
        // difference, such as 1001, the region is one pixel wider than asked (601).
        int startX = (bmp.getWidth() - crop_width) / 2;
        int startY = (bmp.getHeight() - crop_height) / 2;
        int endX = bmp.getWidth() - startX;
        int endY = bmp.getHeight() - startY;
        return crop(bmp, startX, startY, endX, endY, targetConfig, recycle);
    }

    /**
     * The center region of the given bitmap is cropped and scaled to the desired height & width with the desired config.
     *
     * @param bmp - original bitmap you wish to crop
     * @param crop_width - desired width of the cropped region
     * @param crop_height - desired height of the cropped region
     * @param targetWidth - desired width of the returned bitmap
     * @param targetHeight - desired height of the returned bitmap
     * @param targetConfig Bitmap the config, null for bmp
     * @param recycle clear the original bitmap from memory
     * @return a new bitmap containing the region and keeping the original bitmap unchanged
     */
    public static Bitmap cropCenterAndScale(Bitmap bmp, int crop_width, int crop_height, int targetWidth, int targetHeight, Bitmap.Config targetConfig, boolean recycle) {
        if (targetConfig == null)
            targetConfig = bmp.getConfig();
        int bmpW = bmp.getWidth();
        int bmpH = bmp.getHeight();
        int startX = (bmpW - crop_width) / 2;
        int startY = (bmpH - crop_height) / 2;
        int endX = bmpW - startX;
        int endY = bmpH - startY;
        int width = endX - startX;
        int height = endY - startY;
        if (width > bmpW || height > bmpH ||
                width < 1 || height < 1) {
            throw new IllegalArgumentException("target bitmap has to be bigger than 0x0 and smaller than source bitmap (" + bmpW + "," + bmpH);
        }
        // The centered region is drawn into a targetWidth x targetHeight bitmap, so it is
        // stretched if the two aspect ratios differ.
        Bitmap out = Bitmap.createBitmap(targetWidth, targetHeight, targetConfig);
        Canvas c = new Canvas(out);
        c.drawBitmap(bmp, new Rect(startX, startY,endX,endY), new Rect(0, 0, targetWidth, targetHeight), null);
        if (recycle)
            bmp.recycle();
        return out;
    }
}
