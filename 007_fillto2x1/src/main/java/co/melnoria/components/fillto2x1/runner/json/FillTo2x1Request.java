/*
 * Jackson binds the request JSON into this wrapper, whose single fillTo2x1 property carries the
 * job settings.
 */
package co.melnoria.components.fillto2x1.runner.json;

import co.melnoria.components.fillto2x1.FillTo2x1;

public class FillTo2x1Request {
	private FillTo2x1 fillTo2x1;

	public FillTo2x1 getFillTo2x1() {
		return fillTo2x1;
	}

	public void setFillTo2x1(FillTo2x1 fillTo2x1) {
		this.fillTo2x1 = fillTo2x1;
	}
}
