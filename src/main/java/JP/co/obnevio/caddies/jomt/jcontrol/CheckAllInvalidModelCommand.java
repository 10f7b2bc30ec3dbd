/*
 * Validates the whole model after the user agrees, with verification mode forced on. If problems
 * are found and the user agrees again, it runs a fixed chain of correction commands inside a view
 * batch update and then validates once more. Every corrector gets the same autoCorrect flag as its
 * argument string. The chain stops at the first corrector with a non-zero end state, and
 * reportCorrectionFailure restores the saved verification flag, tells the user and opens the
 * support site. The first corrector's class is named in configuration and loaded by reflection;
 * reflection errors there are only logged and the chain goes on. Success is announced only after
 * the recheck passes.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import unnamed.BaseCommand;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command to check all model.
 */
public class CheckAllInvalidModelCommand extends BaseCommand {
    /**
     * Flag to indicate whether to have an automatic correction.
     */
    private boolean autoCorrect = true;

    /**
     * Verification flag which has been specified.
     */
    private boolean savedVerifyFlag = false;

    /** Instance of Logger. */
    private static final Logger logger =
            LoggerFactory.getLogger(CheckAllInvalidModelCommand.class);

    @Override
    public void setArgumentString(String argument) {
        // Only "false", in any case, turns auto-correction off; null or any other text leaves the
        // current setting, and nothing turns it back on.
        if (argument != null && argument.equalsIgnoreCase("false")) {
            autoCorrect = false;
        }
    }

