/*
 * Saves and restores detected points plus a list of frame id, color and alpha for one saved image,
 * as a marshalled Parcel file in the app-private "pointMakeUp" directory. Callers fill the state
 * with addPointDetect and addData, then call writeParcelToInternalMemory with the image number; it
 * packs that state into ParcelObject and writes "parcel_<num>". readParcelFormInternalMemory takes
 * an image name and finds the matching parcel. It rebuilds the ParcelObject through CREATOR and
 * pushes frame id, color, alpha and hair points into MainAct's static fields. The getters return
 * whatever the last add, write or read left in the fields.
 */
package com.velratro.libs;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PointF;
import android.os.Parcel;

import com.velratro.MainAct;
import com.velratro.util.ShowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ParcelAction {
    private String parcelPath = null;
    /**
     * Replaced by addDrawArray and set to null by each write.
     */
    public ArrayList<String> drawArray = new ArrayList<String>();
    /**
     * Replaced in the constructor and by addImageMakeupArray. It is null after each write, so
     * getImgArray returns null until it is set again.
     */
    public HashMap<String, String>
            imageMakeupArray = new HashMap();
    ArrayList<String> getFileString;
    /**
     * Points to save. Only the entry under key 3 survives the write, because ParcelObject keeps
     * nothing else.
     */
    private HashMap<Integer, PointF[]> pointDetect;
    private String frameId;
    private Context mContext;
    private ParcelObject parcelObj;
    /**
     * Held in memory only; neither the write nor the read touches it.
     */
    private Boolean flgEyeBrow = false;
    private Boolean getFlgEyeBrow;
    public HashMap<String, String>
            getImageMakeupArray = new HashMap();
    /**
     * Filled only by a read. It is null before any read, or when the stored points under key 3
     * could not be converted.
     */
    private HashMap<Integer, PointF[]> getpointDetect;
    /**
     * Set by addData before a write and replaced by a read. On a read, its first three entries are
     * taken as frame id, color and alpha.
     */
    ArrayList<String> data;

    public ParcelAction(Context context) {
        mContext = context;
        imageMakeupArray = new HashMap<String, String>();
        pointDetect = new HashMap<Integer, PointF[]>();
        parcelObj = new ParcelObject();
    }

    public void addDrawArray(ArrayList<String> drawArray) {
        this.drawArray = drawArray;
    }

    public void addImageMakeupArray(HashMap<String, String> imgMakeupArray) {
        this.imageMakeupArray = imgMakeupArray;
        System.out.println("TRACE==============imgarray===" + imageMakeupArray);
    }

    /**
     * @param pointDetect1 : array point detect
     */
    public void addPointDetect(HashMap<Integer, PointF[]> pointDetect1) {
        this.pointDetect = pointDetect1;
    }

    public void addData(ArrayList<String> data) {
        this.data = data;
    }

    public void addByteImg(byte[] byteArr) {

    }

    public void addFlgEyeBrow(Boolean flg) {
        flgEyeBrow = flg;
        ShowLog.showLogDebug("DEVC--addFlgEyeBrow", "flgeyebrow= " + flgEyeBrow);
    }

    /**
     * @param num : id of parcel
     */
    public void writeParcelToInternalMemory(int num) {
        ContextWrapper cw = new ContextWrapper(mContext);
        // getDir creates the private directory when it is absent, so the first save does not
        // depend on an existing folder.
        File directory = cw.getDir("pointMakeUp", Context.MODE_PRIVATE);
        String filename = "parcel_" + num;
        System.out.println("TRACE_------------filenameparce;=======" + filename);
        File path = new File(directory, filename);
        System.out.println("TRACE-----------check file exits===" + path + "-----exits===" + path.exists());
        // Both values must be set before this call. pointDetect goes through ParcelObject's key-3
        // conversion, which yields null if that key is absent.
        parcelObj.setPointDetect(pointDetect);
        parcelObj.setData(data);
        // Parcel.obtain hands out a pooled parcel, so the finally block recycles it on every path.
        Parcel parcel = Parcel.obtain();
        try {
            // Errors while writing are printed and not rethrown. The path is still recorded and
            // the fields cleared afterwards either way.
            parcelObj.writeToParcel(parcel, 0);
            byte[] writeByteArr = parcel.marshall();
            // Opening the stream replaces any earlier parcel with the same number.
            FileOutputStream fos = new FileOutputStream(path);
            try {
                fos.write(writeByteArr);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }

        parcelPath = path.toString();
        System.out.println("==== parcelPath: " + parcelPath);

        // Each later save needs fresh add calls for these. data is kept.
        drawArray = null;
        pointDetect = null;
        imageMakeupArray = null;
    }

    /**
     * @return true when: parcel obj
     * false when: no get file parcel
     */
    public Boolean readParcelFormInternalMemory(String nameImg) {

        // The number is the text after "imgMK_" up to the first dot. For example, "imgMK_7.jpg"
        // splits into "" and "7.jpg", then into "7" and "jpg", giving 7 and the file parcel_7. A
        // name without "imgMK_", or with no digits there, throws out of this method, because these
        // lines sit outside any try.
        String idParcelArray[] = nameImg.split("imgMK_");
        String idParcelArr[] = idParcelArray[1].split("\\.");
        int num = Integer.parseInt(idParcelArr[0]);
        System.out.println("Number of file will be gotten");

        ContextWrapper cw = new ContextWrapper(mContext);
        File directory = cw.getDir("pointMakeUp", Context.MODE_PRIVATE);
        File file = new File(directory, "parcel_" + num);
        // Existence is only logged. A missing file shows up below as a failed open.
        if (file.exists()) {
            ShowLog.showLogDebug("devlog", "File saving point exists - " + file.getName());
        } else {
            ShowLog.showLogDebug("devlog", "File saving point no exists");
        }

        ByteArrayOutputStream bos = null;
        // If opening fails, bos stays null and the method returns false.
        try {
            FileInputStream fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];

            // Reads in 1024-byte chunks until read returns -1 at end of file.
            for (int readNum; (readNum = fis.read(buf)) != -1; ) {
                bos.write(buf, 0, readNum);
            }
            fis.close();
        } catch (Exception e) {
            System.out.println("=== " + e);
        }

        if (bos == null) return false;

        System.out.println(bos.size());
        byte[] dataArr = bos.toByteArray();

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(dataArr, 0, dataArr.length);
        // Rewinds to the start so CREATOR reads from the first field written.
        parcel.setDataPosition(0);
        ParcelObject result = ParcelObject.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        data = result.getData();
        // Entries 0, 1 and 2 are the frame id, color and alpha, in the order SaveBitmap adds them.
        // A list shorter than three throws here.
        frameId = data.get(0);
        MainAct.color_backup = data.get(1);
        MainAct.alpha_backup = data.get(2);
        HashMap<Integer, PointFMod[]> pointDetect = result.getPointDetect();

        //convert PointFMod to Point
        getpointDetect = convertPointFModToPointF(pointDetect);
        // When nothing usable was stored under key 3 this is null, and MainAct.POINT_DETECT is
        // left as it was.
        if (getpointDetect != null) {
            MainAct.POINT_DETECT.put(ConfigLib.KEY_HAIR_PICTURE, getpointDetect.get(ConfigLib.KEY_HAIR_PICTURE));
        }

        return true;
    }

    public ArrayList<String> getDrawArray() {
        System.out.println("TRACE-----getDrawArray==" + drawArray);
        return drawArray;
    }

    /**
     * get hash map sticker with key is string(name sticker)
     *
     * @return imageMakeupArray: sticker makeup
     */
    public HashMap<String, String> getImgArray() {
        System.out.println("TRACE-----imageMakeupArray==" + imageMakeupArray);
        return imageMakeupArray;
    }

    /**
     * get hash map point detect with key is int flag and value is array PointF detect
     *
     * @return getpointDetect: is point have detect.
     */
    public HashMap<Integer, PointF[]> getPointDetect() {
        System.out.println("TRACE-----pointDetect==----" + getpointDetect);
        // Needs a successful read first; while getpointDetect is still null this line throws.
        Iterator<?> iterator = getpointDetect.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<?, ?> item = (Map.Entry<?, ?>) iterator.next();
            System.out.println("TRACE\titerator" + iterator.hasNext() + "---" + item.getKey().toString() + " -> " + item.getValue().toString());
        }
        return getpointDetect;
    }

    /**
     * @return getFileString: name of sticker
     */
    public ArrayList<String> getName() {
        System.out.println("TRACE-----getFileString==" + getFileString);
        return getFileString;
    }

    /**
     * @return data: frame id, color and alpha
     */
    public ArrayList<String> getData() {
        System.out.println("DEVB-----getData==" + data);
        return data;
    }

    public String getFrameId() {
        return frameId;
    }

    /**
     * @return flgEyeBrow:
     * true when: show eyebrow
     * false when: don't show eyebrow
     */
    public Boolean getFlgEyeBrow() {
        // Returns the value from addFlgEyeBrow, false by default. A read does not restore it.
        return flgEyeBrow;
    }

    /**
     * Converts the points stored under key 3 back to PointF.
     *
     * @param hashPointFMod serializable points read from the parcel
     * @return converted points, or null when they cannot be read
     */
    private HashMap<Integer, PointF[]> convertPointFModToPointF(HashMap<Integer, PointFMod[]> hashPointFMod) {

        // Only key 3 is copied; any other key in the input is dropped.
        HashMap<Integer, PointF[]> hashPoint = new HashMap<Integer, PointF[]>();
        try {
            // A null map or a missing key 3 throws here, and the catch turns the result into null.
            // An empty array gives an empty map instead, because the loop never puts.
            PointFMod pMod[] = hashPointFMod.get(3);
            PointF p[] = new PointF[pMod.length];

            for (int j = 0; j < pMod.length; j++) {
                p[j] = new PointF(pMod[j].x, pMod[j].y);
                // The put repeats on each pass with the same array, so after the loop key 3 maps
                // to the filled array.
                hashPoint.put(3, p);
            }
        } catch (Exception e) {
            hashPoint = null;
            System.out.println("TRACE----cathcon=====" + hashPoint);
        }

        return hashPoint;
    }


}
