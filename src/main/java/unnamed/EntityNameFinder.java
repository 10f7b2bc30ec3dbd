package unnamed;

import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.project.ModelFinder;

/**
 * Finds the element with a given id, for ProjectAccessor.getEntity; it takes none of the
 * elements it is shown and keeps the one it looks for.
 */
public class EntityNameFinder implements ModelFinder {
    private final String id;
    private IEntity found;

    public EntityNameFinder(String id) {
        this.id = id;
    }

    /**
     * Always answers false, so the search itself keeps nothing; the first element with a matching
     * id is remembered here instead. A null id matches nothing.
     */
    public boolean isTarget(INamedElement element) {
        if (found == null && id != null && id.equals(element.getId())) {
            found = element;
        }
        return false;
    }

    public IEntity getFoundEntity() {
        return found;
    }
}
