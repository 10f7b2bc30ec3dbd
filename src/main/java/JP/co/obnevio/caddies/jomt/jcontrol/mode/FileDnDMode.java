/*
 * Accepts files dragged in from outside the application. registerDropTarget attaches this listener
 * for copy drops, and the drag callbacks do nothing. drop opens the first project file through
 * FileDropHandler, or installs the first plugin file, handling at most one file per drop.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileDnDMode extends JomtMode implements DropTargetListener {

	private DataFlavor fileFlavor = DataFlavor.javaFileListFlavor;
	private static final Logger logger = LoggerFactory.getLogger(FileDnDMode.class);

	public void dragEnter(DropTargetDragEvent event) {

	}

	public void dragOver(DropTargetDragEvent event) {

	}

	public void dragExit(DropTargetEvent event) {

	}

	public void dropActionChanged(DropTargetDragEvent event) {

	}

	public void drop(DropTargetDropEvent event) {
		// Drags from within this application are completed at once and ignored.
		if (event.isLocalTransfer()) {
			event.dropComplete(true);
			return;
		}
		List<?> list;
		try {
			list = FileDropHandler.getDroppedFiles(event, this.fileFlavor);
		} catch (UnsupportedFlavorException e) {
			logger.error("error has occurred.", e);
			return;
		} catch (IOException e) {
			logger.error("error has occurred.", e);
			return;
		}
		// Null entries are skipped, plugin files are checked only when a plugin installer is set,
		// and the loop stops at the first file handled.
		for (Iterator<?> i = list.iterator(); i.hasNext();) {
			File f = (File) i.next();
			if (f == null) {
				continue;
			}
			if (JomtUtilities.isJudeProjectFile(f)) {
				FileDropHandler.dropFile(event, f);
				break;
			}else {
				PluginInstaller pi = AppContext.pluginInstaller;
				if (pi == null) {
					continue;
				}
				if (pi.isPluginFile(f)) {
					pi.installPluginFile(f);
					break;
				}
			}
		}
	}

	public void registerDropTarget(Component component){
		DropTarget dt = new DropTarget(component,
				DnDConstants.ACTION_COPY, this);
		dt.setActive(true);
	}
}
