/*
 * Wraps a diagram element and manages the presentations drawn on it, keeping a typed reference in
 * uDiagram alongside the inherited element. Presentations enter through addPresentation, which
 * registers them in the EntityStore and links them to the diagram and their model. They leave
 * through removePresentation, which unlinks and unregisters them. getParameters and setParameters
 * carry the diagram type under "t0" and the style map under "s0" on top of the inherited
 * parameters, and a subclass can turn off the automatic frame by overriding isNeedFrame.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * UDiagramをラップするクラス。図を作り、図の上のプレゼンテーションを加え、外します。
 * 図の種類は"t0"、スタイルは"s0"(Map)のパラメータです。
 */
public class SimpleDiagram extends SimpleModelElement {
    /** 元のUDiagram */
    protected UDiagram uDiagram;

    public SimpleDiagram() {
        super();
    }

    public SimpleDiagram(final EntityStore store) {
        super(store);
    }

    public SimpleDiagram(final EntityStore store, final Object diagram) {
        super(store, diagram);
    }

    public void setElement(final UElement element) {
        // Only a UDiagram or null updates uDiagram. Any other element leaves the previous uDiagram
        // in place while the superclass still takes the new element, so the two can differ.
        if (element instanceof UDiagram || element == null) {
            this.uDiagram = (UDiagram) element;
        }
        super.setElement(element);
    }

    /**
     * 名前空間に図を作ります。
     */
    public UDiagram createDiagram(final UNamespace namespace) {
        final UDiagram d = new UDiagramImp();
        addNew(d, namespace);
        return d;
    }

    public void setDiagramType(final String type) {
        // This and the following accessors dereference uDiagram directly, so a diagram must be
        // bound before they are called.
        EntityStore.recordChange(this.uDiagram);
        this.uDiagram.setDiagramType(type);
    }

    public UNamespace getNamespace() {
        return this.uDiagram.getNamespace();
    }

    /**
     * 図が属する要素を返します。状態機械や相互作用の図はそれが属する要素です。
     */
    public UModelElement getParent() {
        return getNamespace();
    }

    /**
     * プレゼンテーションを図に加え、モデルを設定します。
     */
    public void addPresentation(final Object presentation, final Object model) {
        // The presentation must implement IUPresentation. It is added to the store and recorded,
        // together with the diagram, before any link changes.
        final IUPresentation p = (IUPresentation) presentation;
        this.entityStore.addEntity(p);
        EntityStore.recordChange(p);
        EntityStore.recordChange(this.uDiagram);
        // An IJomtPresentation is linked through its own setDiagram, while any other presentation
        // is added to the diagram's list.
        if (p instanceof IJomtPresentation) {
            ((IJomtPresentation) p).setDiagram(this.uDiagram);
        } else {
            this.uDiagram.addPresentation(p);
        }
        // A null model leaves the presentation's model untouched. A non-null model must be a
        // UModelElement.
        if (model != null) {
            EntityStore.recordChange(model);
            p.setModel((UModelElement) model);
        }
    }

    /**
     * プレゼンテーションを図とモデルから外し、EntityStoreから消します。
     */
    public void removePresentation(final IUPresentation presentation) {
        // The presentation, the diagram and the current model are all recorded before anything is
        // unlinked.
        EntityStore.recordChange(presentation);
        EntityStore.recordChange(this.uDiagram);
        if (presentation.getModel() != null) {
            EntityStore.recordChange(presentation.getModel());
        }
        this.uDiagram.removePresentation(presentation);
        presentation.remove();
        // Unregistering is skipped when the store does not hold the presentation.
        if (this.entityStore.contains(presentation)) {
            this.entityStore.removeEntity(presentation);
        }
    }

    public static IFramePresentation getFramePresentation(final UDiagram diagram) {
        // Returns the first IFramePresentation in the diagram's presentation list, or null when
        // there is none.
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            final Object p = it.next();
            if (p instanceof IFramePresentation) {
                return (IFramePresentation) p;
            }
        }
        return null;
    }

    /** 図の枠を持つ図か */
    protected boolean isNeedFrame() {
        return true;
    }

    /**
     * 枠を持つ図に枠がなければ加えます。
     */
    public void addNewFrameIfNeed() {
        // When a frame is needed and none is found, a new FramePresentation is added with the
        // diagram itself as its model.
        if (isNeedFrame() && getFramePresentation(this.uDiagram) == null) {
            addPresentation(new FramePresentation(), this.uDiagram);
        }
    }

    /**
     * この図に付いたノートを、マージ先の要素に付け替えます。
     */
    public void changeCommentParent(final UModelElement parent) {
        // Walks a copy of the presentation list and moves only comments that annotate this
        // diagram. With a null parent, the comment simply loses the diagram as an annotated
        // element.
        for (Iterator it = new ArrayList(this.uDiagram.getPresentations()).iterator(); it.hasNext();) {
            final Object model = ((IUPresentation) it.next()).getModel();
            if (model instanceof UComment && ((UComment) model).getAnnotatedElement().contains(this.uDiagram)) {
                final UComment c = (UComment) model;
                EntityStore.recordChange(c);
                c.removeAnnotatedElement(this.uDiagram);
                if (parent != null) {
                    c.addAnnotatedElement(parent);
                }
            }
        }
    }

    public Map getParameters() {
        final Map map = super.getParameters();
        map.put("t0", this.uDiagram.getDiagramType());
        map.put("s0", this.uDiagram.getStyleMap());
        return map;
    }

    public void setParameters(final Map map) {
        // The type goes through setDiagramType so that the diagram is recorded first. Any non-null
        // value is converted with toString.
        final Object type = map.get("t0");
        if (type != null) {
            setDiagramType(type.toString());
        }
        final Object styles = map.get("s0");
        // Style entries are added one by one onto the existing style map without clearing it. Keys
        // and values must be Strings, or the casts fail.
        if (styles instanceof Map) {
            for (Iterator it = ((Map) styles).entrySet().iterator(); it.hasNext();) {
                final Map.Entry e = (Map.Entry) it.next();
                this.uDiagram.addStyleMap((String) e.getKey(), (String) e.getValue());
            }
        }
        super.setParameters(map);
    }

    /**
     * 図の上のプレゼンテーションも消します。
     */
    protected void collectRemoved(final List gone) {
        // The diagram's presentations join the removal list after the superclass's own entries.
        super.collectRemoved(gone);
        gone.addAll(this.uDiagram.getPresentations());
    }
}
