package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A risk control matrix: a table of risks, opened in the table editor.
 */
public interface RiskControlMatrix extends UDiagram {
}
