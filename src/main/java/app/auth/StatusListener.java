/*
 * Callback pair: one call when ready, one carrying an integer error code.
 */
package app.auth;

public interface StatusListener {
  void onReady();
  void onError(int errorCode);
}
