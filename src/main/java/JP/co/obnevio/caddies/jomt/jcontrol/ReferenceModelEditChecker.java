package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * The edit checker the store keeps while models of other project files are referenced
 * (EntityStore.setEditChecker), beside the read-only rule JomtReadOnlyElementRule.
 */
public class ReferenceModelEditChecker {
}
