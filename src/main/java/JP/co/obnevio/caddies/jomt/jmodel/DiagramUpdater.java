package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Tells the views of every diagram of the current project to draw their presentations again
 * (after an import changed the model behind them).
 */
public class DiagramUpdater {

    public static void updateAll() {
        for (Iterator d = ERModelManager.getDiagrams().iterator(); d.hasNext();) {
            UDiagram diagram = (UDiagram) d.next();
            // Iterates over a copy, so an observer that adds or removes presentations while
            // redrawing does not disturb the iteration.
            for (Iterator it = new ArrayList(diagram.getPresentations()).iterator(); it.hasNext();) {
                IUPresentation p = (IUPresentation) it.next();
                // Marked changed first; as with Observable, notifyObservers tells no one
                // otherwise.
                p.setChanged();
                p.notifyObservers(null);
            }
        }
    }
}
