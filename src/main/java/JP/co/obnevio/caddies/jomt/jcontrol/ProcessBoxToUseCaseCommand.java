package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Converts the picked process boxes of an activity diagram into use cases, as
 * FlowElementToUseCaseCommand does the actions (see ConvertToUseCaseModelCommand).
 */
public class ProcessBoxToUseCaseCommand extends FlowElementToUseCaseCommand {
}
