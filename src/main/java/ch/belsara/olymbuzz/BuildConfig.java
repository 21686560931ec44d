package ch.belsara.olymbuzz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
