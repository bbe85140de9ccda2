package com.dradator.common.storage;

/**
 * Key/value store of one module on the device.
 */
public interface IStorageProvider {
    void save(String key, Object value);

    /**
     * @return null when the key is absent
     */
    <T> T resolve(String key, Class<T> cls);

    boolean exist(String key);

    void remove(String key);
}
