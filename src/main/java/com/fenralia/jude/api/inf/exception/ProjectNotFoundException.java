package com.fenralia.jude.api.inf.exception;

/**
 * Thrown when the project file does not exist or no project is open.
 */
public class ProjectNotFoundException extends RuntimeException {
}
