/*
 * Parcelable holder for a map of serializable points and a list of strings, which ParcelAction
 * uses to turn its saved state into bytes and back. writeToParcel writes the point map with
 * writeSerializable and then the list with writeValue. readFromParcel and CREATOR read them back
 * in that same order, and that order must stay fixed for files already written to read correctly.
 * setPointDetect keeps only the converted key-3 entry.
 */
package com.velratro.libs;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class ParcelObject implements Parcelable {
    private static final String TAG = "ParcelObject";
    /**
     * Becomes null through setPointDetect when the input lacks key 3. writeSerializable then
     * writes a null, and a read gives null back.
     */
    private HashMap<Integer, PointFMod[]> pointDetect = new HashMap<>();
    private ArrayList<String> data = new ArrayList<String>();

    public ParcelObject() {

    }

    public ParcelObject(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match both readers below.
        dest.writeSerializable(pointDetect);
        dest.writeValue(data);
    }

    @SuppressWarnings("unchecked")
    private void readFromParcel(Parcel source) {
        pointDetect = (HashMap<Integer, PointFMod[]>) source.readSerializable();
        data = (ArrayList<String>) source.readValue(ParcelObject.class.getClassLoader());
    }

    public void setPointDetect(HashMap<Integer, PointF[]> hsDetect) {
        this.pointDetect = convertPointFToPointFMod(hsDetect);
    }

    public HashMap<Integer, PointFMod[]> getPointDetect() {
        System.out.println("TRACE--------pointDetect-------==" + pointDetect);
        return pointDetect;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    public ArrayList<String> getData() {
        return data;
    }

    /**
     * Converts the points stored under key 3 to their serializable form.
     *
     * @param hashPointF detected points
     * @return converted points, or null when they cannot be read
     */
    private HashMap<Integer, PointFMod[]> convertPointFToPointFMod(HashMap<Integer, PointF[]> hashPointF) {

        HashMap<Integer, PointFMod[]> hashPointFMod = new HashMap<Integer, PointFMod[]>();
        try {

            // A null map or a missing key 3 throws into the catch, which makes the whole result
            // null. Other keys are never copied.
            PointF mPf[] = hashPointF.get(3);
            PointFMod pFMod[] = new PointFMod[mPf.length];

            for (int j = 0; j < mPf.length; j++) {
                // Copies x and y, so later changes to the PointF do not reach the stored point.
                pFMod[j] = new PointFMod(mPf[j]);
            }

            hashPointFMod.put(3, pFMod);

        } catch (Exception e) {
            hashPointFMod = null;
        }

        return hashPointFMod;
    }


    /**
     * Reads the same two fields in the same order as writeToParcel. ParcelAction calls this
     * directly on a rewound parcel.
     */
    public static final Parcelable.Creator<ParcelObject> CREATOR = new Parcelable.Creator<ParcelObject>() {
        @Override
        public ParcelObject createFromParcel(Parcel source) {
            ParcelObject parcelObj = new ParcelObject();
            parcelObj.pointDetect = (HashMap<Integer, PointFMod[]>) source.readSerializable();
            parcelObj.data = (ArrayList<String>) source.readValue(ParcelObject.class.getClassLoader());
            return parcelObj;
        }
        @Override
        public ParcelObject[] newArray(int size) {
            return new ParcelObject[size];
        }
    };
}
