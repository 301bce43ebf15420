/*
 * PointF subclass that survives Java serialization, so ParcelObject can store point arrays with
 * writeSerializable.
 */
package com.velratro.libs;

import android.graphics.PointF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PointFMod extends PointF implements Serializable {

    private static final long serialVersionUID = -8072053114782117778L;

    public PointFMod() {

    }

    public PointFMod(float x, float y) {
        super(x, y);
    }

    public PointFMod(PointF pointF) {
        super(pointF.x, pointF.y);
    }

    /**
     * PointF is not Serializable, so x and y are written here by hand, and readObject must read
     * them in this order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeFloat(x);
        out.writeFloat(y);
    }

    private void readObject(ObjectInputStream in) throws IOException {
        x = in.readFloat();
        y = in.readFloat();
    }


}
