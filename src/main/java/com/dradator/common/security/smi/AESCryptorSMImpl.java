/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, under a key read once
 * from a raw resource in the constructor. encrypt puts a fresh random 16-byte IV in front of each
 * cipher text, and decrypt reads the IV back from that place, so it accepts only output in this
 * layout.
 */
package com.dradator.common.security.smi;

import android.content.Context;

import com.dradator.common.io.StreamToolkit;

import java.io.InputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC cryptor whose key bytes are the content of a raw resource; each cipher text starts with
 * its random IV.
 */
public class AESCryptorSMImpl extends SmiCryptorBase {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_SIZE = 16;
    private final SecretKeySpec key;

    public AESCryptorSMImpl(Context ctx, int rawKeyResId) {
        try {
            InputStream is = ctx.getResources().openRawResource(rawKeyResId);
            try {
                // The whole resource is the key, so its length must be a valid AES key size (16,
                // 24 or 32 bytes), or Cipher.init throws in encrypt and decrypt.
                key = new SecretKeySpec(StreamToolkit.readRawFromStream(is), "AES");
            } finally {
                is.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot read the storage key", e);
        }
    }

    @Override
    public byte[] encrypt(byte[] plain) throws Exception {
        byte[] iv = new byte[IV_SIZE];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain);
        // E.g. 20 plain bytes pad to 32, so the output is 16 + 32 = 48 bytes.
        byte[] out = new byte[IV_SIZE + body.length];
        System.arraycopy(iv, 0, out, 0, IV_SIZE);
        System.arraycopy(body, 0, out, IV_SIZE, body.length);
        return out;
    }

    @Override
    public byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_SIZE));
        return cipher.doFinal(data, IV_SIZE, data.length - IV_SIZE);
    }
}
