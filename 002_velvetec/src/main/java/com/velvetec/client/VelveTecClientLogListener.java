/*
 * Receives each SDK log entry with its level; VelveTecLogger.log delivers these entries.
 */
package com.velvetec.client;

public interface VelveTecClientLogListener {
    enum LogLevel { INFO, WARNING, ERROR, CRITICAL, EXCEPTION }

    void onLogUpdated(LogLevel level, String message);
}
