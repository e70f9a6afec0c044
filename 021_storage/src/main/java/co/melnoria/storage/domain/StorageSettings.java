/*
 * Contract for settings types exposing a company id and a target directory.
 */
package co.melnoria.storage.domain;

public interface StorageSettings extends Cloneable {

	void setCompanyId(String companyId);
	String getCompanyId();

	String getDirectory();

}
