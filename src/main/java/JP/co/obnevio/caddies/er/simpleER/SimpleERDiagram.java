/*
 * Wraps an ER diagram model element and adds ER-specific settings on top of the base diagram
 * wrapper. It keeps a typed reference to the diagram next to the base class's element, and can
 * create and register a new diagram in the entity store. It reads and writes the notation, model
 * type, display level and alignment flag through a parameter map. Each setter records the diagram
 * in EntityStore before changing it. The notation, model type and alignment setters also refresh
 * every presentation of the diagram, but only when the value actually changes.
 */
package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.UERDiagramImp;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleERDiagram extends SimpleDiagram {
    /**
     * Assigned only when setElement receives a UERDiagram; any other element leaves the previous
     * value in place, which starts as null.
     */
    private UERDiagram erDiagram = null;

    public SimpleERDiagram() {
        super();
    }

    public SimpleERDiagram(EntityStore entityStore){
        super(entityStore);
    }

    public SimpleERDiagram(EntityStore entityStore, UDiagram uDiagram){
        super(entityStore, uDiagram);
        // Setting the element through this override is what fills erDiagram, so the ER getters and
        // setters work on the passed diagram.
        setElement(uDiagram);
    }

    @Override
    public void setElement(UElement element){
        if (element instanceof UERDiagram){
            erDiagram = (UERDiagram)element;
        }
        super.setElement(element);
    }

    /**
     * The new diagram is added to the entity store before it is wrapped and placed in the
     * namespace; the alignment flag is copied from AppContext.ViewList only when that view list
     * exists, otherwise it keeps the diagram's own default.
     */
    public UDiagram createDiagram(UNamespace n){
        UERDiagram d = new UERDiagramImp();
        entityStore.addEntity(d);
        setElement(d);
        setNamespace(n, d);
        if(AppContext.ViewList != null){
            d.setAlignStartPos(AppContext.ViewList.getBoolean("basic.align_start_position_for_attribute"));
        }

        return d;
    }

    /**
     * Reads the same keys that getParameters writes, and applies each setting only when its key is
     * present; ER settings are applied before the base class handles the rest of the map.
     */
    public void setParameters(Map map){
        String notation = (String)map.get("n5");
        if(notation != null){
            setNotation(notation);
        }
        String modelType = (String)map.get("m14");
        if(modelType != null){
            setModelType(modelType);
        }
        String loglevel = (String)map.get("e21");
        if(loglevel != null){
            setDisplayLevel(loglevel);
        }
        // The alignment value must be stored as a Boolean, or this cast fails.
        Boolean alignStrPos = (Boolean)map.get("a30");
        if(alignStrPos != null){
            setAlignStartPosition(alignStrPos.booleanValue());
        }
        super.setParameters(map);
    }

    /**
     * Adds four ER entries to the base map; erDiagram must already be set.
     */
    public Map getParameters(){
        Map map = super.getParameters();
        map.put("n5", erDiagram.getNotation());
        map.put("m14", erDiagram.getModelType());
        map.put("e21", erDiagram.getDisplayLevel());
        map.put("a30", erDiagram.isAlignStartPos());
        return map;
    }

    protected boolean isNeedFrame(){
        return false;
    }

    public void setModelType(String value){
        // The change is recorded before the comparison, so even an unchanged value is recorded;
        // equals is called on the current model type, which therefore must not be null.
        EntityStore.recordChange(erDiagram);
        if(erDiagram.getModelType().equals(value)){
            return;
        }
        erDiagram.setModelType(value);
        updatePresentations();
    }

    public void setAlignStartPosition(boolean flag){
        EntityStore.recordChange(erDiagram);
        if(erDiagram.isAlignStartPos() == flag){
            return;
        }
        erDiagram.setAlignStartPos(flag);
        updatePresentations();
    }

    public void setNotation(String value){
        EntityStore.recordChange(erDiagram);
        if(erDiagram.getNotation().equals(value)){
            return;
        }
        erDiagram.setNotation(value);
        updatePresentations();
    }

    /**
     * Calls update with two null arguments on each presentation of the diagram after a setting has
     * changed.
     */
    private void updatePresentations(){
        List presens = erDiagram.getPresentations();
        for(Iterator ite = presens.iterator(); ite.hasNext(); ){
            UPresentation p = (UPresentation)ite.next();
            p.update(null, null);
        }
    }

    /**
     * Unlike the other setters, this one has no equality check and does not refresh presentations.
     */
    public void setDisplayLevel(String value){
        EntityStore.recordChange(erDiagram);
        erDiagram.setDisplayLevel(value);
    }

    public String getDisplayLevel(){
        return erDiagram.getDisplayLevel();
    }
}
