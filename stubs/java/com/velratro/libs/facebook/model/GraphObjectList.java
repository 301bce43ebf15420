// Stand-in for the Facebook SDK's GraphObjectList: a list of graph objects.
package com.velratro.libs.facebook.model;

import java.util.List;

public interface GraphObjectList<T> extends List<T> {
}
