/*
 * Places an entity class. It fills the class placement flow with an entity command, an
 * icon-notation classifier tinted with the colour the stereotype colour table gives for "entity",
 * and its own command name. The business entity mode builds on it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEntityClassCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeColorTable;

/**
 * EntityClassを作成するモードクラス。<br>
 *
 */
public class CreateEntityClassMode extends CreateClassMode {

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateEntityClassCommand();
    }

    /**
     * EntityClassのプレゼンテーション（アイコン表記）を生成します。
     */
    @Override
    protected ILabelPresentation createPresentation() {
        final IClassifierPresentation rec = new ClassifierPresentation();
        // Notation type 1 replaces the class mode's diagram-dependent class type, so the diagram
        // type is not consulted here.
        rec.setNotationType(1);
        rec.setBodyColor(StereotypeColorTable.getColor("entity"));
        return rec;
    }

    @Override
    protected String getCommandName() {
        return "CreateEntity";
    }

}
