package com.meltera.newcas.utils;

import com.meltera.newcas.R;

public class ErrorCodeParser {
    public static int parseError(int errorCode) {
        int msgId;
        switch (errorCode) {
            case 111:
                msgId = R.string.request_token_error;
                break;
            case 106:
                msgId = R.string.facet_id_error;
                break;
            case 102:
                msgId = R.string.host_login_timeout;
                break;
            case 103:
                msgId = R.string.rp_user_not_belong_host;
                break;
            case 104:
                msgId = R.string.server_error;
                break;
            case 101:
                msgId = R.string.request_rp_token_failed_not_login;
                break;
            default:
                msgId = R.string.unknown_error;
                break;

        }
        return msgId;
    }
}
