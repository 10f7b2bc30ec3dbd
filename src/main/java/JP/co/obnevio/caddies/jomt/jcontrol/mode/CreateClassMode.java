/*
 * Places a class. It gives the base classifier flow a class command and a plain classifier
 * presentation whose class type depends on the type of the diagram being edited.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * 図の上にクラスを置くモードです。
 */
public class CreateClassMode extends CreateClassifierMode {

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateClassCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        // The control and entity modes override this method, so they never use this
        // diagram-dependent class type.
        IClassifierPresentation classifier = new ClassifierPresentation();
        // a structured class (type 1, no attribute compartment) only on a composite structure diagram
        classifier.setClassType("CompositeStructure Diagram".equals(getDiagram().getDiagramType()) ? 1 : 0);
        return classifier;
    }

    @Override
    protected String getCommandName() {
        return "CreateClass";
    }
}
