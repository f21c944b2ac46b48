package com.brinono.iguanapro.newchanges.utils.photo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brinono.util.CrashlyticsUtils;
import com.brinono.util.bitmap.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Photo files of the app: camera and signature images go to the public Pictures/Telmetia album
 * (shared through the app's FileProvider, external-path), are scanned into the gallery and are
 * shrunk before upload. The activity is only stored here, so an instance can be built in a field
 * initializer.
 */
public class PhotoUtils {

    private static final String TAG = "PhotoUtils";
    private static final String ALBUM_NAME = "Telmetia";
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    private static final int SCALE_MIN_DIMENSION = 1024;
    private static final int RESIZE_MAX_DIMENSION = 1280;
    private static final int JPEG_QUALITY = 80;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private final Activity activity;

    public PhotoUtils(Activity activity) {
        this.activity = activity;
    }

    public boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Creates an empty, uniquely named file in the album, e.g. IMG_20240613_101500_123.jpg.
     */
    public File setUpPhotoFile() throws IOException {
        File albumDir = getAlbumDir();
        if (!albumDir.mkdirs() && !albumDir.isDirectory()) {
            throw new IOException("Album directory not created: " + albumDir);
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile(JPEG_FILE_PREFIX + timeStamp + "_", JPEG_FILE_SUFFIX, albumDir);
    }

    public void addPictureToGallery(String path) {
        scanMediaFile(new File(path));
    }

    public void scanMediaFile(File file) {
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Decodes the image subsampled by a power of two (each side kept at SCALE_MIN_DIMENSION or
     * more), turns it upright from its EXIF orientation and writes it back to the same file as
     * JPEG. A failure is logged and leaves the file as it was.
     */
    public void scaleAndCompress(Uri image) {
        try {
            Bitmap bitmap = BitmapUtils.createScaledImage(image, SCALE_MIN_DIMENSION, activity);
            writeJpeg(bitmap, new File(image.getPath()));
            bitmap.recycle();
        } catch (Exception e) {
            Log.e(TAG, "scaleAndCompress " + image, e);
            CrashlyticsUtils.logExceptionWithExtraInfo(e);
        }
    }

    /**
     * Shrinks the JPEG at path, keeping its aspect ratio, until its longer side is at most
     * RESIZE_MAX_DIMENSION. Smaller images are left untouched.
     */
    public void resizeImg(String path) {
        try {
            BitmapFactory.Options options = BitmapUtils.getBitmapOptions(path);
            int longer = Math.max(options.outWidth, options.outHeight);
            if (longer <= RESIZE_MAX_DIMENSION) {
                return;
            }
            float ratio = (float) RESIZE_MAX_DIMENSION / longer;
            Bitmap source = BitmapFactory.decodeFile(path);
            Bitmap resized = BitmapUtils.scale(source, Math.round(options.outWidth * ratio),
                    Math.round(options.outHeight * ratio), null, true);
            writeJpeg(resized, new File(path));
            resized.recycle();
        } catch (Exception e) {
            Log.e(TAG, "resizeImg " + path, e);
            CrashlyticsUtils.logExceptionWithExtraInfo(e);
        }
    }

    /**
     * Asks for the storage permissions when they are not granted yet.
     */
    public void verifyStoragePermissions() {
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Writes the bitmap over a white background, so transparent parts (a signature pad) do not
     * turn black in the JPEG.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        writeJpeg(newBitmap, photo);
        newBitmap.recycle();
    }

    /**
     * Draws the view as currently laid out into a new bitmap of its size.
     */
    public Bitmap captureBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private File getAlbumDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_NAME);
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
        }
    }
}
