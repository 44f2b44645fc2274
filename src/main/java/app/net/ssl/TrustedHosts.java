/*
 * Holds the fixed host names that Verifier allows, provided the certificate also matches, and
 * exposes that verifier as the shared hostnameVerifier. The list is a mutable ArrayList, so any
 * host added to it at runtime becomes allowed as well.
 */
package app.net.ssl;

import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;

import kotlin.collections.CollectionsKt;

public final class TrustedHosts {
    public static final TrustedHosts INSTANCE = new TrustedHosts();

    public static final ArrayList<String> trustedHosts = CollectionsKt.arrayListOf(new String[] {
            "pre.gateway.example",
            "test.gateway.example",
            "test2.gateway.example",
            "api.gateway.example",
            "oss.gateway.example"
    });

    public static final HostnameVerifier hostnameVerifier = Verifier.INSTANCE;

    public static final ArrayList getTrustedHosts(TrustedHosts instance) {
        return trustedHosts;
    }

    public final HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }
}
