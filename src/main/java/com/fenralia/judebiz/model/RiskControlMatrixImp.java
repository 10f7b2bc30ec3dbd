package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

public class RiskControlMatrixImp extends UDiagramImp implements RiskControlMatrix {
	private static final long serialVersionUID = -1253616329427829413L;
}
