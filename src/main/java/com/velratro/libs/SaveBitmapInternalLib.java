/*
 * Saves bitmaps as image files in app-private directories, keeping two rotating sets of six
 * numbered slots, 0 to 5 (imgMH_N in myMH_mh and img_N in myhairMk), each paired with a companion
 * file of the same number in a second directory. A save into a rotating set picks a free slot or
 * the oldest one and records its number in the static FPOS. When MainAct.ASSET_IMG is set, it also
 * deletes that slot's stale companion. The matching companion save must follow it, because the
 * companion's file name comes from FPOS. The slot order lives in static lists shared by all
 * instances, and these are rebuilt from files on disk after a process restart. Other methods save
 * to a caller-named folder and number, find the next number in a folder, or write a JPEG to
 * external storage and register it with the MediaStore.
 */
package com.velratro.libs;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import com.velratro.MainAct;
import com.velratro.util.ShowLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SaveBitmapInternalLib {
	
	/**
	 * Used only to reach the app's private directories through a ContextWrapper; the external save
	 * takes its own Context instead.
	 */
	Context mContext;
	/**
	 * Extension for every internal file name; exactly "png" selects PNG encoding and any other
	 * value selects JPEG. The slot digit is read at path length minus 5, which lands on it only
	 * with a three-letter extension.
	 */
	static public String extPath = "png";
	/**
	 * Slot names of the MK set, oldest first, shared by all instances; null until the first MK
	 * save and at most six names long.
	 */
	static private List<String> listPathMK;
	/**
	 * Slot names of the MH set, oldest first, shared by all instances; null until the first MH
	 * save and at most six names long.
	 */
	static private List<String> listPathMH;
	/**
	 * Slot number of the latest successful MH or MK save, shared by both sets, and -1 until one
	 * succeeds. The companion saves build their file names from it, so -1 gives imgNoMH_-1.png.
	 */
	public static int  FPOS = -1;
	
	public SaveBitmapInternalLib(Context mContext){
		this.mContext = mContext;		
	}
	
	
	/**
	 * Trace after a restart, with imgMH_0 to imgMH_5 on disk and an empty list: passes one to six
	 * each find an existing file and record its name, giving [0..5]. Pass seven takes imgMH_0 off
	 * the front, sees five names left, overwrites that file and appends it, giving [1,2,3,4,5,0]
	 * and FPOS 0.
	 */
	public String saveImgMHToInternalStorage(Bitmap bitmapImage) {
		boolean flgLoop = true; 		   
		ContextWrapper cw = new ContextWrapper(mContext);
		File mypath = null; 
		FileOutputStream fos = null;
		boolean saveFinish = true;
		if(listPathMH == null)	{
			listPathMH = new ArrayList<String>();				
		}
		while (flgLoop){
			final File directory = cw.getDir("myMH_mh", Context.MODE_PRIVATE);
			File[] listFolderMH = directory.listFiles();   
			String filename ;
			// A full list means all six slots are in use, so the oldest name is reused; removing
			// it leaves five names, which the check below treats as the signal to overwrite.
			if(listPathMH.size() == 6){
				filename = listPathMH.get(0);
				listPathMH.remove(0);
			} else if(listPathMH.size() == 0 && listFolderMH.length !=0 ){

				// With no names recorded but files on disk, as after a restart, the scan starts
				// again from slot 0 so the loop can record each existing file in turn.
				Arrays.sort(listFolderMH, new Comparator<File>(){
					public int compare(File f1, File f2)
					{
						return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
					} 
				});
				char[] ch = listFolderMH[listFolderMH.length - 1].toString().toCharArray();
				int num = Integer.parseInt(Character.toString(ch[ch.length - 5])) + 1;
				num = 0;
				filename = "imgMH_" + num +"."+ extPath;

			} else {
				// Otherwise the next slot is the count of recorded names, so three names give
				// imgMH_3.
				filename = "imgMH_" + listPathMH.size()+"."+ extPath;
			}	

			cw = new ContextWrapper(mContext);
			mypath=new File(directory,filename);

			// Write only when the name is free, or when the list holds five names, which is right
			// after the oldest name was taken out for reuse. Any other name in use is an image
			// saved before a restart: it is recorded and the next name is tried.
			if(!mypath.exists()){
				flgLoop = false;   
			} else if( mypath.exists() && 5 == listPathMH.size()  ){
				flgLoop = false;
			} else {
				listPathMH.add(filename);
			} 				  	     

			if(!flgLoop){
				try {
					fos = new FileOutputStream(mypath);      
					if("png".equals(extPath)){
						// Use the compress method on the BitMap object to write image to the OutputStream
						bitmapImage.compress( Bitmap.CompressFormat.PNG, 100, fos);	
					}else{
						bitmapImage.compress( Bitmap.CompressFormat.JPEG, 100, fos);	
					}
				} catch (FileNotFoundException e) {
					// A failed open still ends the loop and still records the name in finally, but
					// it skips setting FPOS below.
					saveFinish =  false;
					Log.e("DEVB", "saveToInternalSorage => " + e);
				} finally {	     
					try {
						if(fos != null){
							fos.close();
						}
					} catch (IOException e) {
						Log.e("DEVB", "saveToInternalSorage => " + e);
					}
					// Appending at the tail keeps the list oldest-first, so the slot just written
					// is the last one to be reused.
					listPathMH.add(filename);
				}			        	    
			}	    	    
			System.out.println("PATH: " + mypath.toString());
		}			

		if(saveFinish){
			char[] ch = mypath.toString().toCharArray();
			// The character before ".png" is the slot number, so imgMH_4.png gives 4; reading one
			// character works because slots run from 0 to 5.
			int numNoMH = Integer.parseInt(Character.toString(ch[ch.length - 5]));
			FPOS = numNoMH;
			// A companion left from an earlier use of this slot is deleted so it cannot be paired
			// with the new image. From here mypath points at that companion, so that is the path
			// logged and returned.
			if (MainAct.ASSET_IMG != null) {
				File directory = cw.getDir("myNoMH_mh", Context.MODE_PRIVATE);
				String noKMFile =  "imgNoMH_" + FPOS +"."+ extPath;
				System.out.println("DEVC fileNOMH " + noKMFile);
				mypath=new File(directory,noKMFile);
				if(mypath.exists()){
					mypath.delete();
				}
			}
		}
		Log.i("DevA", "Save MH to internal and copy noMH-----" +  mypath.toString() );
		return mypath.toString();	

	}

	
	/**
	 * Re-encodes imgNoMHTemp_ from the companion directory under the given name in the same
	 * directory, leaving the temp file in place. The decode runs before the existence check; when
	 * the temp file is missing nothing is written, yet the target path is still returned.
	 */
	private String renameImgNoMHTemp(String nameNoMH) {
			final File directory = new ContextWrapper(mContext).getDir("myNoMH_mh", Context.MODE_PRIVATE);
			String noKMFile =  nameNoMH ;
			File mypath=new File(directory,noKMFile);
			File pathFrom = new File(directory, "imgNoMHTemp_." + extPath);
			Bitmap mBitmap = BitmapFactory.decodeFile(pathFrom.toString());
			System.out.println("DevA--------------------------------------------------------false ko====" + pathFrom  + "---bitmap-----" +mBitmap);
			if(pathFrom.exists()){
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(mypath);				
					if("png".equals(extPath)){
						// Use the compress method on the BitMap object to write image to the OutputStream
						mBitmap.compress( Bitmap.CompressFormat.PNG, 100, fos);					
					}else{
						mBitmap.compress( Bitmap.CompressFormat.JPEG, 100, fos);					
					}
				} catch (FileNotFoundException e) {
					Log.e("DevA", "saveToInternalSorage => " + e);
				} finally {				
					try {
						if(fos != null)fos.close();
					} catch (IOException e) {
						Log.e("DevA", "saveToInternalSorage => " + e);
					}
				}  	    	    
				System.out.println("PATH: " + mypath.toString());
			}
			return mypath.toString();
		
	}



	/**
	 * Writes the companion of the last save, named from FPOS, so it must run after
	 * saveImgMHToInternalStorage; an existing file of that name is overwritten. The path is
	 * returned even when opening the file failed.
	 */
	public String saveImgNoMHToInternalStorage(Bitmap bitmapImage){	    
		final File directory = new ContextWrapper(mContext).getDir("myNoMH_mh", Context.MODE_PRIVATE);
		String noKMFile = "imgNoMH_" + FPOS +"."+ extPath;
		File mypath=new File(directory,noKMFile);
		System.out.println("DevA saveImgNoMHToInternalStorage " + mypath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mypath);				
			if("png".equals(extPath)){
				// Use the compress method on the BitMap object to write image to the OutputStream
				bitmapImage.compress( Bitmap.CompressFormat.PNG, 100, fos);					
			}else{
				bitmapImage.compress( Bitmap.CompressFormat.JPEG, 100, fos);					
			}
		} catch (FileNotFoundException e) {
			Log.e("DevA", "saveToInternalSorage => " + e);
		} finally {				
			try {
				if(fos != null)fos.close();
			} catch (IOException e) {
				Log.e("DevA", "saveToInternalSorage => " + e);
			}
		}  	    	    
		System.out.println("PATH: " + mypath.toString());
		return mypath.toString();	
	}


	/**
	 * Uses the same slot rotation as the MH save, over img_N files in myhairMk. It also sets the
	 * shared FPOS, so a following companion save uses whichever of the two saves ran last.
	 */
	public String saveImgMKToInternalStorage(Bitmap bitmapImage) {
		boolean saveFinish = true;
		boolean flgLoop = true; 		   
		ContextWrapper cw = new ContextWrapper(mContext);
		File mypath = null; 
		FileOutputStream fos = null;
		if(listPathMK == null)	{
			listPathMK = new ArrayList<String>();				
		}
		while (flgLoop){
			final File directory = cw.getDir("myhairMk", Context.MODE_PRIVATE);
			File[] listFolderMK = directory.listFiles();       
			String filename ;
			if(listPathMK.size() == 6){
				filename = listPathMK.get(0);
				listPathMK.remove(0);
			} else if(listPathMK.size() == 0 && listFolderMK.length !=0){

				Arrays.sort(listFolderMK, new Comparator<File>(){
					public int compare(File f1, File f2)
					{
						return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
					} 
				});

				char[] ch = listFolderMK[listFolderMK.length - 1].toString().toCharArray();
				int num = Integer.parseInt(Character.toString(ch[ch.length - 5])) + 1;
				num = 0;
				filename = "img_" + num + "."+ extPath;

			} else {
				filename = "img_" + listPathMK.size() + "."+ extPath;
			}	

			cw = new ContextWrapper(mContext);
			mypath=new File(directory,filename);

			if(!mypath.exists()){
				flgLoop = false;   
			} else if( mypath.exists() && 5 == listPathMK.size()  ){
				flgLoop = false;
			} else {
				listPathMK.add(filename);
			} 				  	     

			if(!flgLoop){
				try {
					fos = new FileOutputStream(mypath);      
					if("png".equals(extPath)){
						// Use the compress method on the BitMap object to write image to the OutputStream
						bitmapImage.compress( Bitmap.CompressFormat.PNG, 100, fos);	
					}else{
						bitmapImage.compress( Bitmap.CompressFormat.JPEG, 100, fos);	
					}
				} catch (FileNotFoundException e) {
					saveFinish = false;
					Log.e("DEVB", "saveToInternalSorage => " + e);
				} finally {	     
					try {
						if(fos != null){
							fos.close();
						}
					} catch (IOException e) {
						Log.e("DEVB", "saveToInternalSorage => " + e);
					}
					listPathMK.add(filename);
				}			        	    
			}	    	    
			System.out.println("PATH: " + mypath.toString());
		}			

		if(saveFinish){
			char[] ch = mypath.toString().toCharArray();
			int numNoMK = Integer.parseInt(Character.toString(ch[ch.length - 5]));
			FPOS = numNoMK;
			// The MK companion lives in myhairNMk under the same img_ name as the slot itself.
			if (MainAct.ASSET_IMG != null) {
				//noMK
				File directory = cw.getDir("myhairNMk", Context.MODE_PRIVATE);
				String noKMFile =  "img_" + FPOS +"."+ extPath;
				System.out.println("DEVC fileNOMK " + noKMFile);
				mypath=new File(directory,noKMFile);
				if(mypath.exists()){
					mypath.delete();
				}
			}
		}
		Log.i("Devb", "Save MK to internal and copy noMK-----" +  mypath.toString() );
		return mypath.toString();	

	}

	
	
	/**
	 * Writes the MK companion as img_FPOS in myhairNMk; like the MH companion, it depends on FPOS
	 * set by the save before it.
	 */
	public String saveImgNoMKToInternalStorage(Bitmap bitmapImage){	    
		//noMK
		final File directory = new ContextWrapper(mContext).getDir("myhairNMk", Context.MODE_PRIVATE);
		String noKMFile = "img_" + FPOS +"."+ extPath;
		File mypath=new File(directory,noKMFile);
		System.out.println("DEVB saveImgNoMKToInternalStorage " + mypath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mypath);				
			if("png".equals(extPath)){
				// Use the compress method on the BitMap object to write image to the OutputStream
				bitmapImage.compress( Bitmap.CompressFormat.PNG, 100, fos);					
			}else{
				bitmapImage.compress( Bitmap.CompressFormat.JPEG, 100, fos);					
			}
		} catch (FileNotFoundException e) {
			Log.e("DEVB", "saveToInternalSorage => " + e);
		} finally {				
			try {
				if(fos != null)fos.close();
			} catch (IOException e) {
				Log.e("DEVB", "saveToInternalSorage => " + e);
			}
		}  	    	    
		System.out.println("PATH: " + mypath.toString());
		return mypath.toString();	
	}
	/**
	 * Returns one more than the number in the name of the most recently modified file, or 0 for an
	 * empty folder. For example, a newest .../img_7.png splits on img_ to 7.png, then on the dot
	 * to 7, giving 8. A newest name without digits before its first dot makes parseInt throw
	 * NumberFormatException.
	 */
	public int  getNumberFile(String folderName){

		ContextWrapper cw = new ContextWrapper(mContext);  
		final File directory = cw.getDir(folderName, Context.MODE_PRIVATE);
		
		File[] listFolderMK = directory.listFiles();    
		
		
		
		// Logs every file with its modification time; this loop does not affect the result.
		for(int i=0;i<listFolderMK.length;i++){
			
			File tmp = listFolderMK[i];
			
			ShowLog.showLogDebug("devd", tmp.getName()+" : "+tmp.lastModified());
		} 
		
		int nextNum = 0;
		
		
		if(listFolderMK.length !=0){

			Arrays.sort(listFolderMK, new Comparator<File>(){
				@Override
				public int compare(File f1, File f2)
				{
					return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
				} 
			});

			String name = "";
			// Names with the imgMK_ prefix must be split on that prefix, since img_ does not occur
			// in them; all other names are taken to use img_.
			if(listFolderMK[listFolderMK.length - 1].toString().contains("imgMK_")){
				name = "imgMK_";
			}else{
				name = "img_";
			}
			
			// Splitting the whole path and keeping the last piece means a directory name
			// containing the prefix does not change the result.
			String temp [] = listFolderMK[listFolderMK.length - 1].toString().split(name);
			
			nextNum = Integer.parseInt(temp[temp.length -1].split("\\.")[0])+1;

		}
		return nextNum;
	}
	
	
	
	/**
	 * Writes FileName followed by the number, so img_ and 8 give img_8.png, which getNumberFile
	 * reads back as 8. An existing file is overwritten, and the path is returned even if opening
	 * failed.
	 */
	public String saveImageImport(Bitmap bitmapImage,String FolderName,String FileName,int number)
	{
		final File directory = new ContextWrapper(mContext).getDir(FolderName, Context.MODE_PRIVATE);
		String noKMFile = FileName + number +"."+ extPath;
		File mypath=new File(directory,noKMFile);
		System.out.println("DEVB saveImgNoMKToInternalStorage " + mypath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mypath);				
			if("png".equals(extPath)){
				// Use the compress method on the BitMap object to write image to the OutputStream
				bitmapImage.compress( Bitmap.CompressFormat.PNG, 100, fos);					
			}else{
				bitmapImage.compress( Bitmap.CompressFormat.JPEG, 100, fos);					
			}
		} catch (FileNotFoundException e) {
			Log.e("DEVB", "saveToInternalSorage => " + e);
		} finally {				
			try {
				if(fos != null)fos.close();
			} catch (IOException e) {
				Log.e("DEVB", "saveToInternalSorage => " + e);
			}
		}  	    	    
		System.out.println("PATH: " + mypath.toString());
		return mypath.toString();	
	}
	
	/**
	 * Saves a JPEG at quality 90 under the external haircolor folder, whatever extPath holds. When
	 * the name is taken, num grows by 1000 until it is free, so 3 with haircolor_3 and
	 * haircolor_1003 present becomes 2003. Any exception is printed and swallowed, and the gallery
	 * entry is added only after the write and close succeed.
	 */
	public void SaveIamgeExternal(Bitmap finalBitmap,int num,Context context) {

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/haircolor");        
		myDir.mkdirs();


		String fname = "haircolor_"+ num +".jpg";
		File file = new File (myDir, fname);
		while (file.exists ()) {
			num+=1000;
			fname = "haircolor_"+ num +".jpg";
			file = new File (myDir, fname);
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			addImageGallery( file ,context);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	   /**
	    * Adds a MediaStore row for the saved file so galleries list it; the bucket id is the hash
	    * of the lowercased parent path, which groups files by folder.
	    */
	   private static void addImageGallery(File file,Context context) {
	        File parent = file.getParentFile();
	        String path = parent.toString().toLowerCase();
	        String name = parent.getName().toLowerCase();

	        ContentValues values = new ContentValues();
	        values.put(Images.ImageColumns.DATA, file.getAbsolutePath());
	        values.put(Images.ImageColumns.MIME_TYPE, "image/jpeg");
	        // DATE_ADDED and DATE_MODIFIED are stored in seconds, hence the division, while
	        // DATE_TAKEN is stored in milliseconds.
	        values.put(Images.ImageColumns.DATE_ADDED, getCurrDate() / 1000);
	        values.put(Images.ImageColumns.DATE_MODIFIED, getCurrDate() / 1000);
	        values.put(Images.ImageColumns.DATE_TAKEN, getCurrDate());
	        values.put(Media.BUCKET_ID, path.hashCode());
	        values.put(Media.BUCKET_DISPLAY_NAME, name);
	        values.put(Media.SIZE, file.length());
	        context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
	    }
	
	   /**
	    * Returns the current time in milliseconds since the epoch.
	    */
	   private static long getCurrDate() {
		   
		   Date cal 	=  Calendar.getInstance().getTime();
		   long dt 	=  cal.getTime();
		   return dt;
		   
		   
	   }

	

}
