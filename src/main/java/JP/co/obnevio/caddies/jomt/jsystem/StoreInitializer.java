package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * Marks a store that the API project accessor prepares (SelectionHelper).
 */
public class StoreInitializer {
}
