/*
 * Callback that receives whether a Twitter share succeeded or failed.
 */
package com.velratro.twitter;

public interface ITwitterShare {
	public void onShareResult(boolean result);
}
