package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * The short name of the edition (product.properties product.key), used in the names of
 * per-edition resources.
 */
public class AppInfo {

    private AppInfo() {
    }

    public static String getInfo() {
        // The first call loads every store through getProductProperties.
        return AppContext2.getProductProperties().getString("product.key");
    }
}
