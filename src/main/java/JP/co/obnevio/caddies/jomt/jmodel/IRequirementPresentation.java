/*
 * A classifier presentation for a requirement, with switches for showing its id, its text and its
 * text/ID block.
 */
package JP.co.obnevio.caddies.jomt.jmodel;



public interface IRequirementPresentation extends IClassifierPresentation {
    boolean isRequirementIdVisible();
    boolean isRequirementTextIDBlockVisible();
    boolean isRequirementTextVisible();
    void setRequirementTextIDBlockVisibility(boolean flag);
}
