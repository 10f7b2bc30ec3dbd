package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The transitions of a process diagram that carry data between two actions: the data (the joint
 * properties) are the transition's dependencies, each with its "jude.atlie.joint_property_expression",
 * and the transition's note, which annotates it and its action states, shows them.
 */
public class AtlieTransitionUtil {

    private static final double NOTE_WIDTH = 150;

    private static final double NOTE_HEIGHT = 60;

    private static final double NOTE_GAP = 20;

    private AtlieTransitionUtil() {
    }

    /** The note of the transition: the first comment annotating it; null when it has none. */
    public static UComment getTransitionNote(UTransition transition) {
        // A comment must also list the transition among its annotated elements; the first such
        // comment wins.
        for (Iterator it = transition.getAnnotatedElementInv().iterator(); it.hasNext();) {
            Object comment = it.next();
            if (comment instanceof UComment
                    && ((UComment) comment).getAnnotatedElement().contains(transition)) {
                return (UComment) comment;
            }
        }
        return null;
    }

    /**
     * Makes a transition (a pasted copy) own its links to the action state: each dependency it
     * still shares with the transition it was copied from is replaced by one of its own, to the
     * same suppliers, with the same tagged values and in the same order; with withNote, it gets a
     * note of its own (with the text of the shared one) when it has none, and the note annotates
     * the action state too.
     */
    public static void linkActionState(UTransition transition, UActionState state, boolean withNote) {
        EntityStore store = ERModelManager.getEntityStore();
        // Copied because the loop removes dependencies from the transition.
        List dependencies = new ArrayList(transition.getClientDependencys());
        for (Iterator it = dependencies.iterator(); it.hasNext();) {
            UDependency shared = (UDependency) it.next();
            // A dependency that already names this transition as its client is its own and is kept
            // as is; only shared ones are replaced.
            if (shared.getClient().contains(transition)) {
                continue;
            }
            EntityStore.recordChange(transition);
            transition.removeClientDependency(shared);
            // One new dependency per supplier: a shared dependency with two suppliers becomes two,
            // each with all of its tags.
            for (Iterator s = shared.getSupplier().iterator(); s.hasNext();) {
                SimpleDependency own = new SimpleDependency(store);
                own.createDependency(transition, (UModelElement) s.next());
                for (Iterator t = shared.getTaggedValue().iterator(); t.hasNext();) {
                    UTaggedValue tag = (UTaggedValue) t.next();
                    // A tag with no value is copied with an empty body.
                    own.setTaggedValue(tag.getTag().getName(), tag.getValue() == null ? "" : tag.getValue().getBody());
                }
            }
        }
        if (!withNote) {
            return;
        }
        UComment note = getTransitionNote(transition);
        if (note == null) {
            String body = "";
            // Copied because comments are detached while iterating; every comment is detached, and
            // the body of the last one becomes the new note's text.
            for (Iterator it = new ArrayList(transition.getAnnotatedElementInv()).iterator(); it.hasNext();) {
                Object comment = it.next();
                if (comment instanceof UComment) {
                    body = ((UComment) comment).getBody();
                    EntityStore.recordChange(transition);
                    transition.removeAnnotatedElementInv((UComment) comment);
                }
            }
            SimpleComment simple = new SimpleComment(store);
            // The new note is owned by the action state's namespace, not by the transition's.
            note = simple.createComment(state.getNamespace());
            simple.setName(body);
            simple.addAnnotatedElement(transition);
        }
        // Runs whether the note was found or just made, so the state is annotated once.
        if (!note.getAnnotatedElement().contains(state)) {
            new SimpleComment(store, note).addAnnotatedElement(state);
        }
    }

    /**
     * Shows the transition's note on the diagram of the action state, beside it, unless it is
     * shown there already.
     */
    public static void linkActionStatePresentation(UTransition transition, IActionStatePresentation state) {
        UComment note = getTransitionNote(transition);
        UDiagram diagram = state.getDiagram();
        // Nothing can be shown without a note or without a diagram.
        if (note == null || diagram == null) {
            return;
        }
        for (Iterator it = note.getPresentations().iterator(); it.hasNext();) {
            // Any presentation of the note on this diagram counts, wherever it lies.
            if (((IUPresentation) it.next()).getDiagram() == diagram) {
                return;
            }
        }
        NotePresentation presentation = new NotePresentation();
        presentation.setWidth(NOTE_WIDTH);
        presentation.setHeight(NOTE_HEIGHT);
        // To the right of the state with its top aligned: a state at x 100 and width 80 puts the
        // note's left edge at 200.
        presentation.setLocation(new Pnt2d(state.getLocation().x + state.getWidth() + NOTE_GAP,
                state.getLocation().y));
        new SimpleDiagram(ERModelManager.getEntityStore(), diagram).addPresentation(presentation, note);
    }
}
