/*
 * Shows or hides the operations of one visibility kind in the operation compartment of classifier
 * presentations. setArgumentString takes a kind name, optionally followed by '&' and the visible
 * flag, matches the kind ignoring case against the four UVisibilityKind constants, and stores it.
 * isClassifierVisible and applyClassifierVisible then map that kind to the matching operation
 * visibility getter or to one of four operation filter names, and afterApply repaints the current
 * diagram canvas.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

/**
 * This class can be used to set the visibility of any object using a provided
 * enumeration and a visible flag.
 * 
 *
 */

public class SetVisibilityKindOperationVisibleCommand extends
        SetVisibleForClassifierCommand {

    /**
     * Stays null until setArgumentString matches a kind; the two visibility methods call equals on
     * it, so it must be set before they run.
     */
    private UVisibilityKind visibilityKind = null;

    /**
     * <code>setArgumentString</code>.
     * <strong>!!! This argument string format is different !!!</strong>
     * 
     * @param str
     *            str a <code>String</code> value @see
     *            BaseCommand#setArgumentString(String)
     */
    @Override
    public void setArgumentString(String str) {
        if (str != null) {
            int index = str.indexOf('&');
            // Without '&' the whole string is read as the kind and the superclass flag is left as
            // it was.
            if (index != -1) {
                // Pass the visible flag after the '&' to the superclass.
                super.setArgumentString(str.substring(index + 1));
                // Get the information preceding the '&'.
                str = str.substring(0, index);
            }
            // A kind matching none of the four constants leaves visibilityKind unchanged, still
            // null on a fresh instance. For example, PUBLIC's string form in any letter case
            // followed by "&true" sets PUBLIC and hands "true" on.
            if (str.equalsIgnoreCase(UVisibilityKind.PUBLIC.toString())) {
                visibilityKind = UVisibilityKind.PUBLIC;
            } else if (str.equalsIgnoreCase(UVisibilityKind.PROTECTED
                    .toString())) {
                visibilityKind = UVisibilityKind.PROTECTED;
            } else if (str
                    .equalsIgnoreCase(UVisibilityKind.PRIVATE.toString())) {
                visibilityKind = UVisibilityKind.PRIVATE;
            } else if (str.equalsIgnoreCase(UVisibilityKind.PACKAGE.toString())) {
                visibilityKind = UVisibilityKind.PACKAGE;
            }
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * JP.co.obnevio.caddies.jomt.jcontrol.SetVisibleForClassifierCommand#isClassifierVisible
     * (JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation)
     */
    @Override
    protected boolean isClassifierVisible(IClassifierPresentation pres) {
        // Stays false when the kind matches none of the four branches.
        boolean result = false;
        if (visibilityKind.equals(UVisibilityKind.PUBLIC)) {
            result = pres.isPublicOperationVisibility();
        } else if (visibilityKind.equals(UVisibilityKind.PROTECTED)) {
            result = pres.isProtectedOperationVisibility();
        } else if (visibilityKind.equals(UVisibilityKind.PRIVATE)) {
            result = pres.isPrivateOperationVisibility();
        } else if (visibilityKind.equals(UVisibilityKind.PACKAGE)) {
            result = pres.isPackageOperationVisibility();
        }
        return result;
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * JP.co.obnevio.caddies.jomt.jcontrol.SetVisibleForClassifierCommand#applyClassifierVisible
     * (JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation, boolean)
     */
    @Override
    protected void applyClassifierVisible(IClassifierPresentation pres,
            boolean visible) {
        if (visibilityKind.equals(UVisibilityKind.PUBLIC)) {
            applyOperationVisibilityFilter(pres, visible,
                    "publicoperation");
        } else if (visibilityKind.equals(UVisibilityKind.PROTECTED)) {
            applyOperationVisibilityFilter(pres, visible,
                    "protectedoperation");
        } else if (visibilityKind.equals(UVisibilityKind.PRIVATE)) {
            applyOperationVisibilityFilter(pres, visible,
                    "privateoperation");
        } else if (visibilityKind.equals(UVisibilityKind.PACKAGE)) {
            applyOperationVisibilityFilter(pres, visible,
                    "packageoperation");
        }
    }

    private void applyOperationVisibilityFilter(IClassifierPresentation pres,
            boolean visible, String visibilityFilter) {
        // Visible adds the filter name to the presentation and hidden removes it, so for PROTECTED
        // with visible false the filter "protectedoperation" is removed.
        if (visible) {
            pres.setOperationVisibilityFilter(visibilityFilter);
        } else {
            pres.removeOperationVisibilityFilter(visibilityFilter);
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * JP.co.obnevio.caddies.jomt.jcontrol.SetVisibleCommand#afterApply
     * ()
     */
    @Override
    protected void afterApply() {
        // Repaints so the changed compartment shows at once.
        AppContext.viewManager.getCurrentDiagramView().getCanvas().refresh();
    }
}
