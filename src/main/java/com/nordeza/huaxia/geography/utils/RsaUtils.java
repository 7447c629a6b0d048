/*
 * Encrypts strings with an RSA public key, using PKCS#1 padding through Bouncy Castle, and returns
 * the ciphertext as hex. The key is parsed from Base64 X.509 text, either supplied or the built-in
 * one.
 */
package com.nordeza.huaxia.geography.utils;

import Decoder.BASE64Decoder;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RsaUtils {

	private static final Log logger = LogFactory.getLog(RsaUtils.class);

	private static final Provider provider = new BouncyCastleProvider();

	private static KeyPairGenerator keyPairGenerator;
	private static KeyFactory keyFactory;

	private RsaUtils() {

	}

	/**
	 * ECB here encrypts a single block, so the input must fit in the key's modulus length minus 11
	 * padding bytes.
	 */
	public static byte[] encrypt(PublicKey publicKey, byte[] plainTextData)
			throws Exception {
		// RSA加密
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", provider);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(plainTextData);
	}
	
	public static String encryptToHex(PublicKey publicKey, String plainText) {
		// A null key or text, or any encryption error, gives null rather than an exception.
		if (publicKey == null || plainText == null) {
			return null;
		} else {
			byte[] data = plainText.getBytes();
			try {
				byte[] dataReturn = RsaUtils.encrypt(publicKey, data);
				// Hex.encodeHex gives two lowercase characters per byte, e.g. 128 bytes become 256
				// characters.
				return new String(Hex.encodeHex(dataReturn));
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				return null;
			}
		}
	}


	/**
	 * Expects Base64 text of an X.509 public key structure; malformed input throws.
	 */
	public static PublicKey parsePublicKey(String publicKey) throws Exception{
		BASE64Decoder decoder = new BASE64Decoder();
		byte[] keyBytes = decoder.decodeBuffer(publicKey);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		return keyFactory.generatePublic(x509KeySpec);
	}

	private static final String DEFALUT_KEY="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC2nPUo83N+2PcB9+F5Rt65kE8p\n"+
			"SXwfP8hsMJ95H2Mp4MM5dhWMYBh1VzO4W1ZM0mRBaLmW7X4c4yJg8ejG3gyG4XEl\n"+
			"sHHR6tBliPRx6EFpLShuGr4ti+qEtd6fHo2adS+7UcTVATcGzRtZ0QVIP3jc6eLN\n"+
			"ba3PUQPkde0jlgB0nwIDAQAB";

	/**
	 * A key parsing failure gives an empty string, while failures inside encryptToHex give null,
	 * so callers can get either.
	 */
	public static String encryptWithDefaultKey(String str){
		try {
			return encryptToHex(parsePublicKey(DEFALUT_KEY),str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
