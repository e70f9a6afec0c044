/*
 * Holds the client-side view of a project for synchronization: its id, its check-in date and
 * whether it was imported. The static build method takes the id and check-in date from a cloud
 * Project and the imported flag from the caller. SyncProject compares these values with the cloud
 * Project.
 */
package co.melnoria.projects.sync;

import co.melnoria.projects.domain.Project;

import java.util.Date;

public class ClientProject {

  protected String id;
  protected Date checkinDate;
  protected boolean imported;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Date getCheckinDate() {
    return checkinDate;
  }

  public void setCheckinDate(Date checkinDate) {
    this.checkinDate = checkinDate;
  }

  public boolean isImported() {
    return imported;
  }

  /**
   * Negated form that SyncProject.outOfSync uses when only the client side exists.
   */
  public boolean notImported() {
    return !imported;
  }

  public void setImported(boolean imported) {
    this.imported = imported;
  }

  public static ClientProject build(Project cloud, boolean imported) {
    ClientProject client = new ClientProject();
    client.id = cloud.getId();
    client.checkinDate = cloud.getCheckinDate();
    client.imported = imported;
    return client;
  }

  @Override
  public String toString() {
    return "ClientProject ["
        + (id != null ? "id=" + id + ", " : "")
        + (checkinDate != null ? "checkinDate=" + checkinDate + ", " : "")
        + "imported=" + imported + "]";
  }
}
