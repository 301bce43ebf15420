package com.quaravan.libs;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Check Storage
 *
 */
public class MemoryStorage {
	
	// Declare variable
	private static final String TAG = "APPLOG - MemoryStorage";	
	
	/**
	 * Check External Storage
	 * @return boolean - true if External Storage is mounted, false otherwise
	 */
	public static boolean isExternalStorageMounted()	{
	    //get the external storage state
	    String extStorageState = Environment.getExternalStorageState();
	    //if we have external storage available for read and write then return true
	    if(extStorageState.equals(android.os.Environment.MEDIA_MOUNTED))	{
	    	ShowLog.showLogDebug(TAG, "isExternalStorageMounted :: TRUE");
	        return true;
	    }
	    else {
	    	ShowLog.showLogDebug(TAG, "isExternalStorageMounted :: FALSE");
	        return false;
	    }
	}

	/**
	 * Check Free Space: External Storage
	 * @param bytesFile long 
	 * @return true if the file is larger than the free space
	 */
	public static boolean isExternalStorageNotEnoughSpace(long bytesFile){
		
		// External Storage not mounted
		if(!isExternalStorageMounted()){
			// An unmounted card returns false here, the same answer as enough space, so callers
			// must check isExternalStorageMounted themselves.
			return false;
		}
		
		// Free bytes work out to availableBlocks * blockSize. Each product is widened to long
		// first so that large volumes don't overflow int. For example, 1000 blocks with 400
		// available at 4096 bytes each gives a total of 4,096,000, used 2,457,600 and free
		// 1,638,400.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Get size total memory
		int blockTotal = stat.getBlockCount();
		// Block available
		int blockFree = stat.getAvailableBlocks();
		// get size per block
		int blockSize = stat.getBlockSize();
		// calulator size memory total
		long sizeTotal	= (long) blockTotal * blockSize; 
		// calulator size memory use
		long sizeUse	= (long) (blockTotal - blockFree) * blockSize;
		// calulator size memory can use
		long bytesFree 	= sizeTotal - sizeUse;
		// Some blocks are in use
		if (blockTotal - blockFree > 0 ){			
			ShowLog.showLogInfo(TAG, "isExternalStorageNotEnoughSpace :: SDCARD INFO (Total Size : Usage Size : Free Size) (" + sizeTotal/1024  + "KB : " + sizeUse/1024 + "KB : " + bytesFree/1024 + "KB) = (bytesFile : bytesFree) (" + bytesFile + " : " + bytesFree + ")");
			if (bytesFile  > bytesFree ){ 
				return true;
			} else {
				return false;
			}
		} else {
			// With no used blocks the size check is skipped, and the method reports enough space
			// whatever bytesFile is.
			ShowLog.showLogInfo(TAG, "isExternalStorageNotEnoughSpace :: FALSE with (Total Size : Usage Size : Free Size) (" + sizeTotal/1024  + "KB : " + sizeUse/1024 + "KB)");
		}
		return false;
	}
	
	/**
	 * Check Free Space: Internal Storage
	 * @param bytesFile long 
	 * @return true if the file is larger than the free space
	 */
	public static boolean isInternalStorageNotEnoughSpace (long bytesFile){ 
		
		// Same arithmetic as the external check, measured on the data directory and with no mount
		// check.
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Get size total memory 
		int blockTotal	= stat.getBlockCount();
		// Block available
		int blockFree = stat.getAvailableBlocks();
		// get size per block
		int blockSize = stat.getBlockSize();
		// calulator size memory total
		long sizeTotal	= (long) blockTotal * blockSize; 
		// calulator size memory use
		long sizeUse	= (long) (blockTotal - blockFree) * blockSize;
		// calulator size memory can use
		long bytesFree 	= sizeTotal - sizeUse;
		// Some blocks are in use
		if(blockTotal - blockFree > 0 ){ 
			ShowLog.showLogInfo(TAG, "isInternalStorageNotEnoughSpace :: Internal INFO (Total Size : Usage Size : Free Size) (" + sizeTotal/1024  + "KB : " + sizeUse/1024 + "KB : " + bytesFree/1024 + "KB) = (bytesFile : bytesFree) (" + bytesFile + " : " + bytesFree + ")");
			if (bytesFile > bytesFree ){
				return true;
			} else {
				return false;
			}
		} else {
			ShowLog.showLogInfo(TAG, "isInternalStorageNotEnoughSpace :: FALSE with (Total Size : Usage Size) (" + sizeTotal/1024  + "KB : " + sizeUse/1024 + "KB)");
		}
		return false;
	}
	
