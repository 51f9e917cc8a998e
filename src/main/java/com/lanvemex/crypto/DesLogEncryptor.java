package com.lanvemex.crypto;

import com.lanvemex.common.Codec;
import com.lanvemex.common.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * A recharge card's data for the card order: "price@card@password", DES-encrypted with the key the
 * caller gives (its first 8 bytes; ECB, PKCS5 padding), in Base64. The log shows only its length.
 */
public class DesLogEncryptor {

	public static String encryptWithLog(String price, String card, String pwd, String key) {
		try {
			SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(
					new DESKeySpec(key.getBytes("UTF-8")));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			String plain = price + "@" + card + "@" + pwd;
			Logger.logInfo("DesLogEncryptor", "card data of " + plain.length() + " chars");
			return Codec.encode(cipher.doFinal(plain.getBytes("UTF-8")));
		} catch (Exception e) {
			Logger.printError(e);
			return null;
		}
	}
}
