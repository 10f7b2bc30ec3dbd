/*
 * Shows a template binding as a line whose label is a transparent, auto-sizing, non-selectable
 * single-line text handle bound to the binding's bound-info presentation. refreshAll sets the line
 * defaults, creates that label if it does not exist yet, and applies styles and handle modes.
 * refreshPresentation then sets depths and visibility and places the label. The line cannot be
 * dragged.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.util.Observable;

/**
 * テンプレートの束縛を表示するビューです。
 * 
 */
public class TemplateBindingHandle extends LineHandle {
    
    public TemplateBindingHandle(ITemplateBindingPresentation p) {
        ModelRef ref = new ModelRef(p.getModel(), p);
        setRef(ref);
        // refreshAll runs twice on construction, here and again inside refreshPresentation; its
        // creation step is guarded, so only one label is added.
        refreshAll();
        refreshPresentation();
    }
    
    @Override
    public void refreshPresentation() {
        ITemplateBindingPresentation p =
            (ITemplateBindingPresentation) this.lineFigure.getRef().getPresentation();

        setDepth(p.getDepth());
        refreshAll();
        
        updateBindingHandles();
        updateVisibility();
        
        // The label is laid out against the bound-info presentation, the same one its own
        // reference points to.
        layoutLabel(bindingHandle, p.getBoundInfoPresentation());
        
        refreshLabels();
    }
    
    public void refreshAll() {
        initLayout();
        // The label must exist before updateStyle and updateOffsets, which both call methods on
        // it.
        ensureBindingHandle();
        initLabels();
        updateStyle();
        updateOffsets();
    }

    @Override
	protected boolean isDraggable() {
        return false;
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        initBindingDefaults();
    }

    public void updateBindingHandles() {
        int depth = getDepth();
        // Depths are relative: for a view at depth 10 the line goes to 8 and the label, head and
        // tail to 7.
        setLineDepth(depth - 2);
        bindingHandle.setDepth(depth - 3);
        setHeadDepth(depth - 3);
        setTailDepth(depth - 3);
    }
    
    @Override
	public void updateVisibility() {
        super.updateVisibility();
        ITemplateBindingPresentation p =
            (ITemplateBindingPresentation) this.lineFigure.getRef().getPresentation();
        // Label visibility follows the presentation's flag, applied after the base class has set
        // the rest.
        setLabelVisible(p.isVisibility());
    }
    
    @Override
    protected void initBindingDefaults() {
        setEndStyle(0, 0);
        setEndStyle(1, 1);
        setLineMode((byte)1);
        setLineShape(5);
    }

    @Override
    public void updateStyle() {
        super.updateStyle();
        bindingHandle.setLineStyle((byte) 2);
        bindingHandle.setFillStyle((byte) 2);
        setLabelStyles((byte) 2, (byte) 2);
    }
    
    @Override
    public void updateOffsets() {
        super.updateOffsets();
        bindingHandle.setHandleMode((byte) 1);
        setLabelSelectionMode((byte) 1);
    }
    
    @Override
	public void update(Observable observable, Object obj) {
        // 無効になったプレゼンテーションの場合は何もしない
        ModelRef pres = getRef();
        if (!pres.getPresentation().isValid()) {
            return;
        }

        refreshPresentation();
    }

    private void ensureBindingHandle() {
        if (bindingHandle == null) {
            ITemplateBindingPresentation p =
                (ITemplateBindingPresentation) getRef().getPresentation();
            int config = 0 | 0x40 | 4 | 0x40000000;
            bindingHandle = new TextFieldHandle();
            ModelRef mref = new ModelRef(p.getModel(), p.getBoundInfoPresentation());
            bindingHandle.setRef(mref);
            bindingHandle.setFlags(config);
            bindingHandle.setAlpha(0.0f);
            bindingHandle.setAutoSize(true);
            bindingHandle.setSelectable(false);
            addChild(bindingHandle);
        }
    }
    
    protected LabelHandle bindingHandle;
    
}
