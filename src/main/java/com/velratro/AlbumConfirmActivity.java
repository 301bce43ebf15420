/*
 * Shows the image returned by MainAct.LoadImage and offers two choices. OK removes the newest
 * MainAct.mHistoryView entry and broadcasts a request for "CamrollAdjustPosition". Cancel
 * broadcasts BACK.
 */
package com.velratro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AlbumConfirmActivity extends Activity {

    private ImageView ivConfirmImg;
    private Button ibConfirmOk;
    private Button ibConfirmCancel;
    private Bitmap mBitmap = null;
    private RelativeLayout bitmapLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_confirm);

        MainAct.currentActivity = AlbumConfirmActivity.this;

        ivConfirmImg = (ImageView) findViewById(R.id.ivConfirmImg);
        ibConfirmOk = (Button) findViewById(R.id.ibConfirmOk);
        ibConfirmCancel = (Button) findViewById(R.id.ibConfirmCancel);
        bitmapLayout = (RelativeLayout) findViewById(R.id.wImg);

        ibConfirmOk.setOnClickListener(confirmOkListener);
        ibConfirmCancel.setOnClickListener(confirmCancelListener);
        setBitmap();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainAct.currentActivity = null;
        // Releases the bitmap this screen loaded and clears the image container, so the decoded
        // image is not kept after the screen is gone.
        MainAct.clearBitmap(mBitmap);
        bitmapLayout.removeAllViews();
    }

    private View.OnClickListener confirmOkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (MainAct.mFlgEndProccess) {
                // The history list must hold at least one entry, because remove(size() - 1) throws
                // when the list is empty.
                MainAct.mHistoryView.remove(MainAct.mHistoryView.size() - 1);
                Intent intent = new Intent("com.velratro.MainAct");
                intent.putExtra("SCREEN", "CamrollAdjustPosition");
                sendBroadcast(intent);
            }
        }
    };

    private View.OnClickListener confirmCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent("com.velratro.MainAct");
            intent.putExtra("BACK", "");
            sendBroadcast(intent);
        }
    };

    private void setBitmap() {
        // The loaded bitmap is kept in mBitmap so onDestroy can release it.
        mBitmap = MainAct.LoadImage(AlbumConfirmActivity.this);
        ivConfirmImg.setImageBitmap(mBitmap);
    }

}
