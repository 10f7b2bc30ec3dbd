package JP.co.obnevio.caddies.jomt.api;

import static org.junit.jupiter.api.Assertions.assertThrows;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import org.junit.jupiter.api.Test;

class JudeOpenAPITest {

    @Test
    void refusesEveryCallBeforeRun() {
        JudeOpenAPI api = JudeOpenAPI.getInstance();
        boolean wasActive = AppContext.isActive();
        AppContext.setActive(false);
        try {
            assertThrows(JudeNotActiveException.class, api::quit);
            assertThrows(JudeNotActiveException.class, api::isOpenProject);
            assertThrows(JudeNotActiveException.class, () -> api.openProject("missing.asta"));
            assertThrows(JudeNotActiveException.class, api::saveProject);
        } finally {
            AppContext.setActive(wasActive);
        }
    }
}
