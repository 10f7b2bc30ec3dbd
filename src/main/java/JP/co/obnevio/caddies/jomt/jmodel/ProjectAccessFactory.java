package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * Makes the access to the current project.
 */
public class ProjectAccessFactory {

    /**
     * Each call makes a new access object; none is cached here.
     */
    public static AppContext.ProjectAccess create() {
        return new AppContext.ProjectAccess();
    }
}
