package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.imp.AstahAPIImp;

/**
 * Hands out the ProjectAccessor of the API.
 */
public class ProjectAccessorFactory {

    private ProjectAccessorFactory() {
    }

    /**
     * @throws ClassNotFoundException when the implementation of the API is not on the class path
     */
    public static ProjectAccessor getProjectAccessor() throws ClassNotFoundException {
        // Every call returns the same accessor, made on the first call.
        return AstahAPIImp.getInstance().getProjectAccessor();
    }
}
