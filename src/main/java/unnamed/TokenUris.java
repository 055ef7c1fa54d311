/*
 * Holds a single constant; the URI is parsed once, when the class loads.
 */
package unnamed;

import android.net.Uri;

public class TokenUris {

	/**
	 * 主机应用保存 id token 的 content provider，列 "token"
	 */
	public static final Uri TOKEN_URI = Uri.parse("content://com.meltera.sso.provider/token");
}
