/*
 * Creates an object in a namespace for CreateInstanceCommand and can fill in its own inputs. When
 * no presentation was given, execute takes the first selected class in the current view as the
 * object's classifier and builds a presentation to its right before running the base command.
 * createInstance then names the object and links it to that classifier.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.api.UmlModelEditor;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObjectImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObject;

/**
 * 図にオブジェクト（インスタンス）を作るコマンドです。オブジェクトは図の持ち主の名前空間に置かれ、
 * 与えられたプレゼンテーションで図に表示されます。プレゼンテーションが与えられずにクラスのポップアップ
 * から実行されたときは、選んだクラスのオブジェクトをその右に作ります。
 */
public class CreateObjectCommand extends CreateInstanceCommand {

    /** オブジェクトのクラス（選んだクラスから作るとき） */
    private UClassifier classifier;

    /** @return 作ったオブジェクト（失敗したら null） */
    public UObject getCreatedModel() {
        return (UObject) getInstance();
    }

    /** プレゼンテーションが無ければ、図で選んだクラスのオブジェクトをその右に作ります。 */
    @Override
    public void execute() {
        // The selection is scanned only when no presentation was given and a current view exists.
        // The first matching class wins.
        if (presentation == null && AppContext.viewManager != null && AppContext.viewManager.getCurrentDiagramView() != null) {
            for (UPresentation p : AppContext.viewManager.getCurrentDiagramView().getSelectedPresentations()) {
                if (p instanceof IClassifierPresentation && p.getModel() instanceof UClassifier) {
                    IClassifierPresentation chosen = (IClassifierPresentation) p;
                    classifier = (UClassifier) chosen.getModel();
                    diagram = AppContext.viewManager.getCurrentDiagram();
                    // The new presentation sits 40 to the right of the class's right edge, on the
                    // same top line. For example, a left edge of 100 with width 120 gives x 260.
                    presentation = UmlModelEditor.createObjectInClassPresentation(diagram, false, 80, 40,
                            new Pnt2d(chosen.getLocation().x + chosen.getWidth() + 40, chosen.getLocation().y));
                    // Setting "" here makes createInstance use an empty name instead of the
                    // command's name.
                    instanceName = "";
                    refreshView = true;
                    break;
                }
            }
        }
        // If no class was found, the base command runs with the presentation still null.
        super.execute();
    }

    /** 名前空間にオブジェクトを作ります（名前はインスタンス名、無ければコマンドの名前）。 */
    @Override
    protected UInstance createInstance(EntityStore doc, UNamespace namespace) {
        UObject object = new UObjectImp();
        doc.addEntity(object);
        // The namespace is recorded as changed before it takes ownership of the object.
        EntityStore.recordChange(namespace);
        namespace.addOwnedElement(object);
        // The instance name wins over the command name. If both are null, the object is named "".
        String objectName = instanceName != null ? instanceName : name;
        new SimpleModelElement(doc, object).setName(objectName == null ? "" : objectName);
        // The classifier is set only by the selection path in execute. Otherwise the object gets
        // no classifier.
        if (classifier != null) {
            new SimpleObject(doc, object).addClassifier(classifier);
        }
        return object;
    }
}
