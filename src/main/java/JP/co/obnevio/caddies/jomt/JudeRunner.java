package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jsystem.JavaEnvironment;

/**
 * The base of the programs started from a command line: the checks of the Java runtime and the
 * switch to a run without display.
 */
public abstract class JudeRunner {

    /** True when the running Java is at least the required version. */
    public boolean isValidJavaVersion() {
        // Both checks only report; the caller decides whether to go on.
        return JavaEnvironment.isValidVersion(JavaEnvironment.getJavaVersion());
    }

    /** True when the running Java comes from one of the vendors the program is made for. */
    public boolean isValidJavaVmVendor() {
        return JavaEnvironment.isSupportedVendor(JavaEnvironment.getJavaVendor());
    }

    /** Runs without display: AWT is told before any of its classes starts. */
    protected void setHeadless() {
        // Takes effect only if set before AWT first reads the property.
        System.setProperty("java.awt.headless", "true");
    }

    public abstract void run(String[] args);
}
