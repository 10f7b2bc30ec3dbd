/*
 * Creates flow transitions drawn with the railway line style and no arrowheads.
 * onTransitionCreated applies that style through TransitionLineStyle and the arrow setting through
 * ModelUpdater, and configureLayout uses fixed values.
 */
package com.fenralia.judebiz.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateTransitionMode;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;

import com.fenralia.judebiz.model.TransitionLineStyle;

public class CreateFlowTransitionRailwayMode extends CreateTransitionMode {

    @Override
    protected void onTransitionCreated(TransitionPresentation presentation) {
        TransitionLineStyle.apply(presentation, "railway");
        ModelUpdater.setArrowStyle(presentation, "noarrow");
    }

    @Override
    protected void configureLayout(boolean autoConnect, boolean connectStraightTo) {
        // The line type and segment mode stay the same whatever autoConnect and connectStraightTo
        // are.
        arrowShape.setLineType((byte) 4);
        arrowShape.setSegmentMode((byte) 0);
    }

}
