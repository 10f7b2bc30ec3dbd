package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * The handler that a project's store is given for a project opened from a file (OpenPrjCommand); the store keeps it to tell how the
 * project came to be.
 */
public class DocumentOpenHandler {
}
