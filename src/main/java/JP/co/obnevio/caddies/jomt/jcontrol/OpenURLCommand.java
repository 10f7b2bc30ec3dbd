/*
 * Opens a URL given through setArgumentString, which parses it, or through setUrl. execute
 * converts it with toURI and passes it to Desktop.browse. Any failure there is logged, sets state
 * 1 and shows an error dialog. A string that does not parse leaves the URL null, so execute then
 * ends with state 1 and no dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

/**
 * URL（ウェブページや書き出したファイル）を既定のブラウザやアプリケーションで開くコマンドです。
 * 引数は URL の文字列です。
 */
public class OpenURLCommand extends BaseCommand {

    private static final Logger logger = LoggerFactory.getLogger(OpenURLCommand.class);

    private URL url;

    @Override
    public void setArgumentString(String argument) {
        try {
            // MalformedURLException is a subclass of IOException, so it is caught below. A null or
            // empty argument clears the URL without a warning.
            url = argument == null || argument.length() == 0 ? null : new URL(argument);
        } catch (IOException e) {
            logger.warn("invalid url: {}", argument);
            url = null;
        }
    }

    /**
     * Whichever of setUrl and setArgumentString is called last decides the URL.
     */
    public void setUrl(URL url) {
        this.url = url;
    }

    @Override
    public void execute() {
        if (url == null) {
            setEndState(1);
            return;
        }
        try {
            // A missing desktop or browse action is turned into an IOException, so it takes the
            // same logging and dialog path as the other failures.
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                throw new IOException("no browser is available");
            }
            // toURI can throw URISyntaxException for a string that URL accepted but URI rejects,
            // for example one containing a space.
            Desktop.getDesktop().browse(url.toURI());
        } catch (IOException | URISyntaxException | UnsupportedOperationException e) {
            logger.error("error has occurred.", e);
            setEndState(1);
            MessageDialogs.showErrorMessage("app", "tell_open_fail.message");
        }
    }
}
