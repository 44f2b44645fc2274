package app.net.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import kotlin.jvm.internal.Intrinsics;

public final class Verifier implements HostnameVerifier {
    public static final Verifier INSTANCE = new Verifier();

    /**
     * 仅接受白名单中的主机名
     */
    @Override
    public final boolean verify(String hostName, SSLSession it) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
        Intrinsics.checkNotNullParameter(it, "<anonymous parameter 1>");
        // Exact, case-sensitive match against the list, so subdomains, other casing or a trailing
        // dot are rejected.
        // The session certificate must also match the host name.
        return TrustedHosts.getTrustedHosts(TrustedHosts.INSTANCE).contains(hostName)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, it);
    }
}
