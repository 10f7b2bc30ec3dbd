/*
 * Declares a data-flow command that keeps all behaviour of CreateTransitionCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

public class CreateDataFlowCommand extends CreateTransitionCommand {

}
