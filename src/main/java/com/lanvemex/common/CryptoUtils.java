/*
 * Offers MD5 hex digests, DES encryption in ECB and CBC modes, and an order-free signature formed
 * by XOR of the MD5 digests of key-separator-value strings. Encryption errors are rethrown
 * unchecked through sneakyThrow, while digest failures surface as null results.
 */
package com.lanvemex.common;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加密和签名工具类
 * 
 */
public class CryptoUtils {

	/**
	 * Returns the lowercase hex of the UTF-8 MD5 digest, or null when the digest cannot be
	 * computed.
	 */
	public static String hashString(String str) {
		byte[] bytes = digest(str);
		if(bytes == null) {
			return null;
		}
		
		return toHex(bytes);
	}
	
	/**
	 * DES加密算法
	 * @param key 加密key值
	 * @param content 加密内容
	 */
	public static String desEncrypt(String key, String content) {
		// The key and the content both pass through Codec.decode, and the ciphertext through
		// Codec.encode, so callers supply and receive Codec text. PKCS7 padding fills the input to
		// whole 8-byte blocks.
		try {
			DESKeySpec spec = new DESKeySpec(Codec.decode(key));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(spec);

			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			byte[] contentBytes = Codec.decode(content);
			contentBytes = cipher.doFinal(contentBytes);
			String result = Codec.encode(contentBytes);

			return result;
		} catch (Exception e) {
			throw CryptoUtils.<RuntimeException>sneakyThrow(new Exception(e));
		}
	}

	/**
	 * Each entry becomes key + separator + value. Because XOR is commutative, the result does not
	 * depend on the map's iteration order. Empty strings after the first are skipped, and an empty
	 * map or an empty first string gives null.
	 */
	public static String xorSign(Map valueMap, String separator) {
		String[] values = new String[valueMap.size()];
		int i = 0;
		for(Iterator iter = valueMap.keySet().iterator(); iter.hasNext(); i++) {
			String key = (String)iter.next();
			values[i] = key + separator + (String)valueMap.get(key);
		}
		
		if(values == null || values.length < 1 || values[0] == null) {
			return null;
		}
		if(values[0].length() == 0) {
			return null;
		}
		
		byte[] hashFirst = digest(values[0]);
		// hashResult is the same array as hashFirst, so each later digest is folded in place.
		// Every MD5 digest is 16 bytes, so the indices line up.
		byte[] hashResult = hashFirst;
		
		for(i = 1; i < values.length; i++) {
			if(values[i] == null || values[i].length() == 0) {
				continue;
			}
			byte[] hash = digest(values[i]);
			
			for(int idx = 0; idx < hashResult.length; idx++) {
				hashResult[idx] = (byte)(hashResult[idx] ^ hash[idx]);
			}
		}
		String result = toHex(hashResult);
		return result;
	}

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits, so 0x0A becomes 0a
     * rather than a. The output is twice as long as the input.
     */
    private static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int b, i = 0; i < bytes.length; i++) {
            b = bytes[i] & 0xff;
            String n = Integer.toHexString(b);
            if (n.length() == 1) {
                sb.append("0").append(n);
            } else {
                sb.append(n);
            }
        }
        return sb.toString();
    }

	/**
	 * Zero-pads the content to a multiple of 8, because NoPadding accepts only whole DES blocks.
	 * It then encrypts in CBC mode and returns Codec.encode of the ciphertext.
	 */
	public static String desEncryptCbc(String content) {
		try {
			// CBC模式加密
			byte[] contentBytes = zeroPad(content);
			IvParameterSpec spec = new IvParameterSpec("".getBytes());
			DESKeySpec keySpec = new DESKeySpec("".getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(keySpec);

			Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, spec);
			contentBytes = cipher.doFinal(contentBytes);
			String result = Codec.encode(contentBytes);

			return result;
		} catch (Exception e) {
			throw CryptoUtils.<RuntimeException>sneakyThrow(new Exception(e));
		}
	}

	private static byte[] digest(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(str.getBytes("UTF-8"));
			return md.digest();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 在原文尾部补"0", 使其长度是8的倍数
	 */
	private static byte[] zeroPad(String plain) {
		// Example: 13 bytes give 13 % 8 = 5, so 3 zero bytes are added for a length of 16, while
		// 16 bytes stay 16. This uses the platform default charset, unlike digest, which uses
		// UTF-8.
		byte[] contents = plain.getBytes();
		int contentsLength = contents.length;
		
		// 判断内容长度是否是8的倍数
		boolean isMultipleEight = (contents.length % 8 == 0);
		int extraZero;
		if (isMultipleEight) {
			extraZero = 0;
		} else {
			// 计算需要填"0"的个数
			extraZero = 8 - (contents.length % 8);
			contentsLength += extraZero;
		}
		
		// 补"0"
		byte[] padding = new byte[contentsLength];
		for (int i = 0; i < padding.length; i ++) {
			padding[i] = 0; 
		}
		for (int i = 0; i < contents.length; i ++) {
			padding[i] = contents[i];
		}
		
		return padding;
	}

	// 抛出受检异常而无需在方法签名中声明
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased, so the checked exception escapes callers that declare no throws
		// clause. The RuntimeException return type lets callers write throw so the compiler sees
		// the path end.
		throw (T) thrown;
	}
}
