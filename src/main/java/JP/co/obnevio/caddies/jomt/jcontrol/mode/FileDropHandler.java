/*
 * Static helpers for dropping files onto a diagram window. getDroppedFiles accepts the drop as a
 * copy and pulls the File entries of a requested flavor out of the transfer, and isSingleItemDrop
 * tests whether that list holds exactly one entry. The caller then either opens the file as a
 * project or hands it to a DnDFileCommand aimed at a presentation and point. Both paths run their
 * command through the CommandManager singleton and then call dropComplete(true) themselves.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.DnDFileCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CommandManager;

public class FileDropHandler {

    /**
     * A null file still completes the drop as successful, but nothing is opened.
     */
    public static void dropFile(DropTargetDropEvent e, File file) {
        if (file == null) {
            e.dropComplete(true);
            return;
        }
        openProjectFile(file);
        e.dropComplete(true);
    }

    public static List getDroppedFiles(DropTargetDropEvent dropEvent, DataFlavor dataFlavor)
            throws UnsupportedFlavorException, IOException {
        // The drop is accepted as a copy before the data is read. This happens even when the
        // flavor turns out to be absent, and in that case an empty list is returned.
        dropEvent.acceptDrop(DnDConstants.ACTION_COPY);
        Transferable transferable = dropEvent.getTransferable();
        if (!containsFlavor(transferable.getTransferDataFlavors(), dataFlavor)) {
            return new ArrayList();
        }

        // The transfer data is cast to a raw List. Null entries and entries that are not File are
        // skipped, so the result holds only File objects and can be shorter than the transferred
        // list.
        List list = (List) transferable.getTransferData(dataFlavor);
        if (list == null) {
            return new ArrayList();
        }

        List<File> files = new ArrayList<>();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj == null) {
                continue;
            }
            if (obj instanceof File) {
                File file = (File) obj;
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Returns true only for exactly one entry; null, an empty list, or two or more entries all
     * give false. The event argument is not consulted.
     */
    public static boolean isSingleItemDrop(DropTargetDropEvent e,
                                           List files) {
        if (files == null || files.isEmpty() || files.size() > 1) {
            return false;
        }

        return true;
    }

    /**
     * dropComplete(true) is reached only after CommandManager.run returns, so an exception from
     * the command leaves the drop uncompleted.
     */
    public static void dropFileOnPresentation(DropTargetDropEvent dropEvent, File file,
                                              IRectPresentation container, Pnt2d location2d) {
        DnDFileCommand cmd = new DnDFileCommand();
        cmd.setFile(file);
        cmd.setLocation(location2d);
        cmd.setTarget(container);
        CommandManager.getInstance().run(cmd);
        dropEvent.dropComplete(true);
    }

    /**
     * The command receives the file's absolute path as its argument string.
     */
    public static void openProjectFile(File file) {
        OpenPrjSeqCommand cmd = createOpenPrjSeqCommand();
        cmd.setArgumentString(file.getAbsolutePath());
        CommandManager.getInstance().run(cmd);
    }


    /**
     * Instantiates the command class named by the jude.open_prj_seq property, so a subclass can be
     * configured. Any exception falls back to a plain OpenPrjSeqCommand: an unknown class, a class
     * with no accessible no-argument constructor, or a class that is not an OpenPrjSeqCommand.
     */
    private static OpenPrjSeqCommand createOpenPrjSeqCommand() {
        OpenPrjSeqCommand openCmd = null;
        try {
            Class<?> konst = Class.forName(AppContext2.getProperties().getString("jude.open_prj_seq"));
            openCmd = (OpenPrjSeqCommand) konst.newInstance();
        } catch (Exception e) {
            openCmd = new OpenPrjSeqCommand();
        }
        return openCmd;
    }

    /**
     * Linear scan using DataFlavor.equals on the requested flavor, which therefore must not be
     * null.
     */
    private static boolean containsFlavor(DataFlavor[] flavors, DataFlavor flavor) {
        for (int i = 0; i < flavors.length; i++) {
            if (flavor.equals(flavors[i])) {
                return true;
            }
        }
        return false;
    }
}
