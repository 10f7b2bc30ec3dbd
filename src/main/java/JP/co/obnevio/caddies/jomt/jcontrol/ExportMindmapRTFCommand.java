/*
 * Exports a mind map diagram to RTF. execute requires a current project with a document and a mind
 * map, then loops the RTF export dialog until a legal, writable path is accepted. It backs up or
 * creates the target file and hands file and diagram to RTFConvertCommand through executeCommand.
 * Subclasses change only how the diagram is found.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectStateManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ExportRTFDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import unnamed.BaseCommand;
import unnamed.ExportSupport;

/**
 * 
 * マインドマップをRTF形式にエクスポートするコマンド クラスです。
 * 
 */
public class ExportMindmapRTFCommand extends BaseCommand {

	/**
	 * Yields the current view's mind map unless it is a traceability map, and null otherwise.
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
		try {
			Project project = AppContext.ProjectAccess.getCurrentProject();
			if (project == null) {
				return;
			}

			if (project.doc == null) {
				return;
			}
			UMindMapDiagram mindMap = getActiveMindMapDiagram();
			if (mindMap == null) {
				MessageDialogs
						.showErrorMessage("app", getNoDiagramMessageKey());
				return;
			}

			Frame frame = (Frame) AppContext.viewManager.getMainFrame().getComponent();

			File outputFile = null;
			String filename = null;

			// getActiveMindMapDiagram is called again here and in the loop. An override must
			// return the same diagram on each call for the default name, the dialog flag and the
			// exported diagram to agree.
			if (getActiveMindMapDiagram() != null) {
				filename = getActiveMindMapDiagram().getNameString();
			}
			filename = JomtUtilities.getLegalFileName(filename);

			ExportRTFDialog dialog = null;
			while (true) {
				// The diagram's traceability-map flag is passed to the dialog on each pass; the
				// base lookup never returns a traceability map.
				boolean isSaveMap = TaggedValueUtil
						.isTraceabilityMap(getActiveMindMapDiagram());
				dialog = new ExportRTFDialog(frame, filename,
						isSaveMap);

				dialog.setLocationRelativeTo(frame);
				dialog.setVisible(true);

				// Cancel ends the command without writing. An illegal name or a read-only file
				// reopens the dialog, overwrite option 0 proceeds and option 2 aborts.
				if (dialog.getResult() != 1) {
					return;
				}
				filename = dialog.getFilePath();
				// ExportSupport.prepare runs after each accepted dialog, before the path is
				// checked.
				ExportSupport.prepare();
				outputFile = new File(filename);
				if (!JomtUtilities.isLegalFileName(outputFile.getName())) {
					MessageDialogs.showErrorDialog("app",
							"tell_save_fail_illegal_file_name.message");
				} else if (outputFile.exists()) {
					if (!outputFile.canWrite()) {
						MessageDialogs.showErrorMessage("app", "read_only.message");
					} else {
						int option = MessageDialogs
								.getOptionStatus("app", "ask_overwrite_file.message");
						if (option == 0) {
							break;
						} else if (option == 2) {
							return;
						}
					}
				} else {
					break;
				}
			}

			// ファイルを生成
			if (outputFile.exists()) {
				// An existing file moves to path.bak, replacing an older backup. Otherwise missing
				// parent folders and an empty file are created.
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

			// The conversion itself is done by RTFConvertCommand, using the prepared file and the
			// diagram checked at the start.
			RTFConvertCommand convertCommand = new RTFConvertCommand();
			convertCommand.setOutputFile(outputFile);
			convertCommand.setDiagram(mindMap);
			executeCommand(convertCommand);

		} catch (IOException ex) {
			// An IOException from these steps shows the cannot-write dialog, and any other
			// exception is shown as it is.
			MessageDialogs.showErrorDialog("app",
					"tell_impossible_write.message");
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		} finally {
			// Refreshes project state on every exit path.
			ProjectStateManager.getInstance().refresh(true);
		}
	}

	protected String getNoDiagramMessageKey() {
		return "ask_open_mindmap_diagram_to_export_rtf.message";
	}
}
