package com.velratro.libs.facebook.model;

/**
 * <p>Graph object that holds a list of graph objects.</p>
 */
public interface GraphMultiResult extends GraphObject {
    /** Gets a list of graph objects. */
    public GraphObjectList<GraphObject> getData();
}
