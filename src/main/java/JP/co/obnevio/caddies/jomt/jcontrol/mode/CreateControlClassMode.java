/*
 * Places a control class. It fills the class placement flow with a control command, an
 * icon-notation classifier tinted with the colour the stereotype colour table gives for "control",
 * and its own command name. The business worker mode builds on it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateControlClassCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeColorTable;

/**
 * ControlClassを作成するモードクラス。<br>
 *
 */
public class CreateControlClassMode extends CreateClassMode {

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateControlClassCommand();
    }

    /**
     * ControlClassのプレゼンテーション（アイコン表記）を生成します。
     */
    @Override
    protected ILabelPresentation createPresentation() {
        final IClassifierPresentation rec = new ClassifierPresentation();
        // Notation type 1, the icon notation, replaces the class mode's class-type choice, so the
        // diagram type is not read here.
        rec.setNotationType(1);
        rec.setBodyColor(StereotypeColorTable.getColor("control"));
        return rec;
    }

    @Override
    protected String getCommandName() {
        return "CreateControl";
    }

}
