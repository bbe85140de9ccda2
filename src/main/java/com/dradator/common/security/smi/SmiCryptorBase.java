package com.dradator.common.security.smi;

/**
 * Symmetric cryptor for the values that SMI storage keeps on the device.
 */
public abstract class SmiCryptorBase {

    public abstract byte[] encrypt(byte[] plain) throws Exception;

    public abstract byte[] decrypt(byte[] cipher) throws Exception;
}
