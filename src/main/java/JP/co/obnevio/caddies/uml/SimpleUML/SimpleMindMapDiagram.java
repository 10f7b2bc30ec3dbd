/*
 * Creates a mind-map diagram instead of a plain one and never asks for a frame. createDiagram
 * mirrors the base version but builds a UMindMapDiagramImp. isNeedFrame returns false, so the
 * inherited addNewFrameIfNeed adds nothing.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagramImp;

/**
 * マインドマップ図をラップするクラス。トピックはモデルを持たないプレゼンテーションです。
 */
public class SimpleMindMapDiagram extends SimpleDiagram {

    public SimpleMindMapDiagram(final EntityStore store) {
        super(store);
    }

    public SimpleMindMapDiagram(final EntityStore store, final UMindMapDiagram diagram) {
        super(store, diagram);
    }

    public UDiagram createDiagram(final UNamespace namespace) {
        final UDiagram d = new UMindMapDiagramImp();
        addNew(d, namespace);
        return d;
    }

    protected boolean isNeedFrame() {
        return false;
    }
}
