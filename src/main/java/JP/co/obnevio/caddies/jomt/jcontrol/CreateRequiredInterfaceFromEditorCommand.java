/*
 * For each selected class on the open diagram, makes a new interface in the class's namespace and
 * places it beside the class. It then runs a relation command, usage by default, from class to
 * interface inside the same transaction, and finishes the line's geometry. Subclasses swap the
 * side, line type and relation command through three overridable methods. All selected classes are
 * handled in one transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

/**
 * 図で選んだ各クラスに、要求インタフェースを付けるコマンドです。クラスの名前空間に新しいインタフェースを
 * 作り、アイコン表記でクラスの横（要求は左、提供は右）に置き、クラスからインタフェースへ
 * {@link #createRelationCommand()} の関係を {@link #createDependency()} の線で描きます。
 */
public class CreateRequiredInterfaceFromEditorCommand extends BaseCommand {

    /** クラスとインタフェースの間の横の間隔 */
    private static final double GAP = 60.0;

    /** @return インタフェースの種類（0: 要求、1: 提供） */
    protected int getInterfaceKind() {
        // 0 puts the interface left of the class; any other value puts it right.
        return 0;
    }

    /** @return クラスとインタフェースを結ぶ線 */
    protected IDependencyPresentation createDependency() {
        return new DependencyPresentation();
    }

    /** @return クラスとインタフェースの間の関係を作るコマンド */
    protected CreateRelationCommand createRelationCommand() {
        return new CreateUsageCommand();
    }

    @Override
    public void execute() {
        // With no diagram view open, the command does nothing and ends normally.
        DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        UDiagram diagram = view.getDiagram();
        UPresentation[] selected = view.getSelectedPresentations();
        // No reset action is passed; each interface and line is made inside this single
        // transaction.
        ModelTransaction.run(this, doc, true, null, () -> {
            SimpleUmlUtil.setEntityStore(doc);
            for (int i = 0; i < selected.length; i++) {
                // Skips selected items that are not classifier shapes, and classifiers that are
                // already interfaces.
                if (selected[i] instanceof IClassifierPresentation
                        && selected[i].getModel() instanceof UClassifier
                        && !DependencyUtil.isInterface(selected[i].getModel())) {
                    addInterface(doc, diagram, (IClassifierPresentation) selected[i]);
                }
            }
        });
    }

    private void addInterface(EntityStore doc, UDiagram diagram, IClassifierPresentation owner)
            throws UMLSemanticsException {
        UClassifier classifier = (UClassifier) owner.getModel();
        // Every interface made in one run gets the command's same name.
        UClassifier anInterface = ClassifierFactory.createInterface(doc, classifier.getNamespace(), name);
        ClassifierPresentation presentation = new ClassifierPresentation();
        presentation.setNotationType(1);
        PresentationInitializer.initializeForDiagram(diagram, presentation);
        doc.addEntity(presentation);
        ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(presentation, anInterface);
        // Example: a class at minX 200 and an interface of width 30 give x = 200 − 60 − 30 = 110.
        // For the right side, maxX 300 gives 360. Vertically, centerY 150 with height 20 puts the
        // top at 140, centring the interface on the class.
        double x = getInterfaceKind() == 0
                ? owner.getMinX() - GAP - presentation.getWidth()
                : owner.getMaxX() + GAP;
        presentation.setLocation(new Pnt2d(x, owner.getCenterY() - presentation.getHeight() / 2));

        IDependencyPresentation line = createDependency();
        CreateRelationCommand command = createRelationCommand();
        command.setSourcePresentation(owner);
        command.setTargetPresentation(presentation);
        command.setPresentation(line);
        command.setDiagram(diagram);
        // execute(doc), not execute(), so the relation joins this transaction and any rule
        // violation propagates out of execute(doc).
        command.execute(doc);
        // Runs after the line is on the diagram, so its depth can be set from that diagram's
        // shapes.
        CreateRelationCommand.initRelationPresentation(line);
        anInterface.ensureWellFormed();
    }
}
