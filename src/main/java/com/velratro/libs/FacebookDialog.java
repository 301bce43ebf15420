/*
 * Wraps one Facebook session for login, logout and photo posting, and reports each outcome to a
 * single IFaceBookLoginCallback set through setListener. loginFaceBook and the fallback in
 * postMessegeAndImage start authorization on MainAct.currentActivity and hand the result to
 * LoginDialogListener, which saves the token and reports success. logoutFaceBook runs an
 * asynchronous logout behind a blocking progress dialog. LogoutListener clears the stored
 * preferences and dismisses that dialog on every outcome. Posting compresses the bitmap and
 * uploads it on a new thread, so its callbacks arrive off the calling thread.
 */
package com.velratro.libs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.velratro.MainAct;
import com.velratro.interfaces.IFaceBookLoginCallback;
import com.velratro.libs.facebook.android.AsyncFacebookRunner;
import com.velratro.libs.facebook.android.DialogError;
import com.velratro.libs.facebook.android.Facebook;
import com.velratro.libs.facebook.android.FacebookError;
import com.velratro.libs.facebook.android.Util;
import com.velratro.util.ShowLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookDialog {
    public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
    /**
     * Requested on every authorize call in this class: from loginFaceBook and from the posting
     * fallback.
     */
    public static final String[] PERMISSIONS = {"offline_access", "publish_stream", "user_photos", "publish_checkins",
            "photo_upload"};
    /**
     * Optional. Each callback site checks it for null, so with no listener the results are only
     * logged or dropped.
     */
    private IFaceBookLoginCallback pListener;
    /**
     * Each instance builds its own session object. checkLogin, posting and logout all go through
     * this one.
     */
    public Facebook pFacebook = new Facebook(APP_ID);
    public AsyncFacebookRunner pAsyncFacebookRunner;
    private String pMessage;
    private Bitmap pImage;
    /**
     * Set by logoutFaceBook and dismissed by each LogoutListener callback.
     */
    private ProgressDialog dialog;

    public FacebookDialog() {
    }

    public void setListener(IFaceBookLoginCallback listener) {
        pListener = listener;
    }

    public void loginFaceBook() {
        // Does nothing when the session is already valid, so no listener callback fires in that
        // case. Callers can use checkLogin first.
        if (!pFacebook.isSessionValid()) {
            pFacebook.authorize(MainAct.currentActivity, PERMISSIONS,
                    new LoginDialogListener(pFacebook, null));
        }
    }

    /**
     * The constructor stores neither argument, so every instance behaves the same whatever message
     * it is given.
     */
    public class LoginDialogListener implements Facebook.DialogListener {
        public LoginDialogListener(Facebook pFacbook, String pMessage) {

        }

        @Override
        public void onComplete(Bundle values) {

            // Token and expiry go into the "com.velratro" preferences file. Logout clears
            // every key in that same file, not just these two.
            SharedPreferences sp = MainAct.currentActivity.getSharedPreferences("com.velratro", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("access_token",
                    pFacebook.getAccessToken());
            editor.putLong("access_expires", pFacebook.getAccessExpires());
            editor.commit();

            // Success is reported only after commit has written the token, so the listener can
            // read the preferences at once.
            if(pListener != null){
                pListener.onLoginSuccess();
            }
            // Cleared only by a successful login.
            ConfigLib.IS_TIME_OUT = false;
        }

        @Override
        public void onCancel() {
            // Cancelling reaches no listener method, so a caller waiting for onLoginSuccess or
            // onLoginFail gets neither.
            ShowLog.showLogDebug("devlog","Cancel");
        }

        @Override
        public void onFacebookError(FacebookError e) {
            e.printStackTrace();
            if(pListener != null){
                // The error text is prefixed with its kind, so the listener can tell this path
                // from onError.
                pListener.onLoginFail("FaceBookError: " + e.toString());
            }
        }

        @Override
        public void onError(DialogError e) {
            e.printStackTrace();
            if(pListener != null){
                pListener.onLoginFail("DialogError: " + e.toString());
            }
        }

    }

    public void logoutFaceBook() {
        dialog = new ProgressDialog(MainAct.currentActivity);
        // Neither back nor an outside touch closes it, so the user waits until one of
        // LogoutListener's callbacks dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // A new runner is built on each logout, wrapping the same pFacebook.
        pAsyncFacebookRunner = new AsyncFacebookRunner(pFacebook);
        pAsyncFacebookRunner.logout(MainAct.currentActivity, new LogoutListener() , null);
    }

    //check login
    public boolean checkLogin() {
        return pFacebook.isSessionValid();
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        pFacebook.authorizeCallback(requestCode, resultCode, data);
    }


    /**
     * Success and each of the four failure callbacks end by dismissing the dialog shown in
     * logoutFaceBook.
     */
    public class LogoutListener implements AsyncFacebookRunner.RequestListener {

        @Override
        public void onComplete(String response, Object state) {
            SharedPreferences sp = MainAct.currentActivity.getSharedPreferences("com.velratro", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
            // Preferences are committed before the listener hears of the logout.
            if(pListener != null){
                pListener.onLogoutSuccess();
            }
            dialog.dismiss();
        }

        @Override
        public void onIOException(IOException e, Object state) {
            e.printStackTrace();
            if(pListener != null){
                pListener.onLogoutFail(e.toString());
            }
            dialog.dismiss();
        }

        @Override
        public void onFileNotFoundException(FileNotFoundException e, Object state) {
            e.printStackTrace();
            if(pListener != null){
                pListener.onLogoutFail(e.toString());
            }
            dialog.dismiss();
        }

        @Override
        public void onMalformedURLException(MalformedURLException e, Object state) {
            e.printStackTrace();
            if(pListener != null){
                pListener.onLogoutFail(e.toString());
            }
            dialog.dismiss();
        }

        @Override
        public void onFacebookError(FacebookError e, Object state) {
            e.printStackTrace();
            if(pListener != null){
                pListener.onLogoutFail(e.toString());
            }
            dialog.dismiss();
        }

    }

    // Post image and message to facebook
    public void postMessegeAndImage(Facebook facebook, final String Message, final Bitmap image) {

        // The worker thread reads the parameters, not these fields, so a second call before the
        // thread runs does not replace what the first one posts.
        pMessage = Message;
        pImage = image;

        // The facebook argument is not read; the session checked and used for the upload is
        // pFacebook. Without a valid session nothing is posted, and only a login is started.
        if (pFacebook.isSessionValid()) {

            new Thread(new Runnable() {

                public void run() {

                    Bundle params;

                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // JPEG at quality 100 keeps the most detail, and the whole encoded image
                        // is held in memory as the picture bytes.
                        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] data = baos.toByteArray();
                        baos.close();

                        String methodName = "me/photos";
                        params = new Bundle();
                        // The token goes in as an explicit parameter next to the message and
                        // picture for the POST to me/photos.
                        params.putString("access_token", pFacebook.getAccessToken());
                        params.putString("message", Message);
                        params.putByteArray("picture", data);
                        String sResponse = pFacebook.request(
                                methodName, params, "POST");

                        // A response without an id throws from getString and is reported through
                        // postDataFail. An empty id reports nothing at all.
                        JSONObject json = Util.parseJson(sResponse);
                        String sID = json.getString("id");
                        if(sID != null && sID.length() > 0 && pListener != null)
                            pListener.postDataFinished();

                    } catch (FacebookError e) {
                        // FacebookError is caught ahead of the general Exception. Both paths call
                        // the listener on the worker thread.
                        e.printStackTrace();
                        if(pListener != null)
                            pListener.postDataFail(e.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if(pListener != null)
                            pListener.postDataFail(ex.toString());
                    }
                }
            }).start();

        } else {

            // Passes -1 as the activity code, unlike loginFaceBook. LoginDialogListener drops
            // Message, so a successful login here only stores the token and reports
            // onLoginSuccess. The caller must call again to post.
            pFacebook.authorize(MainAct.currentActivity, PERMISSIONS, -1,
                    new LoginDialogListener(pFacebook, Message));
        }
    }

}
