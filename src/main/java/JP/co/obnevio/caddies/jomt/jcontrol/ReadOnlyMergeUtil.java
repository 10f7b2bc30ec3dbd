package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtReadOnlyElementRule;
import JP.co.obnevio.caddies.jomt.jsystem.ReadOnlyReferenceSetting;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;

/**
 * Named by the setting jude.read_only_merge_util, run by OpenPrjCommand after a project is opened:
 * when the project refers to models of other project files and the setting is on, the store gets
 * the read-only rule and edit checker for them, as ProjectAccessorImpl does for API opens.
 */
public class ReadOnlyMergeUtil {

    public void setupReadOnlyFrameworkIfNeed() {
        // The rule and checker are installed only once. If a rule is already set, neither is
        // replaced. With no referred files, or with the setting off, nothing is added and nothing
        // already installed is removed.
        if (ReferModelUtil.getReferFileNumber() > 0 && ReadOnlyReferenceSetting.isEnabled()
                && EntityStore.getReadOnlyElementRule() == null) {
            EntityStore.setReadOnlyElementRule(new JomtReadOnlyElementRule());
            EntityStore.setEditChecker(new ReferenceModelEditChecker());
        }
    }
}
