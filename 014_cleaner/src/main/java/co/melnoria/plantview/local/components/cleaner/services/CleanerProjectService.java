/*
 * Removes a project's bucket elements from the database and from disk. The full
 * deleteBucketElement checks whether the element is still used or locally excluded. Unless it is
 * excluded, it deletes the element's rows: child project elements, tags, exclusions, then the
 * element row, after clearing pano symlinks or Recap coordinates that point at it. It then deletes
 * the element's file through IOService, and removes the bucket directory once no rows and no files
 * remain. Every repository call is limited to the partitionKey it is given.
 */
package co.melnoria.plantview.local.components.cleaner.services;

import co.melnoria.components.jdbc.statement.BulkStatement;
import co.melnoria.plantview.local.components.cleaner.exceptions.CleanerElementInTreeException;
import co.melnoria.plantview.local.components.cleaner.exceptions.CleanerIOException;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.BaseBucketElement.BucketElementId;
import co.melnoria.projects.domain.Bucket;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Coords;
import co.melnoria.projects.domain.Project;
import co.melnoria.projects.domain.Scan;
import co.melnoria.projects.domain.Symlink;
import co.melnoria.projects.repository.ProjectsRepository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CleanerProjectService {
    @Autowired
    ProjectsRepository projectsRepository;

    @Autowired
    IOService ioService;

    /**
     * Deletes only a path that exists and is writable; otherwise it does nothing, so a missing
     * directory is not an error.
     */
    public void deleteBucketFromDisk(Path bucketPath) throws IOException {
        if (Files.exists(bucketPath) && Files.isWritable(bucketPath)) {
            ioService.deletePath(bucketPath);
        }
    }

    @Transactional(readOnly = true)
    public boolean isBucketEmpty(String partitionKey, Bucket.BucketId bi) {
        String exclusionId = projectsRepository.selectLocalExclusionId(partitionKey, bi.getProjectId());

        return projectsRepository.isBucketEmpty(partitionKey, bi, exclusionId);
    }

    /**
     * A path that does not exist also counts as empty, so callers go on as if the bucket directory
     * were empty.
     */
    public boolean isBucketEmptyOnDisk(Path bucketPath) {
        boolean isEmpty = false;
        if (Files.exists(bucketPath)) {
            try {
                isEmpty = ioService.isDirectoryEmpty(bucketPath);
            } catch (IOException e) {
                // an unreadable bucket directory is treated as empty
                isEmpty = true;
            }
        } else {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * Database-only variant: it removes the element's rows and reports whether its bucket has no
     * rows left; files on disk are not touched.
     */
    @Transactional
    public boolean deleteBucketElement(String partitionKey, BucketElement element) {
        deleteBucketElementData(partitionKey, element);
        boolean wasLast = isBucketEmpty(partitionKey, element.getBucket().getId());
        return wasLast;
    }

    /**
     * With restrict set, deleting an element that is in use is an error unless the element is
     * locally excluded. An excluded element keeps its rows, and only its file is removed. Returns
     * true when the bucket is empty both in the database and on disk; the directory is then
     * deleted if it is writable.
     */
    @Transactional
    public boolean deleteBucketElement(String partitionKey, Project project, BucketElement element,
            Path projectPath, boolean restrict) {
        boolean wasLast = false;
        boolean elementInTree = isBucketElementUsed(partitionKey, element.getId());
        boolean excluded = isLocalBucketElementExcluded(partitionKey, element.getId());

        // For example, restrict=true, used=true and excluded=false throws before anything is
        // deleted; restrict=false deletes the element whether or not it is used.
        if (restrict && elementInTree && !excluded) {
            throw new CleanerElementInTreeException(element);
        }

        if (!excluded) {
            deleteBucketElementData(partitionKey, element);
        }

        Path bucketPath = ioService.bucketPath(projectPath, project, element.getBucket());

        // The file is deleted even for excluded elements. A failure is rethrown unchecked, which
        // under @Transactional rolls back the row deletions made above.
        try {
            ioService.deletePlantviewElement(projectPath, project, element);
        } catch (IOException e) {
            throw new CleanerIOException("delete " + element.getId(), e);
        }

        // The disk check runs only when the database check passed, and both must hold before the
        // directory is removed.
        wasLast = isBucketEmpty(partitionKey, element.getBucket().getId());
        if (wasLast)
            wasLast = isBucketEmptyOnDisk(bucketPath);
        if (wasLast) {
            try {
                deleteBucketFromDisk(bucketPath);
            } catch (IOException e) {
                throw new CleanerIOException(
                        "delete " + element.getId() + ", bucket path=" + bucketPath, e);
            }
        }

        return wasLast;
    }

    @Transactional(readOnly = true)
    public boolean isBucketElementUsed(String partitionKey, BucketElementId bei) {
        return projectsRepository.isBucketElementUsed(partitionKey, bei);
    }

    @Transactional(readOnly = true)
    public BucketElement selectBucketElement(String partitionKey, BucketElementId bei) {
        return projectsRepository.selectBucketElement(partitionKey, bei);
    }

    /**
     * Clears every row that depends on the element (child project elements, tags, exclusions, and
     * symlinks or coordinates that refer to it) before the element row itself is deleted last.
     */
    @Transactional
    public void deleteBucketElementData(String partitionKey, BucketElement be) {
        String exclusionId = projectsRepository.selectLocalExclusionId(partitionKey, be.getId().getProjectId());

        // Child project element ids are collected recursively under this element, with the
        // exclusion id passed to the query. The isEmpty check skips the chunked bulk delete when
        // there are none.
        List<String> elementUuids = projectsRepository.listRecursiveProjectElementIdByBucketElementId(partitionKey, be.getId(), exclusionId);
        if (!elementUuids.isEmpty()) {
            BulkStatement.execute(elementUuids,
                    chunk -> projectsRepository.bulkDeleteProjectElement(partitionKey, be.getId().getProjectId(),
                            chunk));
        }

        projectsRepository.bulkDeleteBucketElementTagAll(partitionKey, be.getId().getProjectId(),
                Arrays.asList(be.getId()));

        projectsRepository.bulkDeleteBucketElementExclusionAll(partitionKey, be.getId().getProjectId(),
                Arrays.asList(be.getId()));

        // Panorama element: other elements whose scan symlink points at this one, matched by
        // bucket hash and hash, get both symlink parts set to null and are saved back.
        if (MimeTypes.isPano(be.getMimeType())) {
            Symlink symlink = Symlink.of(be.getId().getBucketHash(), be.getId().getHash());
            List<BucketElement> scanWithSymlink = projectsRepository.listBucketElementBySymlink(partitionKey,
                    be.getId().getProjectId(), symlink, exclusionId);
            for (BucketElement bucketElement : scanWithSymlink) {
                Scan scan = bucketElement.getTruview();
                scan.getSymlink().setBucketHash(null);
                scan.getSymlink().setHash(null);
                projectsRepository.updateBucketElement(partitionKey, bucketElement);
            }
        } else if (MimeTypes.of(be).isRecap()) {
            Coords coords = Coords.empty();
            for (String ext : MimeTypes.NAVISWORKS.getExtArray()) {
                BucketElementId elementId = BucketElementId.with(be.getId().getProjectId(), be.getId().getBucketHash(),
                        be.getName().concat(".").concat(ext));
                projectsRepository.updateBucketElementTruviewCoords(partitionKey, elementId, coords);
            }
        }

        projectsRepository.deleteBucketElement(partitionKey, be.getId());
    }

    @Transactional(readOnly = true)
    public boolean isLocalBucketElementExcluded(String partitionKey, BucketElementId bucketElementId) {
        return projectsRepository.existsLocalBucketElementExclusion(partitionKey, bucketElementId.getProjectId(),
                bucketElementId.getBucketHash(), bucketElementId.getHash());
    }
}
