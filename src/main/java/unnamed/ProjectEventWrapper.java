package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;

import com.fenralia.jude.api.inf.project.ProjectEvent;

/**
 * A project event made from an event of the project's entity store; its source is the store.
 */
public class ProjectEventWrapper extends ProjectEvent {

    public ProjectEventWrapper(EntityStoreEvent event) {
        // Only the source is carried over; nothing else of the store event is kept.
        super(event.getSource());
    }
}