	/**
	 * Kiem tra folder sdcard ban dau index.html
	 * @param folderUnzipPath
	 * @return
	 */
	public static boolean isFolderInternalStorageExisted(String folderUnzipPath)	{
		
		// True only for a non-empty directory that holds index.html; exists() also accepts a
		// directory with that name.
		File file = new File(folderUnzipPath);
		if(file.isDirectory()) { 
			if(file.list().length>0) { 
				ShowLog.showLogDebug(TAG, "isFolderInternalStorageExisted :: folder unzip path " + folderUnzipPath + File.separator + "index.html");
				String fileDes = folderUnzipPath + File.separator + "index.html";
				file = new File(fileDes);
				if (file.exists()){
					ShowLog.showLogDebug(TAG, "isFolderInternalStorageExisted :: TRUE");
					return true;
				} else {
					ShowLog.showLogDebug(TAG, "isFolderInternalStorageExisted :: Case 1 FALSE");
					return false;	
				}				
			} else 	{
				ShowLog.showLogDebug(TAG, "isFolderInternalStorageExisted :: Case 2 FALSE");
				return false;
			}
		} 
		ShowLog.showLogDebug(TAG, "isFolderInternalStorageExisted :: Case 3 FALSE");
		return false;
	}	
	
	public static boolean isFileExternalStorageExisted(String folderPath)	{

		File file = new File(folderPath);
		if(file.exists())	{
			ShowLog.showLogDebug(TAG, "isFileExternalStorageExisted :: TRUE");
			return true;
		} else 	{
			ShowLog.showLogDebug(TAG, "isFileExternalStorageExisted :: FALSE");
			return false;
		}
	}
	
	/**
	 * Depth-first: children go before the directory itself, because delete() fails on a non-empty
	 * directory. Only the top-level delete result is returned, and failures below it are ignored.
	 * Static synchronized methods share the class lock, so deletes and renames run one at a time.
	 */
	public synchronized static boolean deleteFileAndSubForder(File dir) {
	    
		if (!dir.exists()) {
			return false;
		} else {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    deleteFileAndSubForder(new File(dir, children[i]));
                }
            }
            // Delete the directory or file itself
            return dir.delete();	    
        }
	}

	/**
	 * Entries named fileXML or folder are skipped at every depth. Any directory that keeps one
	 * stays non-empty, so its delete, and this return value, come back false.
	 */
	public synchronized static boolean deleteFileAndSubForder(File dir, String fileXML, String folder) {
	    
		if (!dir.exists()) {
			return false;
		} else {
			if (dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					if (fileXML.equals(children[i]) || folder.equals(children[i])) {
						//Nothing to do !
					} else {
						deleteFileAndSubForder(new File(dir, children[i]), fileXML, folder);
					}
				}
			}
			// Delete the directory or file itself
			return dir.delete();
		}
	}
	
	/**
	 * The delete result is dropped and exceptions are only logged, so the caller gets no outcome.
	 */
	public synchronized static void deleteFile(String path) {
		try {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			ShowLog.showLogDebug(TAG, "deleteFile :: Exception "
					+ e.getLocalizedMessage());
		}
	}

	/**
	 * A failed rename is only logged; callers get no signal.
	 */
	public synchronized static void renameFolder(File pathOld, File pathNew) {
		boolean success = pathOld.renameTo(pathNew);
		if(!success){
			ShowLog.showLogDebug(TAG, "renameFolder :: Rename folder failed");
		}	
	}
	
	/**
	 * Returns null when the file can't be opened. The caller owns closing the stream.
	 */
	public static InputStream readFromFile(String path) {

		InputStream inputStream=null;
	    try {
	        inputStream = new FileInputStream(new File(path));
	    } catch (FileNotFoundException e) {
	    
	    }
		return inputStream;
	}
}
