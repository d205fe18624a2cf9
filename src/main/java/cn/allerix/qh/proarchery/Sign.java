/*
 * Reads an installed package's signing certificates through PackageManager. getRawSignature
 * returns the raw Signature array. getSign takes the first signature, passes its bytes to
 * parseSignature, and returns the certificate's serial number as a decimal string. A package that
 * cannot be found yields null from getRawSignature and an empty string from getSign.
 */
package cn.allerix.qh.proarchery;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class Sign {
	public static Signature[] getRawSignature(Context context,String packageName){
		// A null or empty name returns null before PackageManager is queried.
		if(packageName == null || packageName.length() == 0){
			Log.e("Archery", "getSignature, packageName is null");
			return null;
		}
		// The loop body runs once, because every path inside it returns.
		while(true){
			PackageManager pm = context.getPackageManager();
			try{
				PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
				if(packageInfo != null){
					Log.e("Archery", "getSignature!!!");
				}
				return packageInfo.signatures;
			}
			catch(PackageManager.NameNotFoundException e){
				Log.e("Archery", "NameNotFoundException");
				return null;
			}
		}
	}
	
	public static String getSign(Context context, String packageName){
		String signNum = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// Only the first signature is used, so an app signed with several keys yields the
			// serial of whichever key the array lists first.
			Signature sign = packageInfo.signatures[0];
			signNum = parseSignature(sign.toByteArray());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return signNum;
	}

	/**
	 * Parses the bytes as an X.509 certificate and logs its algorithm, public key and subject. It
	 * returns an empty string on CertificateException.
	 */
	public static String parseSignature(byte[] signature){
		String signNumber = "";
		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
			String pubKey = cert.getPublicKey().toString();
			// BigInteger.toString gives decimal, so serial 255 comes back as "255", not as hex.
			signNumber = cert.getSerialNumber().toString();
			Log.e("Archery", "signName:" + cert.getSigAlgName());
			Log.e("Archery", "pubKey:" + pubKey);
			Log.e("Archery", "signNumber:" + signNumber);
			Log.e("Archery", "subjectDN:" + cert.getSubjectDN().toString());
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return signNumber;
	}
}
