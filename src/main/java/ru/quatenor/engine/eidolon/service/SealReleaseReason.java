/*
 * Names the causes passed in when a seal is released.
 */
package ru.quatenor.engine.eidolon.service;

public enum SealReleaseReason {
    MANUAL,
    PLAYER_QUIT,
    STAND_MISSING,
    SERVER_DISABLE
}
