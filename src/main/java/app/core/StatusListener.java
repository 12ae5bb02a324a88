/*
 * Callback that receives one int status through onStatus.
 */
package app.core;

public interface StatusListener {
	public void onStatus(int status);
}
