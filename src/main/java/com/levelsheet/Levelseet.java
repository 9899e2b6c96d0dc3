package com.levelsheet;

/**
 * url is not final so that tests can point it at a loopback server.
 */
public class Levelseet {

    /**
     * Base address of the audio server; the system property audioUrl sets it, and runs and tests
     * point it at this machine.
     */
    public static String url = System.getProperty("audioUrl", "http://localhost:8080/");
}
