package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.jude.api.inf.model.IHyperlink;

import java.io.Serializable;

/**
 * A hyperlink of a model element or a presentation (its owner): to a file ("file"), a web page
 * ("url") or another element or presentation by its id ("model"). A model element keeps its
 * links as tagged values under HyperlinkUtil.TAG, a presentation in itself.
 */
public class Hyperlink implements IHyperlink, Serializable {

    static final long serialVersionUID = -5186421533437214519L;

    private IExObservable owner;

    /**
     * The four strings are never null, because the setters turn null into "". equals and hashCode
     * rely on this.
     */
    private String type = "";

    private String name = "";

    private String path = "";

    private String comment = "";

    public IExObservable getOwner() {
        return owner;
    }

    /**
     * What the link points to: the element of a "model" link, found by its id (the name) in the
     * current project, as ConvertToMindmapCommand orders topics by it; else the owner.
     */
    public IExObservable getExObservable() {
        // With no current project, the link resolves to its owner.
        Project project = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectAccess.getCurrentProject();
        if ("model".equals(type) && project != null) {
            // For a "model" link the name holds the target's id. An id that is not found falls
            // back to the owner.
            IExObservable target = ERModelManager.findElement(project.doc.getEntityRoot(), name);
            if (target != null) {
                return target;
            }
        }
        return owner;
    }

    public void setOwner(IExObservable owner) {
        this.owner = owner;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment == null ? "" : comment;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Hyperlink)) {
            return false;
        }
        Hyperlink h = (Hyperlink) o;
        // Owners are compared by identity. The comment is ignored, so links differing only in
        // comment are equal.
        return owner == h.owner && type.equals(h.type) && name.equals(h.name) && path.equals(h.path);
    }

    public int hashCode() {
        // The hash leaves out the owner and the comment, which stays consistent with equals.
        return (type + name + path).hashCode();
    }

    public String toString() {
        // Shows the name, which is the target id for a "model" link.
        return name;
    }
}
