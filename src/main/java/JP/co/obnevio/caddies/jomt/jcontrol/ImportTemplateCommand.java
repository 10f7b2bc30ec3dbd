/*
 * Imports one diagram of the type held in diagramType from a template model into the current
 * project, then opens it in an editor. execute ensures a project exists, snapshots the project's
 * diagrams of that type, and loads the template. It checks that the template holds such a diagram,
 * makes the diagram's name unique against the snapshot, and lets the superclass perform the
 * import. The imported diagram is then found as the one present after the import but not before,
 * moved under the selected package when there is one, and opened.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.TemplateUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;
import java.util.Map;

public class ImportTemplateCommand extends ImportModelByUUIDCommand {

	/**
	 * ダイアグラムタイプ(インポートするテンプレートの種類)。
	 */
	protected String diagramType = "MindMap";

	/**
	 * テンプレートインポート処理実行。<br>
	 * テンプレートモデルファイルを開く。<br>
	 * テンプレート内のダイアグラムを選択して参照する。<br>
	 * テンプレートをプロジェクトにインポートする。<br>
	 * ダイアグラムエディタを開く。<br>
	 */
	@Override
	public void execute() {

		try {
			Project project = AppContext.ProjectAccess.getCurrentProject();
			if (project == null) {
				executeCommand(new CreateNewPrjCommand());
				// コマンド実行後のプロジェクト再取得
				// (コマンド内で新規プロジェクトが作成される為)
				project = AppContext.ProjectAccess.getCurrentProject();
			}
			this.executeCommand("ModelUpdate");
			// A selection that is not a package is replaced by the project model; with no
			// selection, selectModel stays null and the new diagram stays where the import placed
			// it.
			UModelElement selectModel = SelectionHelper.getInstance().getCurrentModel();
			if (selectModel != null && !(selectModel instanceof UPackage)) {
				selectModel = ERModelManager.getModel(project.doc.getEntityRoot());
			}
			// テンプレートモデルを選択する。
			templateRoot = loadTemplateRoot();
			// A null root means no template was loaded, and the command ends without changes.
			if (templateRoot == null) {
				return;
			}

			UModel targetModel = ERModelManager.getModel(project.doc.getEntityRoot());
			// oldMap is taken before the import so that findNewDiagram can pick out the imported
			// diagram afterwards.
			Map oldMap =
				TemplateUtil.getDiagramMap(targetModel, diagramType);

			UModel srcModel = ERModelManager.getModel(templateRoot);
			UDiagram srcDiagram =
				TemplateUtil.findDiagram(templateRoot, diagramType);

			// The found diagram's type is checked again; a template without one shows the mind-map
			// warning and imports nothing.
			if (srcDiagram == null
				|| !srcDiagram.getDiagramType().equals(diagramType)) {
				MessageDialogs.showWarningDialog(
					"app", "not_contain_mindmap_in_template.message");
				return;
			}

			AppContext.setTemplateDirectory(templateFile.getParent());

			// テンプレートモデルファイルを開く。
			String uri = templateFile.getAbsolutePath();
			AppContext.ProjectAccess.setLastFilePath(uri);

			// When needed, the source diagram is first moved under the template's model inside the
			// template store, before it is renamed and prepared.
			if (JP.co.obnevio.caddies.jomt.jutil.ExportModelUtil.needsMoveToModel(srcModel, srcDiagram)) {
				addDiagramToElement(templateRoot, templateStore, srcModel, srcDiagram);
			}

			TemplateUtil.makeUniqueName(srcDiagram, oldMap);
			TemplateUtil.prepareImport(project, templateMap, templateStore, srcModel, srcDiagram);
			TemplateUtil.prepareRoot(templateRoot);

			// The superclass performs the import using the template fields prepared above.
			super.execute();

			Map newMap = TemplateUtil.getDiagramMap(targetModel, diagramType);
			// ダイアグラムエディタを開く。
			UDiagram newDiagram = findNewDiagram(oldMap, newMap);
			if (selectModel != null) {
				addDiagramToElement(project.doc.getEntityRoot(), project.doc, selectModel, newDiagram);
			}
			OpenDiagramEditorCommand openDiagramEditorCommand =
				new OpenDiagramEditorCommand();
			openDiagramEditorCommand.setDiagram(newDiagram);
			executeCommand(openDiagramEditorCommand);
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		}
	}

	/**
	 * Returns the diagram of the first key in newMap that oldMap lacks, in newMap's iteration
	 * order. With old keys A and B and new keys A, B and C it returns C's diagram, and it returns
	 * null when nothing was added.
	 */
	private UDiagram findNewDiagram(Map oldMap, Map newMap) {
		Iterator ite = newMap.keySet().iterator();
		while (ite.hasNext()) {
			Object obj = ite.next();
			Object object = oldMap.get(obj);
			if (object == null) {
				return (UDiagram) newMap.get(obj);
			}
		}
		return null;
	}

	private void addDiagramToElement(
		EntityRoot srcRoot,
		JomtEntityStore srcDoc,
		UModelElement targetNemspace,
		UDiagram srcDiagram) {

		Iterator iter = srcRoot.entityIterator();
		while (iter.hasNext()) {
			Object obj = iter.next();

			if (obj instanceof UElement) {
				if (obj instanceof UDiagram) {
					// Only the entity equal to srcDiagram is moved, and ChangeParentCommand runs
					// against srcDoc, the same store the simple-UML layer is bound to just before.
					if (obj.equals(srcDiagram)) {
						UDiagram diagram = (UDiagram) obj;

						// ダイアグラムを取り込み先ネームスペースに追加
						UModelElement[] selectedElements = new UModelElement[1];
						selectedElements[0] = diagram;
						// チェンジハンドラーのセットアップ
						SimpleUmlUtil.setEntityStore(srcDoc);
						// コントローラ実行。
						ChangeParentCommand changeParent =
							new ChangeParentCommand();
						changeParent.setEntityStore(srcDoc);
						changeParent.setParent(targetNemspace);
						changeParent.setElements(selectedElements);
						executeCommand(changeParent);
					}
				}
			}
		}
	}
}
