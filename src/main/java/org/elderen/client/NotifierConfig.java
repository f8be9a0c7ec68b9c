package org.elderen.client;

/**
 * This class is to store configuration parameters used by the Notifier.
 */
public class NotifierConfig {

    /**
     * Static fields shared by all users; each is null until assigned.
     */
    public static String iq;

    public static String iqProvider;

    public static String packetListener;

    public static String notifyActivity;

}
