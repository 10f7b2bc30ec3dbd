/*
 * Creates flow transitions drawn with the dash1 line style and an arrowhead at the end.
 * onTransitionCreated sets the line style through TransitionLineStyle and the arrow style through
 * ModelUpdater. configureLayout ignores both of its flags.
 */
package com.fenralia.judebiz.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateTransitionMode;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;

import com.fenralia.judebiz.model.TransitionLineStyle;

public class CreateFlowTransitionDash1ArrowMode extends CreateTransitionMode {

    @Override
    protected void onTransitionCreated(TransitionPresentation presentation) {
        TransitionLineStyle.apply(presentation, "dash1");
        ModelUpdater.setArrowStyle(presentation, "endarrow");
    }

    @Override
    protected void configureLayout(boolean autoConnect, boolean connectStraightTo) {
        // Same fixed line type and segment mode as the other flow transition modes, whatever the
        // flags say.
        arrowShape.setLineType((byte) 4);
        arrowShape.setSegmentMode((byte) 0);
    }
}
