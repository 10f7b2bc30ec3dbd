/*
 * Each create method checks its argument, then hands a type, name and optional path to add, which
 * builds a Hyperlink owned by the presentation and registers it through HyperlinkUtil; deletion
 * also goes through HyperlinkUtil. Both paths turn a BadTransactionException into an
 * InvalidEditingException with key "badTransaction", and bad parameters into key "parameterError",
 * so calls must run inside an open transaction.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IHyperlink;

/**
 * Adds and removes the hyperlinks of a presentation for the API, inside the caller's
 * transaction. A hyperlink is of type "file" (name and path), "url" or "model" (the id of the
 * element).
 */
public class HyperlinkEditor {

    public static IHyperlink createFileHyperlink(IUPresentation presentation, String name, String path, String comment) throws InvalidEditingException {
        return add(presentation, "file", name, path, comment);
    }

    public static IHyperlink createURLHyperlink(IUPresentation presentation, String url, String comment) throws InvalidEditingException {
        // The URL itself is stored as the name; url links get no path.
        return add(presentation, "url", url, null, comment);
    }

    public static IHyperlink createElementHyperlink(IUPresentation presentation, IElement element, String comment) throws InvalidEditingException {
        if (element == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        // A model link stores the target's id as its name, so a null element must be refused here
        // before getId is called.
        return add(presentation, "model", element.getId(), null, comment);
    }

    public static void deleteHyperlink(IHyperlink hyperlink) throws InvalidEditingException {
        // instanceof is false for null, so a null link is refused here as a parameter error too.
        if (!(hyperlink instanceof Hyperlink)) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        try {
            HyperlinkUtil.removeHyperlink((Hyperlink) hyperlink);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        }
    }

    private static IHyperlink add(IUPresentation presentation, String type, String name, String path, String comment) throws InvalidEditingException {
        // Null or empty names are refused before any Hyperlink is built, so nothing is added on
        // bad input.
        if (name == null || name.isEmpty()) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        Hyperlink hyperlink = new Hyperlink();
        hyperlink.setOwner(presentation);
        hyperlink.setType(type);
        hyperlink.setName(name);
        // Only file links pass a path; for the other types setPath is never called.
        if (path != null) {
            hyperlink.setPath(path);
        }
        // A null comment is stored as an empty string.
        hyperlink.setComment(comment != null ? comment : "");
        try {
            HyperlinkUtil.addHyperlink(hyperlink);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        }
        return (IHyperlink) hyperlink;
    }
}
