/*
 * Shared string keys for the token broadcast exchange: permission names, intent actions, and the
 * extra keys that RPTokenReceiver reads from the error and token extras of incoming broadcasts.
 */
package com.meltera.ssosublibrary.interfaces;

public interface Constants {

	String PERMISSION_REQUEST_TOKEN = "com.meltera.REQUEST_TOKEN_PERMISSION";
	String PERMISSION_RECEIVE_TOKEN = "com.meltera.RECEIVE_TOKEN_PERMISSION";
	String PERMISSION_SLO = "com.meltera.SLO_PERMISSION";
	
	String ACTION_REQUEST_TOKEN = "com.meltera.ACTION_REQUEST_TOKEN";
	String ACTION_RECEIVE_TOKEN = "com.meltera.ACTION_RECEIVE_TOKEN";
	
	String ACTION_RP_SLO = "com.meltera.rp.ACTION_SLO";
	
	/**
	 * RPTokenReceiver broadcasts this action within its own package when a successful token
	 * arrives and no callback is registered.
	 */
	String ACTION_RP_TOKEN_RECEIVED = "com.meltera.rp.ACTION_TOKEN_RECEIVED";
	
	String RP_USERNAME_KEY = "username";
	String TENANT_ID_KEY = "tenant_id";
	String FACET_ID_KEY = "facet_id";
	String APP_NAME_KEY = "app_name";
	
	String ERROR_KEY = "error";//请求token失败错误码
	String TOKEN_KEY = "token";//请求token成功得到的token
}
