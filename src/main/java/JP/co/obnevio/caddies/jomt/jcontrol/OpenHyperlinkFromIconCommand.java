/*
 * Picks the hyperlink at a set index for the current diagram view. Links are read from the first
 * selected presentation, then from that presentation's model when the presentation holds none.
 * When no presentation is selected, they are read from the first selected model's element. The
 * canvas is repainted before the link is returned for the base command to navigate.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.List;

/**
 * 図でハイパーリンクを開くコマンド。
 */
public class OpenHyperlinkFromIconCommand
    extends OpenHyperlinkCommand {

    /** ハイパーリンクインデクス */
    private int index;


    /**
     * コンストラクタ。
     */
    public OpenHyperlinkFromIconCommand() {
        index = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setArgumentString(String idx) {
        // The index comes from the command argument and otherwise stays 0.
        index = Integer.parseInt(idx);
    }


    /**
     * アイコンから選択されたハイパーリンクを返し、表示を更新する。
     */
    @Override
    protected Hyperlink findHyperlink() {
        DiagramView view = AppContext.viewManager.
            getCurrentDiagramView();
        UPresentation[] presentations = view.getPresentations();
        List links = null;
        if( presentations != null && presentations.length>0 && presentations[0]!=null ) {
            links = HyperlinkUtil.getHyperlinks( presentations[0] );
            // a presentation of a model element keeps no links itself: they are its element's
            if (links.isEmpty() && presentations[0].getModel() != null) {
                links = HyperlinkUtil.getHyperlinks(presentations[0].getModel());
            }
        }
        else {
            // With no usable presentation, the element of the first selected model supplies the
            // links.
            links = HyperlinkUtil.getHyperlinks(
                view.getSelectedModels()[0].getElement());
        }

        // An index past the last link returns null before any repaint; for example, with three
        // links, index 3 gives null.
        if (index > (links.size() - 1) ) {
            return null;
        }
        if (view != null) {
            if (view instanceof DiagramView) {
                view.getCanvas().repaint();
            }
            else {
                view.refresh();
            }
        }
        return (Hyperlink) links.get(index);
    }

}
