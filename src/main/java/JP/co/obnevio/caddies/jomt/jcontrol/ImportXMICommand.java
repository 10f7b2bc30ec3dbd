/*
 * Replaces the open project with one built from an XMI file, in a fixed order. The command ends
 * any server or admin session after the user confirms, then picks a file. It offers to save the
 * current project and closes it, then pre-reads and checks the file and parses it into prj. Next
 * it repairs the model: project model, mind map roots, mind map conversion and dependency
 * back-links. It installs the project, runs the correction commands, updates diagrams, creates
 * views and validates. Every early return and failure still reaches the finally block that closes
 * the progress display. Subclasses reuse the file field, the conversion helpers and the importFile
 * hook.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMindMapDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapConverter;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.DocumentHandler;
import JP.co.obnevio.caddies.jomt.jutil.FontNames;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.AdminSession;
import JP.co.obnevio.caddies.jomt.server.ServerSession;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.undo.StateEditable;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

import unnamed.LoggerAdapter;
import unnamed.XmiReader;
import unnamed.XmiReaderFactory;
import unnamed.XmiPreReader;

public class ImportXMICommand extends ServerLongCommand {
    /**
     * Reused when already set, otherwise created in execute; at the end it becomes the current
     * project.
     */
    protected Project prj = null;
    /**
     * A preset file skips the chooser; the chooser returning null ends execute without an error.
     */
    protected File file = null;

    @Override
    public void execute() {
        try {
            // If the user declines to log out, the command aborts before anything changes.
            // Otherwise the session is logged out and closed, login status is cleared and the
            // session reference is nulled.
            if (AppContext.ServerAccess.serverSession != null) {
                super.setProgressVisible(false);
                if (MessageDialogs.getMessageStatus("app", "ask_logout.message") != JOptionPane.YES_OPTION) {
                    return;
                }
                super.setProgressVisible(false);
                AppContext.ServerAccess.serverSession.logout();
                AppContext.ServerAccess.serverSession.close();
                AppContext.viewManager.getMainFrame().setLoginStatus(false, "", "", "", false);
                AppContext.ServerAccess.setServerSession((ServerSession) null);
                AppContext.ServerAccess.connected = false;
            }
            // The admin session gets the same confirm-then-logout handling but no close call.
            if (AppContext.ServerAccess.adminSession != null) {
                super.setProgressVisible(false);
                if (MessageDialogs.getMessageStatus("app", "admin_logout.message")
                        != JOptionPane.YES_OPTION) {
                    return;
                }
                AppContext.ServerAccess.adminSession.logout();
                AppContext.viewManager.getMainFrame().setLoginStatus(false, "", "", "", false);
                AppContext.ServerAccess.setAdminSession((AdminSession) null);
            }
            if (file == null) {
                String fcss = AppContext.getCurrentDirectory();
                XmiFileChooserTask dialogthr = new XmiFileChooserTask(this, fcss);
                setProgressVisible(false);
                // Blocks until the chooser task returns the selected File or null.
                file = (File) TaskRunner.invokeAndWait(dialogthr);
                setProgressVisible(true);
                if (file == null) {
                    return;
                }
                AppContext.setCurrentDirectory(file.getParent());
            }
            if (!file.canRead()) {
                super.setProgressVisible(false);
                MessageDialogs.showErrorDialog("app", "tell_open_fail.message");
                return;
            }
            // For a modified project, Yes saves and aborts if the save fails, Cancel aborts, and
            // No carries on without saving.
            Project olePrj = AppContext.ProjectAccess.getCurrentProject();
            if (olePrj != null && olePrj.doc.isModified()) {
                super.setProgressVisible(false);
                int res = MessageDialogs.getNoticeStatus("app", "ask_save_file.message");
                if (res == JOptionPane.YES_OPTION) {
                    SavePrjSeqCommand cmd = new SavePrjSeqCommand();
                    cmd.setUseProgressBar(false);
                    executeCommand(cmd);
                    if (!cmd.getSucceeded()) {
                        return;
                    }
                } else if (res == JOptionPane.CANCEL_OPTION) {
                    return;
                }
                super.setProgressVisible(true);
            }
            // Any current project is closed without a second confirmation. The flag is restored on
            // the command object afterwards.
            if (olePrj != null) {
                ClosePrjCommand clscmd = new ClosePrjCommand();
                clscmd.setProject(olePrj);
                clscmd.setShowConfirm(false);
                executeCommand(clscmd);
                clscmd.setShowConfirm(true);
            }
            if (prj == null) {
                prj = new Project();
            }
            // Each import gets a new DocumentHandler, with the main frame's component as parent.
            prj.doc.setDocumentHandler(new DocumentHandler());
            prj.doc.setParentComponent(AppContext.viewManager.getMainFrame().getComponent());

            timer.start("XMLImporter.preRead");
            // PreRead logic
            String readString = XmiPreReader.preReadFile(file);
            timer.stop("XMLImporter.preRead");

            // The pre-read's model info is stored before parsing because convertMindMaps later
            // reads it to decide whether to convert.
            prj.doc.setModelManageInfo(XmiPreReader.modelManageInfo);
            logger.debug(readString);

            int readMode = XmiPreReader.getReadMode();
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
            // Modes 2 and 3 are refused with a message of their own, separate from the general
            // version error.
            if (readMode == 2 || readMode == 3) {
                super.setProgressVisible(false);
                super.closeProgress();
                MessageDialogs.showErrorDialog("app", "xmi_to_rose_error.message");
                return;
            }

            XmiReader reader;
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
            if (readString.length() < reader.getMinimumLength()) {
                super.setProgressVisible(false);
                super.closeProgress();
                MessageDialogs.showErrorDialog("app", "xmi_read_error.message");
                return;
            }

            timer.start("prj.doc.importXMI");
            // importingXmi is true only while parsing and is reset in finally even on failure. A
            // parse error ends with the read-error message, and the timer is not stopped on that
            // path.
            try {
                AppContext.importingXmi = true;
                prj.doc.importFromString(readString, reader, "");
            } catch (SAXParseException saxEx) {
                super.setProgressVisible(false);
                super.closeProgress();
                MessageDialogs.showErrorDialog("app", "xmi_read_error.message");
                return;
            } finally {
                AppContext.importingXmi = false;
            }
            timer.stop("prj.doc.importXMI");

            // Create the project model when the imported file has none.
            try {
                prj.doc.getEntity("ProjectModel");
            } catch (BadEntityException ex) {
                prj.doc.setRecording(false);
                UModelImp itfModel = new UModelImp();
                prj.doc.addEntity((StateEditable) itfModel);
                prj.doc.putNamedEntity(ERModelManager.PROJECT_MODEL, itfModel);
                prj.doc.setRecording(true);
            }

            // Mind map roots are repaired before compatibility mode and conversion, so the
            // converter sees diagrams with roots set where a top topic exists.
            fixMindMapRoots();

            prj.doc.setCompatibilityMode(true);

            convertMindMaps(prj.doc);
            addMissingClientDependencies(prj.doc);

            // The project becomes current and is shown in the project view before the default
            // profile and icon are ensured and the correction commands run.
            AppContext.ProjectAccess.setCurrentProject(prj);
            AppContext.viewManager.getProjectView().setProject(prj);
            JomtUtilities.ensureDefaultUMLProfile(prj.doc);
            JomtUtilities.ensureDefaultMMUserIcon(prj.doc);
            prj.syncProperty();
            // The corrections run in order: invalid model, duplicate IDs, UML2 and then user
            // tagged values, the last two with the argument string "false".
            CorrectInvalidModelCommand cmdCorrectInvalid = new CorrectInvalidModelCommand();
            executeCommand(cmdCorrectInvalid);

            CorrectDuplicateIDCommand dupcmd = new CorrectDuplicateIDCommand();
            executeCommand(dupcmd);

            CorrectUML2Command cmd = new CorrectUML2Command();
            cmd.setProject(prj);
            String sigAnl = "false";
            cmd.setArgumentString(sigAnl);
            executeCommand(cmd);

            CorrectUserDefinedTaggedValueCommand taggedValuecmd = new CorrectUserDefinedTaggedValueCommand();
            taggedValuecmd.setProject(prj);
            taggedValuecmd.setArgumentString("false");
            executeCommand(taggedValuecmd);

            DiagramUpdater.updateAll();

            // Save the options used for loading
            TaskRunner.invokeLater(new SaveImportOptionsTask(this));
            // Create the views
            CreateViewSeqCommand views = new CreateViewSeqCommand();
            views.setProject(prj);
            executeCommand(views);
            // The view manager starts listening to the document only after the views exist.
            prj.doc.addListener(AppContext.viewManager);
            if (AppContext.ProjectAccess.getCurrentProject() != null) {
                if (!TextMeasure.isFontAvailable(FontNames.normalize(TextMeasure.getFontName()))) {
                    MessageDialogs.showWarningDialog("app", "tell_not_find_font.message");
                }
            }
            ModelValidationCommand modelcmd = new ModelValidationCommand();
            executeCommand(modelcmd);
            if (AppContext.viewManager != null) {
                AppContext.viewManager.refreshViews();
            }
        } catch (IOException e) {
            super.setProgressVisible(false);
            MessageDialogs.showErrorDialog("app", "tell_open_fail.message");
        } catch (OutOfMemoryError e) {
            super.setProgressVisible(false);
            MessageDialogs.showErrorDialog("app", "out_of_memory.message");
        } catch (Exception e) {
            super.setProgressVisible(false);
            MessageDialogs.showException(e);
        } finally {
            super.closeProgress();
        }
    }

    /**
     * For each mind map diagram with no root, the first topic presentation marked as top becomes
     * the root. The change is recorded before setRoot, and break keeps only the first match. A
     * diagram with no top topic keeps a null root.
     */
    private void fixMindMapRoots() {
        for (Iterator i = prj.doc.entityIterator(); i.hasNext();) {
            Object entity = i.next();
            if (entity instanceof UMindMapDiagram) {
                UMindMapDiagram diagram = (UMindMapDiagram) entity;
                if (diagram.getRoot() == null) {
                    for (Object pre : diagram.getPresentations()) {
                        if (pre instanceof IMMTopicPresentation) {
                            if (((IMMTopicPresentation) pre).isTop()) {
                                EntityStore.recordChange(diagram);
                                diagram.setRoot((IMMTopicPresentation) pre);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts every mind map diagram when model info is missing or its current version is at most
     * 19. For example, version 19 converts and version 20 leaves all diagrams as they are.
     */
    protected void convertMindMaps(JomtEntityStore doc) {
        // Mind maps from model version 19 or older (or without version info) are converted.
        boolean convert = false;
        ModelManageInfo mmi = doc.getModelManageInfo();
        if (mmi == null || mmi.getCurrentModelVersion() <= 19) {
            convert = true;
        }

        // With convert false the loop still walks every entity but changes nothing.
        for (Iterator i = doc.entityIterator(); i.hasNext();) {
            Object entity = i.next();
            if (convert && entity instanceof UMindMapDiagram) {
                IMindMapDiagram diagram = (IMindMapDiagram) entity;
                MindMapConverter.convert(diagram);
            }
        }
    }

    /**
     * Makes each dependency appear in every client's client-dependency collection. The contains
     * check stops a dependency being added twice when the link already exists.
     */
    protected void addMissingClientDependencies(JomtEntityStore doc) {
        for (Iterator i = doc.entityIterator(); i.hasNext();) {
            Object entity = i.next();
            if (entity instanceof UDependency) {
                UDependency dependency = (UDependency) entity;
                Iterator it = dependency.getClient().iterator();
                while (it.hasNext()) {
                    UModelElement client = (UModelElement) it.next();
                    if (!client.getClientDependencys().contains(dependency)) {
                        client.addClientDependency(dependency);
                    }
                }
            }
        }
    }

    /**
     * This base version is a no-op; ImportXMIByUUIDCommand overrides it to load one file and merge
     * it by UUID.
     */
    protected void importFile(String[] uuid, File importFile)
            throws SAXNotRecognizedException, SAXNotSupportedException,
            ParserConfigurationException, IOException,
            ClassNotFoundException, SAXException, PresentationException {
        // Does nothing here; subclasses override it.
    }

    /**
     * The timer wraps the logger to time the pre-read and parse steps under named labels.
     */
    private static final Logger logger = LoggerFactory.getLogger(ImportXMICommand.class);
    private static final LoggerAdapter timer = new LoggerAdapter(logger);
}
