/*
 * Transactional service over the cleaner task element mapper. It inserts task elements in batches
 * and passes start, update, end, select and list calls through unchanged. When the bean is
 * initialized, it marks entries still recorded as running as cancelled, stamped with the current
 * time, so entries left running when the application starts are closed.
 */
package co.melnoria.plantview.local.components.cleaner.services;

import co.melnoria.plantview.local.components.cleaner.domain.CleanerTaskElement;
import co.melnoria.plantview.local.components.cleaner.repository.CleanerTaskElementRepository;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.ResultHandler;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CleanerTaskElementService implements InitializingBean {
    public static final int BULK_SIZE = 100;

    @Autowired
    CleanerTaskElementRepository cleanerTaskElementRepository;

    /**
     * Inserts the list in sublists of at most BULK_SIZE. For example, 250 elements give inserts of
     * 100, 100 and 50, covering indexes 0–99, 100–199 and 200–249. An empty list makes no call.
     * The sublists are views of the caller's list, so that list must not change during the call.
     */
    public void insertTaskElements(List<CleanerTaskElement> elements) {
        int j = elements.size();
        for (int i = 0; i < j; i += BULK_SIZE) {
            List<CleanerTaskElement> chunk = elements.subList(i, Math.min(j, i + BULK_SIZE));
            cleanerTaskElementRepository.insertTaskElements(chunk);
        }
    }

    public void cancelRunning() {
        cleanerTaskElementRepository.cancelRunning(new Date());
    }

    public void startTaskElement(CleanerTaskElement element) {
        cleanerTaskElementRepository.startTaskElement(element);
    }

    public void updateTaskElement(CleanerTaskElement element) {
        cleanerTaskElementRepository.updateTaskElement(element);
    }

    public void endTaskElement(CleanerTaskElement element) {
        cleanerTaskElementRepository.endTaskElement(element);
    }

    public CleanerTaskElement selectTaskElement(CleanerTaskElement element) {
        return cleanerTaskElementRepository.selectTaskElement(element);
    }

    public List<CleanerTaskElement> listTaskElement(String taskId) {
        return cleanerTaskElementRepository.listTaskElement(taskId);
    }

    public void listTaskElement(String taskId, ResultHandler<CleanerTaskElement> handler) {
        cleanerTaskElementRepository.listTaskElement(taskId, handler);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        cancelRunning();
    }
}
