/*
 * Shows the hair chosen in MainAct.indexHair in a DetectHairView, with a FrameView overlaid in a
 * second frame. OK saves the view's points, logs them, clears MainAct's color and alpha backups
 * and broadcasts a switch to MakeUpHairAct. Back, from the button or the system key, resets
 * MainAct.POINT_DETECT and broadcasts BACK. Every action runs only while MainAct.mFlgEndProccess
 * is true.
 */
package com.velratro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velratro.util.ShowLog;
import com.velratro.view.DetectHairView;
import com.velratro.view.FrameView;

import java.util.HashMap;

public class ViewHairActivity extends Activity {

	private int indexHair = 0;
	FrameLayout mainView, topView;
	public DetectHairView mDetectFaceView;
	public FrameView mFrameView;

	private final String TAG = "DevJD ViewHairActivity";
	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detect_hair);
		indexHair = MainAct.indexHair;
		ShowLog.showLogDebug(TAG, "indexHair =" + indexHair);
		// Needs at least two history entries, or updateHistory's get(size-2) throws.
		updateHistory();
		mDetectFaceView = new DetectHairView(this, indexHair);
		mainView = (FrameLayout) findViewById(R.id.mainFrame);
		// Clearing first leaves exactly one view in each frame.
		mainView.removeAllViews();
		mainView.addView(mDetectFaceView);

		topView = (FrameLayout) findViewById(R.id.topFrame);
		topView.removeAllViews();
		mFrameView = new FrameView(this);
		topView.addView(mFrameView);
		
		Button btnOK = (Button) findViewById(R.id.btnOK);		
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainAct.mFlgEndProccess) {
					mDetectFaceView.savePoint();
					showPoint();
					MainAct.color_backup = null;
					MainAct.alpha_backup = null;
					Intent mIntent = new Intent("com.velratro.MainAct");
					mIntent.putExtra("SCREEN","MakeUpHairAct");
					sendBroadcast(mIntent);					
				}		

			}
		});

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				if (MainAct.mFlgEndProccess) {
					MainAct.POINT_DETECT = new HashMap<>();
					// Disabled so a second tap cannot send another BACK broadcast.
					btnBack.setEnabled(false);
					Intent mInt = new Intent("com.velratro.MainAct");
					mInt.putExtra("BACK", "");
					sendBroadcast(mInt);
				}
			}
		});
	}

	public void showPoint() {
		// Read after savePoint; each point is logged as a ready-to-paste PointF line.
		PointF[] mPoints = mDetectFaceView.removePoint;
		for (int i = 0; i < mPoints.length; i++) {
			ShowLog.showLogError(TAG, "mPoints[" + i + "] = new PointF((float)" + mPoints[i].x + ", (float)" + mPoints[i].y + ");");
		}
	}

	@Override
	protected void onDestroy() {
		// The hair view is released before the frames drop their views.
		mDetectFaceView.release();
		mainView.removeAllViews();
		topView.removeAllViews();
		super.onDestroy();
		System.gc();
	}

	private void updateHistory()
	{
		ShowLog.showLogDebug("ViewHairActivity UpdateHistory",MainAct.mHistoryView.get(MainAct.mHistoryView.size()-2));
		// Drops the second-to-last entry when it is ConfirmCameraShotActivity, e.g. [MainAct,
		// ConfirmCameraShotActivity, X] becomes [MainAct, X].
		if(MainAct.mHistoryView.get(MainAct.mHistoryView.size()-2).equals("ConfirmCameraShotActivity"))
		{
			MainAct.mHistoryView.remove(MainAct.mHistoryView.size()-2);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		if (MainAct.mFlgEndProccess) {
			// Same as btnBack, but nothing is disabled here.
			MainAct.POINT_DETECT = new HashMap<>();
			Intent mInt = new Intent("com.velratro.MainAct");
			mInt.putExtra("BACK", "");
			sendBroadcast(mInt);
		}
	}
}
