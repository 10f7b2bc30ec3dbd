/*
 * Exports the diagram currently selected in the project as a model of its own, and does nothing
 * unless the selection is a diagram. prepareExport takes a diagram of the same type from the
 * entity root held by cellsByEntity and moves it directly under that root's model when
 * ExportModelUtil asks for it. It then clears the model's tagged values. exportModels looks each
 * listed element up by id in the same root and runs an exporter on it. The current selection from
 * SelectionHelper is read by nearly every method here, so it must not change while the command
 * runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ExportModelUtil;
import JP.co.obnevio.caddies.jomt.jview.ExportFileDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.fenralia.judebiz.model.BizDiagramChecker;

import unnamed.DiagramExporterFactory;
import unnamed.ModelRegistry;

/**
 * 指定モデルのエクスポートコマンドクラス(from PRJファイル)<br/>
 */
public class ExportSpecifiedModelFromPrjCommand extends ExportSpecifiedModelCommand {
	
	/**
	 * The selection is exported as a diagram (prepareExport takes it as one), so with any other
	 * selection there is nothing to export.
	 */
	@Override
	public void execute() {
		// prepareExport casts the selection to UDiagram, so this guard keeps that cast from
		// failing when the command starts through execute.
		if (SelectionHelper.getInstance().getCurrentModel() instanceof UDiagram) {
			super.execute();
		}
	}

	/** 
	 * コマンド初期化
	 */
	@Override
	protected void initCommand() {
		// inputPath holds the diagram exporter that exportModels prepares and runs once for each
		// diagram to export.
		inputPath = DiagramExporterFactory.createExporter();
	}
	
	/**
	 * モデルのエクスポートを行う。
	 */
	@Override
	protected void exportModels() {
		
		// クラスのエクスポート
		List list = getClassifiersToExport();
		// getClassifiersToExport in this class returns an empty list, so ModelRegistry receives an
		// empty list and the loop below runs no times.
		ModelRegistry.setClassifiers(list);
		for(int i=0; i<list.size(); i++){
			String UUID = ((UClassifier)list.get(i)).getId();
			// Each element is looked up by its id in the cellsByEntity root, so the exporter acts
			// on the object with that id in that store, not on the selected object itself.
			UClassifier umlClass = ERModelManager.findEntityById(cellsByEntity.getEntityRoot(), UUID);
	        ModelRegistry.getInstance().prepare(umlClass).execute();
		}
		
		// 図のエクスポート
		List lists = getDiagramsToExport();
		ModelRegistry.setDiagrams(lists);
		for(int i=0; i<lists.size(); i++){
			String UUID = ((UDiagram)lists.get(i)).getId();
			// As for classes, the diagram passed to the exporter is the one found by id in the
			// cellsByEntity root. With no selection the list is empty and no diagram is exported.
			UDiagram udiagram = (UDiagram)ERModelManager.findEntityById(cellsByEntity.getEntityRoot(), UUID);
			inputPath.prepare(udiagram).execute();
		}
	}
	
	/**
	 * エクスポートするクラスのリストを返す。
	 * 
	 * @return クラスのリスト
	 */
	@Override
	protected List getClassifiersToExport() {
		return new ArrayList();
	}
	
	/**
	 * 現在選択されているモデルをリストにして返す。
	 * 
	 * @return 図のリスト
	 */
	@Override
	protected List getDiagramsToExport() {
		// カレントモデルの取得
		UModelElement umodel = SelectionHelper.getInstance().getCurrentModel();
		// The list holds at most one element, the current selection, and is empty when nothing is
		// selected.
		List lists = new ArrayList();
		if (umodel != null) {
			lists.add(umodel);
		}
		return lists;
	}
	
	/**
	 * ファイルのエクスポートダイアログから、ファイルを取得します。
	 * 
	 * @return エクスポートファイル
	 */
	@Override
	protected File getExportFile() {
		ExportFileDialog sf = new ExportFileDialog("", false);
		UModelElement currentModel = SelectionHelper.getInstance()
				.getCurrentModel();
		// The four-way test is repeated in setExportFilePath, so the folder is stored under the
		// same kind whose dialog was shown: mind map, activity diagram that is not a flow chart,
		// flow-chart activity diagram, or anything else.
		if (currentModel instanceof UMindMapDiagram) {
			sf.setDiagram((UDiagram) SelectionHelper.getInstance()
					.getCurrentModel());
			return sf.getMindMapFile();
		} else if (currentModel instanceof UActivityDiagram
				&& (!BizDiagramChecker.isFlowChartDiagram((UDiagram) currentModel))) {
			return sf.getActivityDiagramFile();
		} else if (currentModel instanceof UActivityDiagram
				&& (BizDiagramChecker.isFlowChartDiagram((UDiagram) currentModel))) {
			return sf.getBizDiagramFile();
		} else {
			return sf.getFile();
		}
	}
	
