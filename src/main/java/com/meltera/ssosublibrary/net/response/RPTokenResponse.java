/*
 * Gson target for a successful token reply; RpTokenRequest copies both fields into an RPToken.
 */
package com.meltera.ssosublibrary.net.response;

import com.meltera.newcas.net.response.BaseResponse;

public class RPTokenResponse extends BaseResponse {

	public String rpToken;
	public String idToken;
}
