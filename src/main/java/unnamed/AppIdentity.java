/*
 * Builds an identifier for the running app from its package name and the SHA-1 fingerprint of its
 * signing certificate. getAppIdentifier joins the two with "-" and encodes the result as URL-safe
 * Base64 without line breaks. getSignatureHash takes the certificate of the first package that
 * shares the app's uid, parses it as X.509 and hashes its encoded form.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class AppIdentity {

	private static String SEPARATOR = "-";

	public static String getAppIdentifier(Context context) {
		String hash = getSignatureHash(context);
		// If hashing failed, hash is null, and string concatenation then inserts the text "null"
		// after the separator.
		String appIdentifier = context.getPackageName() + SEPARATOR + hash;
		// getBytes uses the platform default charset.
		return Base64.encodeToString(appIdentifier.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
	}

	/**
	 * 取得签名证书的SHA1哈希值
	 */
	private static String getSignatureHash(Context context) {
		String hash = null;
		PackageManager pm = context.getPackageManager();

		//取得当前应用的信息
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		//取得与当前应用同一uid的包
		String[] packages = context.getPackageManager().getPackagesForUid(ai.uid);
		if (packages != null) {
			try {
				//取得第一个包的签名
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packages[0], PackageManager.GET_SIGNATURES);
				// Only the first signature is used when the package has several signers.
				byte[] certificateBytes = packageInfo.signatures[0].toByteArray();

				//得到当前应用的证书
				InputStream stream = new ByteArrayInputStream(certificateBytes);
				CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
				X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(stream);

				//取得证书的信息摘要
				MessageDigest digest = MessageDigest.getInstance("SHA1");
				byte[] fingerPrint = digest.digest(certificate.getEncoded());
				// A SHA-1 digest is 20 bytes, giving 27 Base64 characters once padding is dropped.
				// Any of the caught failures leaves hash null.
				hash = Base64.encodeToString(fingerPrint, Base64.NO_PADDING | Base64.NO_WRAP);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

		}

		return hash;
	}
}
