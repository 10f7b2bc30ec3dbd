/*
 * Declares a label presentation that exposes its image as a ButtonIcon.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import unnamed.ButtonIcon;

public interface IImagePresentation extends ILabelPresentation {
    ButtonIcon getImage();
}
