package com.velvetec.util;

/**
 * The logger under the name the location trackers use; the members are VelveTecLogger's.
 */
public class AppLogger extends VelveTecLogger {
}
