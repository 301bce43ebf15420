/*
 * Opens the system image picker as soon as the activity is created. It resolves the chosen content
 * URI to a file path through MediaStore's DATA column and keeps the text after the last dot as the
 * extension. The file is decoded scaled to ConsApp.screenWidth and rotated according to its EXIF
 * orientation. A successful decode is saved through MainAct.savePathTmp and leads to
 * AlbumConfirmActivity. A failed decode shows a toast and reopens the picker, while a cancelled or
 * unknown result broadcasts BACK with "HomeActivity".
 */
package com.velratro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.velratro.libs.BitmapScaler;
import com.velratro.libs.ImageUtilities;
import com.velratro.libs.SaveBitmapInternalLib;
import com.velratro.view.ConsApp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class AlbumImageActivity extends Activity {
    private Bitmap mBitmap = null;
    /**
     * Starts from the SaveBitmapInternalLib default and is replaced by the picked file's
     * extension.
     */
    private String extPath = SaveBitmapInternalLib.extPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_image);
        // Set to true on create so the check in openNewScreen passes.
        MainAct.mFlgEndProccess = true;

        startIntentGetContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (RESULT_PICK_IMAGE == requestCode) {
                Uri uri = data.getData();
                String path = getRealPathFromURI(uri);

                // Splits on a literal dot: "/x/a.b.jpg" gives "jpg", while a path with no dot
                // returns the whole path.
                String[] filenameArray = path.split("\\.");
                extPath = filenameArray[filenameArray.length - 1];

                // The previous bitmap is released before decoding, because a failed pick reopens
                // the picker and comes back here.
                MainAct.clearBitmap(mBitmap);
                getBitmapFromPath(path);

                // mBitmap is null only when building the BitmapScaler threw.
                if (mBitmap == null) {
                    Toast.makeText(AlbumImageActivity.this, getResources().getString(R.string.msgFileNotFound),
                            Toast.LENGTH_LONG).show();
                    startIntentGetContent();
                    return;
                }

                openNewScreen();
            } else {
                // Unknown request --> back to home screen
                backSreen();
            }
        } else {
            // Any result other than RESULT_OK, for example backing out of the picker, returns to
            // home.
            backSreen();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainAct.clearBitmap(mBitmap);
    }

    //########## Private
    static final private int RESULT_PICK_IMAGE = 1;

    private void startIntentGetContent() {
        // Picks from the external images collection, and the result returns to onActivityResult
        // with request code 1.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RESULT_PICK_IMAGE);
    }

    private void backSreen() {
        Intent intent = new Intent("com.velratro.MainAct");
        intent.putExtra("BACK", "HomeActivity");
        sendBroadcast(intent);
    }

    private void getBitmapFromPath(String path) {
        File file = null;

        int imgWidth = ConsApp.screenWidth;

        file = new File(path);
        BitmapScaler bitmapScaller = null;

        // Any exception from the scaler is printed and leaves bitmapScaller null, which
        // getBitmapFromPath reports as a null bitmap.
        try {
            bitmapScaller = new BitmapScaler(file, imgWidth, AlbumImageActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmapScaller == null) {
            mBitmap = null;
            return;
        }
        mBitmap = bitmapScaller.getScaled();
        ExifInterface exif;

        try {
            exif = new ExifInterface(path);
            String orientationString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            Log.e("dev_b", "Orientation:" + orientationString);
            // The tag is compared as a string: "6" rotates by 90 degrees and "3" by 180, while any
            // other value or a missing tag leaves the scaled bitmap as it is. An IOException while
            // reading EXIF also keeps the unrotated bitmap.
            if ("6".equals(orientationString)) {
                ImageUtilities imgUtil = new ImageUtilities();
                mBitmap = imgUtil.rotateAndFrame(mBitmap, 90.0F);
            } else if ("3".equals(orientationString)) {
                ImageUtilities imgUtil = new ImageUtilities();
                mBitmap = imgUtil.rotateAndFrame(mBitmap, 180.0F);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getRealPathFromURI(Uri contentUri) {
        System.out.println("dev_a uri=" + contentUri.toString());
        String[] proj = {MediaStore.Images.Media.DATA};
        // Only the DATA column of the first row is read.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    private void openNewScreen() {
        if (MainAct.mFlgEndProccess) {
            MainAct.savePathTmp(mBitmap, extPath, AlbumImageActivity.this);
            // POINT_DETECT is replaced with an empty map so the confirm flow starts without
            // earlier points.
            MainAct.POINT_DETECT = new HashMap<>();
            Intent intent = new Intent("com.velratro.MainAct");
            intent.putExtra("SCREEN", "AlbumConfirmActivity");
            sendBroadcast(intent);
        }
    }

}
