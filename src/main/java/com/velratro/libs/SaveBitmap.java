/*
 * Saves an edited bitmap, the unedited source image and a points parcel under one shared file
 * number, then shows a success message. The constructor and addColor build the string list that
 * ParcelAction stores as frame id, color and alpha. Save starts SaveProcess. Its background step
 * writes both images plus an external copy. Its completion step, back on the UI thread, writes the
 * parcel and shows the alert.
 */
package com.velratro.libs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.velratro.CompleteActivity;
import com.velratro.MainAct;
import com.velratro.R;
import com.velratro.util.ShowLog;
import com.velratro.view.AlertDialogModify;

import java.util.ArrayList;

public class SaveBitmap {
    private Context mContext = null;
    /**
     * Order matters. Index 0 is the frame id, then color and alpha from addColor, which
     * readParcelFormInternalMemory reads back by position.
     */
    private ArrayList<String> data;

    /**
     * @param context
     * @param frameId: ID of frame
     */
    public SaveBitmap(Context context, int frameId) {
        mContext = context;
        data = new ArrayList<String>();
        data.add(String.valueOf(frameId));
    }

    /**
     * @param color
     * @param alpha
     */
    public void addColor(String color, String alpha) {
        // Call once, before the save completes, so color and alpha land at indexes 1 and 2.
        data.add(color);
        data.add(alpha);
    }

    /**
     * @param bitmap: bitmap original
     */
    public void Save(Bitmap bitmap) {
        SaveProcess saveThread = new SaveProcess(bitmap);
        saveThread.execute();
    }

    public void Save(Bitmap bitmap, int num) {
        // The num argument only reaches a log line; doInBackground replaces it with the count from
        // getNumberFile.
        SaveProcess saveThread = new SaveProcess(bitmap, num);
        CompleteActivity.isSave = true;
        saveThread.execute();
    }

    private class SaveProcess extends AsyncTask<String, Void, Integer> {

        Bitmap mBitmap = null;
        ParcelAction parcelAction = null;
        private int num = -1;
        private Activity mActivity = null;
        ProgressDialog dialog;

        public SaveProcess(Bitmap bitmap) {

            // mContext must be an Activity, or this cast throws.
            mActivity = (Activity) mContext;
            mBitmap = bitmap;
            parcelAction = new ParcelAction(mContext);
            // ProgressDialog.show displays the dialog at construction, before onPreExecute shows
            // it again.
            dialog = ProgressDialog.show(mContext, "", "Save process...");
        }

        public SaveProcess(Bitmap bitmap, int num) {

            mActivity = (Activity) mContext;
            mBitmap = bitmap;
            this.num = num;
            parcelAction = new ParcelAction(mContext);
            dialog = ProgressDialog.show(mContext, "", "Save process...");
        }

        @Override
        protected Integer doInBackground(String... params) {

            // Never changed, so onPostExecute always takes its saving branch.
            int result = 1;

            ShowLog.showLogError("DEVB Check saving", "w = " + mBitmap.getWidth() + "  h = " + mBitmap.getHeight());

            // Stops the sensor from rotating the activity while the save runs.
            mActivity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

            SaveBitmapInternalLib saveBitmapInternal = new SaveBitmapInternalLib(mContext);

            ShowLog.showLogDebug("DEVD - SaveBitmap", "num of total file " + num);
            // This one number names the makeup image, the external copy, the unedited image and,
            // in onPostExecute, the parcel. That shared number is how a later read by image name
            // finds the matching parcel.
            num = saveBitmapInternal.getNumberFile("myhairMk");
            saveBitmapInternal.saveImageImport(mBitmap, "myhairMk", "imgMK_", num);

            // Save into external storage
            saveBitmapInternal.SaveIamgeExternal(mBitmap, num, mContext);

            // Also keep the original image without makeup
            if (MainAct.URI_IMAGE != null) {
                // A failed decode returns null, and the unedited copy is then skipped.
                Bitmap bitmap = BitmapFactory.decodeFile(MainAct.URI_IMAGE);
                if (bitmap != null) {
                    saveBitmapInternal.saveImageImport(bitmap, "myhairNMk", "img_", num);
                    MainAct.clearBitmap(bitmap);
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            if (result == 1) {
                dialog.dismiss();
                // Runs on the UI thread after both images are written, using the number set in
                // doInBackground.
                parcelAction.addPointDetect(MainAct.POINT_DETECT);
                parcelAction.addData(data);
                parcelAction.writeParcelToInternalMemory(num);
                // Each task uses its ParcelAction once.
                parcelAction = null;

                AlertDialogModify alertDialog = new AlertDialogModify(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                alertDialog.setMessage(R.string.message_save_success);
                alertDialog.setCancelable(false);
                alertDialog.show();

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }
    }
}
