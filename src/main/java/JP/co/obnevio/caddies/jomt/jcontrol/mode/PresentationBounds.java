/*
 * Static helpers that measure presentations together with their attached labels. getPolyLineBounds
 * returns the bounds of the first BoundsProvider found among a line's observers, converted to
 * Rectangle2d, or the line's own bounds otherwise. collectLabelPresentations gathers the visible
 * stereotype, constraint and name labels of a message. The remaining methods fold such a list into
 * a total height, a maximum width, or the smallest moved x or y.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jviewElement.ObserverHost;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.BoundsProvider;

/**
 * プレゼンテーションの Bounds に関する共通ユーティリティ.
 */
public class PresentationBounds {

    /**
     * 線プレゼンテーションの bounds を取得する.
     * 
     * @param p
     *            線プレゼンテーション
     * @return bounds
     */
    public static Rectangle2d getPolyLineBounds(IPolyLinePresentation p) {
        
        // The label observer is searched for whenever any observer is attached;
        // otherwise the line's own bounds rectangle is used.
        if (ModelUpdater.countObservers(p) > 0) {
            BoundsProvider l = findLabelObserver(p);
            if (l != null) {
                return convertBounds(l.getShapeBounds());
            }
        }
        return p.getBoundsRect();
    }

    /**
     * Searches one level deep. Only observers that are ObserverHost instances are examined, and
     * the first BoundsProvider in the first host that has one is returned; null when none is
     * found.
     */
    private static BoundsProvider findLabelObserver(IPolyLinePresentation p) {
        for (Object o : getObservers(p)) {
            if (o instanceof ObserverHost) {
                for (Object ox : ((ObserverHost) o).getObserverList()) {
                    if (ox instanceof BoundsProvider) {
                        return (BoundsProvider) ox;
                    }
                }
            }
        }
        return null;
    }

    private static List<?> getObservers(IPolyLinePresentation p) {
        return p.getObservers();
    }

    /**
     * Copies the AWT rectangle's min corner, width and height into the project's Rectangle2d type.
     */
    private static Rectangle2d convertBounds(Rectangle2D r2d) {
        return new Rectangle2d(r2d.getMinX(), r2d.getMinY(),
                r2d.getWidth(), r2d.getHeight());
    }
    
