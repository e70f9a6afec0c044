/*
 * Describes one company's storage configuration: which protocol it uses, the retry count and wait
 * between retries, whether it is active, notes, and who last updated it and when. Plain getters
 * and setters hold the state, and clone and toString copy and print it.
 */
package co.melnoria.storage.domain;

import java.util.Date;

public class Storage implements Cloneable {

	public enum Protocol {
		ROOT_MANAGED, SFTP, FTP, DROPBOX;
	}

	private String companyId;

	private Protocol protocol;
	private Integer retries;
	private Long waitBetweenRetry;
	/**
	 * Because this is a primitive, it defaults to false and toString always prints it, unlike the
	 * nullable fields.
	 */
	private boolean active;
	private String notes;
	private Date updateDate;
	private String updateAccountId;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public void setProtocol(Protocol procotol) {
		this.protocol = procotol;
	}

	public Integer getRetries() {
		return retries;
	}

	public void setRetries(Integer retries) {
		this.retries = retries;
	}

	public Long getWaitBetweenRetry() {
		return waitBetweenRetry;
	}

	public void setWaitBetweenRetry(Long waitBetweenRetry) {
		this.waitBetweenRetry = waitBetweenRetry;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getUpdateAccountId() {
		return updateAccountId;
	}

	public void setUpdateAccountId(String updateAccountId) {
		this.updateAccountId = updateAccountId;
	}

	/**
	 * Builds a new Storage field by field instead of calling Object.clone. updateDate is the same
	 * Date object in both copies, so changing it through one is visible through the other.
	 */
	public Storage clone() {
		Storage clone = new Storage();
		clone.active = active;
		clone.companyId = companyId;
		clone.notes = notes;
		clone.protocol = protocol;
		clone.retries = retries;
		clone.updateAccountId = updateAccountId;
		clone.updateDate = updateDate;
		clone.waitBetweenRetry = waitBetweenRetry;
		return clone;
	}

	@Override
	public String toString() {
		return "Storage [" + (companyId != null ? "companyId=" + companyId + ", " : "")
				+ (protocol != null ? "protocol=" + protocol + ", " : "")
				+ (retries != null ? "retries=" + retries + ", " : "")
				+ (waitBetweenRetry != null ? "waitBetweenRetry=" + waitBetweenRetry + ", "
						: "")
				+ "active=" + active + ", "
				+ (notes != null ? "notes=" + notes + ", " : "")
				+ (updateDate != null ? "updateDate=" + updateDate + ", " : "")
				+ (updateAccountId != null ? "updateAccountId=" + updateAccountId : "")
				+ "]";
	}

}
