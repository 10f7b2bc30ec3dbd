package com.fenralia.jude.api.inf.exception;

/**
 * Thrown when no valid licence allows the operation.
 */
public class LicenseNotFoundException extends Exception {
}
