/*
 * Shows a rectangle whose fill, transparency and rim width come from an
 * IFilledTransparentRectPresentation; it layers these three settings on the rectangle set up by
 * the parent view.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IFilledTransparentRectPresentation;

/**
 * 「背景なし、線あり」,「背景あり、線あり」矩形フィギュア。
 */
public class FilledTransparentRectFigure extends RectPresentationView2
    {
    /**
     * コンストラクタ。
     * @param presentation プリゼンテーション
     */
    public FilledTransparentRectFigure(IFilledTransparentRectPresentation presentation)
        {
        super(presentation);
        }
    
    
    /**
     * Initialization.
     */
    @Override
    public void initialize()
        {
        super.initialize();
        // The model reference is cast to the filled/transparent interface, so the view must be
        // built from such a presentation or this cast fails at runtime.
        IFilledTransparentRectPresentation pres = (IFilledTransparentRectPresentation)getModelRef().getPresentation();
        shape.setFilled(pres.isFilled());
        shape.setAlpha(pres.getAlpha());
        shape.setLineWidth(pres.getRimWidth());
        }
    
    
    @Override
    public void updateCornerRadius()
        {
        // Only the rim width is reapplied here from the presentation; the fill and alpha set in
        // initialize are left as they are.
        IFilledTransparentRectPresentation pres = (IFilledTransparentRectPresentation)getModelRef().getPresentation();
        shape.setLineWidth(pres.getRimWidth());
        }
        
        
    @Override
    protected boolean hasFillSettings(){
        // Returning true tells the base view that this figure has fill settings of its own.
        return true;
    }
}
