/*
 * Zoom command whose computeZoomFactor ignores the factor passed in and returns the rate fixed at
 * construction; DiagramViewManagerImpl.zoom runs it.
 */
package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jcontrol.ZoomViewCommand;

class FixedZoomCommand extends ZoomViewCommand {

    final DiagramViewManagerImpl manager;

    final double rate;

    FixedZoomCommand(DiagramViewManagerImpl diagramViewManagerImpl, double rate) {
        super();
        this.manager = diagramViewManagerImpl;
        this.rate = rate;
    }

    @Override
    protected double computeZoomFactor(double factor) {
        return rate;
    }
}
