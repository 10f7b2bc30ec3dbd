/*
 * A classifier presentation for a test case whose detail block can be shown or hidden.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import java.awt.Font;

public interface ITestCasePresentation extends IClassifierPresentation {
    boolean isTestcaseDetailBlockVisible();
    void setTestcaseDetailBlockVisibility(boolean flag);
}
