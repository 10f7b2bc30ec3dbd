package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * The user's choice of the simple mode, in which the program skips the optional steps after a
 * project is opened (user setting basic.simple_mode).
 */
public class Environment {

    private Environment() {
    }

    public static boolean isSimpleMode() {
        // An unset key reads as false, so simple mode is off.
        return SystemEnvironment.getBoolean("basic.simple_mode");
    }
}
