/*
 * Digester rule that, when its element ends, skips the top stack object. It calls the named method
 * on the object one below the top and passes the object two below as the argument.
 */
package unnamed;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.digester.Rule;

/**
 * SetNextNextInvRule
 *
 */
public class SetNextNextInvRule extends Rule {

    public SetNextNextInvRule(String methodName, String paramType) {
        this.methodName = methodName;
        this.paramType = paramType;
    }

    protected String methodName = null;
    protected String paramType = null;
    protected boolean exactMatch = false;

    public void end(String namespace, String name) throws Exception {
        Object child = digester.peek(1);
        Object parent = digester.peek(2);
        // When peek(2) yields null, the rule makes no call.
        if (parent == null) {
            return;
        }

        // Construct the parameter values array, and determine types
        Class[] paramTypes = new Class[1];
        // The parameter type comes from the configured class name if one is set; otherwise it is
        // the runtime class of the argument passed, the object two below the top.
        if (paramType != null) {
            paramTypes[0] = digester.getClassLoader().loadClass(paramType);
        } else {
            paramTypes[0] = parent.getClass();
        }
        // With exactMatch false, invokeMethod also accepts a method whose parameter type is
        // compatible, not only identical.
        if (exactMatch) {
            MethodUtils.invokeExactMethod(child, methodName, new Object[]{parent}, paramTypes);
        } else {
            MethodUtils.invokeMethod(child, methodName, new Object[]{parent}, paramTypes);
        }

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SetNextNextInvRule[");
        sb.append("methodName=");
        sb.append(methodName);
        sb.append(", paramType=");
        sb.append(paramType);
        sb.append("]");
        return (sb.toString());
    }
}
