/*
 * Receives calls from the web-view start page and does none of the work itself. Each request is
 * wrapped in a task and handed to TaskRunner.invokeLater: opening a URL, running a named command,
 * or handling dropped files.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;


import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrowserBridgeImpl implements DesktopActionHandler {
    /**
     * Package-visible, so CommandExecuteTask can log through it.
     */
    static final Logger logger = LoggerFactory.getLogger(BrowserBridgeImpl.class);

    @Override
    public void openBrowser(final String url) {
        TaskRunner.invokeLater(new OpenBrowserTask(this, url));
    }

    @Override
    public void commandExecute(final String commandName) {
        TaskRunner.invokeLater(new CommandExecuteTask(this, commandName));
    }

    @Override
    public void openDnDFile(final List files) {
        TaskRunner.invokeLater(new OpenDroppedFilesTask(this, files));
    }
}
