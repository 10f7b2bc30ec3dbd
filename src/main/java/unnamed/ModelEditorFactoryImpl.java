package unnamed;

import com.fenralia.jude.api.inf.editor.IModelEditorFactory;

/**
 * The model editor factory that ProjectAccessor hands out. No model editor is present in this
 * program, so it hands out none.
 */
public class ModelEditorFactoryImpl implements IModelEditorFactory {
    /**
     * The accessor this factory was made for, kept as given.
     */
    final ProjectAccessorImpl accessor;

    public ModelEditorFactoryImpl(ProjectAccessorImpl accessor) {
        this.accessor = accessor;
    }
}
