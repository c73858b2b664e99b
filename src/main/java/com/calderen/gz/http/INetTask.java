/*
 * Callback through which a finished task hands its response string to a caller.
 */
package com.calderen.gz.http;

public interface INetTask {
	public void onEnd(String response);
}
