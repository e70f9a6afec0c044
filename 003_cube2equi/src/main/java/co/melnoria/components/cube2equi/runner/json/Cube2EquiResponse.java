/*
 * Job response that adds a whole-number width and height to BaseJobResponse, kept exactly as set
 * by plain accessors.
 */
package co.melnoria.components.cube2equi.runner.json;

import co.melnoria.components.shared.models.BaseJobResponse;

public class Cube2EquiResponse extends BaseJobResponse {

	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
