package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * Whether the models that a project refers to from other project files are kept read-only
 * (user setting file.read_only_reference).
 */
public class ReadOnlyReferenceSetting {

    private ReadOnlyReferenceSetting() {
    }

    public static boolean isEnabled() {
        // An unset key reads as false, so referenced models stay editable.
        return SystemEnvironment.getBoolean("file.read_only_reference");
    }
}
