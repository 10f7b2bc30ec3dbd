package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * A requirement: a box with its id and its text, each block shown as the presentation says.
 */
public class RequirementPresentation extends ClassifierPresentation implements IRequirementPresentation {

    static final long serialVersionUID = 1901603086992372594L;

    public boolean isRequirementIdVisible() {
        // Each visibility is a style entry, read through flag under its own key.
        return flag("requirement.id.visibility");
    }

    public boolean isRequirementTextVisible() {
        return flag("requirement.text.visibility");
    }

    public boolean isRequirementTextIDBlockVisible() {
        return flag("requirement.text_id_block.visibility");
    }

    public void setRequirementTextIDBlockVisibility(boolean visible) {
        // Stored as the string "true" or "false" under the key the getter reads.
        addStyleMap("requirement.text_id_block.visibility", String.valueOf(visible));
    }
}
