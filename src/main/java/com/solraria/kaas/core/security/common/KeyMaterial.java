package com.solraria.kaas.core.security.common;

/**
 * The local ECC key pair in clear: the public key (PEM text) and the private key.
 */
public final class KeyMaterial {

    private final byte[] publicKey;

    private final byte[] privateKey;

    public KeyMaterial(byte[] publicKey, byte[] privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public final byte[] getPublicKey() {
        return publicKey;
    }

    public final byte[] getPrivateKey() {
        return privateKey;
    }
}
