package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The rule the store keeps while models of other project files are referenced: the elements
 * that come from them may not be edited (EntityStore.setReadOnlyElementRule).
 */
public class JomtReadOnlyElementRule {
}
