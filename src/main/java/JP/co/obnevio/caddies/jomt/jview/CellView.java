package JP.co.obnevio.caddies.jomt.jview;

/**
 * An editor item that shows a grid of cells edited one at a time: its model ({@link #getModel()})
 * is an unnamed.MatrixModel, and a paste goes into the text editor of its current cell.
 */
public abstract class CellView extends ViewItem {
}
