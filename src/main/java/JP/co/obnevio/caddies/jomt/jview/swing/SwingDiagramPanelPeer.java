/*
 * Swing peer that holds one diagram view panel inside a bordered panel and passes selection,
 * activity and focus on to it. The diagram panel arrives through setDiagramView and must be set
 * before initialize places it in the panel; dispose releases it.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.AbstractSwingViewPeer;
import JP.co.obnevio.caddies.jomt.jview.ActiveDiagramPane;
import JP.co.obnevio.caddies.jomt.jview.DiagramPanelPeer;
import JP.co.obnevio.caddies.jomt.jview.DiagramViewFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.util.EventObject;

import javax.swing.JPanel;

import unnamed.DiagramViewPanel;
import unnamed.PanelHolder;

public class SwingDiagramPanelPeer extends AbstractSwingViewPeer
    implements DiagramPanelPeer {
    
    /** 図ビュー */
    protected DiagramViewPanel element = null;
    
    /** パネル */
    private JPanel panel = null;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setDiagramView(DiagramViewFactory factory) {
        // The factory must be a SwingDiagramViewHolder that wraps a DiagramViewPanel; any other
        // type fails here with a ClassCastException.
        element = (DiagramViewPanel) ((SwingDiagramViewHolder) factory).getComponent();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize() {
        panel = new JPanel(new BorderLayout());
        // element is added as it stands, so setDiagramView has to run before initialize.
        panel.add(BorderLayout.CENTER, element);
        panel.setPreferredSize(new Dimension(100, 100));
        
        viewContext.addComponent(new PanelHolder(panel));
    }
    
    /**
     * 図ビューパネルの選択された要素を指定された要素に
     * 変更する。
     * 
     * @param ue 変更する要素
     * @param ev 発生したイベント
     */
    @Override
    public void selectElement(UElement ue, EventObject ev) {
        // Before a view is set, or after dispose, selection does nothing.
        if ((element == null)
                || (element == null)) {
            return;
        }
        // no element (null) shows none
        if (ue == null || ue instanceof UModelElement) {
            // Elements that are not UModelElement instances are skipped, and null passes through
            // the cast unchanged.
            element.select((UModelElement) ue, ev);
        }
    }
    
    /**
     * 図ビューを返す。
     * 
     * @return DiagramViewFactory 図ビュー
     */
    @Override
    public DiagramViewFactory getDiagramView() {
        // Each call wraps the same panel in a new holder.
        return new SwingDiagramViewHolder(element);
    }
    
    @Override
    public void dispose() {
        if ((element == null)
                || (element == null)) {
            return;
        }
        element.dispose();
        // Clearing the field makes a second dispose call return early.
        element = null;
    }
    
    @Override
    public boolean isDiagramActive() {
        return element.isActive();
    }

    /**
     * 図ビュー用のfocusGainメソッド。<br>
     * ActiveDiagramPaneへ実装を委譲する。<br>
     * 
     * @param e イベント
     */
    @Override
    public void focusGained(FocusEvent e) {
        // The view context must be an ActiveDiagramPane, or the cast fails; the event is passed on
        // unchanged.
        ActiveDiagramPane actDiagPane = (ActiveDiagramPane) viewContext;
        actDiagPane.focusGained(e);
    }
}
