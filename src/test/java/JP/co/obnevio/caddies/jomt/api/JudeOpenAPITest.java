package JP.co.obnevio.caddies.jomt.api;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import org.junit.jupiter.api.Test;

class JudeOpenAPITest {

    @Test
    void refusesEveryCallBeforeRun() {
        JudeOpenAPI api = JudeOpenAPI.getInstance();
        assumeFalse(AppContext.isActive(), "an earlier test left the engine running");
        assertThrows(JudeNotActiveException.class, api::quit);
        assertThrows(JudeNotActiveException.class, api::isOpenProject);
        assertThrows(JudeNotActiveException.class, () -> api.openProject("missing.asta"));
        assertThrows(JudeNotActiveException.class, api::saveProject);
    }
}
