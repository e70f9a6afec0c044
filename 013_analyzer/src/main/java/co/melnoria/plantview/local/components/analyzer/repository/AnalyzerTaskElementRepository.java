/*
 * MyBatis mapper for analyzer task element rows and local storage element rows. The SQL for each
 * method lives in the MyBatis mapping rather than in this interface. Where a method takes more
 * than one argument, @Param gives the names that the mapped statements bind.
 */
package co.melnoria.plantview.local.components.analyzer.repository;

import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.tasks.domain.util.TaskElementId;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.ResultHandler;

public interface AnalyzerTaskElementRepository {
    List<String> listTaskId(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("onlyUpdates") boolean onlyUpdates);

    void insertTaskElements(List<AnalyzerTaskElement> taskElements);

    void startTaskElement(AnalyzerTaskElement taskElement);

    void updateTaskElement(AnalyzerTaskElement taskElement);

    void endTaskElement(AnalyzerTaskElement taskElement);

    void cancelRunning(@Param("endDate") Date endDate);

    AnalyzerTaskElement selectTaskElement(TaskElementId taskElementId);

    List<AnalyzerTaskElement> listTaskElement(String taskId);

    /**
     * The ResultHandler overloads pass each row to the handler as it is read, instead of returning
     * a list.
     */
    void listTaskElement(String taskId, ResultHandler<AnalyzerTaskElement> handler);

    List<AnalyzerTaskElement> listTaskElementUpdated(String taskId);

    void listTaskElementUpdated(String taskId, ResultHandler<AnalyzerTaskElement> handler);

    boolean existsTaskElementUpdates(String taskId);

    /**
     * The bucket element is bound under the name "be" next to the partition key, and the renew
     * variant takes the same shape.
     */
    void insertLocalStorageElement(@Param("partitionKey") String partitionKey, @Param("be") BucketElement bucketElement);

    void updateLocalStorageElementRenew(@Param("partitionKey") String partitionKey, @Param("be") BucketElement newBucketElement);
}
