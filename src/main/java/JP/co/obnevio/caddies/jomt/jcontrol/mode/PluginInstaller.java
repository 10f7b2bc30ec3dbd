/*
 * Contract for checking whether a dropped file is a plugin, installing it, and reporting
 * installation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.io.File;

public interface PluginInstaller {

    public boolean isPluginFile(File droppedFile);

    public void installPluginFile(File droppedFile);

    public boolean isInstalled();
}
