/*
 * Paints a hair-colour overlay onto the loaded picture. GetHairBitmap reads a colour image from
 * assets under makeups/, stretches it over the hair bounding box taken from MainAct.POINT_DETECT
 * entry KEY_HAIR_PICTURE, and clips it to the Bezier outline of those same points. The private
 * ApplyFoundation then draws that overlay back at the box's top-left with a paint alpha.
 * DrawBitmap ties these steps together and caches the source picture, the overlay and the box
 * between calls until release; use the two-argument constructor, since the other leaves mContext
 * null and every asset read needs it.
 */
package com.velratro.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.velratro.MainAct;
import com.velratro.MakeUpHairAct;
import com.velratro.util.ShowLog;

import java.io.IOException;
import java.io.InputStream;

public class DrawApplyLib {
	private Context mContext;
	private Matrix mMatrix;
	/**
	 * Hair bounding box, filled by the first GetHairBitmap call and reused by every later one and
	 * by the private ApplyFoundation; release leaves it set, so a new instance is needed to pick
	 * up newly detected points.
	 */
	private RectF rect= null;
	private Bitmap mPicture;
	private Bitmap mHair;
	/**
	 * Colour name the cached mHair was built for; set to null, it forces a rebuild once
	 * MakeUpHairAct.colorChosen is non-null.
	 */
	private String currentHairColor=null;
	private String TAG="TungHT DrawApplyLib";
	public BezierSplineLib mBezier;
	public DrawApplyLib() {

	}
	public DrawApplyLib(Matrix matrix, Context contex) {
		mMatrix = new Matrix();
		mContext = contex;
		mBezier = new BezierSplineLib();	
	}

	/**
	 * Maps each point forward through matrix by packing them as x0, y0, x1, y1 for
	 * Matrix.mapPoints; with a translate of (-100, -50), the point (130, 80) becomes (30, 30). The
	 * results are new PointF objects.
	 */
	private PointF[] applyMatrixToPoints(PointF[] pointTangent, Matrix matrix) {
		Matrix m = new Matrix();
		matrix.invert(m);
		int i = 0;
		int j = 0;
		float[] mfloat = new float[pointTangent.length * 2];// {coordinate x, y}
		PointF[] mResult = new PointF[pointTangent.length];
		// convert to float array for use class matrix
		for (; i < pointTangent.length; i++) {
			mfloat[j++] = pointTangent[i].x;
			mfloat[j++] = pointTangent[i].y;
		}
		// apply matrix for update scale, translate, rotate image
		matrix.mapPoints(mfloat);
		j = 0;
		for (i = 0; i < pointTangent.length; i++) {
			mResult[i] = new PointF();
			mResult[i].x = mfloat[j++];
			mResult[i].y = mfloat[j++];
		}
		return mResult;
	}

	/**
	 * Maps one point through the inverse of matrix: if matrix translates by (10, 20), (15, 25)
	 * comes back as (5, 5). When matrix cannot be inverted, invert leaves m as identity and the
	 * point is returned unchanged.
	 */
	private PointF UnApplyMatrixtoPoint(PointF pointTangent, Matrix matrix) {
		Matrix m = new Matrix();
		matrix.invert(m);
		PointF mPoint = new PointF();
		float[] mfloat = { pointTangent.x, pointTangent.y };// {coordinate x, y}
		m.mapPoints(mfloat);
		mPoint.x = mfloat[0];
		mPoint.y = mfloat[1];
		return mPoint;
	}

	/**
	 * draw color over face - create variable simultaneous and assign into for
	 * bitmap and paint
	 * 
	 * @param canvas
	 * @param pointTangent
	 * @param drawBitmap
	 * @param alpha
	 */
	private void ApplyFoundation(Canvas canvas, PointF[] pointTangent,
			Bitmap drawBitmap, int alpha) {
		System.out.println("DatTT--------ApplyFoundation::::" + alpha);
		// rect is set only by GetHairBitmap, so this runs only after an overlay has been built;
		// the rect-sized overlay is first moved to the box's top-left, and mMatrix is applied
		// after that placement.
		float mPointX = rect.left;
		float mPointY = rect.top;
		// create matrix for scale , rotate , translate
		Matrix matrix = new Matrix();
		// translate variable mPointX, mPointY is coordinate face , need get
		// coordinate face for draw more accurate with face
		matrix.setTranslate(mPointX, mPointY);
		
		matrix.postConcat(mMatrix);
		Paint paint = new Paint();
		// transparent value
		paint.setAlpha(alpha);
		canvas.drawBitmap(drawBitmap, matrix, paint);
	}

	/**
	 * Bounding box of the KEY_HAIR_PICTURE points, widened by a tenth of its width on both sides
	 * and lengthened by a tenth of its height at the bottom only. For x from 100 to 300 and y from
	 * 50 to 250, w = h = 200, giving (80, 50, 320, 270). The 10000 start values assume coordinates
	 * below 10000.
	 */
	private RectF getHairLocation() {
		PointF[] pointTangent = MainAct.POINT_DETECT
				.get(ConfigLib.KEY_HAIR_PICTURE);
		float left = 10000;
		float right = 0;
		float top = 10000;
		float buttom = 0;
		for (PointF p : pointTangent) {
			if (p.x < left)
				left = p.x;
			if (p.x > right)
				right = p.x;
			if (p.y < top)
				top = p.y;
			if (p.y > buttom)
				buttom = p.y;
		}
		float w = right - left;
		float h = buttom - top;
		return new RectF(left - w / 10, top, right + w/10, buttom + h/10);
	}

