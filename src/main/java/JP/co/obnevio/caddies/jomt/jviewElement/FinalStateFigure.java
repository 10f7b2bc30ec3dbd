/*
 * Draws a final-state node in one of two forms. When the model element is an anchor, it is a
 * single filled box; otherwise it is an outer and an inner filled rectangle stacked on each other.
 * The constructor fixes the simple flag once, and that flag decides which figure fields are set.
 * Every later setter branches on the flag and forwards bounds, depth, layer, pen, brush and
 * colours to whichever child figures exist.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.BoxFigure;
import unnamed.ColorHandler;
import unnamed.DiagramElement;
import unnamed.Figure;
import unnamed.RectFigure;
import unnamed.StateEvent;

/**
 * Graphic representation of final state.
 *
 */
public class FinalStateFigure extends DiagramElement{
    
    
    /**
     * The presentation must be a FinalStatePresentation and its model a UFinalState, or the casts
     * fail; simple is fixed here and never changes afterwards.
     */
    public FinalStateFigure(IUPresentation rep){
        IFinalStatePresentation pres = (FinalStatePresentation)rep;
        UFinalState uFinal = (UFinalState)rep.getModel();
        simple = TaggedValueUtil.isAnchor(uFinal);
        
        Pnt2d loc = pres.getLocation();
        double w = pres.getWidth();
        double h = pres.getHeight();
        if(simple){
            singleBody = new BoxFigure(loc.x, loc.y, w, h);
            singleBody.setFilled(true);
            singleBody.setPenStyle((byte)7);
            singleBody.setLayer((byte)2);
            addFigure(singleBody);
            
            addDependent((Figure)singleBody);
        }
        else{
            outerRect = new RectFigure(loc.x, loc.y, w, h);
            outerRect.setFilled(true);
            outerRect.setPenStyle((byte)7);
            outerRect.setLayer((byte)2);
            // Outer and inner start with the same full bounds; only setBounds shrinks the inner
            // one.
            addFigure(outerRect, true);
            addDependent((Figure)outerRect);
            
            // The inner rectangle gets no pen style or layer here, unlike the outer one.
            innerRect = new RectFigure(loc.x, loc.y, w, h);
            innerRect.setFilled(true);
            addFigure(innerRect, true);
            addDependent((Figure)innerRect);
        }
        
    }
    
    
    @Override
    public void setDepth(int depth){
        super.setDepth(depth);
        if(simple){
            // Children sit one step (outer or single) and two steps (inner) below the element's
            // own depth, keeping the inner rectangle at a different depth from the outer.
            singleBody.setDepth(depth-1);
        }
        else{
            outerRect.setDepth(depth-1);
            innerRect.setDepth(depth-2);
        }
    }
    
    
    public void setLineWidth(int lineWidth){
        if(simple){
            singleBody.setLineWidth(lineWidth);
        }
        else{
            outerRect.setLineWidth(lineWidth);
            innerRect.setLineWidth(lineWidth);
        }
    }
    
    
    /**
     * In the two-figure form the inner rectangle is two thirds the size and centred. For example,
     * bounds (0, 0, 30, 30) put the inner rectangle at (5, 5) with size 20 x 20.
     */
    public void setBounds(double x, double y, double w, double h){
        if(simple){
            singleBody.setLocation(x, y);
            singleBody.setWidth(w);
            singleBody.setHeight(h);
        }
        else{
            outerRect.setLocation(x, y);
            outerRect.setWidth(w);
            outerRect.setHeight(h);
            
            innerRect.setLocation(x + w / 6.0, y + h / 6.0);
            innerRect.setWidth(w * 2.0 / 3.0);
            innerRect.setHeight(h * 2.0 / 3.0);
        }
    }
    
    
    /**
     * Only the outer or single figure takes the new layer; the inner rectangle keeps whatever
     * layer it already has.
     */
    @Override
    public void setLayer(byte type){
        if(simple){
            singleBody.setLayer(type);
        }
        else{
            outerRect.setLayer(type);
        }
        
        super.setLayer(type);
    }
    
    
    public void setPenStyle(byte penStyle){
        if(simple){
            // The single box keeps the pen style set in the constructor.
            return;
        }
        outerRect.setPenStyle(penStyle);
    }
    
    
    public void setBrushStyle(byte brushStyle){
        if(simple){
            singleBody.setBrushStyle(brushStyle);
        }
        else{
            outerRect.setBrushStyle(brushStyle);
            innerRect.setBrushStyle(brushStyle);
        }
    }
    
    
    public void setLineColor(ColorHandler lineColor){
        if(simple){
            singleBody.setLineColor(lineColor);
        }
        else{
            outerRect.setLineColor(lineColor);
        }
    }
    
    
    /**
     * In the two-figure form the outer rectangle is filled with the line colour and the inner one
     * with the fill colour; in the simple form the line colour is not used at all.
     */
    public void setColors(ColorHandler lineColor, ColorHandler fillColor){
        if(simple){
            singleBody.setFillColor(fillColor);
        }
        else{
            outerRect.setFillColor(lineColor);
            innerRect.setFillColor(fillColor);
        }
    }
    
    
    @Override
    public void dispatchEvent(StateEvent e){
        int size = figures.size();
        for(int i = 0; i < size; i++){
            Figure f = (Figure)figures.get(i);
            f.dispatchEvent(e);
        }
    }
    
    /**
     * True when the model element is an anchor; it decides whether singleBody or the outer/inner
     * pair is in use.
     */
    private boolean simple;
    
    /**
     * Used only in the two-figure form; it stays null when simple is true.
     */
    private RectFigure innerRect;
    
    // 1クラスに対し1フィギュアの場合
    private BoxFigure singleBody;
    
    // 1クラスに対し2フィギュア
    // 実体の矩形
    private RectFigure outerRect;
    
}
