/*
 * Exports a mind map diagram as a text file through the PPT export dialog. execute requires a
 * current project with a document and a mind map diagram. It loops the dialog until a legal,
 * writable path is accepted, then backs up or creates the file. writeDiagramText then runs the
 * copy command and writes the text read from the current selection. The saved and failed flags set
 * along this path decide whether openExportedFile opens the result, and subclasses change how the
 * diagram is found or copied.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.CurrentSelection;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectStateManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ExportPPTDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;
import unnamed.CommandEvent;
import unnamed.CommandManager;

public class ExportMindmapPPTCommand extends BaseCommand {
    static private final Logger logger    = LoggerFactory.getLogger( ExportMindmapPPTCommand.class );

    /**
     * saved becomes true only after writeDiagramText returns. failed is set on a cancel, a missing
     * diagram, an abort at the overwrite prompt or a caught exception. openExportedFile needs
     * saved true and failed false.
     */
    private boolean saved = false;
    /**
     * Set in the dialog loop of execute and read later by openExportedFile to build the URL it
     * opens.
     */
    private File outputFile = null;
    private boolean failed = false; // 途中で異常終了したときに true。

    /**
     * Returns the current view's diagram only when it is a mind map that is not a traceability
     * map. Otherwise it returns null, which execute reports with the no-diagram message.
     */
    protected UMindMapDiagram getActiveMindMapDiagram() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view != null) {
            UDiagram diagram = view.getDiagram();
            if (diagram instanceof UMindMapDiagram && !TaggedValueUtil.isTraceabilityMap(diagram)) {
                return (UMindMapDiagram) diagram;
            }
        }
        return null;
    }

    @Override
    public void execute() {
        // The copy_all preference is saved here and forced to false for the copy step. It is
        // restored in finally, so every exit path, including early returns and exceptions, puts
        // back the user's value.
        boolean copyAll = AppContext.ViewList.getBoolean("basic.transfer.copy_all");
        try {
            AppContext.ViewList.setBoolean("basic.transfer.copy_all", false);
            Project project = AppContext.ProjectAccess.getCurrentProject();
            if (project == null) {
                return;
            }

            // Without a project or its document the command returns silently, and failed stays
            // unchanged.
            if (project.doc == null) {
                return;
            }
            UMindMapDiagram mindMap = getActiveMindMapDiagram();
            if (mindMap == null) {
                failed = true;
                MessageDialogs.showErrorMessage("app", getNoDiagramMessageKey());
                return;
            }
            // The diagram name, made legal as a file name, is the dialog's first default name.
            String filename = JomtUtilities.getLegalFileName(mindMap.getNameString());
            Frame frame = (Frame) AppContext.viewManager.getMainFrame().getComponent();
            ExportPPTDialog dialog = null;
            while (true) {
                dialog = new ExportPPTDialog(frame, filename);

                dialog.setLocationRelativeTo(frame);
                dialog.setVisible(true);

                // Any result other than 1 counts as cancel. The loop repeats, with the entered
                // path as the next default, when the name is illegal, the existing file is
                // read-only, or the overwrite prompt returns anything but 0 (proceed) or 2
                // (abort).
                if (dialog.getResult() != 1) {
                    failed = true;
                    return;
                }
                filename = dialog.getFilePath();
                outputFile = new File(filename);
                if (!JomtUtilities.isLegalFileName(outputFile.getName())) {
                    MessageDialogs.showErrorDialog("app", "tell_save_fail_illegal_file_name.message");
                } else if (outputFile.exists()) {
                    if (!outputFile.canWrite()) {
                        MessageDialogs.showErrorMessage("app", "read_only.message");
                    } else {
                        int option = MessageDialogs
                                .getOptionStatus("app", "ask_overwrite_file.message");
                        if (option == 0) {
                            break;
                        } else if (option == 2) {
                            failed = true;
                            return;
                        }
                    }
                } else {
                    break;
                }
            }

            // ファイルを生成
            if (outputFile.exists()) {
                // An existing file is kept as path.bak, replacing any older backup, so out.txt
                // becomes out.txt.bak before the new text is written. A new file gets its missing
                // parent folders first.
                String bakFileName = outputFile + ".bak";
                File bakFile = new File(bakFileName);
                if (bakFile.exists()) {
                    bakFile.delete();
                }
                outputFile.renameTo(bakFile);
            } else {
                File parent = outputFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                outputFile.createNewFile();
            }

            // PPTを生成
            writeDiagramText(mindMap, outputFile);
            // Set only after the write returns, so a write that threw never leads to opening the
            // file.
            saved = true;

            // 生成したファイルを開く場合
            openExportedFile();
        } catch (FileNotFoundException ex) {
            // FileNotFoundException must stay ahead of IOException, its superclass, or this clause
            // becomes unreachable and the code no longer compiles.
            failed = true;
            MessageDialogs.showErrorDialog("app", "tell_create_ppt_fail_illegal_file_name.message");
        } catch (IOException ex) {
            failed = true;
            MessageDialogs.showErrorDialog("app", "tell_create_ppt_fail_impossible_write.message");
        } catch (Exception ex) {
            failed = true;
            MessageDialogs.showException(ex);
        } finally {
            // Project state is refreshed on every exit, early returns included.
            ProjectStateManager.getInstance().refresh(true);
            AppContext.ViewList.setBoolean("basic.transfer.copy_all", copyAll);
        }
    }

    protected String getNoDiagramMessageKey() {
        return "ask_open_mindmap_diagram_to_export_ppt.message";
    }

    private void writeDiagramText(UMindMapDiagram mindMap, File file)
            throws Exception {
        // The copy command runs on the diagram first, then string data is read from the current
        // selection's transferable. If no text is available, nothing is written.
        copyDiagramInProfessional(mindMap);
        String clipboardText = getClipboardText();

        if (clipboardText != null) {
            logger.info("file: {}", file);
            FileOutputStream is = new FileOutputStream(file);
            // The output is encoded as Shift_JIS.
            OutputStreamWriter os = new OutputStreamWriter(is, "Shift_JIS");
            BufferedWriter writer = new BufferedWriter(os);
            // Each newline followed by a tab becomes a CRLF and that one tab is dropped, so
            // "Root\n\tA\n\tB" is written as Root, CRLF, A, CRLF, B. Deeper levels keep their
            // remaining tabs, and a newline with no tab after it is written unchanged.
            String[] lines = clipboardText.split("\n\t");
            for (int i = 0; i < lines.length; i++) {
                if (i != 0) {
                    // 2行目以降なら改行をつける
                    writer.write("\r\n");
                }
                writer.write(lines[i]);
            }
            writer.close();
        }
    }

    private String getClipboardText() throws UnsupportedFlavorException,
            IOException {
        // Returns null when there is no current selection, no transferable, or no string flavor.
        String result = null;

        CurrentSelection selection = AppContext.currentSelection;

        if (selection == null) {
            return result;
        }

        Transferable transferable = selection.createTransferable((Object) null);

        if (transferable != null
                && transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            result = (String) transferable
                    .getTransferData(DataFlavor.stringFlavor);
        }

        return result;
    }

    protected void copyDiagramInProfessional(UMindMapDiagram mindMap) {
        CopyInProfessionalCommand command = new CopyInProfessionalCommand();
        command.setDiagram(mindMap);
        // Hands every presentation on the diagram to the copy command, which is then run through
        // the CommandManager rather than executed directly.
        command.setPresentations((IUPresentation[])mindMap.getPresentations().toArray(new IUPresentation[0]));
        
        CommandEvent event = new CommandEvent(new Integer(777),
                1, command.getName(), command, 0);
        CommandManager.getInstance().execute(event);
    }

    public void openExportedFile() {
        boolean openDocument = AppContext.ViewList.getBoolean(
                "ui.export_ppt.group.basic.open_document_after_export");
        // Opens the file by URL only if the write finished, the open-after-export preference is on
        // and no failure was flagged. A malformed URL shows an error message instead.
        if (saved && openDocument && !failed) {
            OpenURLCommand cmd = new OpenURLCommand();
            try {
                cmd.setUrl(outputFile.toURI().toURL());
                cmd.execute();
            } catch (MalformedURLException ex) {
                MessageDialogs.showErrorMessage("app", "tell_open_fail.message");
            }
        }
    }
}
