/*
 * Supplies the boundary-class variant of CreateClassMode's creation hooks: a
 * CreateBoundaryClassCommand, a classifier presentation in notation type 1 colored for the
 * boundary stereotype, and the command name CreateBoundary.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.StereotypeColorTable;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateBoundaryClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * BoundaryClassを作成するモードクラス。<br>
 *
 */
public class CreateBoundaryClassMode extends CreateClassMode {

    /**
     * BoundaryClass作成コマンドを生成します。
     */
    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateBoundaryClassCommand();
    }

    /**
     * BoundaryClassのプレゼンテーションを生成します。
     */
    @Override
    protected ILabelPresentation createPresentation() {
        final IClassifierPresentation rec = new ClassifierPresentation();
        // The body color is looked up in StereotypeColorTable under the key boundary.
        rec.setNotationType(1);
        rec.setBodyColor(StereotypeColorTable.getColor("boundary"));
        return rec;
    }

    /**
     * @return コマンド名
     */
    @Override
    protected String getCommandName() {
        return "CreateBoundary";
    }

}
