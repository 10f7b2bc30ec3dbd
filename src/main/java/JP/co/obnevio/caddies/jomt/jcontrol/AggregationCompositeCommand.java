/*
 * Sets the diamond at the start of the single selected association to composition. The clicked
 * view point becomes model coordinates, which are handed with the selected presentation and the
 * current project's document to a ModifyAggregationCommand that applies the kind.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import java.awt.Point;

import unnamed.BaseCommand;
import unnamed.CoordinateConverter;

/**
 * 関連関係始点のダイアモンド形状をコンポジションに設定するコマンドです。
 */
public class AggregationCompositeCommand extends BaseCommand {

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        try {
            //選択されたプレゼンテーションを取得する
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();

            Object[] selected = view.getSelectedModels();
            // Unless exactly one element is selected, the command returns silently.
            if (selected.length != 1) {
                return;
            }

            IUPresentation target = ((ModelRef) selected[0]).getPresentation();

            //座標を取得し、モデル座標に変換する。
            Point viewPnt = getClickedPoint();
            CoordinateConverter conv = view.getCoordinateConverter();

            // The clicked point is in view pixels, so the converter maps each axis into model
            // coordinates before the position is set.
            double x = conv.toModelX(viewPnt.x);
            double y = conv.toModelY(viewPnt.y);

            //ModifyAggregationCommandを生成し、必要な引数を設定する。
            ModifyAggregationCommand aggregate = new ModifyAggregationCommand();
            aggregate.setPresentation(target);
            aggregate.setAggregationKind(UAggregationKind.COMPOSITE);
            aggregate.setPosition(new Pnt2d(x, y));
            aggregate.setDocument(AppContext.ProjectAccess.getCurrentProject().doc);

            //コマンドを実行する。
            executeCommand(aggregate);

        } catch (Exception ex) {
            // Exceptions from any step, including a failed ModelRef cast or a null current
            // project, end up in an error dialog rather than propagating.
            MessageDialogs.showException(ex);
        }
    }
}
