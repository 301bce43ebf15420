/*
 * Wraps android.hardware.Camera around one open camera at a time. openDriver opens the current
 * camera id, picks preview and picture sizes, applies them and attaches the surface. startPreview
 * and stopPreview track isPreviewing, so repeated calls are ignored, and closeDriver releases the
 * camera. The context must be a CameraShotActivity, since openDriver and changeCamera cast it.
 * changeCamera flips between front and back by running stop, close, open and start in that order,
 * then calls back into the activity after 500 ms. takePicture expects openCamera, or openDriver,
 * to have run first.
 */
package com.velratro.libs;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.velratro.CameraShotActivity;
import com.velratro.MainAct;
import com.velratro.util.ShowLog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class CameraManager {
    private Camera mCamera;
    /**
     * Starts on the front-facing id (1); openCamera switches to the back-facing id (0) when at
     * most one camera is reported, and changeCamera flips between the two.
     */
    private int mCurrentCameraId = CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Defaults to 1 and is replaced in the constructor; it stays 1 if the reflective lookup fails.
     */
    private int mNumberOfCamera = 1;
    /**
     * Guards startPreview and stopPreview so that repeated calls do nothing.
     */
    private boolean isPreviewing;
    private boolean isInitialized;
    private Context mContext;
    
    public CameraManager(Context context) {
    	mContext = context;
    	mNumberOfCamera = getNumberOfCameras();
	}

    public void openDriver(SurfaceHolder holder) throws IOException {
        // Does nothing when a camera is already open, so reopening with new settings needs
        // closeDriver first, as changeCamera does.
        Camera theCamera = mCamera;
        if (theCamera == null) {
        	Log.i("CamDev", "Open camera >>>>> " + mCurrentCameraId);
        	theCamera = open(mCurrentCameraId);
            // open returns null when no camera could be obtained, and that is reported here as an
            // IOException.
            if (theCamera == null) {
                throw new IOException();
            }
            mCamera = theCamera;

            // All changes below go into this one Parameters object and reach the camera in a
            // single setParameters call.
            android.hardware.Camera.Parameters params = mCamera.getParameters();

            if(mCurrentCameraId == CameraInfo.CAMERA_FACING_BACK){
                params.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
            }
            
        	// The context must be a CameraShotActivity, otherwise this cast throws
        	// ClassCastException; the returned view is not kept.
        	CameraShotActivity mCameraShotActivity = (CameraShotActivity) mContext;
        	mCameraShotActivity.getSvCameraView();
        	
        	//set Quality picture
        	params.setJpegQuality(100);
        	List<Size> sizes = theCamera.getParameters().getSupportedPreviewSizes();
        	List<Size> picSizes = theCamera.getParameters().getSupportedPictureSizes();
        	
        	// Back camera: take a size from DefautScreen, otherwise a fixed size chosen by
        	// MainAct.screenDimension[0].
        	if (mCurrentCameraId == CameraInfo.CAMERA_FACING_BACK) {
        		//get size of support screen
        		Log.e("CamDev", "Sizes >>>>>> " + sizes.size());
        		
            	//Check support size screen
            	Size preSize =  DefautScreen(sizes);
            	Size picSize =  DefautScreen(picSizes);
            	if (preSize != null && picSize != null) {
            		ShowLog.showLogInfo("CamDev Check Screen support", 
            				"preSize w = " + preSize.width + " h = " + preSize.height + "  Picsize w = " + picSize.width + " h = " + picSize.height);
            	}
            	if(preSize != null) {
            		params.setPreviewSize(preSize.width, preSize.height);
            	} else {
                	// With a screenDimension[0] of 720 and no matching supported size, 1280x720 is
                	// set; any other value sets 800x480.
                	if (MainAct.screenDimension[0] == 720) {
						params.setPreviewSize(1280, 720);
					} else {
                		params.setPreviewSize(800, 480);
                	}
            	}
            	
            	if(picSize != null) {
            		params.setPictureSize(picSize.width, picSize.height);
            	} else {
                	if (MainAct.screenDimension[0] == 720) {
						params.setPictureSize(1280, 720);
					} else {
                		params.setPictureSize(800, 480);
                	}
            	}
        	} else {
        		//Get size support
                Size preSize = null;
                Size picSize = null;
                
                // Front camera: with several preview sizes, both lists are searched; with exactly
                // one, the first entry of each list is used, so both lists must be non-empty. This
                // choice depends only on how many preview sizes there are.
                if(sizes.size() > 1) {
                	preSize =  DefautScreen(sizes);
                	picSize =  DefautScreen(picSizes);
                }else {
                	preSize = sizes.get(0);
                	picSize = picSizes.get(0);
                }
                
        		// When the search finds nothing, the last supported entry is used.
        		if (preSize == null) {
        			Size sizePre = sizes.get(sizes.size() - 1);
                	params.setPreviewSize(sizePre.width, sizePre.height);
    	        } else {
    	        	params.setPreviewSize(preSize.width, preSize.height);
    	        }
    	        
    	        if (picSize == null) {
    	        	Size sizePic = picSizes.get(picSizes.size() - 1);
    	        	params.setPictureSize(sizePic.width, sizePic.height);
    	        } else {
    	        	params.setPictureSize(picSize.width, picSize.height);
    	        }
        	} 
        	
        	//Apply parameters
        	try {
	        	// If the device rejects the chosen sizes, it retries once with 640x480 for both; a
	        	// second failure propagates.
	        	theCamera.setParameters(params);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	//set default parameter
	        	params.setPreviewSize(640, 480);
				params.setPictureSize(640, 480);
				theCamera.setParameters(params);
	        }
        	
        	// mCamera is already set, so if this throws IOException the camera stays open and
        	// closeDriver is still needed.
        	mCamera.setPreviewDisplay(holder);
        	if (!isInitialized) {
        		isInitialized = true;
            }
        }
    }
    
    public void closeDriver() {
        if (mCamera != null) {
        	// Releasing and nulling lets the next openDriver open afresh. isPreviewing is not
        	// reset here, so stopPreview must run first or a later startPreview will be skipped.
        	mCamera.release();
        	mCamera = null;
        }
    }

    public void startPreview() {
    	Camera theCamera = mCamera;
        if (theCamera != null && !isPreviewing) {
            theCamera.startPreview();
            isPreviewing = true;
        }
    }

    public void stopPreview() {
        if (mCamera != null && isPreviewing) {
        	mCamera.stopPreview();
            isPreviewing = false;
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (mCamera != null && isPreviewing) {

        }
    }
    
    public void takePicture(ShutterCallback shutter, PictureCallback raw, PictureCallback jpg) {
    	// Requests a garbage collection before capture; mCamera must be open, as there is no null
    	// check.
    	System.gc();
    	mCamera.takePicture(shutter, raw, jpg);
    }
    
    protected void setDisplayOrientation(Camera camera, int angle){
		try {
			// Called by reflection; any failure, including a missing method, is swallowed and
			// leaves the orientation unchanged.
			Method method = camera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });
			if (method != null) {
				method.invoke(camera, angle);
			}
		} catch (Exception e) {
		}
	}
    
    protected int getNumberOfCameras() {
    	int result = 1;
	    try {
	        // Calls the static Camera.getNumberOfCameras by reflection and parses its string form;
	        // any exception keeps the default of 1.
	        Method method = Camera.class.getMethod("getNumberOfCameras");
	        if (method != null) {
	        	result = Integer.parseInt(method.invoke(null, (Object[]) null).toString());
	        }
	    } catch (Exception e) {
	    }
	    return result;
    }
    
    protected Camera open(int id) {
    	Camera result = null;
	    try {
	        // On any reflective failure, including the camera failing to open, it falls back to
	        // Camera.open(), which opens the first back-facing camera whatever the id, so the
	        // opened camera can differ from mCurrentCameraId.
	        Method method = Camera.class.getMethod("open", new Class[] { int.class });
	        result = (Camera) method.invoke(null, id);
	    } catch (Exception e) {
	    	result = Camera.open();
	    }
	    return result;
    }
    
    public int getWidthOfPicture() {
    	int width = 0;
    	if (mCamera != null
				&& mCamera.getParameters() != null
				&& mCamera.getParameters().getPictureSize() != null) {
			// Returns the longer side of the current picture size: 1280x720 gives 1280; with no
			// open camera the result is 0.
			width = Math.max(mCamera.getParameters().getPictureSize().width,
					mCamera.getParameters().getPictureSize().height);
		}
	    return width;
    }
    
    /**
     * Flips between the back (0) and front (1) ids with 1 - id and reopens on the same surface.
     */
    public void changeCamera(SurfaceHolder holder) throws IOException {
    	//switch between front and back camera
    	mCurrentCameraId = 1 - mCurrentCameraId;
    	//Set camera parameter
    	stopPreview();
    	// The order matters: openDriver returns early while a camera is open, and startPreview is
    	// skipped while isPreviewing is true.
    	closeDriver();
    	openDriver(holder);
    	startPreview();
		//chang camera and reset view layout
    	Handler handler = new Handler();
		// The Handler binds to the calling thread's Looper, so the caller needs a thread with one;
		// resetRotateEnabled runs on that thread 500 ms after the preview restarts.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				((CameraShotActivity) mContext).resetRotateEnabled();
			}
		}, 500);
    }
    
    public void openCamera(SurfaceHolder holder) throws IOException {
    	// With one camera or fewer, it forces the back-facing id before opening.
    	if (mNumberOfCamera <= 1) {
    		mCurrentCameraId = CameraInfo.CAMERA_FACING_BACK;
		}
    	openDriver(holder);
	    startPreview();
    }
    
    public int getCurrentCameraId() {
    	return mCurrentCameraId;
    }
    
    
    private Size getMidiumSize(List<Size> listSize) {
    	Size size = null;
    	// A single-entry list is returned as is; an empty list yields null.
    	if (listSize.size() == 1) {
    		size = listSize.get(0);
		} else {
			for (int i = 0; i < listSize.size(); i++) {
				Log.e("CamDev", "getMidiumSize >>> w >>> " + listSize.get(i).width + " >>>> h >>> " + listSize.get(i).height);
				// First choice is an exact match of the device width as height and the device
				// height as width, for example 1280x720 on a 720x1280 device.
				if (ConfigLib.sDeviceWidth == listSize.get(i).height
						&& listSize.get(i).width == ConfigLib.sDeviceHeigth) {
					size = listSize.get(i);
					return size;
				}
			}
			
			//Sizes with the device width as height and a width less than 200px above the device height
			List<Size> tempLis = new ArrayList<Camera.Size>();
			for (Size newSize : listSize) {
				if (newSize.height == ConfigLib.sDeviceWidth) {
					tempLis.add(newSize);
				}
			}
			
			// Second choice is the first such size whose width exceeds the device height by 1 to
			// 199 pixels, for example 1344x720 for a device height of 1280.
			for (int i = 0; i < tempLis.size(); i++) {
				if (tempLis.get(i).width > ConfigLib.sDeviceHeigth
						&& (tempLis.get(i).width - ConfigLib.sDeviceHeigth < 200)) {
					size = tempLis.get(i);
					return size;
				}
			}
			
			//fall back to the last size with height 960
			size = null;
			// Last choice is the last size with a height of 960, or null if there is none; later
			// entries overwrite earlier ones.
			for (Size newSize : listSize) {
				if (newSize.height == 960) {
					size = newSize;
				}
			}
		}
    	
    	return size;
    }
    
    private Size DefautScreen(List<Size> listSize) {
    	Size size = null;
    	// Returns the first entry in list order that is 1280x720 or whose height equals
    	// MainAct.screenDimension[0], or null. An earlier height match wins over a later 1280x720:
    	// with a screenDimension[0] of 480, the list [800x480, 1280x720] gives 800x480.
    	for (int i = 0; i < listSize.size(); i++) {
			ShowLog.showLogInfo("CameraManager CamDev", "Picture take size width = " + listSize.get(i).width + " ; height = " + listSize.get(i).height);
			if (listSize.get(i).height == 720 && listSize.get(i).width == 1280) {
				size = listSize.get(i);
				break;
			} else {
				if (listSize.get(i).height == MainAct.screenDimension[0]) {
					size = listSize.get(i);
					break;
				} 
			}
		}
    	
    	return size;
    }
}