	// Use detect position face to draw color
	public void ApplyFoundation(Canvas canvas, PointF[] pointFace,	String imgName) {
		

			// The overlay is rebuilt from the asset on every call here, unlike DrawBitmap, which
			// reuses mHair while the colour is unchanged.
			ApplyFoundation(canvas, pointFace, GetHairBitmap(imgName),
					MainAct.ASSET_IMG != null ? ConfigLib.ALPHA_FACE_BACKGROUND_HIGHT
							: ConfigLib.ALPHA_FACE_BACKGROUND);
	}
	public Bitmap GetHairBitmap(String imgName){
		Bitmap bmpFace=null;
		Bitmap mBitmap;
		try {
			 BezierDrawLib bezier = new BezierDrawLib(mContext);			 
			 // A missing asset throws here, and the catch then returns null because bmpFace is
			 // still unset.
			 InputStream asset = mContext.getAssets().open("makeups/" + imgName + ".png");
			 bmpFace = BitmapFactory.decodeStream(asset);
			 asset.close();
			float bmheight=bmpFace.getHeight();
			 float bmwidth=bmpFace.getWidth();
			 ShowLog.showLogDebug(TAG, "bmheight "+bmheight+" ; bmWidth "+bmwidth);
			 if(rect== null) {
				 ShowLog.showLogDebug("TungHT DrawApplyLib", "Rect getHairLocation");
								 rect = getHairLocation();					 
			 }
			 float mWidth= rect.width();
			 float mHeight= rect.height();
			 float mPointX= rect.left;
			 float mPointY= rect.top;
			 // Separate x and y factors stretch the asset to the box without keeping its aspect
			 // ratio: a 480 by 440 asset over a 240 by 220 box gives 0.5 and 0.5, over 240 by 440
			 // gives 0.5 and 1.
			 float scaleX= mWidth/bmwidth;
			 float scaleY=mHeight/bmheight;	
			 ShowLog.showLogDebug(TAG, "rect.height "+mHeight+" ; rect.width "+mWidth);
			 ShowLog.showLogDebug(TAG, "scale x : "+scaleX+" y: "+scaleY);
			 
			 // The size is the box truncated to whole pixels; a new bitmap starts transparent, and
			 // ARGB_4444 keeps an alpha channel, so everything outside the clip stays see-through.
			 mBitmap= Bitmap.createBitmap((int) mWidth,(int) mHeight,Bitmap.Config.ARGB_4444);
			 Canvas canvas= new Canvas(mBitmap);
			 Matrix matrix= new Matrix();
			 Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setDither(true);
			 // Shifting by (-left, -top) puts the box's top-left at (0, 0), the overlay bitmap's
			 // own origin.
			 matrix.postTranslate(-mPointX,-mPointY);
			 // clip to the hair outline moved into the bitmap's coordinates
			 canvas.clipPath(bezier.GetBezierPath(applyMatrixToPoints(MainAct.POINT_DETECT.get(ConfigLib.KEY_HAIR_PICTURE), matrix)));
			 Matrix matrix1 = new Matrix();
			 matrix1.setScale(scaleX, scaleY);
			
			 //	puts Bitmap Bitmap mbmp in cavas the color background
			 canvas.drawBitmap(bmpFace, matrix1, paint);
			 bmpFace.recycle();
			 bmpFace=null;
			 matrix1.reset();
			 matrix1.postTranslate(-mPointX,-mPointY);
			 
		} catch (IOException e) {
			e.printStackTrace();
			mBitmap = bmpFace;
		}
		return mBitmap;
	}
	public Bitmap DrawBitmap() {
		 
		if (mPicture == null)
			mPicture = MainAct.LoadImage(mContext);
		Bitmap mBitmap;

			// Each call paints on a fresh mutable copy, so mPicture stays unpainted and repeated
			// calls do not stack overlays.
			mBitmap = mPicture.copy(Bitmap.Config.ARGB_8888, true);
			
		
		// Compares references, not contents: the overlay is rebuilt only when colorChosen refers
		// to a different String object than the last one used.
		if(MakeUpHairAct.colorChosen != currentHairColor) {
			ShowLog.showLogDebug(TAG, "create bitmap color");
			currentHairColor = MakeUpHairAct.colorChosen;
			if(mHair != null) {
				mHair.recycle();
			}
			mHair = GetHairBitmap(MakeUpHairAct.colorChosen);
			ShowLog.showLogDebug(TAG, "mhair.height="+mHair.getHeight()+" mhair.width="+mHair.getWidth());
		}
			Canvas canvas = new Canvas(mBitmap);
			ApplyFoundation(canvas, MainAct.POINT_DETECT.get(ConfigLib.KEY_HAIR), mHair, MakeUpHairAct.coloralpha);
			return mBitmap;
	}

	/**
	 * Clearing currentHairColor makes the next DrawBitmap rebuild the overlay, and the null
	 * mPicture is reloaded through MainAct.LoadImage.
	 */
	public void release() {
		currentHairColor = null;
		if (mPicture != null) {
			mPicture.recycle();
			mPicture = null;
		}
		if (mHair != null) {
			mHair.recycle();
			mHair = null;
		}
	}
}
