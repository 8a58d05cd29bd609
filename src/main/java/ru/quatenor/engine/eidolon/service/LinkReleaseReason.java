/*
 * Names the causes passed in when a link between a host and an eidolon ends.
 */
package ru.quatenor.engine.eidolon.service;

public enum LinkReleaseReason {
    MANUAL,
    HOST_QUIT,
    EIDOLON_QUIT,
    HOST_DEATH,
    EIDOLON_DEATH,
    SERVER_DISABLE
}
