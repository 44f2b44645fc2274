package app;

/** Build settings, filled in by Maven from app/pom.xml (-Dapp.flavor=..., -Dbackend.url=...). */
public final class BuildConfig {
    public static final String FLAVOR = "${app.flavor}";
    /** The backend that the "dev" flavour talks to until the debug switch stores another one. */
    public static final String DEV_BASE_URL = "${backend.url}";
    public static final boolean testEnvironment = ${app.testEnvironment};

    private BuildConfig() {}
}
