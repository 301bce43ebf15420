// Stand-in for the Facebook Android SDK's DialogError: a failure of the sign-in dialog. The
// stand-in sign-in has no dialog and does not fail, so nothing raises it.
package com.velratro.libs.facebook.android;

public class DialogError extends Throwable {
}
