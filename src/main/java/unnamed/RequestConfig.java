/*
 * Stores the IDS server address in its own preferences file, derives the token endpoint from it,
 * and builds the header map sent with id tokens. setIdsUrl saves the address and updates
 * RP_TOKEN_URL in memory at once, while getIdsUrl reads only the stored value.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestConfig {

	private static final String PREFS_NAME = "rp_sso_config";
	private static final String KEY_IDS_URL = "ids_url";

	/**
	 * the IDS server's token endpoint under the ids url last set
	 */
	public static String RP_TOKEN_URL;

	public static void setIdsUrl(Context context, String idsUrl) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_IDS_URL, idsUrl).commit();
		RP_TOKEN_URL = idsUrl + "/rp/token";
	}

	/**
	 * throws IllegalStateException while no ids url is set
	 */
	public static String getIdsUrl(Context context) {
		String idsUrl = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_IDS_URL, null);
		if (TextUtils.isEmpty(idsUrl)) {
			throw new IllegalStateException("no ids url is set, see RpSSOApi.setIdsUrl");
		}
		return idsUrl;
	}

	public static Map<String, String> buildHeaders(String idToken, String facetId) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("idToken", idToken);
		// facetId is optional and a null one leaves its header out, while idToken is always put,
		// even when it is null.
		if (facetId != null) {
			headers.put("facetId", facetId);
		}
		return headers;
	}
}
