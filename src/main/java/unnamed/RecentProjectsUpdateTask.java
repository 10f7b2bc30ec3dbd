/*
 * Callable run on the JavaFX thread by InitialOperationPanel. It passes a list of StringPair
 * entries, each a display name and full path, to the owner's controller.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

class RecentProjectsUpdateTask implements Callable {
    final List projects;
    final InitialOperationPanel owner;

    RecentProjectsUpdateTask(final InitialOperationPanel owner, final List list) {
        this.owner = owner;
        this.projects = list;
    }

    public Void updateProjects() throws Exception {
        // The controller is read when the task runs. It is the one InitialOperationTask stored on
        // the owner.
        this.owner.controller.updateRecentProjects(this.projects);
        return null;
    }

    @Override
    public Object call() throws Exception {
        return this.updateProjects();
    }
}
