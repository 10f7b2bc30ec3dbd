/*
 * Wraps a DiagramViewPanel as a DiagramViewFactory and gives callers its tabbed pane, size and
 * activation through the holder; every method casts the inherited component back to
 * DiagramViewPanel.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.DiagramViewFactory;

import unnamed.DiagramViewPanel;
import unnamed.ModelTabbedPane;
import unnamed.PanelHolder;

/**
 * Swing版図ビューホルダのクラス
 * 
 */
public class SwingDiagramViewHolder extends PanelHolder
        implements DiagramViewFactory {

    /**
     * コンストラクタ
     *
     * @param diagramView 図ビュー
     */
    public SwingDiagramViewHolder(DiagramViewPanel diagramView) {
        super(diagramView);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ModelTabbedPane getTabbedPane() {
        // The cast holds because the only constructor takes a DiagramViewPanel.
        return ((DiagramViewPanel) component).getTabbedPane();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSize(int width, int height) {
        component.setSize(width, height);
    }

    /**
     * 図ビューを活性化する
     */
    @Override
    public void activate() {
        ((DiagramViewPanel) component).activate();
    }
}
