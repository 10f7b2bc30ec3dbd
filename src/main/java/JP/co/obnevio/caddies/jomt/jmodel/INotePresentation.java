/*
 * A label presentation that exposes the text of a note.
 */
package JP.co.obnevio.caddies.jomt.jmodel;



public interface INotePresentation extends ILabelPresentation {
    String getNoteString();
}
