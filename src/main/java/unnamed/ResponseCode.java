/*
 * Pairs each server errorNum with the ErrorConstants code reported to callers; HttpPostTask looks
 * up codes after parsing a reply.
 */
package unnamed;

import com.meltera.ssosublibrary.interfaces.ErrorConstants;

public enum ResponseCode {
	Success(0, ErrorConstants.SUCCESS),
	TokenError(301, ErrorConstants.ERROR_HOST_LOGIN_TIMEOUT),//webService返回，服务器token错误
	RpUserNotBelongHost(302, ErrorConstants.ERROR_REQUEST_TOKEN_ILLEGAL),//在服务器没有找到rp的用户，即该应用在服务器没有创建用户
	ServerError(303, ErrorConstants.ERROR_GET_TOKEN_SERVER_ERROR),//webService返回，服务器错误
	FacetIdError(305, ErrorConstants.ERROR_FACET_ID_ERROR),//webService返回，客户端传入的facetId不存在,没有同步到客户端的数据
	/**
	 * NetworkError and UnknownError share client code 111, so callers cannot tell them apart.
	 */
	NetworkError(398, ErrorConstants.ERROR_GET_RP_TOKEN_FAILED),//网络错误
	UnknownError(399, ErrorConstants.ERROR_GET_RP_TOKEN_FAILED);
	
	public final int serverCode;
	public final int errorCode;
	
	ResponseCode(int serverCode, int errorCode) {
		this.serverCode = serverCode;
		this.errorCode = errorCode;
	}

	/**
	 * 根据服务器返回的错误码查找对应项，找不到时返回UnknownError
	 */
	public static ResponseCode fromServerCode(int code) {
		// Linear scan in declaration order: 302 returns RpUserNotBelongHost (103), and 304 falls
		// through to UnknownError (111).
		for(ResponseCode responseCode : ResponseCode.values()) {
			if (code == responseCode.serverCode) {
				return responseCode;
			}			
		}
		return UnknownError;
	}
}
