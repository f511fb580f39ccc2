/*
 * Encrypts, decrypts and verifies data with RSA keys read from MainApplication's static fields,
 * which must hold keys before calls can succeed. Encryption and decryption split input into
 * fixed-size slices, run one doFinal per slice and concatenate the results, since one RSA PKCS#1
 * operation handles only one block. decrypt takes Base64 text, decryptBytes takes raw bytes, and
 * encrypt returns raw bytes rather than Base64. Every method catches its own exceptions and
 * returns a fallback instead of throwing.
 */
package britenex.anxious.rsa;

import britenex.anxious.MainApplication;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.Cipher;

public class RsaHelper {
    /**
     * Largest plaintext slice passed to one encrypting doFinal; each slice yields one ciphertext
     * block.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /**
     * Size of each ciphertext slice handed to one decrypting doFinal.
     */
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * Base64-decodes the input, decrypts it in 128-byte slices with the private key and decodes
     * the joined bytes as UTF-8; on an exception it returns the initial empty string.
     */
    public static String decrypt(String content) {
        String out = "";
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, MainApplication.privateKey); // 初始化
            byte[] encryptedData = Base64Helper.decode(content); // 提供要解密的数据
            int inputLen = encryptedData.length;
// 解密
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int offset = 0;
            byte[] cache;
            int i = 0;
// 对数据分段解密
            while (inputLen - offset > 0) {
                if (inputLen - offset > MAX_DECRYPT_BLOCK) {
                    cache = cipher.doFinal(encryptedData, offset, MAX_DECRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(encryptedData, offset, inputLen - offset);
                }
                outputStream.write(cache, 0, cache.length);
                i++;
                // Offsets advance in whole blocks: a 256-byte input is decrypted as slices at 0
                // and 128, then the loop ends.
                offset = i * MAX_DECRYPT_BLOCK;
            }
            byte[] decryptedData = outputStream.toByteArray();
// 获取解密内容
            out = new String(decryptedData, StandardCharsets.UTF_8);
// 关闭输出流
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Encrypts the UTF-8 bytes with the public key in 117-byte slices; returns null if anything
     * throws, including for null content.
     */
    public static byte[] encrypt(String content) {
        byte[] out = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, MainApplication.publicKey); // 初始化
            byte[] plainData = content.getBytes(StandardCharsets.UTF_8); // 提供要加密的数据
            int inputLen = plainData.length;
// 加密
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int offset = 0;
            byte[] cache;
            int i = 0;
// 对数据分段加密
            while (inputLen - offset > 0) {
                if (inputLen - offset > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(plainData, offset, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(plainData, offset, inputLen - offset);
                }
                outputStream.write(cache, 0, cache.length);
                i++;
                // Example: 300 plaintext bytes go through as slices of 117, 117 and 66 bytes,
                // giving three ciphertext blocks.
                offset = i * MAX_ENCRYPT_BLOCK;
            }
            out = outputStream.toByteArray();
// 关闭输出流
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Same block loop as decrypt but on raw ciphertext bytes, skipping Base64 decoding.
     */
    public static String decryptBytes(byte[] content) {
        String out = "";
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, MainApplication.privateKey); // 初始化
            int inputLen = content.length;
// 解密
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int offset = 0;
            byte[] cache;
            int i = 0;
// 对数据分段解密
            while (inputLen - offset > 0) {
                if (inputLen - offset > MAX_DECRYPT_BLOCK) {
                    cache = cipher.doFinal(content, offset, MAX_DECRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(content, offset, inputLen - offset);
                }
                outputStream.write(cache, 0, cache.length);
                i++;
                offset = i * MAX_DECRYPT_BLOCK;
            }
            byte[] decryptedData = outputStream.toByteArray();
// 获取解密内容
            out = new String(decryptedData, StandardCharsets.UTF_8);
// 关闭输出流
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Checks a Base64 SHA1withRSA signature over content's UTF-8 bytes against the public key;
     * failures here print a stack trace and return false.
     */
    public static boolean verify(String content, String privateSign) {
        try {
            return verifySignature(content.getBytes("utf-8"),
                    Base64Helper.decode(privateSign),
                    MainApplication.publicKey,
                    "SHA1withRSA");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs the initVerify, update, verify sequence; a bad key, unknown algorithm or malformed
     * signature yields false without logging.
     */
    private static boolean verifySignature(byte[] data, byte[] signature, PublicKey publicKey, String algorithm) {
        try {
            Signature sign = Signature.getInstance(algorithm);
            sign.initVerify(publicKey);
            sign.update(data);
            return sign.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }
}
