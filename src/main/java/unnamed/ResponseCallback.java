/*
 * Receives one result per request: onSuccess gets the response and onError gets a code.
 */
package unnamed;

/**
 * onError gets a ResponseCode errorCode.
 */
public interface ResponseCallback {

	void onSuccess(Object response);

	void onError(int responseCode);
}
