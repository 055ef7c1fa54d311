/*
 * Turns an SSO SDK error code into a string resource id that can be shown. StepOneFragment uses it
 * when a token request fails. The result is a resource id, not text, so the caller resolves it
 * with a Context.
 */
package com.meltera.newcas.utils;

import com.meltera.newcas.R;
import com.meltera.ssosublibrary.interfaces.ErrorConstants;

public class ErrorCodeParser {
    public static int parseError(int errorCode) {
        int msgId;
        switch (errorCode) {
            case ErrorConstants.ERROR_GET_RP_TOKEN_FAILED:
                msgId = R.string.request_token_error;
                break;
            case ErrorConstants.ERROR_FACET_ID_ERROR:
                msgId = R.string.facet_id_error;
                break;
            case ErrorConstants.ERROR_HOST_LOGIN_TIMEOUT:
                msgId = R.string.host_login_timeout;
                break;
            case ErrorConstants.ERROR_REQUEST_TOKEN_ILLEGAL:
                msgId = R.string.rp_user_not_belong_host;
                break;
            case ErrorConstants.ERROR_GET_TOKEN_SERVER_ERROR:
                msgId = R.string.server_error;
                break;
            case ErrorConstants.ERROR_HOST_NOT_LOGIN:
                msgId = R.string.request_rp_token_failed_not_login;
                break;
            // Every code not listed above ends here, SUCCESS and ERROR_NO_HOST_FIND included, and
            // gets the generic unknown-error message.
            default:
                msgId = R.string.unknown_error;
                break;

        }
        return msgId;
    }
}
