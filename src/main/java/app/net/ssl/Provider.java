package app.net.ssl;

import p.d0;

import s.h_2;

/**
 * Each implementation supplies a base URL together with its request and result builder objects.
 */
public interface Provider {
    String getBaseUrl();

    d0 getRequest();

    h_2.a getResultBuilder();
}
