/*
 * Holds one project as a Serializable bean: its identity, owner and creator, description,
 * location, folder, last check-in, origin, and flags for auto-open, backup and scan links. Every
 * field has a plain getter and setter, and nothing checks or derives values. The flags are
 * primitive booleans and read false on a new project. Every other field starts null until a setter
 * fills it. toString lists the non-null object fields and always ends with backupAuto,
 * backupAutoKeepData and scanLink.
 */
package co.melnoria.projects.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * A project: its name, owner, folder and check-in data.
 */
public class Project implements Serializable {

	/**
	 * Java serialization compares this value when reading a project back; keeping it fixed lets
	 * compatible field changes still read older serialized forms.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Protected, so subclasses can read and fill the fields directly.
	 */
	protected String id;
	protected String name;
	protected String ownerId;
	protected String creatorId;
	protected Date createDate;
	protected String description;
	/**
	 * This and the other primitive booleans below default to false, so "not set" and "off" cannot
	 * be told apart.
	 */
	protected boolean descriptionAutoOpen;
	protected String location;
	protected String folder;
	protected String folderPath;
	protected Date checkinDate;
	protected String checkinAccountId;
	protected String checkinMessage;
	protected String originId;
	protected boolean backupAuto;
	protected boolean backupAutoKeepData;
	protected boolean scanLink;

	/**
	 * Explicit no-argument constructor; every field keeps its default value.
	 */
	public Project() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDescriptionAutoOpen() {
		return descriptionAutoOpen;
	}

	public void setDescriptionAutoOpen(boolean descriptionAutoOpen) {
		this.descriptionAutoOpen = descriptionAutoOpen;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return the project folder name (the base of {@link #getFolderPath()})
	 */
	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	/**
	 * @return the project folder path, relative to the projects root path
	 */
	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public Date getCheckinDate() {
		return checkinDate;
	}

	public void setCheckinDate(Date checkinDate) {
		this.checkinDate = checkinDate;
	}

	public String getCheckinAccountId() {
		return checkinAccountId;
	}

	public void setCheckinAccountId(String checkinAccountId) {
		this.checkinAccountId = checkinAccountId;
	}

	public String getCheckinMessage() {
		return checkinMessage;
	}

	public void setCheckinMessage(String checkinMessage) {
		this.checkinMessage = checkinMessage;
	}

	public String getOriginId() {
		return originId;
	}

	public void setOriginId(String originId) {
		this.originId = originId;
	}

	public boolean isBackupAuto() {
		return backupAuto;
	}

	public void setBackupAuto(boolean backupAuto) {
		this.backupAuto = backupAuto;
	}

	public boolean isBackupAutoKeepData() {
		return backupAutoKeepData;
	}

	public void setBackupAutoKeepData(boolean backupAutoKeepData) {
		this.backupAutoKeepData = backupAutoKeepData;
	}

	public boolean isScanLink() {
		return scanLink;
	}

	public void setScanLink(boolean scanLink) {
		this.scanLink = scanLink;
	}

	@Override
	public String toString() {
		// Object fields are skipped when null; backupAuto, backupAutoKeepData and scanLink are
		// always printed because primitives can never be null.
		return "Project [" + (id != null ? "id=" + id + ", " : "") + (name != null ? "name=" + name + ", " : "")
				+ (ownerId != null ? "ownerId=" + ownerId + ", " : "") + (creatorId != null ? "creatorId=" + creatorId + ", " : "")
				+ (createDate != null ? "createDate=" + createDate + ", " : "") + (description != null ? "description=" + description + ", " : "")
				+ (location != null ? "location=" + location + ", " : "") + (folder != null ? "folder=" + folder + ", " : "")
				+ (folderPath != null ? "folderPath=" + folderPath + ", " : "") + (checkinDate != null ? "checkinDate=" + checkinDate + ", " : "")
				+ (checkinAccountId != null ? "checkinAccountId=" + checkinAccountId + ", " : "")
				+ (checkinMessage != null ? "checkinMessage=" + checkinMessage + ", " : "") + (originId != null ? "originId=" + originId + ", " : "")
				+ "backupAuto=" + backupAuto + ", backupAutoKeepData=" + backupAutoKeepData + ", scanLink=" + scanLink + "]";
	}
}
