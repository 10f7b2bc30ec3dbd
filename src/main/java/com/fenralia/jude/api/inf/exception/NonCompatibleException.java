package com.fenralia.jude.api.inf.exception;

/**
 * Thrown when the project file was written by a version this one can not read.
 */
public class NonCompatibleException extends Exception {
}
