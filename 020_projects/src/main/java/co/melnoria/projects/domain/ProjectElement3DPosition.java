/*
 * Pairs a ProjectElement3DId with a Position and a merge flag.
 */
package co.melnoria.projects.domain;

/**
 * represents the 3D position assigned to a Project Element
 */
public class ProjectElement3DPosition {

	private ProjectElement3DId		id;
	private Position				position;
	private Boolean					merge;
	
	
	// GETTERS/SETTERS
	

	public ProjectElement3DId getId() {
		return id;
	}

	public void setId(ProjectElement3DId id) {
		this.id = id;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}
	
	public Boolean getMerge() {
		return merge;
	}

	public void setMerge(Boolean merge) {
		this.merge = merge;
	}
	
	
	// CONSTRUCTOR
	

	public ProjectElement3DPosition() {
		// Only the position is created up front; id and merge stay null until set.
		this.position = new Position();
	}

	
	/**
	 * Stores the given references as they are, so a null position stays null here, unlike with the
	 * no-arg constructor.
	 */
	public ProjectElement3DPosition(ProjectElement3DId id, Position position, Boolean merge) {
		this.id = id;
		this.position = position;
		this.merge = merge;
	}

	
	// OBJECT
	
	
	@Override
	public String toString() {
		// The merge flag is not included in this text.
		return "ProjectElement3DPosition [id=" + id + ", position=" + position + "]";
	}
	

}
