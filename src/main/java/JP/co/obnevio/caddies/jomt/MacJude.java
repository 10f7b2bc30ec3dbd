package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqCommand;

import com.apple.eawt.ApplicationEvent;

import java.awt.Desktop;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * The desktop program on macOS: files opened from the Finder, before or after the main window
 * is ready, are opened one after the other through the shared sequence-open command.
 */
public class MacJude extends Jude {

    private static final OpenPrjSeqCommand openPrjSeqCommand = new OpenPrjSeqCommand();

    /**
     * Guards ready, which is set once, after start has returned.
     */
    private static final Object readyLock = new Object();
    private static boolean ready = false;

    public static void main(String[] args) throws InterruptedException, InvocationTargetException {
        MacJude jude = new MacJude();
        // Registered before start, so files the Finder sends at launch are caught too.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_OPEN_FILE)) {
            Desktop.getDesktop().setOpenFileHandler(e -> {
                for (File file : e.getFiles()) {
                    // One thread per file, so the handler returns at once while each thread waits
                    // for the window.
                    new Thread(() -> {
                        prepareOpenFile();
                        openFile(file.getAbsolutePath());
                    }).start();
                }
            });
        }
        jude.start(args);
        synchronized (readyLock) {
            ready = true;
            // Wakes every opener that is waiting.
            readyLock.notifyAll();
        }
    }

    /** Called with the Finder's open-file events of the Apple extensions. */
    public void handleOpenFile(ApplicationEvent event) {
        new MacFileOpenThread(this, event).start();
    }

    public static OpenPrjSeqCommand getOpenPrjSeqCommand() {
        return openPrjSeqCommand;
    }

    /** Waits until the main window is built. */
    public static void prepareOpenFile() {
        synchronized (readyLock) {
            while (!ready) {
                try {
                    readyLock.wait();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and the caller goes on without waiting.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** Opens the file on the event thread. */
    public static void openFile(Object fileName) {
        if (fileName != null) {
            // Tasks run on the event thread in the order they were queued.
            SwingUtilities.invokeLater(new OpenPrjSeqTask(fileName.toString()));
        }
    }
}
