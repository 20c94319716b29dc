/*
 * Wraps RSA with PKCS#1 padding for Android: strings are UTF-8 encoded, split into cipher-sized
 * blocks by enCrypt and Base64-encoded, while the decrypt path Base64-decodes, decrypts block by
 * block in deCrypt and rebuilds a UTF-8 string. Keys arrive either as Key objects or as Base64
 * strings parsed by getPrivateKey (PKCS#8) and getPublicKey (X.509). Every method that returns a
 * string or byte array catches its own exceptions, logs the message through LogUtil.e and returns
 * null, so callers must null-check. Key pairs can also be generated, and each key can be written
 * to a file with Java object serialization.
 */
package com.bu54.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAEncoder {

    /**
     * Reverses the Base64 output of the enCrypt helpers. If the byte overload returns null, new
     * String throws, and that is caught here so the result is null too.
     */
    public static String deCrypt(String data, Key privateKey) {
        try {
            byte[] buffer = Base64.decode(data, Base64.DEFAULT);
            byte[] decodedContent = deCrypt(buffer, privateKey);
            return new String(decodedContent, "utf-8");
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    public static byte[] deCrypt(byte[] data, Key privateKey) {

        try {

            Cipher rsa = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);

            // In decrypt mode each doFinal call consumes one ciphertext block of blockSize bytes.
            // The input must therefore be whole blocks laid end to end, as enCrypt writes them.
            int blockSize = rsa.getBlockSize();
            ByteArrayOutputStream bout = new ByteArrayOutputStream();

            int j = 0;

            // j counts blocks already read: with a 256-byte block, 512 bytes of input run j = 0
            // and j = 1. Empty input skips the loop and yields an empty array.
            while ((data.length - j * blockSize) > 0) {
                // doFinal resets the cipher after each block, so the same instance decrypts the
                // next one; plaintext pieces are appended in block order.
                bout.write(rsa.doFinal(data, j * blockSize, blockSize));
                j++;
            }

            return bout.toByteArray();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    /**
     * The Base64 PKCS#8 string is parsed into a key first, so a malformed key string is caught
     * here and gives null.
     */
    public static String deCryptPrivateKey(String data, String privateKey) {

        try {
            return RSAEncoder.deCrypt(data, RSAEncoder.getPrivateKey(privateKey));
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    /**
     * The key string is read as Base64 X.509 and used to decrypt data produced with the matching
     * private key.
     */
    public static String deCryptPublicKey(String data, String publicKey) {

        try {
            return RSAEncoder.deCrypt(data, RSAEncoder.getPublicKey(publicKey));
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    public static byte[] enCrypt(byte[] data, Key privateKey) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, privateKey);

            // The plain block size caps how many input bytes one doFinal may take, while
            // cipherSize is the width of the slot reserved in c for each block's output.
            int plainBlockSize = rsa.getBlockSize();
            int cipherSize = rsa.getOutputSize(data.length);
            // This is ceiling division. For example, 250 bytes with a 100-byte plain block gives 2
            // full blocks plus a remainder, so 3, while exactly 200 bytes gives 2. Empty data
            // gives 0 blocks and an empty result.
            int rowNumberBlocks = (data.length % plainBlockSize != 0) ? data.length
                    / plainBlockSize + 1
                    : data.length / plainBlockSize;
            byte[] c = new byte[rowNumberBlocks * cipherSize];
            int j = 0;
            while ((data.length - j * plainBlockSize) > 0) {
                // Full blocks take plainBlockSize bytes, and the last block takes only what is
                // left. Each output lands at offset j * cipherSize, so deCrypt can read the blocks
                // back at fixed strides.
                if (data.length - j * plainBlockSize > plainBlockSize)
                    rsa.doFinal(data, j * plainBlockSize, plainBlockSize, c, j
                            * cipherSize);
                else
                    rsa.doFinal(data, j * plainBlockSize, data.length - j
                            * plainBlockSize, c, j * cipherSize);
                j++;
            }
            return c;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    /**
     * The string key is parsed as Base64 PKCS#8, then the UTF-8 bytes are encrypted and the cipher
     * blocks are returned as Base64 text.
     */
    public static String enCryptPrivateKey(String data, String privateKey) {

        try {
            RSAPrivateKey serverPrivateKey = RSAEncoder.getPrivateKey(privateKey);
            byte[] encodeContent = RSAEncoder.enCrypt(data.getBytes("utf-8"), serverPrivateKey);
            return Base64.encodeToString(encodeContent, Base64.DEFAULT);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    /**
     * Works like the string-key overload but takes an already built Key, so a public key or a key
     * from generateKeyPair works as well.
     */
    public static String enCryptPrivateKey(String data, Key key) {
        try {
            byte[] encodeContent = RSAEncoder.enCrypt(data.getBytes("utf-8"), key);
            return Base64.encodeToString(encodeContent, Base64.DEFAULT);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    /**
     * The key string is parsed as Base64 X.509 public key data; the output can be read back with
     * deCryptPrivateKey and the matching private key.
     */
    public static String enCryptPublicKey(String data, String publicKey) {
        try {
            PublicKey pub = RSAEncoder.getPublicKey(publicKey);
            byte[] encodeContent = RSAEncoder
                    .enCrypt(data.getBytes("utf-8"), pub);
            return Base64.encodeToString(encodeContent, Base64.DEFAULT);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    /**
     * A 2048-bit modulus, which gives 256-byte cipher blocks.
     */
    public static KeyPair generateKeyPair() throws NoSuchAlgorithmException {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
        // A fresh SecureRandom drives generation, so each call yields a new, unrelated pair.
        keyGen.initialize(2048, new SecureRandom());
        return keyGen.genKeyPair();
    }

    /**
     * Base64-decodes DER bytes in PKCS#8 form; the cast relies on the "RSA" KeyFactory producing
     * RSA private keys.
     */
    private static RSAPrivateKey getPrivateKey(String privateKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes;
        keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory sigFactory = KeyFactory.getInstance("RSA");
        return (RSAPrivateKey) sigFactory.generatePrivate(keySpec);
    }

    /**
     * Base64-decodes DER bytes in X.509 SubjectPublicKeyInfo form into an RSA public key.
     */
    private static PublicKey getPublicKey(String publicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes;
        keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory sigFactory = KeyFactory.getInstance("RSA");
        return sigFactory.generatePublic(keySpec);
    }

    /**
     * Creates the file if it is absent and overwrites any existing content with the serialized key
     * object. No exception reaches the caller.
     */
    public static void saveKeyFile(PrivateKey privateKey, File pairOut) {
        FileOutputStream fileOut = null;
        ObjectOutputStream objectOut = null;
        try {
            if (!pairOut.exists())
                pairOut.createNewFile();
            fileOut = new FileOutputStream(pairOut);
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(privateKey);
        } catch (Exception e) {
            // write failures are logged; streams are still closed below
            LogUtil.e(e.getMessage());
        } finally {
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
    }

    /**
     * Same steps as the private-key overload, chosen by the RSAPublicKey parameter type.
     */
    public static void saveKeyFile(RSAPublicKey pubKey, File pubOut) {
        FileOutputStream fileOut = null;
        ObjectOutputStream objectOut = null;
        try {
            if (!pubOut.exists())
                pubOut.createNewFile();
            fileOut = new FileOutputStream(pubOut);
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(pubKey);
        } catch (Exception e) {
            // write failures are logged; streams are still closed below
            LogUtil.e(e.getMessage());
        } finally {
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
    }
}
