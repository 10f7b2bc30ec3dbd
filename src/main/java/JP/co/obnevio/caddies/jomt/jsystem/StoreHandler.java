package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * The handler that a project's store is given for opening a project held by the team server (OpenPrjWSCommand, OpenPtlCommand); the store keeps it to tell how the
 * project came to be.
 */
public class StoreHandler {
}
