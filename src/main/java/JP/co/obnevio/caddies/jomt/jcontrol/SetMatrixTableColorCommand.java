/*
 * Colors the selected cells of a matrix view. Every pair of a selected row and a selected column
 * gets its shown value cell colored with selectedColor, inside one transaction. A missing cell is
 * first created and registered in the document, the simple diagram and the matrix. The color comes
 * from the argument string or, when none is set, from a chooser dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationElement;
import JP.co.obnevio.caddies.jomt.jmodel.ValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationViewBase;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Color;

import unnamed.BaseCommand;
import unnamed.ColorHandler;
import unnamed.ColorStyleFactory;
import unnamed.FontColorChooser;

/**
 * <PRE>
 * マトリクス表のセルの色を変更するコマンドです。
 **/
public class SetMatrixTableColorCommand extends BaseCommand {

    // 選択色
    protected ColorHandler selectedColor;

    protected ColorHandler[] defaultStyles = PresentationViewBase.DEFAULT_COLORS;

    /**
     * このCommandが取る引数は色文字列のみです。
     */
    @Override
    public void setArgumentString(String argument) {
        // When the argument contains "|", only the text after the first "|" is parsed: "abc|def"
        // parses "def". A color that does not parse leaves selectedColor as it was.
        if (argument != null) {
            Color color = null;
            int index = argument.indexOf("|");

            // Offset past the separator, so parsing starts one character after "|".
            int shadow = 1;

            if (index != -1) {
                color = GolfUtilities
                        .parseColor(argument.substring(index
                                + shadow));
            } else {
                color = GolfUtilities
                        .parseColor(argument);
            }

            if (color != null) {
                this.selectedColor = ColorStyleFactory
                        .getInstance()
                        .getColorStyle(color);
            }
        }
    }

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {

        EntityStore doc = AppContext.ProjectAccess
                .getCurrentProject().doc;

        // No document ends the command before the view is read.
        if (doc == null) {
            return;
        }

        MatrixView matrixView = (MatrixView) AppContext.viewManager
                .getCurrentItem();

        if (matrixView == null) {
            return;
        }

        if (!(matrixView.getDiagram() instanceof UMatrixDiagram)) {
            return;
        }

        UMatrixDiagram diagram = (UMatrixDiagram) matrixView
                .getDiagram();
        int[] row = matrixView.getSelectedRows();
        int[] column = matrixView.getSelectedColumns();

        // Nothing is done unless at least one row and one column are selected.
        if ((row == null) || (row.length == 0)) {
            return;
        }

        if ((column == null) || (column.length == 0)) {
            return;
        }

        // A color picked here is kept in the field, so a later run of the same instance skips the
        // dialog.
        if (this.selectedColor == null) {
            // 色選択ダイアログ表示
            this.selectedColor = pickColor();
            if (this.selectedColor == null) {
                return;
            }
        }

        try {

            doc.beginTransaction();

            // Simple counterpart of the matrix, where newly created cells are registered.
            SimpleMatrixDiagram d = (SimpleMatrixDiagram) SimpleUmlUtil
                    .getSimpleUml(diagram);
            // Cross product of the selection: rows {1, 2} and columns {0, 3} color four cells,
            // (1,0), (1,3), (2,0) and (2,3).
            for (int rIdx = 0; rIdx < row.length; rIdx++) {
                for (int cIdx = 0; cIdx < column.length; cIdx++) {
                    IUPresentation pre = diagram
                            .getShowValueCell(row[rIdx], column[cIdx]);
                    // A position with no shown cell gets a new ValueCellPresentation. It is added
                    // to the document, the simple diagram and the matrix before it is colored.
                    if (pre == null) {
                        ValueCellPresentation valuePre =
                            new ValueCellPresentation();
                        doc.addEntity(valuePre);
                        d.addPresentation(valuePre, null);
                        diagram.addShowValueCell(row[rIdx], column[cIdx],
                                valuePre);
                        pre = valuePre;
                    }
                    ModelUpdater.setColor((PresentationElement) pre,
                            this.selectedColor);
                }
            }
            doc.commitTransaction();

        } catch (BadTransactionException x) {
            // A failed begin or commit is shown, then aborted, which undoes any cells created so
            // far.
            MessageDialogs.showException(x);
            doc.abortTransaction();
        } catch (Exception e) {
            doc.abortTransaction();
            MessageDialogs.showException(e);
        }
    }

    /**
     * 色選択ダイアログを表示する
     * @return ダイアログで選択された色（キャンセルされた場合はnull）
     */
    private ColorHandler pickColor() {
        // The main window's component is set as the chooser's parent before the dialog is created,
        // with red as the initial color.
        FontColorChooser
                .setParentComponent(AppContext.viewManager
                        .getMainWindow()
                        .getComponent());
        // 選択ダイアログを取得
        FontColorChooser fontPicker = FontColorChooser
                .create(Color.RED, AppContext2
                        .getProperties(), AppContext.ViewList);
        fontPicker.showDialog();
        // Only result 1 returns the chosen color. Any other result returns null, which ends
        // execute.
        if (fontPicker.getResult() == 1) {
            return fontPicker.getSelectedColor();
        }
        return null;
    }
}