    @Override
    public void execute() {
        int ret =
                MessageDialogs
                        .getNoticeStatus("app", "ask_check_model.message");
        // Only status 0 continues; any other answer cancels before anything is validated.
        if (ret != 0) {
            return;
        }

        // Setup environment for correction.
        savedVerifyFlag = AppContext.verificationMode;
        // Forced on just for this first validation and restored right after, so a valid model
        // leaves the flag as the caller had it.
        AppContext.verificationMode = true;

        // Check model.
        ModelValidationCommand validation = new ModelValidationCommand();
        executeCommand(validation);

        AppContext.verificationMode = savedVerifyFlag;
        // A valid model ends the command with an information dialog and no corrections.
        if (validation.isValid()) {
            MessageDialogs
                    .showInformationDialog("app", "quit_check_model.message");
            return;
        }

        ret =
                MessageDialogs
                        .getNoticeStatus("app", "ask_continue_check_model.message");
        // Declining here leaves the model uncorrected.
        if (ret != 0) {
            return;
        }

        // The batch update opened here is ended before each failure report below, and once after
        // the whole chain succeeds.
        AppContext.viewManager.beginBatchUpdate();

        // Setup environment for correction.
        savedVerifyFlag = AppContext.verificationMode;
        // Verification mode stays on through all correctors and the recheck; it is restored at the
        // end on success, or by reportCorrectionFailure on any failure.
        AppContext.verificationMode = true;

        try {
            // The class name is the configured string plus "Command", so a configured "a.b.Fix"
            // loads "a.b.FixCommand". It needs a no-argument constructor, a public
            // setArgumentString(String) and the type CorrectModelCommand.
            Class projCmdClass =
                    Class.forName(AppContext2.getInstance().getString(
                            "jude.correct_model_for_project_model_command")
                            + "Command");
            CorrectModelCommand projectCommand =
                    (CorrectModelCommand) projCmdClass.newInstance();
            Method projSetArg =
                    projCmdClass.getMethod("setArgumentString",
                            new Class[] { String.class });
            // The argument is "true" or "false", from Boolean.toString(autoCorrect).
            projSetArg
                    .invoke(projectCommand, new Object[] { Boolean
                            .toString(autoCorrect) });
            executeCommand(projectCommand);
            // A non-zero end state means the project correction failed, so the rest of the chain
            // is skipped.
            if (projectCommand.getEndState() != 0) {
                AppContext.viewManager.endBatchUpdate();
                reportCorrectionFailure();
                return;
            }

        } catch (ClassNotFoundException ex) {
            // Each reflection failure is only logged, so the project corrector is skipped and the
            // chain goes on with the commands below. A failed cast is not among these exceptions
            // and propagates.
            logger.error("error has occurred.", ex);
        } catch (SecurityException ex) {
            logger.error("error has occurred.", ex);
        } catch (NoSuchMethodException ex) {
            logger.error("error has occurred.", ex);
        } catch (IllegalArgumentException ex) {
            logger.error("error has occurred.", ex);
        } catch (IllegalAccessException ex) {
            logger.error("error has occurred.", ex);
        } catch (InvocationTargetException ex) {
            logger.error("error has occurred.", ex);
        } catch (InstantiationException ex) {
            logger.error("error has occurred.", ex);
        }

        // Each corrector from here on follows one pattern: a new instance, the same flag string,
        // executeCommand, then stop on a non-zero end state. Their order is fixed, starting with
        // unused models.
        CorrectModelForUnusedModelCommand unusedModelCommand =
                new CorrectModelForUnusedModelCommand();
        unusedModelCommand.setArgumentString(Boolean.toString(autoCorrect));
        executeCommand(unusedModelCommand);
        if (unusedModelCommand.getEndState() != 0) {
            AppContext.viewManager.endBatchUpdate();
            reportCorrectionFailure();
            return;
        }
        CorrectInvalidModelCommand invalidModelCommand = new CorrectInvalidModelCommand();
        invalidModelCommand.setArgumentString(Boolean.toString(autoCorrect));
        executeCommand(invalidModelCommand);
        if (invalidModelCommand.getEndState() != 0) {
            AppContext.viewManager.endBatchUpdate();
            reportCorrectionFailure();
            return;
        }
        CorrectDuplicateIDCommand duplicateIdCommand = new CorrectDuplicateIDCommand();
        duplicateIdCommand.setArgumentString(Boolean.toString(autoCorrect));
        executeCommand(duplicateIdCommand);
        if (duplicateIdCommand.getEndState() != 0) {
            AppContext.viewManager.endBatchUpdate();
            reportCorrectionFailure();
            return;
        }
        CorrectPresentationCommand presentationCommand = new CorrectPresentationCommand();
        presentationCommand.setArgumentString(Boolean.toString(autoCorrect));
        executeCommand(presentationCommand);
        if (presentationCommand.getEndState() != 0) {
            AppContext.viewManager.endBatchUpdate();
            reportCorrectionFailure();
            return;
        }
        CorrectActuralArgumentCommand actualArgumentCommand =
                new CorrectActuralArgumentCommand();
        actualArgumentCommand.setArgumentString(Boolean.toString(autoCorrect));
        executeCommand(actualArgumentCommand);
        if (actualArgumentCommand.getEndState() != 0) {
            AppContext.viewManager.endBatchUpdate();
            reportCorrectionFailure();
            return;
        }
        CorrectTransitionCommand transitionCommand = new CorrectTransitionCommand();
        transitionCommand.setArgumentString(Boolean.toString(autoCorrect));
        executeCommand(transitionCommand);
        if (transitionCommand.getEndState() != 0) {
            AppContext.viewManager.endBatchUpdate();
            reportCorrectionFailure();
            return;
        }
        CorrectSwimlaneCommand swimlaneCommand = new CorrectSwimlaneCommand();
        swimlaneCommand.setArgumentString(Boolean.toString(autoCorrect));
        executeCommand(swimlaneCommand);
        if (swimlaneCommand.getEndState() != 0) {
            AppContext.viewManager.endBatchUpdate();
            reportCorrectionFailure();
            return;
        }
        CorrectTargetScopeCommand targetScopeCommand = new CorrectTargetScopeCommand();
        targetScopeCommand.setArgumentString(Boolean.toString(autoCorrect));
        executeCommand(targetScopeCommand);
        if (targetScopeCommand.getEndState() != 0) {
            AppContext.viewManager.endBatchUpdate();
            reportCorrectionFailure();
            return;
        }
        CorrectTypeCommand typeCommand = new CorrectTypeCommand();
        typeCommand.setArgumentString(Boolean.toString(autoCorrect));
        executeCommand(typeCommand);
        if (typeCommand.getEndState() != 0) {
            AppContext.viewManager.endBatchUpdate();
            reportCorrectionFailure();
            return;
        }
        CorrectModelForConstraintCommand constraintCommand =
                new CorrectModelForConstraintCommand();
        constraintCommand.setArgumentString(Boolean.toString(autoCorrect));
        executeCommand(constraintCommand);
        if (constraintCommand.getEndState() != 0) {
            AppContext.viewManager.endBatchUpdate();
            reportCorrectionFailure();
            return;
        }
        CorrectActivationPresentationCommand activationPresentationCommand =
                new CorrectActivationPresentationCommand();
        activationPresentationCommand.setArgumentString(Boolean.toString(autoCorrect));
        executeCommand(activationPresentationCommand);
        if (activationPresentationCommand.getEndState() != 0) {
            AppContext.viewManager.endBatchUpdate();
            reportCorrectionFailure();
            return;
        }
        CorrectNestedActivationCommand nestedActivationCommand =
                new CorrectNestedActivationCommand();
        nestedActivationCommand.setArgumentString(Boolean.toString(autoCorrect));
        executeCommand(nestedActivationCommand);
        if (nestedActivationCommand.getEndState() != 0) {
            AppContext.viewManager.endBatchUpdate();
            reportCorrectionFailure();
            return;
        }
        CorrectModelStereotypeCommand stereotypeCommand =
                new CorrectModelStereotypeCommand();
        stereotypeCommand.setArgumentString(Boolean.toString(autoCorrect));
        executeCommand(stereotypeCommand);
        if (stereotypeCommand.getEndState() != 0) {
            AppContext.viewManager.endBatchUpdate();
            reportCorrectionFailure();
            return;
        }
        CorrectTailPresentationOrderCommand tailPresentationOrderCommand =
                new CorrectTailPresentationOrderCommand();
        tailPresentationOrderCommand.setArgumentString(Boolean.toString(autoCorrect));
        executeCommand(tailPresentationOrderCommand);
        if (tailPresentationOrderCommand.getEndState() != 0) {
            AppContext.viewManager.endBatchUpdate();
            reportCorrectionFailure();
            return;
        }
        CorrectGuardCommand guardCommand = new CorrectGuardCommand();
        guardCommand.setArgumentString(Boolean.toString(autoCorrect));
        executeCommand(guardCommand);
        if (guardCommand.getEndState() != 0) {
            AppContext.viewManager.endBatchUpdate();
            reportCorrectionFailure();
            return;
        }
        CorrectEffectCommand effectCommand = new CorrectEffectCommand();
        effectCommand.setArgumentString(Boolean.toString(autoCorrect));
        executeCommand(effectCommand);
        if (effectCommand.getEndState() != 0) {
            AppContext.viewManager.endBatchUpdate();
            reportCorrectionFailure();
            return;
        }
        CorrectTriggerCommand triggerCommand = new CorrectTriggerCommand();
        triggerCommand.setArgumentString(Boolean.toString(autoCorrect));
        executeCommand(triggerCommand);
        if (triggerCommand.getEndState() != 0) {
            AppContext.viewManager.endBatchUpdate();
            reportCorrectionFailure();
            return;
        }

        // After the last corrector succeeds, the batch update ends before the recheck, so a failed
        // recheck reports with no batch open.
        AppContext.viewManager.endBatchUpdate();

        // Verify again if corrections are proper enough.
        ModelValidationCommand recheck = new ModelValidationCommand();
        executeCommand(recheck);
        // A model still invalid after all corrections counts as a failure, and the flag is
        // restored inside reportCorrectionFailure.
        if (!recheck.isValid()) {
            reportCorrectionFailure();
            return;
        }

        // Restored before the success dialog, so the dialog and later commands see the caller's
        // original mode.
        AppContext.verificationMode = savedVerifyFlag;

        // Notify users of the success.
        MessageDialogs
                .showInformationDialogWithArgs("app", "success_correct_model.message", (Object[]) null);
    }

    /**
     * Reports correction failure.
     */
    private void reportCorrectionFailure() {
        // Recover verifying flag.
        AppContext.verificationMode = savedVerifyFlag;

        // Does not end the batch update itself; every caller ends it first. The support site
        // command runs after the failure dialog returns.
        MessageDialogs
                .showInformationDialog("app", "failed_correct_model.message");
        // Open support page.
        executeCommand(new OpenSupportSiteCommand());
    }
}
