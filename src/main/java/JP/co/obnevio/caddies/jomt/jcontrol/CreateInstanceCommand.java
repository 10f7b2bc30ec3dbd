/*
 * Base for commands that add an instance to a diagram. The caller supplies the presentation and
 * the diagram, and a subclass's createInstance builds the model. execute resolves the namespace,
 * creates the instance, registers and attaches the presentation, colors and sizes it, and links it
 * into an optional container presentation, all inside one optional transaction. The view is
 * refreshed afterwards whether or not creation succeeded, and getInstance returns the created
 * model.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramColorResolver;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationDefaultSize;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponentInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

/**
 * オブジェクトの作成コマンドクラス
 */
public abstract class CreateInstanceCommand extends BaseCommand {

  	/**
  	 * インスタンス名を保持
 	 */
 	protected String instanceName = null;

 	/**
 	 * インスタンス名を設定する。
 	 * @param instanceName インスタンス名
 	 */
	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	/**
	 * オブジェクト項目プレゼンテーションを設定する。
	 * @param presentation 新規作成されたオブジェクト項目プレゼンテーション
	 */
	public void setPresentation(IUPresentation presentation) {
		this.presentation = presentation;
	}

	/**
	 * オブジェクト項目を配置するダイアグラムを設定する。
	 * @param diagram オブジェクト項目を配置するダイアグラム
	 */
	public void setDiagram(UDiagram diagram) {
		this.diagram = diagram;
	}

	/**
	 * サービスを実行した後に、プレゼンテーションを更新するかを指定する。
	 * @param refresh 更新するならtrue
	 */
	public void setRefreshView(boolean refresh) {
		this.refreshView = refresh;
	}

	/**
	 * 編集中の図に配置する親モデル
	 *
	 * @param container 親のノードやコンポーネント
	 */
	public void setContainerPresentation(IJomtPresentation container) {
		this.containerPresentation = container;
	}

	/**
	 * 作成するオブジェクトプレゼンテーション
	 */
	protected IUPresentation presentation;

	/**
	 * オブジェクト項目を配置するダイアグラム
	 */
	protected UDiagram diagram;

	/**
	 * サービスを実行した後に、プレゼンテーションを更新するかを表すフラグ
	 */
	protected boolean refreshView = false;

	/**
	 * オブジェクトを配置する親のプレゼンテーション
	 */
	private IJomtPresentation containerPresentation;

	/**
	 * サービス実行で作成されたオブジェクトインスタンス
	 */
	protected UInstance instance;

	/**
	 * 作成されたオブジェクトインスタンスを返す。
	 *
	 * @return 作成されたオブジェクトインスタンス インスタンス
	 * @see CreateInstanceCommand#instance
	 */
	public UInstance getInstance() {
		return instance;
	}

	/**
	 * 編集中の図に新しいオブジェクトを作成し、
	 * プレゼンテーターをダイアグラムに追加する。
	 */
	public void execute(){
		EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
		// Returns before any transaction or view refresh when the presentation, the diagram or the
		// project's store is missing.
		if(presentation == null || doc == null || diagram == null){
			return;
		}

		// Any exception aborts the creation, is reported and breaks out of the loop.
		while(true){
			try{
				if(useTransaction){
					doc.beginTransaction();
				}
				// SimpleUmlUtil is pointed at this store before the diagram is wrapped, so the
				// facade works against the current project.
				SimpleUmlUtil.setEntityStore(doc);
				SimpleDiagram sd = (SimpleDiagram) SimpleUmlUtil
						.getSimpleUml(diagram);

				// The namespace must be resolved first: the subclass creates the instance in it,
				// and addPresentation below needs that instance.
				UNamespace namespace = findNamespace(doc, sd);
				instance = createInstance(doc, namespace);

				// プレゼンテーターを追加
				doc.addEntity(presentation);

				// ファサードにインスタンスのプレゼンテーターを追加する
				sd.addPresentation(presentation, instance);

				// The presentation must also be an IRectPresentation, and sizeLabel needs an
				// ILabelPresentation that is a LabelPresentation. Otherwise the cast throws
				// ClassCastException, which the generic handler aborts and reports.
				IRectPresentation rp = (IRectPresentation)presentation;
				rp.setBodyColorWithDefault();

				DiagramColorResolver.updateElementColor(instance);
				sizeLabel((ILabelPresentation)presentation);

				namespace.ensureWellFormed();
				instance.ensureWellFormed();
				// コンテナーに追加
				if (containerPresentation != null) {
					if(presentation instanceof IInstancePresentation){
						IInstancePresentation container =
							(IInstancePresentation)presentation;
						if(containerPresentation
							instanceof IComponentPresentation) {
							IComponentPresentation cp =
								(IComponentPresentation)containerPresentation;
							container.setContainer(cp);
							cp.addSubElement(container);
						}else if(containerPresentation
									instanceof INodePresentation) {
							INodePresentation np =
								(INodePresentation)containerPresentation;
							container.setContainer(np);
							np.addSubElement(container);
						}else if(containerPresentation
						instanceof IComponentInstancePresentation){
							IComponentInstancePresentation cp =
								(IComponentInstancePresentation)
								containerPresentation;
							container.setContainer(cp);
							cp.addSubElement(container);
						}else if(containerPresentation
							instanceof INodeInstancePresentation){
							INodeInstancePresentation np =
								(INodeInstancePresentation)
								containerPresentation;
							container.setContainer(np);
							np.addSubElement(container);

							// コンポーネントインスタンスの場合は
							// インスタンスもノードインスタンスに設定しておく。
							if(container instanceof IComponentInstancePresentation){
								this.linkNodeInstance(doc,
										(UComponentInstance)( container.getModel() ) );
							}
						}
					}
				}
				JomtUtilities.compareStereotypeAndsetTagValue(instance);

				if(useTransaction){
					doc.commitTransaction();
				}
				break;
			}
			catch (UMLSemanticsException e) {
				MessageDialogs.showException(e);
				if(useTransaction){
					doc.abortTransaction();
				}
				break;
			}
			catch(BadTransactionException e) {
				MessageDialogs.showException(e);
				if(useTransaction){
					doc.abortTransaction();
				}
				break;
			} catch (IllegalModelTypeException e) {
				MessageDialogs.showException(e);
				if(useTransaction){
					doc.abortTransaction();
				}
				break;
			} catch (Exception e) {
				if(useTransaction){
					doc.abortTransaction();
				}
				MessageDialogs.showException(e);
				break;
			}
		}
		// Runs after every path through the loop, including failures, but not after the early
		// return above.
		updateView();
	}

