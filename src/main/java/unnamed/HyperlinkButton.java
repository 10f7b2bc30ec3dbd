package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;

/**
 * The icon beside an element that stands for one of its hyperlinks; its model reference is the
 * element the link belongs to. Its kind is 512, the kind of the hyperlink icons.
 */
public class HyperlinkButton extends IconFigure {

    public static final int KIND = 512;

    public HyperlinkButton(ButtonIcon icon) {
        super(icon);
        // Set after super(icon), so every such icon carries the hyperlink kind.
        setKind(KIND);
    }

    public void setHandle(ModelRef ref) {
        setModelRef(ref);
    }

    public void setLayoutFlags(int flags) {
        // Kept as the "layout" mode.
        setMode("layout", flags);
    }
}