	/**
	 * 選択された種類ごとのエクスポートファイルダイアログの場所を変更します。
	 * 
	 * @param Path
	 *            エクスポートダイアログの場所
	 */
	@Override
	protected void setExportFilePath(String Path) {
		UModelElement currentModel = SelectionHelper.getInstance()
				.getCurrentModel();
		if (currentModel instanceof UMindMapDiagram) {
			AppContext.setMindMapDirectory(Path);
		} else if (currentModel instanceof UActivityDiagram
				&& (!BizDiagramChecker.isFlowChartDiagram((UDiagram) currentModel))) {
			AppContext.setActivityDiagramDirectory(Path);
		} else if (currentModel instanceof UActivityDiagram
				&& (BizDiagramChecker.isFlowChartDiagram((UDiagram) currentModel))) {
			AppContext.setBizDiagramDirectory(Path);
		} else {
			AppContext.setCurrentDirectory(Path);
		}

	}
	
	/**
	 * エクスポート前に、選択された図と同じ種類の図をモデル直下へ移動し、タグ付き値を削除する。
	 */
	@Override
	protected void prepareExport() {
		super.prepareExport();
		
		// The model and the same-type diagram both come from the cellsByEntity root. The selected
		// diagram only supplies the diagram type to search for.
		UModel targetModel = ERModelManager.getModelOf(cellsByEntity.getEntityRoot());
		// 選択された図の取得
		UDiagram selectedDiagram = (UDiagram) SelectionHelper.getInstance().getCurrentModel();
		// 選択された図と同じ種類の図を取得
		UDiagram targetDiagram = ExportModelUtil.findDiagramByType(cellsByEntity.getEntityRoot(), selectedDiagram.getDiagramType());
		
		if(ExportModelUtil.needsMoveToModel(targetModel, targetDiagram)){
			// 移動
			moveDiagramToModel(cellsByEntity.getEntityRoot(), cellsByEntity, targetModel, targetDiagram);
		}
		
		// タグ付き値の削除
		SimpleUmlUtil.setEntityStore(cellsByEntity);
		// SimpleUmlUtil is pointed at the cellsByEntity store first, so prepareForExport and
		// getSimpleUml work on that store. Tagged values are then removed from the target model
		// itself.
		ExportModelUtil.prepareForExport((UPackage) targetModel, targetDiagram);
		SimpleModelElement sm = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(targetModel);
		sm.removeAllTaggedValues();
	}
	
	/**
	 * 図の所有者(親)を変更する
	 * @param root エンティティルート
	 * @param store エンティティストア
	 * @param targetModel 移動先となる要素
	 * @param targetElement 移動対象の図
	 */
	private void moveDiagramToModel(EntityRoot root, JomtEntityStore store, UModelElement targetModel, UDiagram targetElement){
		// Walks every entity in the root and reparents only the entity equal to targetElement. If
		// that diagram is not among the entities, nothing moves.
		Iterator iterator = root.entityIterator();
		while(iterator.hasNext()){
			Object data = iterator.next();
			
			if(!(data instanceof UElement) || !(data instanceof UDiagram)){
				continue;
			}
			if(!data.equals(targetElement)){
				continue;
			}
			
			UDiagram diagram = (UDiagram) data;
			// ChangeParentCommand takes an array of elements, here holding just the matched
			// diagram, and runs through executeCommand with targetModel as the new parent.
			UModelElement ele[] = new UModelElement[1];
			ele[0] = diagram;
			SimpleUmlUtil.setEntityStore(store);
			
			ChangeParentCommand changeParentCommand = new ChangeParentCommand();
			changeParentCommand.setEntityStore(store);
			changeParentCommand.setParent(targetModel);
			changeParentCommand.setElements(ele);
			executeCommand(changeParentCommand);
		}
	}
}
