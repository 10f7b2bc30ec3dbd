/*
 * Expand-space variant of AdjustSpaceMode. It supplies kind 3, an ExpandSpaceCommand named
 * "ExpandSpace", end-point alignment for non-horizontal drags, and the test for which
 * presentations a drag moves.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.AdjustSpaceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ExpandSpaceCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;

public class ExpandSpaceMode extends AdjustSpaceMode {

    @Override
    protected byte getKind() {
        return 3;
    }

    @Override
    protected Pnt2d[] alignPoints(Pnt2d[] st, Pnt2d[] ed) {
        // Horizontal drags keep the end points; otherwise both end points take the larger of the
        // two start y values at the end x coordinates, so start y 50 and end y 80 give y 80.
        if(direction == AlignmentDirection.HORIZONTAL){
            return ed;
        }else{
            double y =  Math.max(st[0].getY(), ed[0].getY());
            Pnt2d[] ret = new Pnt2d[2];
            ret[0] = new Pnt2d(ed[0].getX(), y);
            ret[1] = new Pnt2d(ed[1].getX(), y);
            return ret;
        }
    }

    @Override
    protected AdjustSpaceCommand createCommand(){
        return new ExpandSpaceCommand();
    }

    @Override
    protected String getCommandName(){
        return "ExpandSpace";
    }

    @Override
    protected boolean isAffected(IJomtPresentation jp, Pnt2d startPoint, Vec2d moveVec){
        if(jp instanceof IClassifierRolePresentation){
            IClassifierRolePresentation classifierRole = (IClassifierRolePresentation) jp;
            // On a horizontal move a classifier role is affected by which side of the start its
            // centre lies on; a move of +30 from x 200 shifts a role centred at 250. A downward
            // move leaves a role without a create activation in place, and other vertical moves
            // fall through to the bounds test.
            if(moveVec.getX() != 0){
                return moveVec.getX() > 0 && classifierRole.getCenterX() > startPoint.getX()
                    || moveVec.getX() < 0 && classifierRole.getCenterX() < startPoint.getX();
            }
            else{
                if(moveVec.getY() > 0 && classifierRole.getCreateActivation() == null){
                    return false;
                }
            }
        }
        else if(jp instanceof ITerminationPresentation){
            IActivationPresentation ap = ((ITerminationPresentation) jp).getRelatedAp();
            if(ap != null){
               IMessagePresentation message = ap.getActivatorMp();
               // A termination tied to a destroy message moves exactly when that message does;
               // other terminations use their own bounds.
               if(message.isDestroyMsgPresentation()){
                   return isAffected(message, startPoint, moveVec);
               }
            }
        }


        Rectangle2d bound = getPresentationBounds(jp);

        // Bounds at or beyond the start point in the move direction are affected; with start x 200
        // and a move of +30, a shape with min x 200 moves but one with min x 199 does not.
        return moveVec.getX() > 0 && bound.getMinX() >= startPoint.getX()
        || moveVec.getX() < 0 && bound.getMaxX() <= startPoint.getX()
        || moveVec.getY() > 0 && bound.getMinY() >= startPoint.getY()
        || moveVec.getY() < 0 && bound.getMaxY() <= startPoint.getY();

    }
}
