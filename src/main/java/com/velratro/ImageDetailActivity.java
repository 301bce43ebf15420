/*
 * Shows one saved image full screen and lets the user go back, delete, share or reopen it for
 * editing. The image comes from an intent path or from the path already in MainAct.currentPath.
 * onCreate picks a layout by whether that path contains "imgMK_", wires the buttons, then starts
 * AsyncSetImage. That task decodes and rotates the picture off the main thread, then stores a
 * small copy under "img_share" in BaseApp for sharing. Navigation is by broadcast to the
 * "com.velratro.MainAct" action, never by finish(), and both confirmation prompts answer through
 * onSelectYesCallback, which tells them apart by their message text.
 */
package com.velratro;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.velratro.interfaces.IAlertDialogCallback;
import com.velratro.interfaces.ISelectItemAlertDialogCallback;
import com.velratro.libs.ConfigLib;
import com.velratro.libs.ParcelAction;
import com.velratro.util.Global;
import com.velratro.util.Prefs;
import com.velratro.util.ShowLog;
import com.velratro.util.Util;
import com.velratro.view.TouchImageView;

import java.io.File;

public class ImageDetailActivity extends Activity implements IAlertDialogCallback,
                                                             ISelectItemAlertDialogCallback {

    private TouchImageView mImageView;

    private Button backButton, deleteButton;
    private Button mButton_share, editButton;
    /**
     * Handed to ShareDialog as-is; being static, one value is shared by every instance of this
     * activity.
     */
    private static byte[] mMarkupPic;

    /**
     * Built once the path is settled in onCreate; delete, share, email and edit all act on this
     * object rather than re-reading MainAct.currentPath.
     */
    private File file;
    private IAlertDialogCallback mCallback;

    private ProgressBar mProgressBar;
    private Bitmap mBitmap;

    /**
     * Entries 0 and 1 from Util.getDimensionDevice are the requested width and height for the
     * full-screen decode; onPostExecute divides both by 5 for the share copy.
     */
    int[] deviceSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null here. A null or empty path keeps the MainAct.currentPath
        // already set, so the screen shows whatever image was last current; the picture to share
        // is kept likewise.
        String path = getIntent().getExtras().getString(ConfigLib.EXTRA_PATH_IMAGE_MAKEUP);
        byte[] markupPic = getIntent().getExtras().getByteArray("extra_array_byte");
        if (markupPic != null) {
            mMarkupPic = markupPic;
        }
        if (path != null && path.length() > 0) {
            MainAct.currentPath = path;
        }

        // Both layouts must define every id that initControls looks up, including the edit button,
        // because editButton is used below whichever layout is chosen.
        if(false == MainAct.currentPath.contains("imgMK_")){
            setContentView(R.layout.image_detail_layout_without_makeup);
        }else {
            setContentView(R.layout.image_detail_layout);
        }

        // MainAct keeps this as its current activity until onDestroy clears it; mCallback is this
        // activity so the delete dialog reports back here.
        MainAct.currentActivity = this;
        mCallback = this;
        initControls();
        // Must come after the path is settled above, or the handlers would act on the previous
        // image.
        file = new File(MainAct.currentPath);
        deviceSize = Util.getDimensionDevice(this);
        // A non-zero orientation is turned back by its own angle, for example -90 becomes 90. A
        // zero orientation is passed through unchanged.
        int rotate = Util.getOrientation(MainAct.currentPath);
        if (rotate != 0) {
            AsyncSetImage asyncSetImage = new AsyncSetImage(-rotate);
            asyncSetImage.execute(deviceSize[0], deviceSize[1]);
        } else {
            AsyncSetImage asyncSetImage = new AsyncSetImage(rotate);
            asyncSetImage.execute(deviceSize[0], deviceSize[1]);
        }

        // Only files with "imgMK_" in their path can be sent to the editor, which parses a file
        // number from the matching no-markup path.
        if(true == MainAct.currentPath.contains("imgMK_")){
            editButton.setVisibility(View.VISIBLE);
        }else{
            editButton.setVisibility(View.GONE);
        }

    }

    /**
     * Must run after setContentView and before AsyncSetImage starts, since that task shows
     * mProgressBar and fills mImageView.
     */
    private void initControls() {
        mImageView = (TouchImageView)findViewById(R.id.imageView_img_detail);
        backButton = (Button)findViewById(R.id.button_img_detail_back);
        deleteButton = (Button)findViewById(R.id.button_img_detail_delete);
        mButton_share = (Button)findViewById(R.id.button_img_detail_share);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar_img_detail);
        editButton = (Button) findViewById(R.id.button_img_detail_edit);

        backButton.setOnClickListener(backClick);
        deleteButton.setOnClickListener(deleteClick);
        mButton_share.setOnClickListener(shareClick);
        editButton.setOnClickListener(editClick);
    }

    /**
     * Ham set enable cho cac view
     * 
     * @param isEnable : = true la enable, false la disable
     * @param views : list cac view can enable or disable
     */
    private void setEnable(boolean isEnable, View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                view.setEnabled(isEnable);
            }
        }
    }

    /**
     * Drops this activity's reference to the full-size decode and asks for a collection before
     * leaving; the bitmap already given to the view is not touched.
     */
    private void garbage() {
        if (mBitmap != null) {
            mBitmap = null;
        }
        System.gc();
    }

    /**
     * Leaves this activity running; a "BACK" extra is broadcast and whoever receives the
     * "com.velratro.MainAct" action does the navigation.
     */
    private void closeScreen() {
        Intent intent = new Intent("com.velratro.MainAct");
        intent.putExtra("BACK", "");
        sendBroadcast(intent);
    }

    // ///////////////// CALL BACKS ///////////////////
    @Override
    public void onSelectYesCallback(String message) {
        // The delete prompt is rebuilt with the same format string and file name as in
        // deleteClick, so the two must stay in step or Yes will delete nothing.
        String str = getString(R.string.text_cfrm_delete);
        if (message.equals(String.format(str, file.getName()))) {
            if(file.getName().contains("imgMK_")){
                // For "imgMK_12.png", nameParts[1] is "12.png", numberAndExtension is ["12", "png"] and num is 12.
                // This leads to "img_12.png" in myhairNMk and "parcel_12" in pointMakeUp. A
                // non-numeric part throws NumberFormatException.
                String [] nameParts =  file.getName().split("imgMK_");
                String [] numberAndExtension = nameParts[1].split("\\.");
                int num = Integer.parseInt(numberAndExtension[0]);
                ContextWrapper cw = new ContextWrapper(this);
                File NoMKFolder = cw.getDir("myhairNMk",MODE_PRIVATE);
                File noMK = new File(NoMKFolder, "img_" + num + "." + numberAndExtension[1]);
                if (noMK.exists()) {
                    ShowLog.showLogDebug("dev_a", "Co ton tai file no MK: "+noMK.toString());
                }else {
                    ShowLog.showLogDebug("dev_a", "Khong co ton tai file no MK");
                }

                File PointFolder = cw.getDir("pointMakeUp",MODE_PRIVATE);
                File pointFile = new File(PointFolder, "parcel_"+num);
                if (pointFile.exists()) {
                    ShowLog.showLogDebug("dev_a", "Co ton tai point MK: "+pointFile.toString());
                }else {
                    ShowLog.showLogDebug("dev_a", "Khong co ton tai point MK");
                }

                // Deleting a companion file that does not exist returns false without throwing, so
                // the screen still closes after the main file goes.
                file.delete();
                noMK.delete();
                pointFile.delete();
            }else{
                file.delete();
            }
            
            closeScreen();
        }
        // The network-error prompt shares this callback; Yes opens the system Wi-Fi picker in a
        // new task.
        if(message.equals(getString(R.string.text_error_network))){
            Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onSelectNoCallback(String message) {

    }

    @Override
    public void onSelectItemAlertDialogAdapter(String item) {        
        // Item strings are compared with the localized resource strings, so the dialog must pass
        // exactly those texts.
        if (item.equals(getString(R.string.text_facebook)) || item.equals(getString(R.string.text_twitter))) {            
        } else if (item.equals(getString(R.string.text_email))) {
                sendEmail(MainAct.currentPath);            
        }       
    }

    private void sendEmail(String strPath) {
        Uri pngUri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
            ""
        });
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_STREAM, pngUri);
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference set in onCreate so MainAct stops treating this finished activity as
        // current.
        MainAct.currentActivity = null;
        System.gc();
    }

    // ///////////// EVENT CLICKED /////////////////
    private View.OnClickListener backClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            garbage();
            closeScreen();
        }
    };

    private View.OnClickListener deleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only asks; deletion happens in onSelectYesCallback once it recognises this exact
            // formatted message.
            String strMsg = getString(R.string.text_cfrm_delete);
            Util.showAlertDialog(ImageDetailActivity.this, mCallback, getString(R.string.text_confirm), String.format(strMsg, file.getName()), getString(R.string.text_yes),
                    getString(R.string.text_no), R.drawable.ic_launcher);
        }
    };
    
    private View.OnClickListener shareClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Needs writable external storage. The four buttons stay disabled while ShareDialog is
            // open and shareDismiss turns them back on.
            if (MainAct.isSdCardWriteable()){
                ShareDialog shareDialog;            
                setEnable(false, backButton, editButton, mButton_share, deleteButton);
                shareDialog = new ShareDialog(ImageDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, mMarkupPic);
                shareDialog.setDirection(file);
                shareDialog.show();
                shareDialog.setOnDismissListener(shareDismiss);                
            }
            else {
                Global.showMessage(R.string.message_no_sd_card, ImageDetailActivity.this);
            }
        }
    };
    
    private View.OnClickListener editClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Reads the saved parcel for this file to get its frame id, stores the no-markup path
            // under "photo_saved", and asks MainAct by broadcast to open MakeUpHairAct with the
            // markup path, number and frame id.
            ParcelAction parcelAction = new ParcelAction(ImageDetailActivity.this);
            parcelAction.readParcelFormInternalMemory(file.getName());            

            String pathNoMarkup = MainAct.getPathImageNoMarkup(ImageDetailActivity.this, file.getName());
            // For a no-markup path ending in "img_12.png", the last piece after "img_" is "12.png"
            // and num is 12; a non-numeric piece throws NumberFormatException.
            String [] pathParts = pathNoMarkup.split("img_");
            int num = Integer.parseInt(pathParts[pathParts.length - 1].split("\\.")[0]);
            Prefs pref = new Prefs(ImageDetailActivity.this);
            System.out.println("KING------------------- path = " + pathNoMarkup);
            pref.putStringValue("photo_saved", pathNoMarkup);
            Intent intent = new Intent("com.velratro.MainAct");
            intent.putExtra("SCREEN", "MakeUpHairAct");
            intent.putExtra(ConfigLib.EXTRA_PATH_IMAGE_MAKEUP, file.toString());
            intent.putExtra(ConfigLib.EXTRA_FILE_NUMBER, num);
            intent.putExtra(ConfigLib.EXTRA_FRAME_ID, parcelAction.getFrameId());
            sendBroadcast(intent);
        }
    };
                
    private DialogInterface.OnDismissListener shareDismiss = new DialogInterface.OnDismissListener() {
        
        @Override
        public void onDismiss(DialogInterface dialog) {
            setEnable(true, backButton, editButton, mButton_share, deleteButton);
        }
    };
    
    /**
     * Decodes the current image at device size in the background behind a progress bar, then
     * decodes a fifth-size copy on the main thread for sharing.
     */
    private class AsyncSetImage extends AsyncTask<Integer, Void, Bitmap> {
        private int mRotate;

        public AsyncSetImage(int rotate) {
            mRotate = rotate;
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // Also sets the activity's mBitmap from the worker thread; if decoding returns null,
            // the getWidth call below throws.
            mBitmap = Util.decodeSampledBitmapFromUri(MainAct.currentPath, params[0], params[1]);
            final Matrix matrix = new Matrix();
            // Only landscape-shaped bitmaps are rotated; portrait or square ones are copied
            // unrotated whatever mRotate is. For example 4000x3000 with mRotate 90 comes out
            // 3000x4000.
            if (mBitmap.getWidth() > mBitmap.getHeight())
                matrix.postRotate(mRotate);
            Bitmap rotImage = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            return rotImage;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            mProgressBar.setVisibility(View.GONE);
            if (result != null) {
                mImageView.setImageBitmap(result);
                mImageView.setMaxZoom(2);
                // Build a smaller thumbnail bitmap to hand over for sharing
                Bitmap bitmap = Util.decodeSampledBitmapFromUri(MainAct.currentPath, deviceSize[0] / 5, deviceSize[1] / 5);
                final Matrix matrix = new Matrix();
                // Same landscape-only rule as doInBackground, so the share copy has the same turn
                // as the shown image.
                if (bitmap.getWidth() > bitmap.getHeight())
                    matrix.postRotate(mRotate);
                Bitmap rotImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                // Published through BaseApp under the key "img_share" so the sharing code can pick
                // it up.
                BaseApp.Instance().putData("img_share", rotImage);

            }
        }
    }
}
