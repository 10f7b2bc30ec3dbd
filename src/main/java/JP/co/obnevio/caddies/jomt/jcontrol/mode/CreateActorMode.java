/*
 * Places an actor on the diagram. It reuses the placing flow of CreateClassifierMode and changes
 * only the command, the presentation, the command name and the container rule.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateActorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;

/**
 * 図の上にアクターを置くモードです。アクターは人形のアイコンで表示します。
 */
public class CreateActorMode extends CreateClassifierMode {

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateActorCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        IClassifierPresentation actor = new ClassifierPresentation();
        // Notation type 1 is the icon notation, the same value the entity and control modes set.
        // The business actor mode inherits this presentation.
        actor.setNotationType(1);
        return actor;
    }

    @Override
    protected String getCommandName() {
        return "CreateActor";
    }

    /** ユースケースと同じく、パッケージの中にだけ置けます。 */
    @Override
    protected boolean isValidContainer(IJomtPresentation presentation) {
        // Presentations that are not packages, such as classes, are passed over when
        // findParentPresentation looks for the parent under the pointer.
        return presentation instanceof IPackagePresentation;
    }
}
