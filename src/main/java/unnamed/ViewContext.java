/*
 * Gives drawing code the canvas, diagram, drawn elements and print data; as a ViewUpdater, the
 * same object also brackets model changes and refreshes the views.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jview.DiagramPrintData;
import JP.co.obnevio.caddies.jomt.jview.ViewCanvas;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Rectangle;
import java.util.List;

/**
 * 図のビューが持つ描画の文脈です（DiagramView.getContext() が返すもの）。キャンバス、図、
 * 描かれている要素と印刷データを引き渡します。
 */
public interface ViewContext extends ViewUpdater {

    ViewCanvas getCanvas();

    UDiagram getDiagram();

    List<DiagramElement> getElements();

    /**
     * Unlike getElements, narrows the drawn elements by a rectangle, a kind and whether hidden
     * ones count.
     */
    List<DiagramElement> findElements(Rectangle area, int kind, boolean includeHidden);

    DiagramPrintData getPrintData();
}
