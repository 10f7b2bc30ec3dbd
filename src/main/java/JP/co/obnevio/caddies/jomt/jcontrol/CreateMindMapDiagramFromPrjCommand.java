/*
 * Creates a mind-map diagram owned by the target classifier or package, or by the ER model when
 * there is no target. createDiagramFor builds the diagram and applies the current style's template
 * values, writing "basic" as the style first if none is set. onEntityStore adds a root topic when
 * a diagram exists, and onDiagramCreated centers that root in the current view. The shared state
 * is the MindMapPreferences singleton, the current project's mindMapDiagramNum counter and
 * AppContext.viewManager.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapModelUtil;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.MindMapPreferences;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMindMapDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * マインドマップ作成コマンドです。
 */

public class CreateMindMapDiagramFromPrjCommand
	extends CreateDiagramFromPrjCommand {

    /**
     * ロガーです。
     */
    private static final Logger log =
        LoggerFactory.getLogger(
            CreateMindMapDiagramFromPrjCommand.class);

	/**
	 * 実行可能かを返します。
	 *
	 * @param newElem ターゲット
	 */
	@Override
	protected boolean isCreatable(Object newElem) {
		// Targets the base check refuses are rejected first. After that, only classifiers and
		// packages pass, because createDiagramFor casts the target to UNamespace.
		if (!super.isCreatable(newElem)) {
			return false;
		}
		if (!(newElem instanceof UClassifier)
			&& !(newElem instanceof UPackage)) {
			return false;
		}
		return true;
	}

	/**
	 * デフォルト要素を生成します。
	 * @return ERモデルです。
	 */
	@Override
	protected UModelElement createModelElement() {
        // The project (entity root) model is the element used when no target is selected.
        return ERModelManager.getERModel();
	}

	/**
	 * ダイアグラムを生成します。
	 *
	 * @param doc モデルデータ
	 * @param newElem ターゲット
	 */
	@Override
	protected UDiagram createDiagramFor(EntityStore doc,
									 UModelElement newElem) {
		SimpleMindMapDiagram diag = new SimpleMindMapDiagram(doc);
		// The new diagram is owned by the target namespace, so the cast fails for any target that
		// isExecutable-style checks did not restrict to classifiers or packages.
		UDiagram mddiag = diag.createDiagram((UNamespace) newElem);
		diag.setDiagramType("MindMap");

		//テンプレートの適用
		if (getAppliedStyle() == null || getAppliedStyle().equals("")) {
			//適用中のスタイルがない場合は basic を適用する
		    MindMapPreferences.getInstance().setValue("mindmap_style.applied",
		    		"basic");
		    // The "basic" choice is stored before the style is read again below, so the template
		    // loop uses it rather than an empty name.
		    MindMapPreferences.getInstance().store(null);
		}
		String style = getAppliedStyle();
		String[] items = MindMapPreferences.getInstance().getTemplateItems("mindmap_style.built_in.template");
		// Each built-in template item is looked up under the key "<style>.<item>". For example,
		// style "basic" and item "x" read "basic.x", and that value is applied to the new diagram.
		for (int i=0;i<items.length;i++) {
			String val = MindMapPreferences.getInstance().getStringWithDefault(style+"."+items[i]);
			MindMapModelUtil.applyTemplateItem(mddiag, items[i], val);
		}
		return mddiag;
	}

	/**
	 * アプリケーションで現在適用中のテンプレートを取得
	 * @return 適用中のテンプレート名
	 */
	private String getAppliedStyle() {
		// Reads the shared preference singleton, so a template chosen elsewhere in the application
		// is what this returns.
		return MindMapPreferences.getInstance().getAppliedTemplate();
	}

	/**
	 * ダイアグラムの名前を返します。
	 */
	@Override
	protected String getDefaultName() {
		// An explicit name wins. Otherwise the label gets the project counter, which the
		// post-increment advances: a counter of 3 gives suffix 3 and leaves 4 for the next
		// diagram.
		if (getDiagramName() != null) {
			return getDiagramName();
		} else {
			return AppContext2.getInstance().getString(
					"uml.mindmap_diagram.label") //$NON-NLS-1$
				+ AppContext.ProjectAccess.getCurrentProject().mindMapDiagramNum++;
		}
	}

	/**
	 * 図ができた後（トランザクションの中）でルートトピックを追加します。
	 */
	@Override
	protected void onEntityStore(EntityStore store) {
		// No root topic is added when no diagram was created.
		if (getDiagram() != null) {
			addRootTopic();
		}
	}

	/**
	 * コミットの後、ルートトピックを中央に寄せます。
	 */
	@Override
	protected void onDiagramCreated(UDiagram diagram) {
		if (diagram != null) {
			centerRootTopic(diagram);
		}
	}

	/**
	 * ルートトピックを追加します。
	 */
	protected void addRootTopic() throws IllegalModelTypeException {

		IMMTopicPresentation topic = new MMTopicPresentation();
		topic.setLocation(new Pnt2d(200.0,200.0));

		// The root sits one level above the shallowest existing presentation. A minimum depth of 0
		// gives the root depth -1.
		int depth = PresentationUtil.getMinDepth(getDiagram()) -1;
		topic.setDepth(depth);
		EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;

		UMindMapDiagram mdiag = (UMindMapDiagram)getDiagram();
		// This wrapper is bound to the diagram that already exists, so no new diagram is created
		// here.
		SimpleMindMapDiagram sdiag = new SimpleMindMapDiagram(doc,mdiag);
		// The root is set on the diagram and linked back to it before the topic is added to the
		// store and then to the diagram through the wrapper. The topic's text is the diagram's
		// name.
		mdiag.setRoot(topic);
		topic.setDiagram(mdiag);
		topic.setPosition("center");
		topic.setText(mdiag.getNameString());
		doc.addEntity(topic);
		sdiag.addPresentation(topic, null);

		// The view is refreshed only on the event dispatch thread, and only when the current view
		// shows this very diagram.
		if(AppContext.viewManager != null && SwingUtilities.isEventDispatchThread()){
			DiagramView view = AppContext.viewManager.getCurrentDiagramView();
			if(view != null && view.getDiagram() == getDiagram()){
		    	view.refresh(true);
			}
		}
	}

	/**
	 * 自動で拡張モードを有効にし、ルートノードをダイアグラムの中央に移動します。
	 * @param diagram ダイアグラムです。
	 */
	protected void centerRootTopic(UDiagram diagram) {
		// Nothing moves unless the show-root-at-center preference is on.
		if(AppContext.ViewList.getBoolean("basic.show_root_at_the_center")){

			DiagramView view = AppContext.viewManager.getCurrentDiagramView();
			// This guard makes the UMindMapDiagram cast below hold.
			if(view == null || !MindMapUtil.isMindMap(view.getDiagram())){
				return;
			}
			IMMTopicPresentation presen =
				((UMindMapDiagram)view.getDiagram()).getRoot();
			if(presen != null){

				//スクロールバーの領域を除くpreference画面の幅を求める
				double preferenceWidth = AppContext.viewManager.getMainWindow().getPreferenceView().getPreferenceWidth();
                // This is the diagram area's width minus the preference view's width. When it is
                // narrower than the view, the root is moved directly on the event dispatch thread
                // or posted with invokeLater from other threads. Otherwise it is moved directly on
                // any thread.
                double rightSpaceWidth = 
                    AppContext.viewManager.getMainWindow().getDiagramArea().getWidth() - preferenceWidth;
                
                //拡張する必要があるかチェックする
                if (rightSpaceWidth < view.getViewSize().getWidth()) {
    				try{
                        if(SwingUtilities.isEventDispatchThread()){
    						view.moveToCenter(presen);
    					}else{
    						SwingUtilities.invokeLater(
    							new MindMapTopicUpdater(this,view, presen));
    					}
    				}catch(Exception e){
                        // Failures while centering are only logged, so diagram creation still
                        // completes.
                        log.error("error has occurred.", e);//$NON-NLS-1$
    				}
                } else {
                    //拡張の必要がないので移動だけする。
                    view.moveToCenter(presen);
                }
			}
		}

	}
}
