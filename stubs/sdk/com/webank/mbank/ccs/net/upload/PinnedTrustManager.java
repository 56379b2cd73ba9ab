// Stand-in for the customer-service SDK's PinnedTrustManager: trusts a server only if the system trusts it and one certificate's key matches a pin.
package com.webank.mbank.ccs.net.upload;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A pin is the lowercase hex SHA-1 of a certificate's SubjectPublicKeyInfo. Pins are checked
 * until enforceUntil (milliseconds since 1970); 0 checks them always.
 */
public class PinnedTrustManager implements X509TrustManager {

    private final String[] pins;
    private final long enforceUntil;
    private final X509TrustManager systemTrust;

    public PinnedTrustManager(String[] pins, long enforceUntil) {
        this.pins = pins;
        this.enforceUntil = enforceUntil;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                }
            }
            systemTrust = found;
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("Client certificates not supported");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrust.checkServerTrusted(chain, authType);
        if (enforceUntil != 0 && System.currentTimeMillis() > enforceUntil) {
            return;
        }
        for (X509Certificate cert : chain) {
            String pin = sha1Hex(cert.getPublicKey().getEncoded());
            for (String expected : pins) {
                if (expected.equalsIgnoreCase(pin)) {
                    return;
                }
            }
        }
        throw new CertificateException("No pinned certificate in chain");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrust.getAcceptedIssuers();
    }

    private static String sha1Hex(byte[] data) throws CertificateException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
    }
}
