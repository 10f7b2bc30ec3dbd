/*
 * Merges an XMI file into the existing model instead of replacing the open project. The parsed
 * entities go through ImportModelByUUIDCommand. execute picks and pre-reads a file, checks its
 * read mode and length, and parses it into a separate Project. It then adds a project model if the
 * file has none, converts old mind maps, runs the UUID import and then CorrectInvalidModelCommand.
 * importFile is a shorter per-file path: it loads straight from the file and passes the caller's
 * UUIDs and this class's two flags on to the import. It shows the command's alert when one comes
 * back.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;

import java.io.File;
import java.io.IOException;

import javax.swing.undo.StateEditable;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import unnamed.LoggerAdapter;
import unnamed.ExportResult;
import unnamed.XmiReader;
import unnamed.XmiReaderFactory;
import unnamed.XmiPreReader;

public class ImportXMIByUUIDCommand extends ImportXMICommand {
    /**
     * Handed to the UUID import as its clean-mode flag in importFile; stays false unless something
     * sets it.
     */
    protected boolean mergeExisting = false;
    /**
     * Handed to the UUID import as its auto-approve flag in importFile, and set through
     * setReplaceExisting.
     */
    protected boolean replaceExisting = false;

    public void setReplaceExisting(boolean flag) {
        replaceExisting = flag;
    }

    /**
     * Unlike the parent, execute does no logout check and does not save or close the current
     * project. The parsed document is merged into the model rather than installed as the current
     * project.
     */
    @Override
    public void execute() {
        try {
            // A file preset by the caller skips the dialog. Cancelling the dialog returns quietly,
            // and the finally block still closes the progress display.
            if (file == null) {
                String fcss = AppContext.getCurrentDirectory();
                ExportResult fcs = new ExportResult(fcss, "Open Dialog");
                fcs.addFilter("xml", "XMI Files ");
                // The progress display is hidden while the modal dialog is up and shown again once
                // a file is chosen.
                super.setProgressVisible(false);
                if (!fcs.showDialog()) {
                    return;
                }
                super.setProgressVisible(true);
                file = fcs.getSelectedFile();
                AppContext.setCurrentDirectory(file.getParent());
            }
            if (!file.canRead()) {
                super.setProgressVisible(false);
                MessageDialogs.showErrorDialog("app", "tell_open_fail.message");
                return;
            }
            Project newPrj = new Project();
            // The read mode is fetched only after this pre-read, so the two calls must stay in
            // this order.
            String readString = XmiPreReader.preReadFile(file);

            logger2.info("path:{}", readString);

            int readMode = XmiPreReader.getReadMode();
            // Mode 0 or missing text counts as a read error. The parent also rejects modes 2 and
            // 3, but here they go on to the reader selection below.
            if (readMode == 0 || readString == null) {
                super.setProgressVisible(false);
                super.closeProgress();
                MessageDialogs.showErrorDialog("app", "xmi_read_error.message");
                return;
            }
            if (readMode == 1 && readString.equals(XmiPreReader.judeProVersionMarker)) {
                super.setProgressVisible(false);
                super.closeProgress();
                MessageDialogs.showErrorDialog("app", "xmi_version_error.message");
                return;
            }

            XmiReader reader;

            // Mode 1 gets the reader created with true. Every other non-zero mode gets the reader
            // created with false, but only when other XMI versions are enabled.
            if (readMode == 1) {
                reader = XmiReaderFactory.create(true);
            } else {
                if (!AppContext.otherXmiVersionsEnabled) {
                    super.setProgressVisible(false);
                    super.closeProgress();
                    MessageDialogs.showErrorDialog("app", "xmi_version_error.message");
                    return;
                }
                reader = XmiReaderFactory.create(false);
            }
            // Text shorter than the reader's minimum is refused; for example, with a minimum of
            // 100, a 40-character string stops here.
            if (readString.length() < reader.getMinimumLength()) {
                super.setProgressVisible(false);
                super.closeProgress();
                MessageDialogs.showErrorDialog("app", "xmi_read_error.message");
                return;
            }
            // Parsing goes into the fresh Project, so the current project is not touched until the
            // merge command runs.
            newPrj.doc.importFromString(readString, reader, "");

            convertMindMaps(newPrj.doc);
            // Create the project model when the imported file has none.
            try {
                // getEntity throws BadEntityException when the entity is absent, which is the only
                // case that creates a model here. Recording is paused just for that insertion.
                newPrj.doc.getEntity("ProjectModel");
            } catch (BadEntityException ex) {
                newPrj.doc.setRecording(false);
                UModelImp itfModel = new UModelImp();
                newPrj.doc.addEntity((StateEditable) itfModel);
                newPrj.doc.putNamedEntity(ERModelManager.PROJECT_MODEL, itfModel);
                newPrj.doc.setRecording(true);
            }
            // The whole entity root is handed over with no UUIDs set, unlike in importFile, and
            // this command is linked as the server command.
            EntityRoot addRoots = newPrj.doc.getEntityRoot();
            ImportModelByUUIDCommand cmd = new ImportModelByUUIDCommand();
            cmd.setServerCommand(this);
            cmd.setRoot(addRoots);
            cmd.setFromXmi(true);
            executeCommand(cmd);

            CorrectInvalidModelCommand fixcmd = new CorrectInvalidModelCommand();
            executeCommand(fixcmd);
        } catch (IOException e) {
            super.setProgressVisible(false);
            MessageDialogs.showErrorDialog("app", "tell_open_fail.message");
        } catch (Exception e) {
            super.setProgressVisible(false);
            MessageDialogs.showException(e);
        } finally {
            super.closeProgress();
        }
    }

    /**
     * No pre-read happens here: the reader is always the one created with true. A file whose byte
     * length is below the reader's minimum is skipped silently, with no message.
     */
    @Override
    protected void importFile(String[] uuid, File importFile)
            throws SAXNotRecognizedException, SAXNotSupportedException,
            ParserConfigurationException, IOException,
            ClassNotFoundException, SAXException, PresentationException {
        Project newPrj = new Project();
        XmiReader reader = XmiReaderFactory.create(true);
        if (importFile.length() < reader.getMinimumLength()) {
            return;
        }
        timer2.start("[client]prj.doc.importXMI");
        newPrj.doc.loadFromFile(importFile, reader, "");
        timer2.stop("[client]prj.doc.importXMI");
        EntityRoot addRoots = newPrj.doc.getEntityRoot();
        ImportModelByUUIDCommand cmd = new ImportModelByUUIDCommand();
        cmd.setServerCommand(this);
        cmd.setUuids(uuid);
        cmd.setRoot(addRoots);
        // replaceExisting becomes auto-approve and mergeExisting becomes clean mode for this one
        // import.
        cmd.setAutoApprove(replaceExisting);
        cmd.setFromXmi(true);
        cmd.setCleanMode(mergeExisting);
        executeCommand(cmd);
        String[] alertArgs = cmd.getAlertArgs();
        // The alert appears only if the first three entries are all non-null. Progress is hidden
        // while the dialog is open and shown again afterwards because the import goes on.
        if (alertArgs != null) {
            if (alertArgs[0] != null && alertArgs[1] != null && alertArgs[2] != null) {
                super.setProgressVisible(false);
                MessageDialogs.showErrorDialogWithArg(alertArgs[0], alertArgs[1], alertArgs[2]);
                super.setProgressVisible(true);
            }
        }
    }

    /**
     * Kept separate from the parent's logger and timer because those are private to it.
     */
    private static final Logger logger2 = LoggerFactory.getLogger(ImportXMIByUUIDCommand.class);
    private static final LoggerAdapter timer2 = new LoggerAdapter(logger2);
}
