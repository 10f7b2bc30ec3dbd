package com.fenralia.jude.api.inf.exception;

/**
 * Thrown when the project file is locked by another user and the lock is not to be ignored.
 */
public class ProjectLockedException extends Exception {
}
