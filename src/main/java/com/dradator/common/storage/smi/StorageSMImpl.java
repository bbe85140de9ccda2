/*
 * Gives each module its own private SharedPreferences file named after the module. save converts
 * the value to JSON with fastjson, encrypts the UTF-8 bytes with the given cryptor and stores them
 * Base64-encoded; resolve reverses these steps into the asked class. Failures while converting or
 * crypting are rethrown unchecked, while exist and remove act on the key alone and never decrypt.
 */
package com.dradator.common.storage.smi;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.dradator.common.security.smi.SmiCryptorBase;
import com.dradator.common.storage.IStorageProvider;

import java.nio.charset.Charset;

/**
 * Storage of one module in its own preferences file: each value is kept as JSON, encrypted by the
 * cryptor and Base64-encoded.
 */
public class StorageSMImpl implements IStorageProvider {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final SharedPreferences prefs;
    private final SmiCryptorBase cryptor;

    public StorageSMImpl(Context ctx, SmiCryptorBase cryptor, String moduleName) {
        this.prefs = ctx.getApplicationContext().getSharedPreferences("smi_storage_" + moduleName, Context.MODE_PRIVATE);
        this.cryptor = cryptor;
    }

    @Override
    public void save(String key, Object value) {
        try {
            byte[] cipher = cryptor.encrypt(JSON.toJSONString(value).getBytes(UTF8));
            // commit writes before returning; NO_WRAP keeps the stored text on one line.
            prefs.edit().putString(key, Base64.encodeToString(cipher, Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T> T resolve(String key, Class<T> cls) {
        String stored = prefs.getString(key, null);
        // An absent key gives null before any decryption is tried.
        if (stored == null) {
            return null;
        }
        try {
            byte[] plain = cryptor.decrypt(Base64.decode(stored, Base64.NO_WRAP));
            return JSON.parseObject(new String(plain, UTF8), cls);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean exist(String key) {
        return prefs.contains(key);
    }

    @Override
    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}
