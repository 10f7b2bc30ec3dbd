/*
 * Declares an entity presentation for ER diagrams with name and body sizes, visible attributes,
 * display levels and a dependency flag.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

public interface IEREntityPresentation extends IClassifierPresentation {
    double getActualNameHeight();
    double getBodyHeight();
    double getBodyLocationY();
    double getNameHeight();
    List getVisibleERAttributes();
    boolean isAttributeLevel();
    boolean isDependency();
    boolean isEntityLevel();
    boolean isPrimaryKeyLevel();
}
