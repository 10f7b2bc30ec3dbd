package JP.co.obnevio.caddies.jomt.jview;

/** A detector entry of the element pairing pass, whose target may be a diagram. */
public interface ConflictDiagramEntry extends ConflictEntry {
}
