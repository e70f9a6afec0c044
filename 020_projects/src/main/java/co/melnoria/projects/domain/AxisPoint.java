package co.melnoria.projects.domain;

/**
 * A point of the axis of a project element on its plan.
 */
public class AxisPoint {

	private Double x;
	private Double y;

	public Double getX() {
		return x;
	}

	public void setX(Double x) {
		this.x = x;
	}

	public Double getY() {
		return y;
	}

	public void setY(Double y) {
		this.y = y;
	}

	@Override
	public String toString() {
		return "AxisPoint [x=" + x + ", y=" + y + "]";
	}
}