	/**
	 * インスタンスを配置する名前空間を求める。
	 * ユースケースやノード等の内部に配置する場合は、別の名前空間を用いる。
	 */
	private UNamespace findNamespace(EntityStore store,SimpleDiagram sd) {
		// Instances on a diagram owned by a use case, node, component, or a classifier tagged as a
		// requirement or test case go into the namespace that ERModelManager resolves from the
		// store root. Every other namespace is used as it is.
		UNamespace namespace = sd.getNamespace();
		if (namespace instanceof UUseCase
				|| namespace instanceof UNode
				|| namespace instanceof UComponent
				|| (namespace instanceof UClassifier
						&& TaggedValueUtil
								.isRequirement((UClassifier) namespace))
				|| (namespace instanceof UClassifier
						&& TaggedValueUtil
								.isTestCase((UClassifier) namespace))) {
			namespace = ERModelManager.resolveNamespace(store
					.getEntityRoot(), namespace);
		}
		return namespace;
	}

	/**
	 * インスタンスモデルを作成する。下位クラスにおいてどのインスタンスを
	 * 作成するか実装する
	 * @param project 作業中のプロジェクト
	 * @param namespace 名前空間
	 * @return 作成したインスタンス
	 */
	protected abstract UInstance createInstance(EntityStore project,
			UNamespace namespace);

	/** コンポーネントインスタンスを親のノードインスタンスに配置する。 */
	private void linkNodeInstance(EntityStore project, UComponentInstance ci) {
		// Expects containerPresentation to be an INodeInstancePresentation whose model is a
		// UNodeInstance. execute calls this only from that branch.
		SimpleComponentInstance sci
			= new SimpleComponentInstance(project, ci);
		UNodeInstance container
			= (UNodeInstance)( ( (INodeInstancePresentation) (containerPresentation) )
			.getModel() );
		sci.setNodeInstance(container);
	}

	/**
	 * ビューの更新を行う。
	 */
	protected void updateView(){
		// Refresh is skipped when no refresher is installed.
		if(AppContext.ViewRefresher != null){
			AppContext.ViewRefresher.refresh(refreshView);
		}
	}

	/**
	 * ラベルのデフォルトサイズを設定する。
	 *
	 * @param lp ラベル要素プレゼンテーション
	 */
	protected void sizeLabel(ILabelPresentation lp){
		// Without a view manager, diagram default sizes are not consulted. The label auto-resizes
		// with a width of max(default label width, minimum width) + 20; for example, 60 and 80
		// give 100. resize is then called.
		if(AppContext.viewManager == null){
			lp.setAutoResize(true);
			lp.setWidth(Math.max
				   (((LabelPresentation)lp).getDefaultLabelWidth(),
									lp.getMinWidth()) + 20);
			lp.resize();
			return;
		}

		// ダイアグラムに合わせたデフォルトサイズをセット
    	PresentationDefaultSize pds =
    		new PresentationDefaultSize(lp);
    	// A diagram default fixes the size and disables auto-resize; otherwise the same fallback
    	// used above applies.
    	if(pds.isDefaultUse()){
    		lp.setAutoResize(false);
    		lp.setWidth(pds.getDefaultWidth());
			lp.setHeight(pds.getDefaultHeight());
		}else{
			lp.setAutoResize(true);
			lp.setWidth(Math.max
				   (((LabelPresentation)lp).getDefaultLabelWidth(),
									lp.getMinWidth()) + 20);
			lp.resize();
		}
	}
}
