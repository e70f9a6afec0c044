/*
 * Pairs a cloud Project with its ClientProject counterpart, either of which may be null, and
 * decides whether they need synchronizing. The existence helpers sort the pair into cloud-only,
 * client-only or both. outOfSync branches on that, then on the imported flag, then on the check-in
 * dates. toLog writes a debug block describing both sides and ends with the sync verdict.
 */
package co.melnoria.projects.sync;

import co.melnoria.components.time.TimeUtils;
import co.melnoria.projects.domain.Project;

import org.slf4j.Logger;

public class SyncProject {

  protected Project cloud;
  protected ClientProject client;

  protected boolean existsCloud() {
    return cloud != null;
  }

  protected boolean notExistsCloud() {
    return !existsCloud();
  }

  protected boolean onlyCloud() {
    return existsCloud() && notExistsClient();
  }

  protected boolean existsClient() {
    return client != null;
  }

  protected boolean notExistsClient() {
    return !existsClient();
  }

  protected boolean onlyClient() {
    return existsClient() && notExistsCloud();
  }

  public SyncProject(Project cloud, ClientProject client) {
    this.cloud = cloud;
    this.client = client;
  }

  public static SyncProject of(Project cloud, ClientProject client) {
    return new SyncProject(cloud, client);
  }

  public static SyncProject of(ClientProject client) {
    return new SyncProject(null, client);
  }

  /**
   * A cloud-only pair is always out of sync, and a client-only pair is out of sync while it is not
   * imported. When both exist, an imported client forces a sync; otherwise the dates decide, so
   * two sides dated at the same instant give false. The final branches read client, so at least
   * one side is expected to be non-null.
   */
  public boolean outOfSync() {
    if (onlyCloud()) {
      return true;
    } else if (onlyClient()) {
      return client.notImported();
    } else if (client.isImported()) {
      return true;
    }
    return notEqualsCheckinDate();
  }

  /**
   * Two null dates count as equal, so a pair never checked in on either side is in sync by date; a
   * date on only one side counts as unequal.
   */
  private boolean equalsCheckinDate() {
    if (cloud.getCheckinDate() != null && client.getCheckinDate() != null) {
      return cloud.getCheckinDate().equals(client.getCheckinDate());
    } else if (cloud.getCheckinDate() == null && client.getCheckinDate() == null) {
      return true;
    }
    return false;
  }

  private boolean notEqualsCheckinDate() {
    return !equalsCheckinDate();
  }

  /**
   * The current time in milliseconds prefixes every line so the lines of one call can be picked
   * out of interleaved logs. Dates are printed as epoch milliseconds, or empty when null. The
   * project id comes from the cloud side when it is present.
   */
  public void toLog(Logger aLog, String workspaceAcctId, String workspaceUsername) {
    long logId = TimeUtils.now().getTime();

    aLog.debug(logId + " *=================" + TimeUtils.now() + "=======================*");
    aLog.debug(logId + " * Workspace Account Id " + workspaceAcctId);
    aLog.debug(logId + " * Workspace Username   " + workspaceUsername);
    aLog.debug(logId + " * Project Id           " + (cloud == null ? client.getId() : cloud.getId()));
    if (cloud != null) {
      aLog.debug(logId + " * Project Name         " + cloud.getName());
    }
    aLog.debug(logId + " * ");
    if (cloud != null) {
      aLog.debug(logId + " * CLOUD    " + cloud.getName());
      aLog.debug(
          logId
              + " * date     "
              + (cloud.getCheckinDate() != null ? cloud.getCheckinDate().getTime() : ""));
      aLog.debug(logId + " * ");
    }
    if (client != null) {
      aLog.debug(logId + " * CLIENT   " + client.getId());
      aLog.debug(
          logId
              + " * date     "
              + (client.getCheckinDate() != null ? client.getCheckinDate().getTime() : ""));
      aLog.debug(logId + " * imported " + client.isImported());
      aLog.debug(logId + " * ");
    }
    aLog.debug(logId + " * synced -> " + !outOfSync());
  }
}
