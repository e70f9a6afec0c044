/*
 * Builds the metadata snapshot that an analyzer run compares against, and writes bucket element
 * changes back through ProjectsRepository. buildEngineProjectSnapshot streams a project's buckets
 * and bucket elements into a MetadataSnapshot inside one read-only transaction. It then attaches
 * the owner/editor status, the local exclusion id and the element exclusions. The insert, update
 * and exclusion-check methods pass a partition key to the repository with each call, while
 * deletion is delegated to CleanerProjectService.
 */
package co.melnoria.plantview.local.components.analyzer.service;

import co.melnoria.plantview.local.components.cleaner.services.CleanerProjectService;
import co.melnoria.projects.domain.BaseBucketElement.BucketElementId;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.BucketElementExclusion;
import co.melnoria.projects.domain.Coords;
import co.melnoria.projects.domain.Project;
import co.melnoria.projects.domain.Symlink;
import co.melnoria.projects.repository.ProjectsRepository;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AnalyzerProjectService {

    @Autowired
    private CleanerProjectService cleanerService;

    @Autowired
    private ProjectsRepository projectsRepository;

    @Transactional(readOnly = true)
    public MetadataSnapshot buildEngineProjectSnapshot(String partitionKey, String projectId) {
        MetadataSnapshot projectSnapshot = new MetadataSnapshot();
        // Rows reach the snapshot one at a time through result handlers. Buckets are added first,
        // but addBucketElement also registers each element's bucket, so an element whose bucket
        // was not listed still lands in the snapshot.
        projectsRepository.listBuckets(partitionKey, projectId, context -> projectSnapshot.addBucket(context.getResultObject()));
        projectsRepository.listBucketElement(partitionKey, BucketElementId.with(projectId), null, context -> projectSnapshot.addBucketElement(context.getResultObject()));
        projectSnapshot.setLocalOwnerEditor(projectsRepository.isProjectOwnerAndWriterByAccountId(projectId, partitionKey));
        projectSnapshot.setExclusionId(projectsRepository.selectLocalExclusionId(partitionKey, projectId));
        projectSnapshot.setBucketElementExclusions(projectsRepository.listBucketElementExclusion(partitionKey, projectId));
        return projectSnapshot;
    }

    /**
     * Only the partition key and the element reach the cleaner; project and projectPath are not
     * used here.
     */
    public void deleteBucketElement(String partitionKey, Project project, BucketElement bucketElement, Path projectPath) {
        cleanerService.deleteBucketElement(partitionKey, bucketElement);
    }

    @Transactional
    public void insertBucketElement(String partitionKey, BucketElement bucketElement, List<String> shareOwnerIds) {
        // This calls the two-argument overload directly, so it runs inside this method's
        // transaction, and a runtime failure while inserting exclusions also rolls back the
        // element insert.
        insertBucketElement(partitionKey, bucketElement);
        BucketElementId id = bucketElement.getId();
        // A null list inserts no exclusions, while an empty list still calls the bulk insert with
        // no rows. Each owner id gives one exclusion for this element; for example, ids [a, b]
        // give two rows sharing the project, bucket hash and element hash.
        if (shareOwnerIds != null) {
            List<BucketElementExclusion> exclusions = shareOwnerIds.stream().map(x -> new BucketElementExclusion(id.getProjectId(), id.getBucketHash(), id.getHash(), x)).collect(Collectors.toList());
            projectsRepository.bulkInsertBucketElementExclusion(partitionKey, exclusions);
        }
    }

    @Transactional
    public void insertBucketElement(String partitionKey, BucketElement bucketElement) {
        // The bucket is written before the element that refers to it, and both writes happen in
        // one transaction.
        projectsRepository.insertBucketMerge(partitionKey, bucketElement.getBucket());
        projectsRepository.insertBucketElement(partitionKey, bucketElement);
    }

    public void updateBucketElement(String partitionKey, BucketElement bucketElement) {
        projectsRepository.updateBucketElement(partitionKey, bucketElement);
    }

    public void updateBucketElementSymlink(String partitionKey, BucketElementId bucketElementId, Symlink symlink) {
        projectsRepository.updateBucketElementTruviewSymlink(partitionKey, bucketElementId, symlink);
    }

    public void updateBucketElementScanCoords(String partitionKey, BucketElementId bucketElementId, Coords coords) {
        projectsRepository.updateBucketElementTruviewCoords(partitionKey, bucketElementId, coords);
    }

    @Transactional(readOnly = true)
    public boolean existsLocalBucketElementExclusion(String partitionKey, BucketElementId bucketElementId) {
        // The element id is split into project id, bucket hash and element hash for the repository
        // query.
        return projectsRepository.existsLocalBucketElementExclusion(partitionKey, bucketElementId.getProjectId(), bucketElementId.getBucketHash(), bucketElementId.getHash());
    }
}