    /**
     * Collects label presentations associated with the given UElement.
     * 
     * @param p
     * @param element
     * @return List of label presentations or empty list
     */
    public static List collectLabelPresentations(IRectPresentation p,UElement element) {
        List<Object> result = new ArrayList<Object>();
        
        // Only the first presentation of the message is inspected. IMessageCLPresentation is
        // tested first, so an object implementing both interfaces is treated as one. A CL message
        // contributes only stereotype labels, a plain message also contributes constraint labels,
        // and neither adds its name label on this path.
        if (element instanceof UMessage) {
            if (!((UMessage) element).getPresentations().isEmpty()) {
                Object mp = ((UMessage) element).getPresentations()
                        .get(0);
                if (mp instanceof IMessageCLPresentation) {
                    IMessageCLPresentation clp = (IMessageCLPresentation) mp;
                    if (clp.getStereotypeVisibility()
                            && clp.getStereotypePresentations() != null) {
                        result.addAll(clp.getStereotypePresentations());
                    }
                } else if (mp instanceof IMessagePresentation) {
                    IMessagePresentation mmp = (IMessagePresentation) mp;
                    if (mmp.getStereotypeVisibility()
                            && mmp.getStereotypePresentations() != null) {
                        result.addAll(mmp.getStereotypePresentations());
                    }
                    if (mmp.getConstraintVisibility()
                            && mmp.getConstraintPresentations() != null) {
                        result.addAll(mmp.getConstraintPresentations());
                    }
                }
            }
        } else if (element instanceof UStereotype
                   || element instanceof UConstraint) {
            // For a stereotype or constraint, the labels come from p's composite parent, and the
            // parent's visible name label is added too. Any other element type, a null parent, or
            // a parent of neither message type gives an empty list.
            IUPresentation pc = p.getCompositeParent();
            if (pc != null) {
                if (pc instanceof IMessagePresentation) {
                IMessagePresentation mmp = (IMessagePresentation) pc;
                if (mmp.getStereotypeVisibility()
                        && mmp.getStereotypePresentations() != null) {
                    result.addAll(mmp.getStereotypePresentations());
                }
                if (mmp.getConstraintVisibility()
                        && mmp.getConstraintPresentations() != null) {
                    result.addAll(mmp.getConstraintPresentations());
                }
                ILabelPresentation lp = mmp.getNamePresentation();
                if (lp.getVisibility()) {
                    result.add(lp);
                }
                } else if (pc instanceof IMessageCLPresentation) {
                    IMessageCLPresentation mmp = (IMessageCLPresentation) pc;
                    if (mmp.getStereotypeVisibility()
                            && mmp.getStereotypePresentations() != null) {
                        result.addAll(mmp.getStereotypePresentations());
                    }
                    ILabelPresentation lp = mmp.getNamePresentation();
                    if (lp.getVisibility()) {
                        result.add(lp);
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Calculates the total height of the given presentation and its labels.
     * 
     * @param presentation
     * @param labelPresentations
     * @return total height
     */
    public static double totalLabelHeight(IRectPresentation presentation,
            List labelPresentations) {
        // Adds each label's height to the presentation's own height; entries that are not labels
        // are ignored, and a null list gives only the presentation's height. Example: 40 plus
        // labels of 12 and 14 gives 66.
        double result = presentation.getHeight();
        if (labelPresentations != null) {
            for (Object o : labelPresentations) {
                if (o instanceof ILabelPresentation) {
                    result += ((ILabelPresentation) o).getHeight();
                }
            }
        }
        return result;
    }
    
    /**
     * Calculates the max width of the given presentation and its labels.
     * 
     * @param presentation
     * @param labelPresentations
     * @return max width
     */
    public static double maxLabelWidth(IRectPresentation presentation,
            List labelPresentations) {
        // Largest width among the presentation and its labels. Example: widths 100, 80 and 130
        // give 130.
        double result = presentation.getWidth();
        if (labelPresentations != null) {
            for (Object o : labelPresentations) {
                if (o instanceof ILabelPresentation) {
                    result = Math.max(result, ((ILabelPresentation) o)
                            .getWidth());
                }
            }
        }
        return result;
    }
    
    /**
     * Calculates the minimum y coordinate of the given presentation and its
     * labels.
     * 
     * @param presentation
     * @param labelPresentations
     * @return minimum y coordinate
     */
    public static double minLabelY(IRectPresentation presentation,
            List labelPresentations) {
        // Uses getMovedLocation for both the presentation and its labels, so the smallest top edge
        // is taken from those locations.
        double result = presentation.getMovedLocation().y;
        if (labelPresentations != null) {
            for (Object o : labelPresentations) {
                if (o instanceof ILabelPresentation) {
                    result = Math.min(result, ((ILabelPresentation) o)
                            .getMovedLocation().y);
                }
            }
        }
        return result;
    }
    
    /**
     * Calculates the minimum x coordinate of the given presentation and its
     * labels.
     * 
     * @param presentation
     * @param labelPresentations
     * @return minimum x coordinate
     */
    public static double minLabelX(IRectPresentation presentation,
            List labelPresentations) {
        // Same as minLabelY, applied to the x coordinate.
        double result = presentation.getMovedLocation().x;
        if (labelPresentations != null) {
            for (Object o : labelPresentations) {
                if (o instanceof ILabelPresentation) {
                    result = Math.min(result, ((ILabelPresentation) o)
                            .getMovedLocation().x);
                }
            }
        }
        return result;
    }
}
