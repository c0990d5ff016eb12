/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, a fixed IV and Base64
 * text output. encryptDes runs three encryptDES passes under KEY_1, KEY_2 and KEY_3, each
 * encrypting the Base64 text of the previous one. decryptDES undoes one pass, so recovering the
 * input takes three calls in reverse key order. correctKey pads short keys before either direction
 * builds a key spec.
 */
package com.example.passengercar.jh.PassengerCarCarNet.utils;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 重要：多次加密解密必须初始化vector
 */
public class DES3 { // 初始化向量参数，AES 为16bytes. DES 为8bytes.

    //私钥
    private static final String KEY = "PLACEHOLDER_KEY";

    private static final String KEY_1 = "PLACEHOLDER_KEY_1";
    private static final String KEY_2 = "PLACEHOLDER_KEY_2";
    private static final String KEY_3 = "PLACEHOLDER_KEY_3";

    /**
     * One 8-byte IV, the DES block size, used for every call, so the same text and key always give
     * the same ciphertext.
     */
    private static byte[] ivs = { 1, 2, 3, 4, 5, 6, 7, 8 };

    /**
     * des加密算法
     *
     * @param str
     * @return加密之后的字符串
     */
    public static String encryptDes(String str) {

        // Stays null if any pass throws.
        String información_cifrada = null;

        try {

            // Output grows each pass: a 5-byte input pads to 8 bytes and encodes to 12 characters,
            // then 16 bytes to 24, then 32 bytes to 44.
            información_cifrada = encryptDES(str,KEY_1);
            información_cifrada = encryptDES(información_cifrada,KEY_2);
            información_cifrada = encryptDES(información_cifrada,KEY_3);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return información_cifrada;
    }

    /**
     * DES加密
     *
     * @param encryptString源码
     * @param encryptKey私钥
     */
    public static String encryptDES(String encryptString, String encryptKey)
            throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(ivs);//指定向量

        byte[] key = encryptKey.getBytes("UTF-8");
        // 生成一个密钥
        key = correctKey(key);

        // DESKeySpec reads only the first 8 bytes, so a longer key is effectively cut to 8.
        DESKeySpec desKeySpec = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        // 对Cipher 完成加密或解密工作
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // 通过启示向量初始化
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, zeroIv);
        // 加密
        byte[] encryptedData = cipher.doFinal(encryptString.getBytes());
        // 对加密后的字节进行BASE64编码
        String encoderBytes= (new BASE64Encoder()).encode(encryptedData);
        return encoderBytes;

    }//des加密

    /**
     * DES解密
     *
     * @param decryptString源码
     * @param decryptKey私钥
     */
    public static String decryptDES(String decryptString, String decryptKey)
            throws Exception {
        //// 对加密后的字符进行BASE64解码
        byte[] byteMi = new BASE64Decoder().decodeBuffer(decryptString);
        //初始向量
        IvParameterSpec zeroIv = new IvParameterSpec(ivs);
        // The key must pass through the same UTF-8 conversion and correctKey as in encryptDES to
        // rebuild the same DES key.
        byte[] key = decryptKey.getBytes("UTF-8");
        //生成一个密钥
        key = correctKey(key);

        DESKeySpec desKeySpec = new DESKeySpec(key);

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, zeroIv);
        //解密
        byte decryptedData[] = cipher.doFinal(byteMi);

        //解密结果 和原文一致
        return new String(decryptedData);
    }



    /**
     * 修正密钥长度<br>
     * DES加密算法密钥要求长度最少8字节
     *
     * @param sourceKey正确
     *            需如密钥
     * @return 密钥数组
     */
    public static byte[] correctKey(byte[] sourceKey) {
        // A key of 8 or more bytes is returned as the same array; a 5-byte key gets its 5 bytes
        // followed by 3 zero bytes.
        byte[] key = sourceKey;

        // 不足8字节时补0到8字节
        if (sourceKey.length < 8) {

            // 声明一个8字节数组
            key = new byte[8];

            for (int i = 0; i < key.length; i++) {

                if (i < sourceKey.length) {
                    key[i] = sourceKey[i];
                } else {
                    key[i] = 0x0;
                }

            }

        }
        return key;
    }


}
