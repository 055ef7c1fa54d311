/*
 * Integer codes delivered to TokenResultCallback.requestError; ResponseCode maps server codes onto
 * them, and zero means success.
 */
package com.meltera.ssosublibrary.interfaces;

public interface ErrorConstants {
	int SUCCESS = 0;//成功

	int ERROR_HOST_NOT_LOGIN = 101;//需要登录
	int ERROR_HOST_LOGIN_TIMEOUT = 102;//host登录已超时
	int ERROR_REQUEST_TOKEN_ILLEGAL = 103;//请求的rp不属于本租户
	int ERROR_GET_TOKEN_SERVER_ERROR = 104;//服务端返回错误
	int ERROR_FACET_ID_ERROR = 106;//无法获取facetId，及应用没有跟云端的应用绑定
	int ERROR_REQUEST_USER_EMPTY = 112;
	int ERROR_GET_RP_TOKEN_FAILED = 111;//请求token发生错误
	int ERROR_NO_HOST_FIND = 113;//没有安装任何host应用
}
