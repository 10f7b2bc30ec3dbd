/*
 * Hands out a single activity diagram editor, created on the first request and returned again
 * afterwards. When the edition code is "J", each request throws instead.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import com.fenralia.jude.api.inf.editor.ActivityDiagramEditor;
import com.fenralia.jude.api.inf.editor.IDiagramEditorFactory;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;

/**
 * The diagram editor factory that ProjectAccessor hands out; the editors are refused in
 * edition J.
 */
public class DiagramEditorFactoryImpl implements IDiagramEditorFactory {
    final ProjectAccessorImpl accessor;
    private ActivityDiagramEditor activityDiagramEditor;

    public DiagramEditorFactoryImpl(ProjectAccessorImpl accessor) {
        this.accessor = accessor;
    }

    public ActivityDiagramEditor getActivityDiagramEditor() throws InvalidUsingException {
        // The edition check runs before the cached editor is consulted, so an editor created
        // earlier is still refused once the code reads "J".
        if ("J".equals(AppContext2.getEditionCode())) {
            throw new InvalidUsingException(InvalidUsingException.ILLEGAL_USE_ERROR_KEY,
                    InvalidUsingException.ILLEGAL_USE_ERROR_MESSAGE);
        }
        if (activityDiagramEditor == null) {
            activityDiagramEditor = new ActivityDiagramEditorImpl();
        }
        return activityDiagramEditor;
    }
}
