/*
 * Job response adding an integer width and height to the code, message, error and elapsed time
 * inherited from BaseJobResponse.
 */
package co.melnoria.components.fillto2x1.runner.json;

import co.melnoria.components.shared.models.BaseJobResponse;

public class FillTo2x1Response extends BaseJobResponse {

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
