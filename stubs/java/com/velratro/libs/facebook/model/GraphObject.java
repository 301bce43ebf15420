// Stand-in for the Facebook SDK's GraphObject: the type of an object read from the Graph service.
package com.velratro.libs.facebook.model;

public interface GraphObject {
}
