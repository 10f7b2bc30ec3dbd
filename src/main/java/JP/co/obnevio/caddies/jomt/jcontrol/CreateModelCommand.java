/*
 * Creates a UML model and places its presentation on a diagram, using inherited presentation,
 * diagram, container, pkg and useTransaction fields. execute first resolves the owning namespace.
 * With no container, it walks up from the diagram's namespace to the nearest package, which must
 * be a model or subsystem. Otherwise the container must be a model or subsystem presentation, and
 * it is linked to the new presentation. It then makes a new model, or reuses pkg, adds the
 * presentation, sets the default color and makes both elements well formed, inside a transaction
 * when useTransaction is set. Every failure ends in an error dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

/**
 * モデル作成コマンドです。
 * 
 */
public class CreateModelCommand extends CreatePackageCommand{
	/**
	 * ConcreteCommandクラスの実行メンバー関数
	 */
	@Override
	public void execute() {
		try{
			Project prj = AppContext.ProjectAccess.getCurrentProject();
			EntityStore doc = prj.doc;
			// データチェック
			if( presentation == null ||
					doc == null || diagram == null ){
				// A missing presentation, store or diagram ends the command silently.
				return;
			}
			// 新しいプレゼンテーションのモデルをセットし、ダイアグラムに加える
			SimpleDiagram simpleDia =
				new SimpleDiagram( doc, diagram );

			UNamespace space = null;
			if(container == null){
				//  container の指定がない場合、ダイアグラムの所属するモデルに追加
			  space = simpleDia.getNamespace();
			  // The walk stops at the first package or at null. Null then fails the
			  // model-or-subsystem test and the error is shown.
			  while( space != null && !(space instanceof UPackage)){
			    space = space.getNamespace();
			  }
			  if(!(space instanceof UModel || space instanceof USubsystem)){
			    MessageDialogs.showErrorDialog("uml","invalid_model.message"); //$NON-NLS-1$ //$NON-NLS-2$
			    return;
			  }
			} else{

				// The container and presentation links are made here, before any transaction
				// begins.
				if(container instanceof IModelPresentation ||
						container instanceof ISubsystemPresentation){
					space = (UPackage)container.getModel();
					presentation.setContainer(container);
					((IPackagePresentation)container).addSubElement(presentation);
					if(container instanceof ISubsystemPresentation){
						((ISubsystemPresentation)container).addElementsDueToLocation(presentation);
					}
				}else{
					MessageDialogs.showErrorDialog("uml","invalid_model.message"); //$NON-NLS-1$ //$NON-NLS-2$
					return;
				}
			}

			try {
				if( useTransaction ){
					doc.beginTransaction();
				}
				UModel model ;
				// With no pkg, a new model is created under space and named with the label plus
				// the project's modelNum counter. An existing pkg is reused and moved under the
				// container's model only when a container was given.
				if( pkg == null ){
					SimpleModel smodel = new SimpleModel(doc);
					model = smodel.createModel((UPackage)space);
					smodel.setName(AppContext2.getInstance().getString(
                            "uml.model.label") + prj.modelNum++); //$NON-NLS-1$
				} else {
					model = (UModel)pkg;
					if(container != null){
						SimpleModel s =
							new SimpleModel(doc, model);
						s.setNamespace((UPackage)container.getModel(), model);
					}
				}
				// The presentation joins the store before it is attached to the diagram with its
				// model.
				doc.addEntity( presentation );
				simpleDia.addPresentation(presentation, model);
				// デフォルトの色を設定する。
				presentation.setBodyColorWithDefault();

				// Both the owning namespace and the model are made well formed before the commit.
				space.ensureWellFormed();
				model.ensureWellFormed();

				if( useTransaction ){
					doc.commitTransaction();
				}
				// The model is selected in the tree only after a successful commit, and only when
				// the tree exists.
				if( AppContext.ModelTree != null ){
					AppContext.ModelTree.select(model);
				}
			} catch(Exception e) {
				// The abort runs only when useTransaction is true, and the rethrown error is
				// shown by the outer handler.
				if( useTransaction ){
					doc.abortTransaction();
				}
				throw e;
			}

		} catch( Exception e ){
			MessageDialogs.showException( e );
		}
	}
}
