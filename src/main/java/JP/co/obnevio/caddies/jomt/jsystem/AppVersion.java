package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * The version of the program, of its project-file model and of its API (product.properties).
 */
public class AppVersion {

    private AppVersion() {
    }

    /** The product version, e.g. "1.0". */
    public static String getVersion() {
        return AppContext2.getVersion();
    }

    /** The version of the model that project files are written in. */
    public static int getModelVersion() {
        // Spaces around the value are cut first. A value that is not a whole number throws
        // NumberFormatException.
        return Integer.parseInt(AppContext2.getProductProperties().getString("product.model_version").trim());
    }

    public static String getAPIVersion() {
        return AppContext2.getProductProperties().getString("product.api_version");
    }

    public static int getAPIModelVersion() {
        // Parsed the same way as the model version.
        return Integer.parseInt(AppContext2.getProductProperties().getString("product.api_model_version").trim());
    }
}
