/*
 * Creates a mind map by cloning a diagram loaded from a template file instead of building an empty
 * one. setArgumentString records the file. createDiagramFor resolves it, checks it can be read,
 * loads it, clones it into the store under the default element, and keeps both the clone and the
 * template's diagram name in fields. The addRootTopic override adds no root topic; it lays out the
 * clone only when the loader reports that conversion is needed. getDefaultName builds the name
 * from the stored template name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapLayoutTarget;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapModelUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.File;

/**
 * テンプレートからマインドマップを作成するクラスです。
 *
 */
public class CreateMindmapFromTemplateCommand
	extends CreateMindMapDiagramFromPrjCommand{

	/**
	 * 引数で指定されたテンプレートファイルです。
	 */
	private File templateFile = null;

	/**
	 * 生成されたマインドマップの参照です。
	 */
	UMindMapDiagram mindMapDiagram = null;

	/**
	 * ダイアグラム名です。
	 */
	private String diagramName = ""; //$NON-NLS-1$


	/**
	 * テンプレートを読み込むためのインスタンスです。
	 */
	private ModelFileOpener templateLoader = new ModelFileOpener("MindMap"); //$NON-NLS-1$

	/**
	 * 引数を設定します。
	 * @param argString テンプレートファイル
	 */
	@Override
	public void setArgumentString(String argString) {
		// An empty argument leaves templateFile unchanged. A path that does not exist resets it to
		// null, leaving the choice to resolveFileName.
		if (!argString.equals("")) { //$NON-NLS-1$
			templateFile = new File(argString);
			if (!templateFile.exists()) {
				templateFile = null;
			}
		}
	}

	/**
	 * マインドマップを作成して返します。
	 * @param doc モデルデータです。
	 * @param defaultElement ERモデルです。
	 *
	 */
	@Override
	protected UDiagram createDiagramFor(EntityStore doc,
		UModelElement defaultElement) {

		// A null result from resolving ends creation with no diagram and no message.
		templateFile = templateLoader.resolveFileName(templateFile);
		if (templateFile == null) {
			return null;
		}

		if (!templateFile.canRead()) {
			MessageDialogs.showWarningDialog("app", "tell_open_fail.message"); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}

		UDiagram loadedDiagram = templateLoader.loadDiagram(templateFile);

		if ( loadedDiagram == null ){
			MessageDialogs.showInformationDialog("app", //$NON-NLS-1$
				"not_contain_mindmap_in_template.message"); //$NON-NLS-1$
			return null;
		}
		// The name is saved before cloning, and getDefaultName appends the counter to it.
		diagramName = loadedDiagram.getNameString();

		// The current directory and last file path change only after a template has loaded
		// successfully.
		AppContext.setCurrentDirectory(templateFile.getParent());
		String filepath = templateFile.getAbsolutePath();
		AppContext.ProjectAccess.setLastFilePath(filepath);

		// The clone is kept in a field because addRootTopic lays it out later, and the cast
		// assumes the template diagram is a mind map.
		mindMapDiagram =
			(UMindMapDiagram) templateLoader.cloneDiagram(
			doc, defaultElement, loadedDiagram);

		return mindMapDiagram;
	}

	/**
	 * レイアウトを適用します。
	 * @param mindMapDiagram マインドマップです。
	 */
	private void applyLayout(UMindMapDiagram mindMapDiagram) {
		if (mindMapDiagram != null) {
			MindMapModelUtil.layout((MindMapLayoutTarget) mindMapDiagram);
		}
	}

	/**
	 * 必要に応じてレイアウトを適用します。
	 */
	@Override
	protected void addRootTopic() throws IllegalModelTypeException {
		// Layout runs only when the loader says the loaded data needed conversion. applyLayout
		// skips the step if no clone was made.
		if(templateLoader.isConversionNeeded()){
			applyLayout(mindMapDiagram);
		}
	}

	/**
	 * オートレイアウトの可否を返します。
	 * @return 常に偽
	 */
	protected boolean isLayoutEnabled() {
		return false;
	}

	/**
	 * ダイアグラムの名前を返します。
	 */
	@Override
	protected String getDefaultName(){
		// A template named "Plan" with counter 2 gives "Plan2" and advances the counter to 3.
		// Before createDiagramFor runs, diagramName is "", so the name is just the number.
		return diagramName + AppContext.ProjectAccess.getCurrentProject().mindMapDiagramNum++;
	}
}
