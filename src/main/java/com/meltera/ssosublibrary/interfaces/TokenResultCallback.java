/*
 * Receives one token request's outcome: a parsed token or an ErrorConstants code.
 */
package com.meltera.ssosublibrary.interfaces;

import com.meltera.ssosublibrary.data.RPToken;

public interface TokenResultCallback {

	public void requestSuccess(RPToken token);
	public void requestError(int error);
}
